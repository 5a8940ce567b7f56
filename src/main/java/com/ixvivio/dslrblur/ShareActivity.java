/*
 * Final screen after saving an edit. It shows AppConfig.finalBitmap and offers share targets that
 * hand off to AppStoreHelper, some with a package name and others with AppConfig.savedImageFile.
 * The save button previews that saved file in a dialog. Both the home icon and back press load a
 * fresh interstitial behind a loading dialog, and finish the screen once the ad closes or fails to
 * load.
 */
package com.ixvivio.dslrblur;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvivio.util.AppConfig;
import com.ixvivio.util.AppStoreHelper;

import java.io.File;

import photos.dslrcamerablur.R;

public class ShareActivity extends Activity {
    LinearLayout savePhotoLayout;
    LinearLayout instagramLayout;
    LinearLayout twitterLayout;
    LinearLayout facebookLayout;
    LinearLayout whatsappLayout;
    LinearLayout messageLayout;
    LinearLayout moreLayout;
    ImageView shareImage, homeImage;
    Dialog loadingDialog;
    ImageView dialogImageView;
    View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAdThenFinish();
        }
    };
    /**
     * One listener for every share button, told apart by view identity. Instagram, Twitter,
     * Facebook and Messenger are targeted by package name. WhatsApp and the generic chooser get
     * the saved file.
     */
    View.OnClickListener shareOptionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == savePhotoLayout) {
                showImageDialog(AppConfig.savedImageFile);
            } else if (view == instagramLayout) {
                AppStoreHelper.shareToApp(ShareActivity.this, "com.instagram.android");
            } else if (view == twitterLayout) {
                AppStoreHelper.shareToApp(ShareActivity.this, "com.twitter.android");
            } else if (view == facebookLayout) {
                AppStoreHelper.shareToApp(ShareActivity.this, "com.facebook.katana");
            } else if (view == whatsappLayout) {
                AppStoreHelper.shareToWhatsApp(ShareActivity.this, AppConfig.savedImageFile);
            } else if (view == messageLayout) {
                AppStoreHelper.shareToApp(ShareActivity.this, "com.facebook.orca");
            } else if (view == moreLayout) {
                AppStoreHelper.shareImage(ShareActivity.this, AppConfig.savedImageFile);
            }
        }
    };

    /**
     * Opens a dialog with a transparent background showing the given image file. The Glide load is
     * posted to the image view, so it runs after the dialog is laid out. A null or missing file
     * leaves the dialog without an image.
     */
    private void showImageDialog(final File file) {
        Dialog d = new Dialog(ShareActivity.this);
        Window window = d.getWindow();
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_shareimage);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialogImageView = window.findViewById(R.id.dialog_image);
        dialogImageView.post(new Runnable() {
            @Override
            public void run() {
                if (file != null && file.exists()) {
                    Glide.with(ShareActivity.this).load(file.getPath()).into(dialogImageView);
                }
            }
        });
        d.show();
    }

    /**
     * Loads a new interstitial each time it is called. Once loaded, it waits 1000 ms, shows the ad
     * if it is still loaded, and dismisses the loading dialog. Closing the ad or failing to load
     * it finishes the activity.
     */
    private void showAdThenFinish() {
        final InterstitialAd interstitialAd = new InterstitialAd(ShareActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admobfull));
        showLoadingDialog(ShareActivity.this);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ShareActivity.this.finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadingDialog.dismiss();
                ShareActivity.this.finish();
            }

            @Override
            public void onAdLoaded() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        loadingDialog.dismiss();
                    }
                }, 1000);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Must run after setContentView, since every view is looked up in the activity_share layout.
     */
    public void initViews() {
        savePhotoLayout = findViewById(R.id.lysavephoto);
        instagramLayout = findViewById(R.id.lyshareinsta);
        twitterLayout = findViewById(R.id.lysharetwitter);
        facebookLayout = findViewById(R.id.lysharefacebook);
        whatsappLayout = findViewById(R.id.lysharewhatsapp);
        messageLayout = findViewById(R.id.lysharemsg);
        moreLayout = findViewById(R.id.lysharemore);
        shareImage = findViewById(R.id.shareImageView);
        homeImage = findViewById(R.id.imagehome);
        savePhotoLayout.setOnClickListener(shareOptionsListener);
        instagramLayout.setOnClickListener(shareOptionsListener);
        twitterLayout.setOnClickListener(shareOptionsListener);
        facebookLayout.setOnClickListener(shareOptionsListener);
        whatsappLayout.setOnClickListener(shareOptionsListener);
        messageLayout.setOnClickListener(shareOptionsListener);
        moreLayout.setOnClickListener(shareOptionsListener);
        // The bitmap is set in a posted runnable, so it is applied after the view is attached.
        shareImage.post(new Runnable() {
            @Override
            public void run() {
                shareImage.setImageBitmap(AppConfig.finalBitmap);
            }
        });

        homeImage.setOnClickListener(homeClickListener);
    }

    /**
     * Stores the new dialog in loadingDialog, where the ad callbacks in showAdThenFinish dismiss
     * it.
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
    public void onBackPressed() {
        // Back press takes the same path as the home icon, so leaving this screen always goes
        // through the interstitial flow.
        showAdThenFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Both calls only request a garbage collection before the activity is torn down, and the
        // runtime may ignore them.
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }
}
