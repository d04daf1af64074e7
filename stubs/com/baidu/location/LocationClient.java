// Stand-in for the Baidu location SDK: delivers a fix taken from system properties
// (standin.location.*) instead of locating the device.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * start() delivers a fix to every registered listener on the main thread, then again every
 * scanSpan ms (when the option's scanSpan is at least 1000) until stop().
 * <p>
 * The fix: standin.location.type (161), .lat (39.915), .lng (116.404), .city (北京市),
 * .district (东城区), .address (北京市东城区东长安街1号).
 */
public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private LocationClientOption option = new LocationClientOption();

	private boolean started = false;

	private final Runnable locateTask = new Runnable() {
		@Override
		public void run() {
			BDLocation location = makeFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Takes effect from the next fix. */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(locateTask);
		handler.post(locateTask);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locateTask);
	}

	private BDLocation makeFix() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		boolean address = option.isNeedAddress;
		return new BDLocation(
				Integer.parseInt(System.getProperty("standin.location.type", "161")),
				Double.parseDouble(System.getProperty("standin.location.lat", "39.915")),
				Double.parseDouble(System.getProperty("standin.location.lng", "116.404")),
				address ? System.getProperty("standin.location.address", "北京市东城区东长安街1号") : null,
				address ? System.getProperty("standin.location.city", "北京市") : null,
				address ? System.getProperty("standin.location.district", "东城区") : null,
				time);
	}
}
