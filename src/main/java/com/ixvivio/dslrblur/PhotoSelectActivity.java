/*
 * Lets the user pick a photo from the gallery or take one with the camera, then hands it to the
 * crop screen, opens the saved-work screen, and fills a horizontal list of promoted apps from an
 * HTTP request. Each entry point first checks the storage permission. If it must be asked for,
 * onRequestPermissionsResult repeats the action by request code. The picked image is decoded by
 * Glide into AppConfig.croppedBitmap before CropImageActivity starts. One interstitial is reused
 * for in-app navigation and reloads itself when closed. A separate one-shot interstitial runs on
 * back press and then moves to AdViewActivity.
 */
package com.ixvivio.dslrblur;

import adview.AdViewActivity;
import adview.AdViewListener;
import adview.ItemWeLoveRecycleAdapter;
import adview.WeLoveRespone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvivio.util.AppConfig;
import com.ixvivio.util.AppStoreHelper;
import com.ixvivio.util.ImageFileFactory;
import com.ixvivio.util.UriPathResolver;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photos.dslrcamerablur.R;

/**
 * Home screen for picking a photo from the gallery or camera, opening saved work, and browsing a
 * horizontal list of promoted apps fetched over HTTP. A picked image reaches CropImageActivity
 * through AppConfig.croppedBitmap, not through an intent extra.
 */
public class PhotoSelectActivity extends Activity implements AdViewListener {
    LinearLayout layoutMoreApps;
    LinearLayout layoutMyWork;
    LinearLayout layoutGallery;
    LinearLayout layoutCamera;
    LinearLayout layoutRate;
    LinearLayout layoutShare;
    ImageView bannerImage;
    ItemWeLoveRecycleAdapter weLoveAdapter;
    LinearLayout layoutNewApps;
    Dialog loadingDialog;
    /**
     * Holds the value of the last intent extra read in onCreate. The extra "Ad" with value "true"
     * triggers the exit ad there.
     */
    String extraValue = "";
    /**
     * Output file for the camera app. It is created just before the capture intent is sent, read
     * back when request 103 returns, and saved in the instance state so it survives recreation
     * while the camera is in front.
     */
    private File cameraImageFile;
    /**
     * Promoted apps from the HTTP response. It starts empty in onCreate and grows when each
     * successful response is appended.
     */
    private ArrayList<WeLoveRespone.weLove> weLoveList;
    /**
     * Shared interstitial used by showInterstitial. It must be created by createInterstitialAd
     * before loadInterstitial runs.
     */
    private InterstitialAd interstitialAd;
    /**
     * Native ad handed to the promoted-apps adapter.
     */
    private NativeAd nativeAd;

