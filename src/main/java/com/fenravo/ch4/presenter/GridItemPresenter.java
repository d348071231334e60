/*
 * Turns SettingItemObject items into focusable tiles inflated from view_setting_item, each showing
 * the item's icon resource and title.
 */
package com.fenravo.ch4.presenter;

import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravo.ch4.R;
import com.fenravo.ch4.model.SettingItemObject;

/**
 * This is layout used for SettingSection
 */
public class GridItemPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the grid attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_setting_item, parent, false);
        // Focusable in both key and touch mode so D-pad navigation can land on each tile.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The cast throws ClassCastException if the adapter holds any other item type.
        SettingItemObject settingItemObject = (SettingItemObject) item;
        // Child views are looked up on every bind rather than cached in the holder.
        ImageView imgIcon = (ImageView) viewHolder.view.findViewById(R.id.imgIcon);
        TextView txtTitle = (TextView) viewHolder.view.findViewById(R.id.txtTitle);

        imgIcon.setImageResource(settingItemObject.getIconId());
        txtTitle.setText(settingItemObject.getTitle());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
