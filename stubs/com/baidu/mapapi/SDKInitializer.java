// Stand-in for the Baidu map SDK's initializer: the stand-in search needs no setup.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

	private SDKInitializer() {
	}

	/**
	 * Does nothing: the stand-in search classes read their data on first use.
	 */
	public static void initialize(Context context) {
	}
}
