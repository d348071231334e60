/*
 * Fills the leanback details description with a ContentDetailObject's title, performer and body
 * text, capping the body at 10 lines and setting its size to 20, which is in scaled pixels for
 * TextView.setTextSize.
 */
package com.fenravo.ch4;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.fenravo.ch4.model.ContentDetailObject;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(AbstractDetailsDescriptionPresenter.ViewHolder viewHolder, Object item) {
        ContentDetailObject movie = (ContentDetailObject) item;

        // A null item leaves the previous texts in place.
        if (movie != null) {
            viewHolder.getTitle().setText(movie.getTitle());
            viewHolder.getSubtitle().setText(movie.getPerformer_name());
            viewHolder.getBody().setMaxLines(10);
            viewHolder.getBody().setText(movie.getContent());
            viewHolder.getBody().setTextSize(20);
        }
    }



}
