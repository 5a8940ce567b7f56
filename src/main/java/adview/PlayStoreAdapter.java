/*
 * Backs a ListView of apps fetched by the activity. Each row shows a name, a fixed caption and an
 * image, and a tap opens the app's Play Store page. addAll replaces the adapter's own list and
 * refreshes the view, and getView recycles row views through a ViewHolder stored as the row's tag.
 */
package adview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivio.util.AppStoreHelper;

import java.util.ArrayList;

import photos.dslrcamerablur.R;

public class PlayStoreAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private ArrayList<PlayStoreResponse.PlayStore> data = new ArrayList<>();

    /**
     * Clears then copies, so each call replaces the previous rows; a null argument leaves the list
     * empty and the error is swallowed.
     */
    public void addAll(ArrayList<PlayStoreResponse.PlayStore> items) {
        try {
            data.clear();
            data.addAll(items);
        } catch (Exception e) {
        }


        notifyDataSetChanged();
    }

    Context context;

    public PlayStoreAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PlayStoreResponse.PlayStore getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, since rows have no stable key.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        // A new row is inflated and its child views are cached in a holder stored as the tag;
        // recycled rows reuse the cached views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.addviewitem, null);
            holder = new ViewHolder();
            holder.txtname = convertView.findViewById(R.id.txtname);
            holder.txtdescription = convertView.findViewById(R.id.txtdescription);
            holder.imgimage = convertView.findViewById(R.id.imgimage);
            holder.adviewPlay = convertView.findViewById(R.id.adviewPlay);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding errors are swallowed, so a bad entry still returns a row.
        try {


            holder.txtname.setText(data.get(position).name + "");

            holder.txtdescription.setText("Get it on Google Play");
            // The image is center cropped at 200 by 200, with the launcher icon shown until it
            // loads.
            Glide.with(context).load(data.get(position).image).centerCrop().override(200, 200).placeholder(R.mipmap.ic_launcher).into(holder.imgimage);


        } catch (Exception e) {
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored context is cast to Activity, so the adapter must be built with an
                // activity, as AdViewActivity does.
                AppStoreHelper.openPlayStore((Activity) context, data.get(position).link);
            }
        });


        return convertView;
    }

    public class ViewHolder {
        LinearLayout adviewPlay;
        ImageView imgimage;
        TextView txtname;
        TextView txtdescription;
    }


}