    /**
     * Returns true only if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it asks for it
     * with request code 0, and the camera is then opened from onRequestPermissionsResult instead
     * of by the caller.
     */
    private boolean checkCameraPermission() {
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissionList = new ArrayList<String>();

        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same check as the camera one, but it asks with request code 2, so a later grant opens the
     * gallery picker.
     */
    private boolean checkGalleryPermission() {
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissionList = new ArrayList<String>();

        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 2);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same check again with request code 1, so a later grant opens AlbumsActivity.
     */
    private boolean checkAlbumsPermission() {
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissionList = new ArrayList<String>();
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends this app's package name as the "link" query parameter to AppConfig.weLoveUrl, with a
     * 5000 ms timeout. The response arrives asynchronously in WeLoveResponseHandler, which fills
     * the list or hides the section.
     */
    private void fetchWeLoveApps() {
        RequestParams params = new RequestParams();
        params.put("link", getApplicationContext().getPackageName());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        client.get(AppConfig.weLoveUrl, params, new WeLoveResponseHandler());
    }

    /**
     * Shows a non-cancelable loading dialog and loads a fresh interstitial. Either closing the ad
     * or failing to load it starts AdViewActivity and finishes this screen. The loadingDialog
     * field is replaced by each showLoadingDialog call, so these callbacks dismiss whichever
     * dialog the field holds at that moment.
     */
    private void showAdThenExit() {
        showLoadingDialog(PhotoSelectActivity.this);
        final InterstitialAd interstitial = new InterstitialAd(PhotoSelectActivity.this);
        interstitial.setAdUnitId(getString(R.string.admobfull));
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getApplicationContext(), AdViewActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                loadingDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), AdViewActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdLoaded() {
                // Waits 1000 ms after loading before showing the ad, and re-checks isLoaded at
                // that point. The dialog is dismissed whether or not the ad was shown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (interstitial != null && interstitial.isLoaded()) {
                            interstitial.show();
                        }
                        loadingDialog.dismiss();
                    }
                }, 1000);
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the reusable interstitial. Reloading in onAdClosed means the next showInterstitial
     * call can find a loaded ad, without any reload code at the call sites.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(PhotoSelectActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admobfull));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int error) {
            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        return interstitialAd;
    }

    /**
     * Does nothing if no ad has finished loading, so navigation that calls this never waits for an
     * ad.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shared by the rate and share buttons, and tells them apart by view identity. The share text
     * is the app name plus its Play Store link built from the package name.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (layoutRate == v) {
                AppStoreHelper.openPlayStore(PhotoSelectActivity.this, getPackageName());
            } else if (layoutShare == v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String body = "Download Free on Play store " + getResources().getString(R.string.app_name) + " app \n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(shareIntent, "Share link!"));
            }
        }
    };

    /**
     * Creates a new non-cancelable, untitled dialog with the R.layout.dialog content, and stores
     * it in loadingDialog for the ad callbacks to dismiss.
     */
    public void showLoadingDialog(Activity activity) {
        loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setting custom layout to dialog
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 comes from the gallery picker and 103 from the camera. Results other than
        // RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 102 && data != null) {
                // Asks Glide for a decode of at most 512 by 512, which bounds the size of the bitmap
                // kept in AppConfig. The crop screen opens only once decoding has finished.
                Glide.with(PhotoSelectActivity.this).load(data.getData()).asBitmap().atMost().into(new SimpleTarget<Bitmap>(512, 512) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        AppConfig.croppedBitmap = resource;
                        Intent intent = new Intent(getApplicationContext(), CropImageActivity.class);
                        startActivity(intent);
                        // The shared interstitial, if loaded, is shown right after the crop screen
                        // is started.
                        showInterstitial();
                    }
                });
            } else if (requestCode == 103) {
                // Any exception here is swallowed and nothing opens. That covers, for example, a
                // missing file with null result data, or a URI that UriPathResolver cannot map to
                // a path.
                try {
                    // cameraImageFile is kept across recreation by onSaveInstanceState. If it is
                    // still null here, the path is rebuilt from the URI the camera returned.
                    if (cameraImageFile == null || !cameraImageFile.exists()) {
                        Uri uri = data.getData();
                        String filePath = UriPathResolver.getPath(getApplicationContext(), uri);
                        cameraImageFile = new File(filePath);
                    }
                    if (cameraImageFile != null && cameraImageFile.exists()) {
                        Glide.with(PhotoSelectActivity.this).load(cameraImageFile.getAbsolutePath()).asBitmap().atMost().into(new SimpleTarget<Bitmap>(512, 512) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                AppConfig.croppedBitmap = resource;
                                Intent intent = new Intent(getApplicationContext(), CropImageActivity.class);
                                startActivity(intent);
                                showInterstitial();
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the path can be stored in the Bundle directly and read back
        // with the same key in onCreate.
        outState.putSerializable("cameraImageFile", cameraImageFile);
    }

    @Override
    public void onBackPressed() {
        // The exit ad path runs only when AppStoreHelper reports the device online.
        if (AppStoreHelper.isOnline(getApplicationContext())) {
            showAdThenExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoselect);
        // Restores the camera output file first, so a result for request 103 delivered after
        // recreation can still find the captured image.
        if (savedInstanceState != null) {
            cameraImageFile = (File) savedInstanceState.getSerializable("cameraImageFile");
        }
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                extraValue = getIntent().getExtras().getString(key);
                // An extra "Ad" equal to "true" starts the exit-ad flow at launch when online.
                // That flow finishes this activity and opens AdViewActivity once the ad closes or
                // fails.
                if (key.equals("Ad") && extraValue.equals("true")) {
                    if (AppStoreHelper.isOnline(getApplicationContext())) {
                        showAdThenExit();
                    }
                }
            }
        }
        // Creating before loading matters, because loadInterstitial uses the interstitialAd field.
        interstitialAd = createInterstitialAd();
        loadInterstitial();
        nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native));
        layoutMoreApps = findViewById(R.id.lymoreapps);
        layoutMyWork = findViewById(R.id.lymywork);
        layoutGallery = findViewById(R.id.lygallery);
        layoutCamera = findViewById(R.id.lycamera);
        layoutRate = findViewById(R.id.lypick1);
        layoutShare = findViewById(R.id.lypick2);
        layoutNewApps = findViewById(R.id.lyNewApps);
        bannerImage = findViewById(R.id.imgbanner);
        layoutRate.setOnClickListener(menuClickListener);
        layoutShare.setOnClickListener(menuClickListener);
        layoutGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkGalleryPermission()) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 102);
                }
            }
        });
        layoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the output file and passes a FileProvider URI with authority package
                // name + ".provider" as EXTRA_OUTPUT, so the camera writes the full image there.
                // If createImageFile returns null, no capture starts.
                if (checkCameraPermission()) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    cameraIntent.putExtra("android.intent.extra.finishOnCompletion", true);
                    cameraImageFile = ImageFileFactory.createImageFile();
                    if (cameraImageFile != null) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", cameraImageFile));
                        startActivityForResult(cameraIntent, 103);
                    }
                }
            }
        });
        layoutMyWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAlbumsPermission()) {
                    Intent intent = new Intent(PhotoSelectActivity.this, AlbumsActivity.class);
                    startActivity(intent);
                    showInterstitial();
                }
            }
        });
        layoutMoreApps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the store listing of the developer named by R.string.account, in the store
                // app or else on the web.
                Uri url = Uri.parse("market://dev?id=" + getResources().getString(R.string.account));
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.account))));
                }
            }
        });
        // The adapter first gets the empty list, and the network response later adds the fetched
        // entries.
        weLoveList = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.hl_itemwelove);
        weLoveAdapter = new ItemWeLoveRecycleAdapter(getApplicationContext(), PhotoSelectActivity.this, nativeAd);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(weLoveAdapter);
        weLoveAdapter.addAll(weLoveList);
        fetchWeLoveApps();
    }

    /**
     * Repeats the action tied to each request code from the check methods, so the camera, albums
     * or gallery opens once the permission is granted. A denied prompt opens nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is ever requested, so the first grant result decides. An empty array
        // means the prompt was interrupted.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Request codes: 0 camera, 1 albums, 2 gallery
        if (requestCode == 0) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            cameraIntent.putExtra("android.intent.extra.finishOnCompletion", true);
            cameraImageFile = ImageFileFactory.createImageFile();
            if (cameraImageFile != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", cameraImageFile));
                startActivityForResult(cameraIntent, 103);
            }
        } else if (requestCode == 1) {
            startActivity(new Intent(PhotoSelectActivity.this, AlbumsActivity.class));
            showInterstitial();
        } else if (requestCode == 2) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 102);
        }
    }

    /**
     * AdViewListener callback that opens the Play Store page of the given package.
     */
    @Override
    public void onWeLoveClick(String packageName) {
        AppStoreHelper.openPlayStore(PhotoSelectActivity.this, packageName);
    }

    /**
     * Inner class, so its callbacks reach the activity's list, adapter and section layout
     * directly. The section is hidden on network failure or an empty list, and shown only when
     * entries arrive.
     */
    public class WeLoveResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            layoutNewApps.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        /**
         * The body is decoded as UTF-8 and parsed with Gson. An empty body leaves the section's
         * visibility unchanged. Parse errors, including a null list in the result, are caught and
         * printed, also without changing visibility.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            try {
                String response = new String(responseBody, "UTF-8");
                if (response.length() > 0) {
                    Gson gson = new Gson();
                    WeLoveRespone weLoveRespone = gson.fromJson(response, WeLoveRespone.class);
                    if (weLoveRespone.weLoveArrayList.size() > 0) {
                        // New entries are appended to weLoveList, and then the whole accumulated
                        // list is passed to the adapter.
                        weLoveList.addAll(weLoveRespone.weLoveArrayList);
                        weLoveAdapter.addAll(weLoveList);
                        layoutNewApps.setVisibility(View.VISIBLE);
                    } else {
                        layoutNewApps.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
