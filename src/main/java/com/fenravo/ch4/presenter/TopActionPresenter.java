/*
 * Presents TopAction items as tiles inflated from layout_top_action: Search shows only an icon,
 * every other action only its title text. Clicks are passed to the listener given at construction,
 * and each holder recolours its title and icon when it gains or loses focus.
 */
package com.fenravo.ch4.presenter;

import android.graphics.Color;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravo.ch4.R;

/**
 * This is layout used for TopAction section
 */
public class TopActionPresenter extends Presenter {

    public interface ActionListener {
        void onActionClick(TopAction action);
    }

    /**
     * The listener is fixed for the presenter's lifetime and shared by all tiles it binds.
     */
    public TopActionPresenter(ActionListener listener) {
        this.actionListener = listener;
    }

    private final ActionListener actionListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_top_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        // Items of any other type are left unbound, so the view keeps whatever it last showed.
        if (item instanceof TopAction) {
            final TopAction topAction = (TopAction) item;
            ViewHolder viewHolder = (ViewHolder) vh;

            // A new listener per bind replaces the one for the view's previous item.
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onActionClick(topAction);
                }
            });
            viewHolder.tvTitle.setText(topAction.toString(vh.view.getContext()));
            // Both visibilities are set in each branch because a recycled view may last have shown
            // the other kind of action.
            if (topAction == TopAction.Search) {
                viewHolder.ivIcon.setImageResource(R.drawable.ic_search);
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                viewHolder.tvTitle.setVisibility(View.GONE);
            } else {
                viewHolder.ivIcon.setVisibility(View.GONE);
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    static class ViewHolder extends Presenter.ViewHolder {
        /**
         * Focus toggles the text colour and icon tint between these two fixed colours.
         */
        private final int selectedColor = Color.parseColor("#a57627");
        private final int nonSelectedColor = Color.WHITE;

        TextView tvTitle;
        ImageView ivIcon;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);

            // Set once at creation rather than per bind, since it touches only this holder's own
            // views.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        tvTitle.setTextColor(selectedColor);
                        // setColorFilter tints the icon's drawable with this colour using SRC_ATOP
                        // mode.
                        ivIcon.setColorFilter(selectedColor);
                    } else {
                        tvTitle.setTextColor(nonSelectedColor);
                        ivIcon.setColorFilter(nonSelectedColor);
                    }
                }
            });
        }
    }
}
