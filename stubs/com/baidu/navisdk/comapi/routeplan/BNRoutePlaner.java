// Stand-in for the Baidu navigation SDK's route planner: accepts the points and reports success
// on the main thread. It works out no route itself (the app shows its own figures).
package com.baidu.navisdk.comapi.routeplan;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;

public class BNRoutePlaner {

	private static BNRoutePlaner instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private IRouteResultObserver resultObserver;

	private BNRoutePlaner() {
	}

	public static synchronized BNRoutePlaner getInstance() {
		if (instance == null) {
			instance = new BNRoutePlaner();
		}
		return instance;
	}

	/** The stand-in shows no planning UI, so the observer is not used. */
	public void setObserver(RoutePlanObserver observer) {
	}

	/** The stand-in plans one way whatever the mode. */
	public void setCalcMode(int calcMode) {
	}

	/** null stops results from reaching the previous observer. */
	public void setRouteResultObserver(IRouteResultObserver observer) {
		resultObserver = observer;
	}

	/** Returns true; success reaches the observer set at that time, on the main thread. */
	public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> points, int entry) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (resultObserver != null) {
					resultObserver.onRoutePlanSuccess();
				}
			}
		});
		return true;
	}
}
