/*
 * Shows a list of apps fetched from a remote endpoint and lets the user open each one. onCreate
 * attaches a PlayStoreAdapter to the ListView and starts an asynchronous GET.
 * GetPlayStoreListHandler parses the JSON reply and hands the entries to the adapter, or closes
 * the activity when the list comes back empty. The activity's playstorelist collects the fetched
 * entries, and the adapter receives the whole list each time. A back press only exits when the
 * helper allows it.
 */
package adview;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvivio.util.AppConfig;
import com.ixvivio.util.BackPressHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import photos.dslrcamerablur.R;

public class AdViewActivity extends Activity {

    private ArrayList<PlayStoreResponse.PlayStore> playstorelist = new ArrayList<>();

    private PlayStoreAdapter playStoreAdapter;
    private ListView lstplaystorelist;

    private void GetPlayStoreList() {
        RequestParams params = new RequestParams();
        // The request carries this app's package name as the link parameter.
        params.put("link", getApplicationContext().getPackageName());

        AsyncHttpClient client = new AsyncHttpClient();
        // The request fails if no response arrives within 5000 ms.
        client.setTimeout(5000);
        client.get(AppConfig.url, params, new GetPlayStoreListHandler());
    }

    public void onBackPressed() {
        // The first press starts a 3000 ms window through the helper and shows a toast; only when
        // the helper reports that exit is allowed does default back handling close the activity.
        if (BackPressHelper.canExit()) {
            super.onBackPressed();
        } else {
            BackPressHelper.startTimer(3000L);
            Toast.makeText(getApplicationContext(), "Tap Again to exit", Toast.LENGTH_SHORT).show();
        }
    }

    ViewGroup header;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addviewactivity);

        playstorelist = new ArrayList<>();
        playStoreAdapter = new PlayStoreAdapter(this);

        lstplaystorelist = findViewById(R.id.lstplaystorelist);
        lstplaystorelist.setAdapter(playStoreAdapter);
        GetPlayStoreList();
        // The request is asynchronous, so this passes the list while it is still empty; rows
        // appear once onSuccess adds the fetched entries.
        playStoreAdapter.addAll(playstorelist);

    }

    public class GetPlayStoreListHandler extends AsyncHttpResponseHandler {
        public void onStart() {
            super.onStart();
        }

        public void onFinish() {
            super.onFinish();
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = null;
            try {
                response = new String(responseBody, "UTF-8");
                Log.e("respones", "response " + response);
                // An empty body is ignored; otherwise Gson maps the JSON into PlayStoreResponse.
                if (response.length() > 0) {
                    Gson gsonResponse = new Gson();
                    PlayStoreResponse objResponse = gsonResponse.fromJson(response, PlayStoreResponse.class);

                    if (objResponse.playstorelist.size() > 0) {

                        // Entries are appended to the activity's list, then the adapter clears its
                        // own copy and takes the whole list.
                        playstorelist.addAll(objResponse.playstorelist);

                        playStoreAdapter.addAll(playstorelist);

                    } else {
                        // An empty list closes the activity, since it has nothing to show.
                        finish();
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or a missing list throws and lands here, where it is only
                // printed.
                e.printStackTrace();


            }


        }

        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            Log.e("", "throwable " + throwable.getMessage());
        }
    }

}
