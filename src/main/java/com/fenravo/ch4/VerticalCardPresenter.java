/*
 * Binds TagContentObject items to portrait ImageCardViews that show a title, a performer, an album
 * image loaded by Glide, and an optional 55 by 55 badge for new or hot items. The badge is added
 * as a second child of the main image's grandparent view. Each bind therefore counts that view's
 * children (1 without a badge, 2 with one) to add, reuse or remove the badge on recycled cards.
 * Each bind also stores the item's cover URL as the card's tag, and the MyTarget given to Glide
 * carries the same URL, so a late result is applied only if the card still shows that item.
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

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 * It contains an ImageCardView.
 */
public class VerticalCardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";

    /**
     * These are not final: onBindViewHolder reassigns them, and each MyTarget receives the values
     * current at bind time as its decode size.
     */
    private static  int CARD_WIDTH = 360;
    private static  int CARD_HEIGHT = 434;
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);
        mDefaultCardImage = parent.getResources().getDrawable(R.mipmap.no_img_m);
        // The anonymous subclass recolors the card on every selection change before passing it to
        // the framework, so a selected card shows the selected color and a deselected card shows
        // the default.
        ImageCardView cardView = new ImageCardView(parent.getContext()){
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // New cards start in the default color; the static colors must be read above before this
        // call.
        updateCardBackgroundColor(cardView, false);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        TagContentObject tagcon = (TagContentObject) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // The card remembers the cover URL of the item it shows now, for the image loads below.
        cardView.setTag(tagcon.getCover_img_c());

        // Both branches set 360 by 434, the same as the field initializers, so the size does not
        // vary with the SDK level.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            CARD_WIDTH = 360;
            CARD_HEIGHT = 434;
        }else{
            CARD_WIDTH = 360;
            CARD_HEIGHT = 434;
        }
        Log.d(TAG, "onBindViewHolder album:" + tagcon.getAlbum_img());
        Log.d(TAG, "onBindViewHolder album:" + tagcon.getCover_img_c());
        // A "more" item shows the fixed more_card drawable with no network load; if a recycled
        // card still carries a badge, the badge at index 1 is removed.
        if(tagcon.isMore()){

                cardView.setTitleText(tagcon.getTitle());

                cardView.setContentText("");
                cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
                cardView.getMainImageView().setImageResource(R.drawable.more_card);

                if(((ViewGroup)((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).getChildCount()==2)
                ((ViewGroup)((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).removeViewAt(1);

        }else{

            // Items without a cover URL get no title, no badge update and no image load in this
            // bind.
            if (tagcon.getCover_img_c() != null) {



                //manipulate image

                if (tagcon.getNewly().contains("1")) {

                    // The newly flag takes precedence over the hot flag; String.contains matches
                    // any value holding the digit 1, such as "1" or "10".
                    int count = ((ViewGroup)((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).getChildCount();
                    YoliBLog.d("count"+count);

                    // A count of 1 means no badge yet, so one is added at index 1; a count of 2
                    // means a recycled card already has one there, so only its drawable is
                    // swapped.
                    if (count == 1) {
                        ImageView iv_newly = new ImageView(viewHolder.view.getContext());
                        RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(55,55);
                        iv_newly.setImageDrawable(viewHolder.view.getContext().getResources().getDrawable(R.mipmap.newly));
                        ((ViewGroup)((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).addView(iv_newly,count,lp);

                    }else if(count ==2){
                        ImageView icon=(ImageView)((ViewGroup)((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).getChildAt(1);
                        icon.setImageDrawable(viewHolder.view.getContext().getResources().getDrawable(R.mipmap.newly));

                    }
                }else if (tagcon.getHot().contains("1")) {
                    // Same add-or-reuse logic as the newly case, using the hot drawable.
                    int count = ((ViewGroup)((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).getChildCount();
                    YoliBLog.d("count"+count);

                    if (count == 1) {
                        ImageView iv_newly = new ImageView(viewHolder.view.getContext());
                        RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(55,55);
                        iv_newly.setImageDrawable(viewHolder.view.getContext().getResources().getDrawable(R.mipmap.hot));
                        ((ViewGroup)((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).addView(iv_newly,count,lp);
                    }else if(count ==2){
                        ImageView icon=(ImageView)((ViewGroup)((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).getChildAt(1);
                        icon.setImageDrawable(viewHolder.view.getContext().getResources().getDrawable(R.mipmap.hot));

                    }

                }else{
                    // With neither flag set, an existing badge at index 1 is removed so a recycled
                    // card does not keep the previous item's badge.
                    int count = ((ViewGroup)((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).getChildCount();
                    YoliBLog.d("count"+count);
                    if(count==2){
                        ((ViewGroup)((ImageCardView) viewHolder.view).getMainImageView().getParent().getParent()).removeViewAt(1);
                    }
                }
                YoliBLog.d("shit : "+tagcon.getCover_img_c());
                cardView.setTitleText(tagcon.getTitle());
                cardView.setContentText(tagcon.getPerformer_name());
                cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

                // The album image is what gets loaded, but the target is keyed by the cover URL,
                // because that is what the card's tag holds.
                Glide.with(viewHolder.view.getContext())
                        .load(tagcon.getAlbum_img())
                        .centerCrop()
                        .thumbnail(0.5f)
                        .error(mDefaultCardImage)
                        .into(new MyTarget<GlideDrawable>(tagcon.getCover_img_c(), CARD_WIDTH,CARD_HEIGHT) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                // If the card was rebound in the meantime, its tag is another
                                // item's cover URL and this result is dropped rather than
                                // overwriting the newer image; a null tag never matches.
                                if (this.getDownloadUrl().equals(cardView.getTag())) {
                                    cardView.getMainImageView().setImageDrawable(resource);
                                }

                            }
                            @Override
                            public void onLoadFailed(java.lang.Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                Log.d(TAG,"onLoadFailed:"+e.toString());
                                // The fallback image is applied on failure only while the card
                                // still shows this item.
                                if (this.getDownloadUrl().equals(cardView.getTag())) {
                                    cardView.getMainImageView().setImageDrawable(mDefaultCardImage);
                                }
                            }


                        });
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
    /**
     * A Glide target that remembers the URL of the request it serves and reports a fixed size. As
     * an inner abstract class, each use supplies onResourceReady and inherits the other target
     * callbacks from BaseTarget.
     */
    public abstract class MyTarget<Z> extends BaseTarget<Z> {

        private String downloadURL = "";
        private int width = -1;
        private int height = -1;

        /**
         * The no-argument form leaves both sizes at -1, so getSize throws if it is called on a
         * target built this way.
         */
        public MyTarget(){
            this(null, -1, -1);
        }
        public String getDownloadUrl() {
            return downloadURL;
        }

        /**
         * @param refURL the url compare with
         * @param width the desired width of the loaded resource in px, must be > 0
         * @param height the desired height of the loaded resource in px, must be > 0
         */
        public MyTarget(String refURL, int width, int height) {
            downloadURL = refURL;
            this.width = width;
            this.height = height;
        }

        /**
         * Hands Glide the stored size at once, so the decode aims at the card's dimensions, for
         * example 360 by 434; a zero or negative side raises IllegalArgumentException.
         */
        @Override
        public final void getSize(SizeReadyCallback cb) {
            if(width > 0 && height > 0) {
                // If we got a size, immediately notify our callback.
                cb.onSizeReady(width, height);
            } else {
                throw new IllegalArgumentException("Width and height must both be > 0, but given width: "
                        + width + " and height: " + height
                        + ", either provide dimensions in the constructor or call override()");
            }
        }

    }
    /**
     * Colors the card and its info_field child together so the text area matches the card, using
     * the static colors loaded in onCreateViewHolder.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

}
