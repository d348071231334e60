/*
 * Draws one detail row for a content item from state held in the presenter's fields, which setters
 * fill before the row is bound; every row bound by this presenter therefore shows the same
 * content. On bind it loads the title logo with Glide, sets the description, builds a clickable
 * chip for each performer and tag, picks the play and favourite labels, and attaches click
 * handlers. Every click is forwarded to the ActionListener with an Action and, for chips, the
 * clicked PerformerObject or TagObject.
 */
package com.fenravo.ch4.presenter;

import androidx.annotation.Nullable;
import androidx.leanback.widget.RowPresenter;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenravo.ch4.R;
import com.fenravo.ch4.model.BaseObject;
import com.fenravo.ch4.model.ContentDetailObject;
import com.fenravo.ch4.model.PerformerObject;
import com.fenravo.ch4.model.TagObject;

import java.util.List;

/**
 * Row presenter showing the details of a content item with its actions.
 */
public class NetflixLikePresenter extends RowPresenter {

    /**
     * Kinds of click reported to the ActionListener; Performer and Tag come with the clicked
     * object, all others with null.
     */
    public enum Action {
        Play,
        AddFavorite,
        DeleteFavorite,
        OnlinePay,
        Performer,
        Tag,
    }

    /**
     * Receives every click in the row; baseObject is the PerformerObject or TagObject for chip
     * clicks and null otherwise.
     */
    public interface ActionListener {
        void onActionClick(Action action, @Nullable BaseObject baseObject);
    }

    /**
     * Chooses the play button label: detail_play when true, detail_preview when false.
     */
    private boolean paidStatus = false;
    private String titleLogoUrl;
    private String description;
    private String performerName;

    /**
     * Source of the performer and tag lists; it must be set before the row is bound, as
     * onBindRowViewHolder calls its getters without a null check and would throw
     * NullPointerException.
     */
    private ContentDetailObject contentObject;

    /**
     * Chooses both the favourite label and which Action the favourite button sends.
     */
    private boolean isFavorite = false;

    /**
     * Each click handler checks for null, so clicks are ignored until a listener is set.
     */
    private ActionListener actionListener = null;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the row container attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .layout_netflix_like_presenter, parent, false);
        return new NetflixLikeViewHolder(view);
    }

    @Override
    protected void onBindRowViewHolder(ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);
        final NetflixLikeViewHolder viewHolder = (NetflixLikeViewHolder) vh;
        // Glide fetches and decodes the logo off the main thread and sets it on ivTitle once
        // ready.
        Glide.with(vh.view.getContext())
                .load(titleLogoUrl)
                .into(viewHolder.ivTitle);

        viewHolder.tvDescription.setText(description);

        // The row is bound again when the favourite state changes: the chips of the last bind go first.
        viewHolder.tvPerformerRootLayout.removeAllViews();
        viewHolder.tvTagRootLayout.removeAllViews();
        // Each performer becomes a chip appended to tvPerformerRootLayout in list order; an empty
        // list leaves the layout empty.
        List<PerformerObject> performerObjects = contentObject.getPerformerList();
        for (final PerformerObject object : performerObjects) {
            TextView textView = new TextView(vh.view.getContext());
            textView.setText(object.performer_name);
            textView.setTextColor(ContextCompat.getColor(vh.view.getContext(), R.color.white));
            textView.setBackgroundResource(R.drawable.board_button);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 5 on the left and 5 at the bottom, none on top or right.
            layoutParams.setMargins(5, 0, 0, 5);
            textView.setLayoutParams(layoutParams);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            // The lambda captures this iteration's object, so each chip reports its own performer.
            textView.setOnClickListener(v -> {
                if (actionListener != null) actionListener.onActionClick(Action.Performer, object);
            });
            viewHolder.tvPerformerRootLayout.addView(textView);
        }

        // Tag chips are built like performer chips, but go into a GridLayout and take their text
        // colour from a colour state list, so it can change with the chip's state.
        List<TagObject> tagObjects = contentObject.getTagList();
        for (final TagObject object : tagObjects) {
            TextView textView = new TextView(vh.view.getContext());
            textView.setText(object.name);
            textView.setTextColor(ContextCompat.getColorStateList(vh.view.getContext(),
                    R.color.color_detail_button));
            textView.setBackgroundResource(R.drawable.board_button);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 0, 0, 5);
            textView.setLayoutParams(layoutParams);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.setOnClickListener(v -> {
                if (actionListener != null) actionListener.onActionClick(Action.Tag, object);
            });
            viewHolder.tvTagRootLayout.addView(textView);
        }

        // Example: with paidStatus false the button reads detail_preview, yet a click still sends
        // Action.Play.
        if (paidStatus) {
            viewHolder.tvPlay.setText(R.string.detail_play);
        } else {
            viewHolder.tvPlay.setText(R.string.detail_preview);
        }

        if (isFavorite) {
            viewHolder.tvFavorite.setText(R.string.detail_delete_favor);
        } else {
            viewHolder.tvFavorite.setText(R.string.detail_add_favor);
        }

        // Listeners are reassigned on every bind, replacing those set by the previous bind of this
        // holder.
        viewHolder.llPlay.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onActionClick(Action.Play, null);
            }
        });

        viewHolder.llPay.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onActionClick(Action.OnlinePay, null);
            }
        });

        viewHolder.llFav.setOnClickListener(v -> {
            // isFavorite is read at click time; the fragment rebinds the row after setFavoriteStatus.
            if (isFavorite) {
                if (actionListener != null) actionListener.onActionClick(Action.DeleteFavorite, null);

            } else {
                if (actionListener != null) actionListener.onActionClick(Action.AddFavorite, null);
            }
        });

    }

    /**
     * The setters only store values and trigger no rebind, so a change appears in the row at its
     * next bind.
     */
    public void setContentObject(ContentDetailObject contentObject) {
        this.contentObject = contentObject;
    }

    public void setTitleLogoUrl(String titleLogoUrl) {
        this.titleLogoUrl = titleLogoUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPerformerName(String performerName) {
        this.performerName = performerName;
    }

    public void setPaidStatus(boolean paidStatus) {
        this.paidStatus = paidStatus;
    }

    /**
     * Updates the label only at the next bind, but the favourite button's Action changes at once.
     */
    public void setFavoriteStatus(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Caches the row's child views once at inflation so each bind can reach them without searching
     * the view tree.
     */
    private static class NetflixLikeViewHolder extends ViewHolder {

        ImageView ivTitle;
        TextView tvDescription;
        LinearLayout tvPerformerRootLayout;
        GridLayout tvTagRootLayout;
        TextView tvPlay;
        TextView tvFavorite;
        LinearLayout llPlay;
        LinearLayout llPay;
        LinearLayout llFav;

        public NetflixLikeViewHolder(View view) {
            super(view);
            ivTitle = (ImageView) view.findViewById(R.id.iv_title);
            tvDescription = (TextView) view.findViewById(R.id.tv_description);
            tvPerformerRootLayout = (LinearLayout) view.findViewById(R.id.tv_performer_root_layout);
            tvTagRootLayout = (GridLayout) view.findViewById(R.id.tv_tag_root_layout);
            tvPlay = (TextView) view.findViewById(R.id.tv_play);
            tvFavorite = (TextView) view.findViewById(R.id.tv_my_fav);
            llPlay = (LinearLayout) view.findViewById(R.id.ll_play);
            llPay = (LinearLayout) view.findViewById(R.id.ll_pay);
            llFav = (LinearLayout) view.findViewById(R.id.ll_fav);
        }
    }
}
