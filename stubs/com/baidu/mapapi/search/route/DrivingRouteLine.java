// Stand-in for the Baidu map search SDK: one planned driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {

	private final int distance;

	private final int duration;

	DrivingRouteLine(int distance, int duration) {
		this.distance = distance;
		this.duration = duration;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}
}
