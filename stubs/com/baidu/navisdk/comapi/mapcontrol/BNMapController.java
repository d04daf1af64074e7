// Stand-in for the Baidu navigation SDK's map controller. The stand-in map view draws no map, so
// the zoom level, layers and compass set here have nothing to act on.
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {

	private static BNMapController instance;

	private BNMapController() {
	}

	public static synchronized BNMapController getInstance() {
		if (instance == null) {
			instance = new BNMapController();
		}
		return instance;
	}

	public void setLevel(float level) {
	}

	public void setLayerMode(int layerMode) {
	}

	public void resetCompassPosition(int x, int y, int orientation) {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
