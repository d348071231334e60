/*
 * Binds TagContentObject items to leanback ImageCardView cards. A "more" item shows a fixed
 * drawable, and other items with a cover URL get a title, a performer line, an optional corner
 * badge and a cover loaded by Glide. Colours and the fallback image are read from resources each
 * time a view holder is created, and are kept in fields shared with the bind step. Each card's tag
 * holds the URL it currently shows, and the MyTarget callbacks compare against that tag before
 * setting an image, so a load that finishes after the card was rebound is dropped.
 */
package com.fenravo.ch4;

import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.fenravo.ch4.model.TagContentObject;
import com.fenravo.ch4.tool.YoliBLog;

public class CardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";

    /**
     * Card size in pixels, passed both to setMainImageDimensions and to the Glide target; static
     * and non-final, so every instance shares it.
     */
    private static int CARD_WIDTH = 320;
    private static int CARD_HEIGHT = 180;
    /**
     * Static colours shared by every CardPresenter instance; each onCreateViewHolder overwrites
     * them, and updateCardBackgroundColor reads them.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;

    /**
     * Paints the card and its info area the same colour, so the selection state shows across the
     * whole card.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);
        mDefaultCardImage = parent.getResources().getDrawable(R.mipmap.no_img_m);

        ImageCardView cardView =
                new ImageCardView(parent.getContext()) {
                    // Recolours the card whenever leanback changes its selection, then passes the
                    // state on to ImageCardView.
                    @Override
                    public void setSelected(boolean selected) {
                        updateCardBackgroundColor(this, selected);
                        super.setSelected(selected);
                    }
                };


        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Applies the unselected colour up front, so a fresh card is coloured before any selection
        // change happens.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The cast is unchecked, so the adapter using this presenter must hold only
        // TagContentObject items.
        final TagContentObject content = (TagContentObject) item;
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        // The card remembers the URL of the item it shows now, for the image loads below.
        cardView.setTag(content.getCover_img_c());


        // On Lollipop and newer the size is set to 320x180, the same values the fields start with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CARD_WIDTH = 320;
            CARD_HEIGHT = 180;
        }
        Log.d(TAG, "onBindViewHolder album:" + content.getAlbum_img());
        Log.d(TAG, "onBindViewHolder album:" + content.getCover_img_c());
        // "More" items show only a title and a built-in drawable, with no network load.
        if (content.isMore()) {
            cardView.setTitleText(content.getTitle());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            ((ImageCardView) viewHolder.view).getMainImageView().setImageResource(R.drawable.more_card);

            // The image's grandparent holds one child normally and two once a badge has been added
            // at index 1; a recycled card carrying a badge from an earlier item loses it here.
            if (((ViewGroup) ((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).getChildCount() == 2) {
                ((ViewGroup) ((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).removeViewAt(1);
            }

        } else if (content.getCover_img_c() != null) {


            // When the grandparent has one child, a 55x55 badge ImageView is added at index 1;
            // when it has two, the existing badge only gets a new drawable, so a recycled card
            // never stacks a second badge. The newly flag takes priority over hot, and contains is
            // called directly on both values, so they must be non-null here.
            if(content.getNewly().contains("1")){
                int count = ((ViewGroup) (((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent())).getChildCount();
                YoliBLog.d("count" + count);
                if(count == 1) {
                    ImageView overlayImageView = new ImageView(viewHolder.view.getContext());
                /* Create the LayoutParams for the ImageView */
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(55, 55);
                    overlayImageView.setImageDrawable(viewHolder.view.getContext().getResources().getDrawable(R.mipmap.newly));
                    ((ViewGroup) ((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).addView(overlayImageView,count,layoutParams);
                }else if(count == 2){
                    ((ImageView) ((ViewGroup) (((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent())).getChildAt(1)).setImageDrawable(viewHolder.view.getContext().getResources().getDrawable(R.mipmap.newly));
                }
            }else if(content.getHot().contains("1")){
                int count = ((ViewGroup) (((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent())).getChildCount();
                YoliBLog.d("count" + count);
                if(count == 1) {
                    ImageView overlayImageView = new ImageView(viewHolder.view.getContext());
                /* Create the LayoutParams for the ImageView */
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(55, 55);
                    overlayImageView.setImageDrawable(viewHolder.view.getContext().getResources().getDrawable(R.mipmap.hot));
                    ((ViewGroup) ((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).addView(overlayImageView,count,layoutParams);
                }else if(count == 2){
                    ((ImageView) ((ViewGroup) (((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent())).getChildAt(1)).setImageDrawable(viewHolder.view.getContext().getResources().getDrawable(R.mipmap.hot));
                }
            }else{
                // Neither flag is set, so any badge left from an earlier item is removed and the
                // card shows none.
                int count = ((ViewGroup) (((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent())).getChildCount();
                YoliBLog.d("count" + count);
                if(count == 2){
                    ((ViewGroup) ((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).removeViewAt(1);
                }
            }


            YoliBLog.d("shit : " + content.getCover_img_c());
            cardView.setTitleText(content.getTitle());
            cardView.setContentText(content.getPerformer_name());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            // Loads into a MyTarget rather than into the ImageView, so the result can be dropped
            // when the card's tag has changed. The 0.5f thumbnail is a half-resolution version of
            // the same image.
            Glide.with(viewHolder.view.getContext())
                    .load(content.getCover_img_c())
                    .centerCrop()
                    .thumbnail(0.5f)
                    .error(mDefaultCardImage)
                    .into(new MyTarget<GlideDrawable>(content.getCover_img_c(), CARD_WIDTH, CARD_HEIGHT) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // Example: a card bound to URL A is rebound to URL B before A
                            // finishes; the tag is now B, so A's image is ignored.
                            if (getDownloadUrl().equals(cardView.getTag())) {
                                cardView.getMainImageView().setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Log.d(TAG, "onLoadFailed:" + e.toString());
                            // The error drawable is set directly because this custom target does
                            // not display it itself, and only while the card still shows this URL.
                            if (getDownloadUrl().equals(cardView.getTag())) {
                                cardView.getMainImageView().setImageDrawable(mDefaultCardImage);
                            }
                        }
                    });
        }

    }

    /**
     * Target with a fixed size that remembers the URL it was requested for.
     *
     * @param <Z> resource type
     */
    public abstract class MyTarget<Z> extends com.bumptech.glide.request.target.BaseTarget<Z> {
        /**
         * A value of -1 marks an unset size; the no-argument constructor leaves both fields at -1,
         * and getSize then throws.
         */
        private int width = -1;
        private int height = -1;
        private String downloadURL;

        public MyTarget() {
        }

        public MyTarget(String downloadUrl, int width, int height) {
            this.downloadURL = downloadUrl;
            this.width = width;
            this.height = height;
        }

        public String getDownloadUrl() {
            return this.downloadURL;
        }

        /**
         * Glide asks the target for its size before decoding, so reporting the fixed card size
         * makes images decode at 320x180 instead of at a measured view size.
         */
        @Override
        public final void getSize(SizeReadyCallback cb) {
            if (this.width > 0 && this.height > 0) {
                cb.onSizeReady(this.width, this.height);
            } else {
                throw new IllegalArgumentException("Width and height must both be > 0, but given width: " + this.width + " and height: " + this.height + ", either provide dimensions in the constructor or call override()");
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Unbinding clears the badge and main image drawables, but the added badge view stays in
        // the layout until the next bind handles it.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
