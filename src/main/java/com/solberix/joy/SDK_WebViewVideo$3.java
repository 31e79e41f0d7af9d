package com.solberix.joy;

import android.view.View;

/**
 * Finishes the activity directly, bypassing page history and the player's own back handling.
 */
class WebviewBackClickListener implements View.OnClickListener {
	private final SDK_WebViewVideo activity;

	WebviewBackClickListener(SDK_WebViewVideo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
