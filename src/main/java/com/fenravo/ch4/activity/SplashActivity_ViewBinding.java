/*
 * Wires SplashActivity's views for ButterKnife. The constructor finds btnEnter and msgTextView in
 * the source view, failing if either is missing, and sends btnEnter clicks through a debouncing
 * listener to target.onClick(). unbind clears both fields and the listener; a second call throws
 * IllegalStateException.
 */
package com.fenravo.ch4.activity;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenravo.ch4.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
	protected T target;

	private View btnEnterView;

	@UiThread
	public SplashActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.btnEnter, "field 'btnEnter' and method 'onClick'");
		target.btnEnter = Utils.castView(view, R.id.btnEnter, "field 'btnEnter'", Button.class);
		// The view is kept so unbind can remove its click listener after the target fields are
		// cleared.
		btnEnterView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick();
			}
		});
		target.msgTextView = Utils.findRequiredViewAsType(source, R.id.msgTextView, "field 'msgTextView'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.btnEnter = null;

		target.msgTextView = null;

		btnEnterView.setOnClickListener(null);
		btnEnterView = null;

		this.target = null;
	}
}
