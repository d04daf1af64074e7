// Stand-in for the Pgyer crash-reporting SDK: reports nothing.
package com.pgyersdk.crash;

import android.content.Context;

public final class PgyCrashManager {

	private PgyCrashManager() {
	}

	/**
	 * Does nothing: there is no report service to send crashes to.
	 */
	public static void register(Context context, String appId) {
	}
}
