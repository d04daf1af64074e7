// Stand-in for the Baidu navigation SDK: a plain stand-in whose licence (key) check always
// refuses, so the engine never comes up.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * initEngine runs the key check, which there is no key to pass: the auth listener hears a refusal
 * and the init listener a failure, all on the main thread. checkEngineStatus is therefore false.
 */
public class BaiduNaviManager {

	private static final int AUTH_REFUSED = 1;

	private static BaiduNaviManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private BaiduNaviManager() {
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	public void initEngine(Activity activity, String sdcardDir,
			final BNaviEngineManager.NaviEngineInitListener initListener,
			final LBSAuthManagerListener authListener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (initListener != null) {
					initListener.engineInitStart();
				}
				if (authListener != null) {
					authListener.onAuthResult(AUTH_REFUSED, "key check refused: stand-in");
				}
				if (initListener != null) {
					initListener.engineInitFail();
				}
			}
		});
	}

	/** True only once the engine is up, which the refused key check never lets happen. */
	public boolean checkEngineStatus(Context context) {
		return false;
	}

	public MapGLSurfaceView createNMapView(Activity activity) {
		return new MapGLSurfaceView(activity);
	}

	/** The stand-in view draws no map and holds nothing to release. */
	public void destroyNMapView() {
	}
}
