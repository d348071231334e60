/*
 * Shows each PaymentIconInfoObject as an ImageCardView whose title is the payment name and whose
 * main image Glide loads from the payment image URL. onCreateViewHolder reads the background
 * colors into static fields before it paints the new card through updateCardBackgroundColor, which
 * depends on those fields already being set.
 */
package com.fenravo.ch4;

import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.fenravo.ch4.model.PaymentIconInfoObject;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 * It contains an ImageCardView.
 */
public class PaymentIconInfoPresenter extends Presenter {
    private static final String TAG = "PaymentIconInfoPresentner";

    private static final int CARD_WIDTH = 450;
    private static final int CARD_HEIGHT = 320;
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        // These statics are shared by every instance of the class, so each card creation
        // overwrites them with the colors from the current resources.
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);
        mDefaultCardImage = parent.getResources().getDrawable(R.mipmap.no_img_b);
        ImageCardView cardView = new ImageCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        PaymentIconInfoObject infoobject = (PaymentIconInfoObject) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setTitleText("TEST");
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

        // Without an image URL the card keeps the placeholder title "TEST" and no image load is
        // started.
        if(infoobject.getPayment_img()!=null){
            cardView.setTitleText(infoobject.getPayment_name());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);


            // Glide crops the image to fill the view and first shows a thumbnail at half
            // resolution; it falls back to the no_img_b drawable if the load fails.
            Glide.with(viewHolder.view.getContext())
                    .load(infoobject.getPayment_img())
                    .centerCrop()
                    .thumbnail(0.5f)
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        }

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
    /**
     * Paints the card and its info_field area with one of the two static colors; in this class it
     * is called only from onCreateViewHolder with false, so cards here get the default color.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }
}
