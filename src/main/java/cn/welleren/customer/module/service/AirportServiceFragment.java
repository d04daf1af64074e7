/*
 * Shows the airport service menu page: it inflates the menu, wires up the city label and three
 * service entries, and on each resume either reloads city data or starts location. Location is set
 * up on the application's shared LocationClient. Results come back through the
 * LocationResultHandler installed as WellerenAppliaction.mainHandler, which updates the label, the
 * session city and WellerenAppliaction.cityAvailable. The networkChecked flag is shared with that
 * handler. It is cleared when the view is built or the city table is empty, and set once a fix
 * succeeds; after that, resumes no longer restart location. A tap on a service first requires
 * login, then an available city.
 */
package cn.welleren.customer.module.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.Airport;
import cn.welleren.customer.model.AirportNo;
import cn.welleren.customer.model.City;
import cn.welleren.customer.module.BaseFragment;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.task.CityDataTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.ToastUtil;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import java.util.List;

public final class AirportServiceFragment extends BaseFragment implements OnClickListener
{
    private LinearLayout rootView;
    
    /**
     * Package-visible so LocationResultHandler can write the located city name into it.
     */
    TextView cityView;
    
    /**
     * Assigned only by LocationResultHandler when a location succeeds; onResume uses its own local
     * instance instead.
     */
    DatabaseManager databaseManager;
    
    /**
     * Taken from the application in initLocation and stopped by LocationResultHandler on a result,
     * so it is null until initLocation has run once.
     */
    LocationClient locationClient;
    
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    
    private String coordType = "bd09ll";
    
    /**
     * Created once per fragment instance and installed as the application's mainHandler each time
     * location starts.
     */
    private Handler locationHandler = new LocationResultHandler(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        rootView =
                (LinearLayout)inflater.inflate(R.layout.menu_page_new,
                        container,
                        false);
        cityView = (TextView)rootView.findViewById(R.id.city_tx);
        cityView.setOnClickListener(new CityClickListener(this));
        rootView.findViewById(R.id.send_airport_layout).setOnClickListener(this);
        rootView.findViewById(R.id.pick_airport_layout).setOnClickListener(this);
        rootView.findViewById(R.id.reserver_layout).setOnClickListener(this);
        // Cleared on every view creation, so the next resume runs location again even if an
        // earlier fix succeeded.
        networkChecked = false;
        return rootView;
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    private void initLocation()
    {
        // Skips setup once a fix has succeeded, which keeps repeated resumes from restarting the
        // client.
        if (!networkChecked)
        {
            locationClient =
                    ((WellerenAppliaction)getActivity().getApplication()).locationClient;
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(locationMode);
            option.setCoorType(coordType);
            // Asks for a fix every 5000 ms; the handler stops the client on both its success and
            // failure paths, so only the first handled result counts.
            option.setScanSpan(5000);
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
            // Must be set before start so results reach this fragment's handler rather than
            // whichever handler was installed before.
            WellerenAppliaction.mainHandler = locationHandler;
            locationClient.start();
        }
    }
    
    public void startLocation()
    {
        this.initLocation();
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Restores the label from the session city stored by an earlier successful location.
        City cache = (City)AppSession.getInstance().getObject("CITY_MODEL");
        if (cache != null)
        {
            cityView.setText(cache.cityName);
        }
        DatabaseManager db = DatabaseManager.getOrCreate(getActivity());
        List<City> cityList = City.queryAll(db.database);
        // An empty city table means the cached data cannot be used, so all three tables are
        // cleared before CityDataTask reloads them; location is not started on this path.
        if (cityList == null || cityList.size() == 0)
        {
            networkChecked = false;
            City.deleteAll(db.database);
            AirportNo.deleteAll(db.database);
            Airport.deleteAll(db.database);
            new CityDataTask(this).execute(new String[0]);
        }
        else
        {
            // 定位
            this.initLocation();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Login is checked before city availability, so a logged-out user is sent to login even
        // when no city is set.
        if (!LoginRedirect.isLoggedIn())
        {
            Intent intent = new Intent(getActivity(), LoginNewActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        }
        else if (!WellerenAppliaction.cityAvailable)
        {
            ToastUtil.showToast(getActivity(), "请选择所在城市");
        }
        else
        {
            switch (v.getId())
            {
                case R.id.pick_airport_layout:
                {
                    startActivity(new Intent(getActivity(),
                            AirPortPickActivity.class));
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                    break;
                }
                case R.id.send_airport_layout:
                {
                    startActivity(new Intent(getActivity(),
                            AirPortSendActivity.class));
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                    break;
                }
                case R.id.reserver_layout:
                {
                    Intent intent = new Intent(getActivity(), RentalActivity.class);
                    // Passes service type 3 and its display name to RentalActivity as extras.
                    intent.putExtra("service_type", 3);
                    intent.putExtra("service_type_name", "预约租车");
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
