/*
 * Turns one location result into page and session state: a failed fix shows a network error, and a
 * good one is matched against the locally stored cities. Every result stops the shared
 * LocationClient started by AirportServiceFragment.initLocation.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.model.City;
import cn.welleren.customer.model.LocationResult;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.util.List;

/**
 * Receives location results posted to WellerenAppliaction.mainHandler. It updates the page's city
 * label and the session objects.
 */
final class LocationResultHandler extends Handler
{
    final AirportServiceFragment page;
    
    LocationResultHandler(AirportServiceFragment page)
    {
        super();
        this.page = page;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        // Assumes every message posted here carries a LocationResult in obj.
        LocationResult result = (LocationResult)msg.obj;
        // Success only when the city name is non-empty and the fix is a network one. Any other result
        // stops the client and shows a network error.
        if (StringUtils.isEmpty(result.city) || result.locType != BDLocation.TypeNetWorkLocation)
        {
            ToastUtil.showToast(page.getActivity(), "定位失败,请检查网络是否正常");
            // networkChecked stays false here, so the next resume of the page starts location
            // again.
            page.locationClient.stop();
        }
        else
        {
            page.locationClient.stop();
            // Marks success so later resumes skip initLocation until the view is recreated.
            page.networkChecked = true;
            // The label shows the located name even when the city turns out to be unsupported.
            page.cityView.setText(result.city);
            City city = null;
            page.databaseManager = DatabaseManager.getOrCreate(page.getActivity());
            List<City> cities = City.queryAll(page.databaseManager.database);
            // Match the located city against the supported cities
            for (City city1 : cities)
            {
                // Matches a substring in either direction, and the first hit in query order wins:
                // a located "Shanghai City" matches a stored "Shanghai", and a located "Shanghai"
                // matches a stored "Shanghai City".
                if (city1.cityName.contains(result.city)
                        || result.city.contains(city1.cityName))
                {
                    city = city1;
                    break;
                }
            }
            if (city == null)
            {
                ToastUtil.showToast(page.getActivity(), "您所在的城市还未开通服务");
                // Any session city stored earlier is left in place; only the availability flag
                // blocks the service entries.
                WellerenAppliaction.cityAvailable = false;
            }
            else
            {
                // CITY_MODEL is the key onResume reads back to fill the city label.
                AppSession.getInstance().putObject(city, "CITY_MODEL");
                WellerenAppliaction.cityAvailable = true;
                AddressModel address = new AddressModel();
                address.address = result.address;
                address.longtitude = result.longitude;
                address.latitude = result.latitude;
                AppSession.getInstance().putObject(address,
                        AddressModel.modelName);
            }
        }
    }
}
