/*
 * Renders each PayObject as a price card by replacing the contents of a leanback ImageCardView
 * with a white vertical panel of three text views. onCreateViewHolder builds a plain focusable
 * card. onBindViewHolder counts the card's children to tell a fresh card from one it has already
 * rebuilt. It builds the panel once and on later binds only rewrites the texts. The panel's child
 * order (title, then price, then content) is the contract that the rebind path relies on when it
 * fetches the text views by index.
 */
package com.fenravo.ch4;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenravo.ch4.model.PayObject;
import com.fenravo.ch4.tool.YoliBLog;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 * It contains an ImageCardView.
 */
public class PayPresentner extends Presenter {
    private static final String TAG = "ChannelPresentner";

    private static final int CARD_WIDTH = 400;
    private static final int CARD_HEIGHT = 450;
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);
        mDefaultCardImage = parent.getResources().getDrawable(R.mipmap.no_img_b);
        ImageCardView cardView = new ImageCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The item must be a PayObject; any other type throws ClassCastException here.
        PayObject payobject = (PayObject) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // The placeholder title and image size go to the card's own views, which the first-bind
        // branch below then detaches from the card.
        cardView.setTitleText("TEST");
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

        Log.d(TAG, "onBindViewHolder");
        int count = ((ImageCardView) viewHolder.view).getChildCount();
        YoliBLog.d("count:"+count);
        // A card with two children has not been rebuilt yet, so the panel is built here;
        // afterwards the card holds one child and later binds take the branch for 1, while any
        // other count leaves the card unchanged.
        if(count==2){

            LinearLayout ll=new LinearLayout(viewHolder.view.getContext());
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setBackgroundColor(Color.WHITE);

            TextView p_title= new TextView(viewHolder.view.getContext());
            TextView p_con=new TextView(viewHolder.view.getContext());

            TextView p=new TextView(viewHolder.view.getContext());

            p_title.setPadding(8,20,8,0);
            p_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            p_title.setTextSize(22);

            p_con.setPadding(20,20,20,20);
            p_con.setTextSize(14);


            p.setPadding(8,0,8,30);
            p.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            p.setTextSize(22);

            p_title.setTextColor(Color.BLACK);
            p_con.setTextColor(Color.GRAY);

            p.setTextColor(viewHolder.view.getContext().getResources().getColor(R.color.btn_pink));

            p_title.setText(payobject.getPrice_title());
            p_con.setText(payobject.getPrice_con());
            p.setText(payobject.getPrice());

            // The row heights 96, 258 and 96 add up to 450, which is CARD_HEIGHT, so the panel
            // exactly fills the card at CARD_WIDTH.
            RelativeLayout.LayoutParams lp_title= new RelativeLayout.LayoutParams(CARD_WIDTH,96);
            RelativeLayout.LayoutParams lp_con= new RelativeLayout.LayoutParams(CARD_WIDTH,258);

            RelativeLayout.LayoutParams lp_p= new RelativeLayout.LayoutParams(CARD_WIDTH,96);
            // The insertion order fixes the indexes the rebind path reads: title at 0, price at 1,
            // content at 2, even though the content params are made second.
            ll.addView(p_title,lp_title);
            ll.addView(p,lp_p);
            ll.addView(p_con,lp_con);

            // Removing all children before adding the panel at index 0 leaves the panel as the
            // only child, which is what makes the next bind of this card see a count of 1.
            RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(CARD_WIDTH,CARD_HEIGHT);

            ((ImageCardView) viewHolder.view).removeAllViews();
            ((ImageCardView) viewHolder.view).addView(ll,0,lp);

        }else if(count==1){
            // The panel added above is the card's only child, at index 0.
            LinearLayout ll=(LinearLayout)((ImageCardView) viewHolder.view).getChildAt(0);

            // The indexes follow the panel's insertion order (0 title, 1 price, 2 content), so
            // text2 holds the price and text3 holds the content.
            TextView text1=(TextView)ll.getChildAt(0);
            TextView text3=(TextView)ll.getChildAt(2);
            TextView text2=(TextView)ll.getChildAt(1);


            text1.setText(payobject.getPrice_title());
            text3.setText(payobject.getPrice_con());
            text2.setText(payobject.getPrice());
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

}
