// Stand-in for the Baidu map search SDK's route planner: works a driving route out from the two
// coordinates instead of asking the map service.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One route line: the great-circle distance between the ends times a road factor of 1.3, driven
 * at 30 km/h; the system properties standin.route.distance (m) and standin.route.duration (s), when
 * set, give the line instead. The result reaches the listener on the main thread.
 */
public class RoutePlanSearch {

	/** Mean earth radius, metres. */
	private static final double EARTH_RADIUS = 6371000d;

	private static final double ROAD_FACTOR = 1.3d;

	/** 30 km/h in metres per second. */
	private static final double SPEED = 30000d / 3600d;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (option == null) {
			return false;
		}
		LatLng from = option.from == null ? null : option.from.location;
		LatLng to = option.to == null ? null : option.to.location;
		final DrivingRouteResult result;
		if (from == null || to == null) {
			result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			int distance = Integer.getInteger("standin.route.distance", (int) (greatCircle(from, to) * ROAD_FACTOR));
			int duration = Integer.getInteger("standin.route.duration", (int) (distance / SPEED));
			List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
			lines.add(new DrivingRouteLine(distance, duration));
			result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
		}
		final OnGetRoutePlanResultListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Haversine distance in metres. */
	private static double greatCircle(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(h)));
	}
}
