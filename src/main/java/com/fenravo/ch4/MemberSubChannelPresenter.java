/*
 * Shows DownloadObject items as 450x320 ImageCardView cards titled with the app name, with Glide
 * loading the app image into the card's image view and a fallback image on error. Colours and the
 * fallback drawable are read from resources each time a view holder is created, and are shared
 * through fields with the bind and selection code.
 */
package com.fenravo.ch4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.fenravo.ch4.model.DownloadObject;

public class MemberSubChannelPresenter extends Presenter {

    private static final String TAG = "MSCP";

    private static final int CARD_WIDTH = 450;

    private static final int CARD_HEIGHT = 320;

    /**
     * Static, so the most recent onCreateViewHolder of any instance sets the colours that every
     * card of this class uses.
     */
    private static int sSelectedBackgroundColor;

    private static int sDefaultBackgroundColor;

    private static Context mContext;

    private Drawable mDefaultCardImage;

    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);

        // Fallback drawable that Glide shows when the app image fails to load.
        mDefaultCardImage = parent.getResources().getDrawable(R.mipmap.no_img_b);

        ImageCardView cardView =  new ImageCardView(parent.getContext()){
            @Override
            public void setSelected(boolean selected) {
                // Recolours the card on every selection change before leanback's own selection
                // handling runs.
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Colours the card as unselected at creation, before any selection change arrives.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        DownloadObject downloadObject = (DownloadObject) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        Log.d(TAG, "onBindViewHolder channel:" + downloadObject.getApp_download_url());
        // Binding depends on the download URL being present, not on the image URL that is actually
        // loaded; items without a download URL leave the card as it was.
        if (downloadObject.getApp_download_url() != null) {

            cardView.setTitleText(downloadObject.getApp_name());
            // No content text is set, so only the title line carries text.
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            Glide.with(viewHolder.view.getContext())
                    .load(downloadObject.getApp_img())
                    .centerCrop()
                    .thumbnail(0.5f)
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setBadgeImage(null);
        // Clears the badge and main image, so the view holds no drawable from the unbound item.
        cardView.setMainImage(null);
    }
}
