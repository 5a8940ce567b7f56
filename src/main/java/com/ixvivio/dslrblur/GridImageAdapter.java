/*
 * Supplies a grid with one image cell per path string. setImagePaths replaces the whole list and
 * tells the grid to redraw. getView reuses a recycled cell when the grid offers one and otherwise
 * builds a square one, then has Glide load the path into it.
 */
package com.ixvivio.dslrblur;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid adapter for the saved photos: one square cell a path, the image loaded by Glide.
 */
public class GridImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until setImagePaths is called, so the grid shows no cells before then.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    public GridImageAdapter(Context context) {
        this.context = context;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public String getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // As tall as the column is wide; Glide crops to the centre for a CENTER_CROP view.
            imageView = new ImageView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A reused cell gets the new position's path, which replaces the image Glide loaded into
        // it for the old one.
        Glide.with(context).load(imagePaths.get(position)).into(imageView);
        return imageView;
    }
}
