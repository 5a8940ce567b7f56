/*
 * Lets the user crop the bitmap held in AppConfig.croppedBitmap with SimpleCropView, choosing
 * free, fit-image, square or one of seven fixed ratios from a row of layouts. Pressing done writes
 * the crop back to AppConfig.croppedBitmap, starts MainActivity and finishes. An AdMob
 * interstitial is created in onCreate and starts loading at once. On done it is shown only if
 * loading has already finished. setupViews must run after setContentView so the view ids resolve.
 */
package com.ixvivio.dslrblur;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;
import com.ixvivio.util.AppConfig;

import photos.dslrcamerablur.R;

public class CropImageActivity extends Activity {
    private CropImageView cropImageView;
    /**
     * Ten option layouts that all share cropModeClickListener, which tells them apart by object
     * identity.
     */
    LinearLayout freeCropLayout, fitImageLayout, squareCropLayout, ratio4x3Layout,ratio3x2Layout,ratio16x9Layout,ratio3x4Layout,
            ratio2x3Layout,ratio9x16Layout,ratio4x5Layout;
    ImageView doneImage;

    private InterstitialAd interstitialAd;


    // Setup View on the crop image view.
    private void setupViews(){
        cropImageView = findViewById(R.id.cropImageView);
        freeCropLayout = findViewById(R.id.lycrop1);
        fitImageLayout = findViewById(R.id.lycrop2);
        squareCropLayout = findViewById(R.id.lycrop4);
        ratio4x3Layout = findViewById(R.id.lycrop5);
        ratio3x2Layout = findViewById(R.id.lycrop6);
        ratio16x9Layout = findViewById(R.id.lycrop7);
        ratio3x4Layout = findViewById(R.id.lycrop8);
        ratio2x3Layout = findViewById(R.id.lycrop9);
        ratio9x16Layout = findViewById(R.id.lycrop10);
        ratio4x5Layout = findViewById(R.id.lycrop11);
        doneImage = findViewById(R.id.imgdone);

        freeCropLayout.setOnClickListener(cropModeClickListener);
        fitImageLayout.setOnClickListener(cropModeClickListener);
        squareCropLayout.setOnClickListener(cropModeClickListener);
        ratio4x3Layout.setOnClickListener(cropModeClickListener);
        ratio3x2Layout.setOnClickListener(cropModeClickListener);
        ratio16x9Layout.setOnClickListener(cropModeClickListener);
        ratio3x4Layout.setOnClickListener(cropModeClickListener);
        ratio2x3Layout.setOnClickListener(cropModeClickListener);
        ratio9x16Layout.setOnClickListener(cropModeClickListener);
        ratio4x5Layout.setOnClickListener(cropModeClickListener);

        // Shows the shared static bitmap, which has to be set before this activity starts; the
        // crop view keeps it until done is pressed.
        cropImageView.setImageBitmap(AppConfig.croppedBitmap);
        doneImage.setOnClickListener(doneClickListener);

    }

    // The listener setup for cropping mode select.
    View.OnClickListener cropModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compares the clicked view against the fields filled in setupViews; any view that
            // matches none of them leaves the crop mode unchanged.
            if(v == freeCropLayout){
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
            }else if(v == fitImageLayout){
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
            }else if(v == squareCropLayout){
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            }else if(v == ratio4x3Layout){
              // setCustomRatio takes width then height and switches the view to a custom mode, so
              // 4,3 gives a landscape frame such as 400 by 300 and 3,4 its portrait counterpart.
              cropImageView.setCustomRatio(4,3);
            }else if(v == ratio3x2Layout){
                cropImageView.setCustomRatio(3,2);
            }else if(v == ratio16x9Layout){
                cropImageView.setCustomRatio(16,9);
            }else if(v == ratio3x4Layout){
                cropImageView.setCustomRatio(3,4);
            }else if(v == ratio2x3Layout){
                cropImageView.setCustomRatio(2,3);
            }else if(v == ratio9x16Layout){
                cropImageView.setCustomRatio(9,16);
            }else if(v == ratio4x5Layout){
                cropImageView.setCustomRatio(4,5);
            }
        }
    };

    // This listener stores the cropped bitmap and opens MainActivity to edit it.
    View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Replaces the input bitmap with the crop, so MainActivity reads the cropped image
            // from the same static field.
            AppConfig.croppedBitmap = cropImageView.getCroppedBitmap();

            Intent showActivity = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(showActivity);
            finish();
            // If the ad has not loaded by now, nothing is shown and the switch to MainActivity
            // goes ahead anyway.
            showInterstitialAd();
        }
    };

    // Here admob init interstitial ad.
    private InterstitialAd createInterstitialAd() {
        // Each call builds a new ad object whose unit id comes from the admobfull string resource.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admobfull));
        // All three callbacks are empty, so a load failure or a closed ad triggers nothing in this
        // activity.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {

            }

        });
        return interstitialAd;
    }

    private void showInterstitialAd(){
        // isLoaded stays false while the request from loadAd is still pending or has failed, so
        // the ad is skipped then.
        if(interstitialAd!=null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    private void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // Needs interstitialAd to be assigned first, which onCreate does just before calling this.
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimageview);
        setupViews();
        // The views are wired first, then the ad is created and its load begins, so the done
        // button can be pressed before loading completes.
        interstitialAd = createInterstitialAd();
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
