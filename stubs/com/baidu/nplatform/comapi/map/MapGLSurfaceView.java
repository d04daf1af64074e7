// Stand-in for the Baidu navigation SDK's map view: a plain view in a map-like colour; it draws
// no map.
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

public class MapGLSurfaceView extends View {

	public MapGLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(0xffe9e5dc);
	}
}
