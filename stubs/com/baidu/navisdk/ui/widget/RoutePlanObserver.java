// Stand-in for the Baidu navigation SDK's route-planning UI observer. The SDK's shows planning
// progress and offers offline-data downloads; the stand-in planner needs neither, so it is only
// handed to the planner.
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {

	/**
	 * @param downloadListener told when offline data is missing; the app passes null
	 */
	public RoutePlanObserver(Activity activity, Object downloadListener) {
	}
}
