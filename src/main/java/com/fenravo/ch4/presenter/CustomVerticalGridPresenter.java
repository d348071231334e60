package com.fenravo.ch4.presenter;

import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

/**
 * Vertical grid presenter that sets a fixed top padding on its grid view.
 */
public class CustomVerticalGridPresenter extends VerticalGridPresenter{
    VerticalGridView gridView;
    public CustomVerticalGridPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
    }
    public CustomVerticalGridPresenter(){
        super();
    }
    @Override
    protected void initializeGridViewHolder(ViewHolder vh) {
        super.initializeGridViewHolder(vh);
        // The view holder's grid view is kept in a field, so the field always refers to the most
        // recently initialized holder.
        gridView=vh.getGridView();
        int bottom=gridView.getPaddingBottom();
        int right=gridView.getPaddingRight();
        int left=gridView.getPaddingLeft();
        // Only the top padding is replaced, with 250 raw pixels rather than dp, so the visual gap
        // changes with screen density; the other three sides keep their existing values.
        gridView.setPadding(left,250,right,bottom);
    }
}
