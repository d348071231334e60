/*
 * Each layout hook calls the leanback parent first and then edits the resulting margin layout
 * params, so these changes override the parent's placement every time it lays the row out. The
 * description frame gets a 20dp bottom margin, and the overview view is switched to wrap its
 * content. The actions row gets a hover listener that only logs.
 */
package com.fenravo.ch4;

import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenravo.ch4.tool.Utility;
import com.fenravo.ch4.tool.YoliBLog;

/**
 * Details row presenter that starts in STATE_FULL and centers the logo on the blank area's bottom
 * edge.
 */
public class CustomMovieDetailsPresenter extends FullWidthDetailsOverviewRowPresenter {
    private int mPreviousState = STATE_FULL;
    private int mAlignmentMode = ALIGN_MODE_START;


    public CustomMovieDetailsPresenter(Presenter detailsPresenter) {
        super(detailsPresenter);
        // Starts the row in STATE_FULL rather than the parent default.
        setInitialState(STATE_FULL);
    }

    @Override
    protected void onLayoutLogo(ViewHolder viewHolder, int oldState, boolean logoChanged) {
        super.onLayoutLogo(viewHolder, oldState, logoChanged);
        View logoView = viewHolder.getLogoViewHolder().view;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();
        // Example: with a blank height of 100px and a logo height of 60px, topMargin is 100 - 30 =
        // 70, so the logo's middle lies at 100px. This needs an explicit logo height, because
        // WRAP_CONTENT (-2) would give 100 + 1.
        marginLayoutParams.topMargin = logoView.getResources().getDimensionPixelSize(
                R.dimen.lb_details_v2_blank_height) - (marginLayoutParams.height / 2);
        logoView.setLayoutParams(marginLayoutParams);
    }

    @Override
    protected void onLayoutOverviewFrame(ViewHolder viewHolder, int oldState, boolean logoChanged) {
        super.onLayoutOverviewFrame(viewHolder, oldState, logoChanged);

        final View detailsFrame = viewHolder.getDetailsDescriptionFrame();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) detailsFrame.getLayoutParams();
        // The dp value is converted with the frame's own context, so the margin scales with screen
        // density.
        layoutParams.bottomMargin = (int) Utility.convertDpToPixel(20f, detailsFrame.getContext());
        detailsFrame.setLayoutParams(layoutParams);

        // Wrapping the content lets the overview grow to fit the description instead of keeping
        // the parent's height.
        layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.getOverviewView().getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.getOverviewView().setLayoutParams(layoutParams);
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        ViewHolder vh = (ViewHolder) super.createRowViewHolder(parent);

        vh.getOverviewView();

        HorizontalGridView horizontalGridView = (HorizontalGridView) vh.getActionsRow();
        horizontalGridView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                YoliBLog.d("onHover");

                // Returning false leaves hover events unconsumed, so the grid's normal hover
                // handling still runs.
                return false;
            }
        });
        return vh;
    }

}
