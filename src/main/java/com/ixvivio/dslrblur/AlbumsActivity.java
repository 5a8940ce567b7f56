/*
 * Lists every entry in the /sdcard/DSLRPhoto folder in a grid. A tap decodes that entry, scales it
 * to the grid's size and stores it with its File in static AppConfig fields, then opens a
 * full-screen dialog. The dialog shows the image through Glide and offers delete, which removes
 * the file, asks the media scanner to rescan it and drops the entry from the grid, and share,
 * which starts ShareActivity and closes this screen. imagePaths is the list that both the adapter
 * and the click handlers index by position. onCreate must call setupGridView before loadImages,
 * because loadImages hands that list to the adapter.
 */
package com.ixvivio.dslrblur;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvivio.util.AppConfig;
import com.ixvivio.util.ImageFileFactory;

import java.io.File;
import java.util.ArrayList;

import photos.dslrcamerablur.R;

public class AlbumsActivity extends Activity {
    /**
     * Holds the folder entries in listFiles order; a grid position is an index into this list, so
     * any removal must also be pushed to the adapter.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    GridView gridView;
    GridImageAdapter adapter;

    // When user click on image, this listener will check the image path,
    // and open the image on image dialog.
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The static field is written before the length check, so it is set even for an empty
            // path.
            ImageFileFactory.imagePath = imagePaths.get(position);
                if (ImageFileFactory.imagePath.length() != 0) {
                    File imageFile = new File(imagePaths.get(position));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With default options the file is decoded at full resolution; decodeFile
                    // gives null for anything it cannot read.
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                    // An entry that does not decode, such as a subfolder, opens nothing.
                    if (bitmap == null) {
                        return;
                    }
                    // Scales to the grid's current size without keeping the aspect ratio, so a
                    // 4000x3000 photo in a 1080x1600 grid becomes 1080x1600.
                    AppConfig.finalBitmap = Bitmap.createScaledBitmap(bitmap, parent.getWidth(), parent.getHeight(), true);
                    AppConfig.savedImageFile = imageFile;
                    showImageDialog(imagePaths.get(position),position);
                }
        }
    };

    // Delete Image method
    private void deleteImage(String path){
        File imageFile = new File(path);
        if (imageFile.exists() && imageFile.delete()) {
            // The toast appears only in the scan callback, so a missing file or a failed delete
            // shows no message.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Toast.makeText(getApplicationContext(), "Delete Successfully", Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    // Show Image Dialog when user click to image
    private void showImageDialog(final String imagePath, final int position) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // A window feature has to be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_saveimage);

        window.setBackgroundDrawableResource(android.R.color.transparent);

        final ImageView dialogImage = window.findViewById(R.id.dialog_image);
        LinearLayout deleteLayout = window.findViewById(R.id.lydelete);
        LinearLayout shareLayout = window.findViewById(R.id.lyshare);

        // Runs after the current UI work and loads from the file path itself, not from
        // AppConfig.finalBitmap.
        dialogImage.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(AlbumsActivity.this).load(imagePath).into(dialogImage);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            deleteImage(imagePath);
            // This uses the position captured when the dialog opened. The entry is removed once the
            // file is gone, even if it did not exist; a file that could not be deleted stays.
            if (!new File(imagePath).exists()) {
                imagePaths.remove(position);
                adapter.setImagePaths(imagePaths);
                adapter.notifyDataSetChanged();
            }
            dialog.dismiss();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ShareActivity with no extras and closes this activity before the dialog
                // is dismissed.
                Intent share = new Intent(AlbumsActivity.this,ShareActivity.class);
                startActivity(share);
                finish();
                dialog.dismiss();
            }
        });

        dialog.show();
        // Applied after show(), the copied attributes change only width and height, so the dialog
        // fills the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    // this method is used to show all images from app folder and set it to gridview
    private void loadImages() {
        // Every entry of an existing folder is added, subfolders included, and the list is
        // appended to, so a second call would add duplicates.
        File images = new File("/sdcard/DSLRPhoto");
        if (images.exists()) {
            File[] inFiles = images.listFiles();
            for (File imageFile : inFiles) {
                String singleFilePath = imageFile.getPath();
                imagePaths.add(singleFilePath);
            }
            adapter.setImagePaths(imagePaths);
        } else {
            // When the folder is missing, the adapter keeps whatever paths it started with.
            Toast.makeText(this, "Not photo yet", Toast.LENGTH_LONG).show();
        }
    }

    // Setup GridView with its adapter and click listener
    public void setupGridView() {
        gridView = findViewById(R.id.gridview);
        // The adapter starts with the application context and no paths; loadImages supplies them.
        adapter = new GridImageAdapter(getApplicationContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        setupGridView();
        loadImages();
    }


    @Override
    protected void onDestroy() {
        System.gc(); // request garbage collection
        Runtime.getRuntime().gc();
        super.onDestroy();
    }
}
