/*
 * Presents ChannelObject items as 417x278 ImageCardView cards, with Glide loading the channel
 * image straight into the card's image view and a fallback image on error. The card type given to
 * the constructor is applied to every card this presenter creates. Selection colours are reread
 * from resources each time a view holder is created, and are shared through static fields with the
 * selection override.
 */
package com.fenravo.ch4;

import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.fenravo.ch4.model.ChannelObject;

public class ChannelPresentner extends Presenter {
  private static final int CARD_HEIGHT = 278;
  private static final String TAG = "ChannelPresentner";

    private static final int CARD_WIDTH = 417;
  private static int sSelectedBackgroundColor;
  private static int sDefaultBackgroundColor;
  private Drawable mDefaultCardImage;
  /**
   * Card type handed to ImageCardView.setCardType; the no-argument constructor leaves it at 0.
   */
  private int cardType = 0;

    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

  public ChannelPresentner(){
    super();
    cardType = 0;
  }

  public ChannelPresentner(int type){
    super();
    cardType = type;
  }
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent) {
    android.util.Log.d(TAG, "onCreateViewHolder");

      sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
      sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);

    mDefaultCardImage = parent.getResources().getDrawable(R.mipmap.no_img_b);

    // Recolours the card on every selection change before passing the change on to ImageCardView.
    ImageCardView cardView =  new ImageCardView(parent.getContext()){
        @Override
        public void setSelected(boolean selected) {
            updateCardBackgroundColor(this, selected);
            super.setSelected(selected);
        }
    };

    cardView.setCardType(cardType);
    cardView.setFocusable(true);
    cardView.setFocusableInTouchMode(true);
    updateCardBackgroundColor(cardView, false);
    return new ViewHolder(cardView);
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, Object item) {
    ChannelObject channel = (ChannelObject) item;
    ImageCardView cardView = (ImageCardView) viewHolder.view;

    Log.d(TAG, "onBindViewHolder album:" + channel.getIndex_channel_img());
      // Channels without an image URL skip binding, so a recycled card keeps the title text it
      // showed before.
      if (channel.getIndex_channel_img() != null) {
          cardView.setTitleText(channel.getChannel_name());
          // The title and the content line both show the channel name.
          cardView.setContentText(channel.getChannel_name());
          cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
          // The load targets the ImageView itself, and Glide cancels any earlier request on that
          // view when a new one starts, so no URL check is needed here.
          Glide.with(viewHolder.view.getContext())
                  .load(channel.getIndex_channel_img())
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
      cardView.setMainImage(null);
  }
}
