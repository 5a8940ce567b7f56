/*
 * Feeds a RecyclerView with a list of featured apps and keeps position 0 for a native ad while one
 * can be shown. showad is the offset between adapter positions and data indices: 1 with the ad
 * slot, 0 after the ad fails. getItemCount, onBindViewHolder and the click handler all depend on
 * that offset. The static native_ad flag, which the constructor resets to true, decides the view
 * type of position 0. The header holder's bindView sets a listener and loads the ad; on error the
 * listener drops the slot and refreshes the list, and on success it fills the ad views and
 * registers them for clicks.
 */
package adview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import photos.dslrcamerablur.R;

public class ItemWeLoveRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int NATIVE_AD_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;
    /**
     * Static, so its value is shared by every instance of this adapter.
     */
    public static boolean native_ad = true;
    Context mcontext;
    private ArrayList<WeLoveRespone.weLove> data = new ArrayList<>();
    private NativeAd mAd = null;

    /**
     * Number of leading ad slots before the data rows; it starts at 1, so the header is counted
     * before the ad has loaded.
     */
    int showad = 1;

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    public ItemWeLoveRecycleAdapter(Context mcontext, AdViewListener adViewListener, NativeAd mAd) {
        this.mcontext = mcontext;
        this.adViewListener = adViewListener;
        this.mAd = mAd;

        native_ad = true;
    }

    AdViewListener adViewListener;

    /**
     * Replaces the contents rather than appending; a null argument throws after clear, the error
     * is swallowed, and the list is left empty.
     */
    public void addAll(ArrayList<WeLoveRespone.weLove> items) {
        try {
            data.clear();
            data.addAll(items);
        } catch (Exception e) {

        }

        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Example: 5 items with the ad slot give 6 rows; after an ad error showad is 0 and the
        // count is 5.
        return data.size() + showad;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the ad header only while native_ad is true; once an error clears it, every
        // position is an item.
        return native_ad && isPositionHeader(position) ? NATIVE_AD_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        if (holder.getItemViewType() == NATIVE_AD_VIEW_TYPE) {

            // A load only starts while the ad reports not loaded, so rebinding the header after a
            // successful load does not call bindView again.
            if (!mAd.isAdLoaded()) {
                ((HeaderNativeView) holder).bindView(mAd);
            }

        } else {

            // Rows are shifted by showad: with the ad slot, position 3 shows data index 2; without
            // it, position 3 shows index 3.
            Glide.with(mcontext).load(data.get(position - showad).banner).centerCrop().into(((MyViewHolder) holder).imgWeLove);
            ((MyViewHolder) holder).txtWeLove.setText(data.get(position - showad).name + "");

            ((MyViewHolder) holder).imgWeLove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks pass the item's link to the listener supplied by the caller.
                    adViewListener.onWeLoveClick(data.get(position - showad).link);

                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // The view type from getItemViewType picks between the ad layout and the item layout, and
        // each gets its own holder.
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            View nativeAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_item_welove, parent, false);
            viewHolder = new HeaderNativeView(nativeAdView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welove, parent, false);
            viewHolder = new MyViewHolder(itemView);
        }

        return viewHolder;
    }

    public class HeaderNativeView extends RecyclerView.ViewHolder {

        public MediaView mAdMedia;
        public TextView mAdBody;
        public TextView mAdSocialContext;
        public Button mAdCallToAction;
        public LinearLayout native_item_welove_c;

        public HeaderNativeView(View itemView) {
            super(itemView);
            mAdMedia = itemView.findViewById(R.id.native_ad_media);
            mAdBody = itemView.findViewById(R.id.native_ad_body);
            mAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            mAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            native_item_welove_c = itemView.findViewById(R.id.native_item_welove_c);
        }

        /**
         * Attaches the listener before nativeAd.loadAd() is called, so its callbacks reach this
         * holder.
         */
        public void bindView(final NativeAd nativeAd) {

            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                    // Clearing both the flag and the offset removes the header row and moves every
                    // item up one position on the refresh.
                    native_ad = false;
                    showad = 0;
                    notifyDataSetChanged();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    showad = 1;
                    if (nativeAd != null) {

                        // Any earlier registration is dropped before the views are registered
                        // again at the end of this callback.
                        nativeAd.unregisterView();
                    }


                    mAdBody.setText(nativeAd.getAdBody());
                    mAdSocialContext.setText(nativeAd.getAdSocialContext());
                    mAdCallToAction.setText(nativeAd.getAdCallToAction());
                    mAdMedia.setNativeAd(nativeAd);
                    LinearLayout adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(mcontext, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(mAdMedia);
                    clickableViews.add(mAdCallToAction);
                    // The whole container is registered as the ad view, but only the media view
                    // and the call-to-action button are made clickable.
                    nativeAd.registerViewForInteraction(native_item_welove_c, clickableViews);

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // The result arrives later in onError or onAdLoaded.
            nativeAd.loadAd();


        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgWeLove;
        TextView txtWeLove;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgWeLove = itemView.findViewById(R.id.imgWeLove);
            txtWeLove = itemView.findViewById(R.id.txtWeLove);

        }
    }


}
