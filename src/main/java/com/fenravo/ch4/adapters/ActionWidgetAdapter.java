package com.fenravo.ch4.adapters;

import com.fenravo.ch4.model.Action;

import java.util.List;

/**
 * Holds the actions of the action widget, by position.
 */
public class ActionWidgetAdapter {

    private final List<Action> mActions;

    public ActionWidgetAdapter(List<Action> actions) {
        // The caller's list is kept as given, not copied, so its later changes show here.
        mActions = actions;
    }

    public Action getAction(int position) {
        return mActions.get(position);
    }
}
