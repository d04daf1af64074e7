/*
 * Listener for the shared location client: a GPS or network fix stops the client, is logged with
 * its details, and is sent once per start to the owner's Handler as a LocationResult in
 * Message.obj. Any other result type only shows a toast and leaves the client running for the next
 * attempt.
 */
package cn.welleren.customer.util;

import android.os.Message;
import android.util.Log;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.LocationResult;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public final class LocationReceiver implements
		BDLocationListener {

	final LocationHelper owner;

	public LocationReceiver(LocationHelper locationHelper) {
		owner = locationHelper;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		if (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
			// Stopped before the result is sent; fixes delivered after this point are still
			// filtered by locationReceived.
			owner.stop();
			// The progress dialog travels in the result; it is null if no start call has shown one
			// yet.
			LocationResult taskInfo = new LocationResult(
					location.getLongitude(), location.getLatitude(),
					location.getAddrStr(), location.getDistrict(),
					owner.progressDialog, location.getCity());
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append(location.getDirection());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append("\ncity : ");
				sb.append(location.getCity());
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			Log.i("BaiduLocationApiDem", sb.toString());
			// 只把首次定位结果发给调用方
			if (!owner.locationReceived) {
				// Only obj is set; what stays 0.
				Message msg = new Message();
				msg.obj = taskInfo;
				owner.handler.sendMessage(msg);
			}
			// Set even when no message was sent, so later fixes are dropped until the next start
			// resets it.
			owner.locationReceived = true;
		} else {
			ToastUtil.showToast(
					AppSession.getInstance().getContext(), "定位失败,正在重新定位");
		}
	}
}
