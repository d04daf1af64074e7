// Stand-in for the Baidu location SDK's geofence client: made, never asked for a fence.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
