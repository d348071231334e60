/*
 * ArrayAdapter subclass that inflates its cells from the layout id given to the constructor, which
 * must contain the grid_image and grid_text views, and reuses cells through convertView.
 */
package com.fenravo.ch4.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenravo.ch4.R;
import com.fenravo.ch4.model.MemberSubscribeObject;

import java.util.List;

/**
 * Grid of the member's subscriptions: each cell shows the app image, its name and expiry date.
 */
public class MemberChannelAdapter extends ArrayAdapter<MemberSubscribeObject> {

    /**
     * Kept for getView, which inflates the cells itself instead of using ArrayAdapter's own view
     * code.
     */
    private final int mLayoutResourceId;

    public MemberChannelAdapter(Context context, int layoutResourceId, List<MemberSubscribeObject> data) {
        super(context, layoutResourceId, data);
        mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell is reused as it is; both views are rewritten below, so nothing from its
        // previous position stays.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mLayoutResourceId, parent, false);
        }
        MemberSubscribeObject item = getItem(position);
        ImageView image = (ImageView) view.findViewById(R.id.grid_image);
        TextView text = (TextView) view.findViewById(R.id.grid_text);
        // Name and expiry date share one TextView, name on the first line and date on the second.
        text.setText(item.getApp_name() + "\n" + item.getExpiry_date());
        Glide.with(getContext()).load(item.getApp_img()).into(image);
        return view;
    }
}
