// Stand-in for the Baidu navigation SDK: one point of a route to plan.
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode {

	/** Degrees × 100000. */
	final int latitudeE5;

	final int longitudeE5;

	/** Where the point came from (the app passes 4). */
	final int from;

	final String name;

	final String description;

	public RoutePlanNode(int latitudeE5, int longitudeE5, int from, String name,
			String description) {
		this.latitudeE5 = latitudeE5;
		this.longitudeE5 = longitudeE5;
		this.from = from;
		this.name = name;
		this.description = description;
	}
}
