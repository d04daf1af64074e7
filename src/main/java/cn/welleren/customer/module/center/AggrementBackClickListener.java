/*
 * Back button handler for the agreement screen: it finishes AggrementActivity with the same fade
 * and slide-out as the back key.
 */
package cn.welleren.customer.module.center;

import android.view.View;

final class AggrementBackClickListener implements View.OnClickListener {
	final AggrementActivity activity;

	AggrementBackClickListener(AggrementActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}
}
