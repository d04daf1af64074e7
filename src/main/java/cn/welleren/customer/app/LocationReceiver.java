/*
 * Turns each location fix from the Baidu location SDK into a LocationResult. It first stores the
 * latitude and longitude in static fields of WellerenAppliaction, then posts the result as msg.obj
 * to the static mainHandler if one is set. A null fix is ignored; with no handler the coordinates
 * still update but the result is dropped.
 */
package cn.welleren.customer.app;

import android.os.Message;

import cn.welleren.customer.model.LocationResult;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 
 * 类：LocationReceiver. <br/>
 * 功能: 应用定位监听, 把每次定位结果发给 WellerenAppliaction.mainHandler. <br/>
 * city 为城市名, locType 为定位类型（161 网络定位）.
 */
public final class LocationReceiver implements BDLocationListener {

    final WellerenAppliaction application;

    public LocationReceiver(WellerenAppliaction application) {
        this.application = application;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        WellerenAppliaction.latitude = location.getLatitude();
        WellerenAppliaction.longitude = location.getLongitude();
        LocationResult task = new LocationResult(location.getLongitude(),
                location.getLatitude(), location.getAddrStr(),
                location.getDistrict(), null, location.getCity());
        // locType is copied separately because the constructor leaves it at 0.
        task.locType = location.getLocType();
        // 没有页面在等定位结果时丢弃
        if (WellerenAppliaction.mainHandler != null) {
            Message msg = new Message();
            msg.obj = task;
            WellerenAppliaction.mainHandler.sendMessage(msg);
        }
    }
}
