/*
 * Runs a booking form for a ride to an airport or station: the user picks a city, pickup place,
 * airport, car type, passenger, time and coupon, and the screen prices the trip. Picking a city
 * loads its airports from the local database and defaults to the first one; a CarTypeTask is then
 * started for that airport. The car types come back through loadItems and the coupons through
 * appendItems. Each change of pickup place, airport, car type or coupon calls planRoute, which
 * hands origin, airport, car type, departureTime, coupon and the shared routeEstimate to
 * RoutePlanHelper, with routeHandler as callback. On submit the form is checked step by step,
 * copied into orderRequest, and location is started with orderHandler. loadPageData must set
 * databaseManager before loadAirports can query airports.
 */
package cn.welleren.customer.module.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.model.Airport;
import cn.welleren.customer.model.CarType;
import cn.welleren.customer.model.City;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.model.Coupon;
import cn.welleren.customer.model.LocationResult;
import cn.welleren.customer.model.OrderModel;
import cn.welleren.customer.model.PriceInfo;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.car.CarTypeActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.module.center.address.PlaceSelActivity;
import cn.welleren.customer.module.center.coupons.CouponsUseActivity;
import cn.welleren.customer.module.center.passager.ChooseActivity;
import cn.welleren.customer.module.routeplan.RoutePlanActivity;
import cn.welleren.customer.module.routeplan.RoutePlanHelper;
import cn.welleren.customer.task.CarTypeTask;
import cn.welleren.customer.task.CouponListTask;
import cn.welleren.customer.util.DateUtil;
import cn.welleren.customer.util.LocationHelper;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.view.timerpick.TimePickerDialog;
import cn.welleren.customer.view.timerpick.TimeValue;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BaiduNaviManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One onClick serves every tappable row, keyed by view id, and the results of the launched screens
 * come back through onActivityResult.
 */
public class AirPortSendActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Code of the current city; loadAirports uses it again when the refresh notice is tapped.
     */
    String cityCode = null;
    private int distance ;
    private int duration ;
    /**
     * Price and route figures shared with RoutePlanHelper through planRoute; submit and the route
     * screen read distanceKm, durationMinutes, the fee parts and isNightOrder from it.
     */
    PriceInfo routeEstimate = new PriceInfo();
    private List couponList;
    UserInfo myUserModel;
    LinearLayout carTypeContainer = null;
    LinearLayout.LayoutParams containerParams; 
    LinearLayout.LayoutParams itemParams;
    TextView carCostText;
    TextView carSaleCostText;
    TextView passengerText ;
    TextView timeText;
    TextView cityText;
    ImageView selectedCheckIcon, selectedSaleLabel;
    ScrollView formScroll;
    private LocationResult serviceModel = null;
    /**
     * Both lists are raw Lists; airportList holds Airport and carTypeList holds CarType entries,
     * and either being null or empty blocks submission.
     */
    private List airportList = null;private List carTypeList = null;
    City cityModel = null;
    private Airport airportModel = null;
    private int serviceType = 0;
    Contact contact = null;
    private String serviceTime = null;
    /**
     * Holds the carType id of the checked entry, not its position in the list; -1 means nothing
     * has been checked yet, and submit then refuses.
     */
    int selectedCarTypeIndex = -1;
    /**
     * carTypeModel is the type used for pricing and the order, and showCarTypes uses it as the
     * preferred choice. selectedCarType is set to the same item whenever one is checked.
     */
    CarType carTypeModel = null, selectedCarType;
    AddressModel originPlace = null;
    private Coupon couponModel = null;
    /**
     * False only after a loaded, empty car-type list; it stops a tap on the car-type area from
     * reloading.
     */
    private boolean carTypeAvailable = true;

    DatabaseManager databaseManager;
    /**
     * Passed as the departure time to the route search in planRoute.
     */
    long departureTime;
    /**
     * Seeds the time picker each time showTimePicker opens it.
     */
    TimeValue timePickerData;
    private TextView couponsText, refreshNoticeText;
    private LinearLayout carTypeDetailLayout;
    private ImageView centerLineImage;
    private TextView airportText;
    Button choiceCarButton;
    TextView originText;
    /**
     * 路径规划回调
     */
    private Handler routeHandler = new AirPortSendPriceHandler(this);

    /**
     * Rebuilds the row of car-type views from list and checks one of them. loaded tells an empty
     * server answer apart from a list that has not arrived yet. cartype is the preferred choice,
     * and it ends by re-planning the route.
     */
    @SuppressWarnings("rawtypes")
    private void showCarTypes( List list, CarType cartype, boolean loaded ){
        // This flag is reset on every call, and only a loaded empty list clears it
        // again.
        carTypeAvailable = true;
        carTypeDetailLayout.setVisibility( View.VISIBLE );
        centerLineImage.setVisibility(View.VISIBLE);
        // The row container is built once and reused on later calls, and weightSum 3 goes with
        // each child's weight of 1.
        if (carTypeContainer == null) {
            carTypeContainer = new LinearLayout( this );
            carTypeContainer.setWeightSum(3F);
            carTypeContainer.setOrientation( LinearLayout.HORIZONTAL );
            containerParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            containerParams.setMargins( 0, 0, 0, 0);
            carTypeDetailLayout.addView( carTypeContainer, containerParams );
        } else {
            // Clearing old children first keeps repeated calls from stacking a second set of car
            // views in the row.
            carTypeContainer.removeAllViews();
            carTypeContainer.removeAllViewsInLayout();
        }
        // An empty list hides the prices. When loaded, the notice says the service is not open
        // and tapping the area does nothing. Without it, the notice invites a tap that reloads
        // airports and car types.
        if (list == null || list.size() == 0) {
            carTypeModel = null;
            refreshNoticeText.setVisibility( View.VISIBLE );
            if( loaded ){
                carTypeAvailable = false;
                refreshNoticeText.setText("服务未开通");
                carCostText.setText("车费预估:--");
            }else{
                refreshNoticeText.setText("点击获取车型");
            }
            return;
        } else {
            refreshNoticeText.setVisibility( View.GONE );
        }

        // A chosen type the new list does not offer gives way to the first entry.
        cartype = CarType.offeredIn(list, cartype);
        CarType item = null;
        for (int i = 0 ; i < list.size(); i++) {
            item = (CarType) list.get( i );
            View view = LayoutInflater.from(this).inflate( R.layout.car_type_item, null);
            if (i >= list.size()){
                view.setVisibility(LinearLayout.INVISIBLE);
                view.setClickable( false );
            }
            ImageView check = (ImageView) view.findViewById( R.id.car_type_check );
            TextView text = (TextView) view.findViewById( R.id.car_price_text );
            ImageView img = (ImageView) view.findViewById( R.id.car_img );
            ImageView saleLabel = (ImageView) view.findViewById( R.id.sale_lable );
            // With no earlier choice, the first type is preselected; otherwise the type with the
            // same id is checked.
            if (cartype == null) {
                if (i == 0) {
                    // extra = 1 marks the checked entry in the list object itself, and the check
                    // icon and sale label views are kept so a later selection can change them.
                    item.extra = 1;
                    check.setVisibility(View.VISIBLE);
                    // This stores the entry's carType id, which submit copies into
                    // orderRequest.carTypeId.
                    selectedCarTypeIndex = item.carType;
                    carTypeModel = item;
                    selectedCheckIcon = check;
                    selectedSaleLabel = saleLabel;
                    selectedCarType = item;
                    // The sale label appears only for a type with a positive promoPrice.
                    if( item.promoPrice > 0 ){
                        saleLabel.setVisibility(View.VISIBLE);
                    }else{
                        saleLabel.setVisibility(View.GONE);
                    }
                }else{
                    saleLabel.setVisibility(View.GONE);
                    check.setVisibility(View.INVISIBLE);
                }
            }else{
                if( cartype.carType == item.carType ){
                    item.extra = 1;
                    check.setVisibility(View.VISIBLE);
                    selectedCarTypeIndex = item.carType;
                    carTypeModel = item;
                    selectedCheckIcon = check;
                    selectedSaleLabel = saleLabel;
                    selectedCarType = item;
                    if( item.promoPrice > 0 ){
                        saleLabel.setVisibility(View.VISIBLE);
                    }else{
                        saleLabel.setVisibility(View.GONE);
                    }
                }else{
                    saleLabel.setVisibility(View.GONE);
                    check.setVisibility(View.INVISIBLE);
                }
            }
            // A bundled car image shows first; the cache helper then loads item.image into the
            // same view.
            img.setImageResource(R.drawable.cars_img_one);
            AppSession.getInstance().getCacheHelper().display(item.image,img);
            text.setText(item.name);

            // Each item gets an equal share of the screen width plus weight 1; for example a 1080
            // px wide screen with 3 types gives 1080 / 3 = 360 px per item.
            itemParams = new LinearLayout.LayoutParams( WellerenAppliaction.screenWidth / list.size(), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F );
            itemParams.setMargins( 0 , 0 , 0 , 0 );
            // Each listener holds its own CarType, so a tap knows which type was chosen without
            // looking up a position.
            view.setOnClickListener( new CarTypeClickListener( this, item) );
            carTypeContainer.addView( view, itemParams );
        }
        // The checked type may have changed, so the price is worked out again here; planRoute
        // returns early while origin or airport is still unknown.
        planRoute();
    }
    
    /**
     * Reads the city's airports from the local database, selects and shows the first one, and
     * starts a CarTypeTask for that city and airport code with the value 2, the same value submit
     * stores as serviceType.
     */
    final void loadAirports(String cityCode) {
        airportList = Airport.queryByCityCode(cityCode, databaseManager.database);
        if (airportList != null && airportList.size() != 0) {
            airportModel = (Airport) airportList.get(0);
            String airportCode = ((Airport) airportList.get(0)).airportCode;
            airportText.setText(((Airport) airportList.get(0)).airportName);
            (new CarTypeTask(this, cityCode, airportCode, 2)).execute(new String[0]);
        } else {
            airportText.setText("");
            // No airports means the service is shown as not open, and the airport text is cleared
            // so no old airport stays on screen.
            ToastUtil.showToast( this , "服务未开通" );
            // Only the car types go, so the notice stays and the next list gets a new container.
            carTypeDetailLayout.removeView( carTypeContainer );
            carTypeContainer = null;
            carTypeDetailLayout.setVisibility(LinearLayout.GONE);
            centerLineImage.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * 读取登录用户、城市和上车地点，加载机场列表与优惠券
     */
    static void loadPageData(AirPortSendActivity activity) {
        // The database must be set before loadAirports reads databaseManager.database further down.
        activity.databaseManager = DatabaseManager.getOrCreate(activity);
        // The logged-in user is read from the session; when there is none, the passenger row keeps
        // its text and contact stays as it was.
        activity.myUserModel = (UserInfo) AppSession.getInstance().getObject("PERSONAL_INFO_MODLE");
        // The user is taken as the default contact only when a real name is present.
        if (activity.myUserModel != null && StringUtils.isNotEmpty(activity.myUserModel.realName)) {
            activity.passengerText.setText(activity.myUserModel.realName);
            activity.contact = new Contact(activity.myUserModel.realName, activity.myUserModel.mobile);
        }
        activity.cityModel = (City) AppSession.getInstance().getObject("CITY_MODEL");
        if (activity.cityModel == null) {
            ToastUtil.showToast(activity, "请选择城市");
        } else {
            activity.cityText.setText(activity.cityModel.cityName);
            // The city is written back to the session under the same key it was read from.
            AppSession.getInstance().putObject(activity.cityModel, "CITY_MODEL");
            activity.cityCode = activity.cityModel.cityCode;
            if (StringUtils.isEmpty(activity.cityCode)) {
                ToastUtil.showToast(activity, "服务未开通");
            } else {
                activity.loadAirports(activity.cityCode);
                // Coupons are requested only when the city has a code, with the paging values
                // inherited from the base activity.
                new CouponListTask(activity, LoginRedirect.getUserId(), activity.pageIndex, activity.pageSize, (byte) 0)
                        .execute(new String[0]);
            }
        }
        // A pickup address kept in the session fills the origin; planRoute here only prices the
        // trip once airport and car type are known too.
        AddressModel address = (AddressModel) AppSession.getInstance().getObject(AddressModel.modelName);
        if (address != null) {
            activity.originPlace = address;
            activity.originText.setText(activity.originPlace.address);
            activity.planRoute();
        }
    }

    /**
     * Branches key off resultCode, not requestCode: 100 contact, 200 airport, 300 pickup place,
     * 400 city, 500 car type, 600 coupon. Each is ten times the request code used when that screen
     * was opened. The checks are separate ifs, so each one is tested on every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 100) {
            // The chosen contact is also kept in the session under "ContactModel", besides the
            // field onResume reads.
            contact = (Contact)data.getSerializableExtra("CONTACT_MODEL_PARAM");
            AppSession.getInstance().putObject(contact,"ContactModel");
            passengerText.setText( contact.name );
        }
        if (resultCode == 200) {
            airportModel = (Airport)data.getSerializableExtra("AIRPORT_LIST");
            airportText.setText( airportModel.airportName );
            (new CarTypeTask(this, airportModel.cityCode, airportModel.airportCode, 2)).execute(new String[0]);
        }
        if (resultCode == 300) {
            originPlace = (AddressModel)data.getSerializableExtra( AddressModel.modelName );
            originText.setText( originPlace.address );
            planRoute();
        }
        if (resultCode == 400) {
            cityModel = (City)data.getSerializableExtra("CITY_MODEL");
            cityText.setText( cityModel.cityName );
            cityCode = cityModel.cityCode;
            // Changing the city reloads its airports, which resets the airport to the first one
            // and requests car types again.
            loadAirports(cityCode);
        }
        if (resultCode == 500) {
            carTypeModel = (CarType)data.getSerializableExtra("MY_CARTYPE_MODEL");
            // The returned type is passed as the preferred choice, so the row checks the same id.
            // When the list is not empty, showCarTypes already calls planRoute, so the route is
            // planned twice.
            showCarTypes(carTypeList, carTypeModel, true);
            planRoute();
        }
        if (resultCode == 600) {
            couponModel = (Coupon)data.getSerializableExtra("coupons_bean");
            couponsText.setText( Html.fromHtml( "优惠券金额:<font color='#FEAA38'>" +couponModel.money + "</font>元"  ) );
            // The night flag and promo total are cleared before re-planning, so the totals read
            // before the next route result do not carry a discount worked out without this coupon.
            if( routeEstimate != null ){
                routeEstimate.isNightOrder = false;
                routeEstimate.promoTotalPrice = 0;
            }
            planRoute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Keeps the new car-type list and redraws the row, keeping the current carTypeModel checked if
     * its id is still offered.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final void loadItems(List list, boolean loaded) {
        carTypeList = list;
        showCarTypes(list, carTypeModel, loaded );
    }

    /**
     * Keeps the coupon list for the coupon screen; with a count of zero the coupon row and its
     * divider line are hidden instead.
     */
    @Override
    public final void appendItems(List list, int count) {
        couponList = list;
        if (count > 0) {
            couponsText.setText( Html.fromHtml( "优惠券<font color='#FEAA38'>" + count + "</font>张,<font color='#18b4ed'>请使用</font>" ) );
        }else{
            findViewById( R.id.coupons_layout ).setVisibility(View.GONE);
            findViewById( R.id.coupons_line ).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed(){
        finish();
        // The fade-in and slide-out-right transition is the same one the back button uses.
        this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.slide_out_right);
    }

    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        // Taps within 1000 ms of the last accepted tap are dropped; only accepted taps move
        // lastClickTime. For example, taps at 0 ms, 800 ms and 1500 ms: the second is dropped and
        // the third passes.
        if (System.currentTimeMillis() - lastClickTime <= 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Intent pageIntent;
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.slide_out_right);
                break;
            case R.id.city_layout:
                startActivityForResult( new Intent(this, CityChooseActivity.class) , 40 );
                this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
            case R.id.start_layout:
                openOriginPicker();
                break;
            case R.id.orgin_layout:
                openOriginPicker();
                break;
            case R.id.passager_layout:
                // Without a login the user goes to the login screen without a request code, so
                // nothing comes back to onActivityResult from there.
                if( !LoginRedirect.isLoggedIn() ){
                    
                    startActivity( new Intent(this,LoginNewActivity.class) );
                    
                }else{
                    startActivityForResult( new Intent(this, ChooseActivity.class) , 10 );
                }
                this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
            case R.id.time_layout:
                showTimePicker();
                break;
            case R.id.airport_layout:
                if( airportList == null || airportList.size() == 0 ){
                    ToastUtil.showToast(this, "服务未开通");
                    return;
                }
                pageIntent = new Intent( this , AirPortSelActivity.class);
                // The airport list is passed to the picker through a static field on the
                // application class, not through the intent.
                WellerenAppliaction.airportList = airportList;
                startActivityForResult( pageIntent , 20 );
                break;
            case R.id.car_type_detail_layout:
                // A reload starts only from the "点击获取车型" state: the notice is visible and
                // carTypeAvailable is still true. After "服务未开通" the flag is false and the tap does
                // nothing.
                if( findViewById( R.id.resh_notice_tv ) != null && findViewById( R.id.resh_notice_tv ).getVisibility() == View.VISIBLE && carTypeAvailable ){
                    loadAirports(cityCode);
                }
                break;
            case R.id.cart_detail_layout:
                if( carTypeList == null || carTypeList.size() == 0 ){
                    ToastUtil.showToast(this, "服务未开通");
                    return;
                }
                Intent intent = new Intent(this, CarTypeActivity.class);
                // As with airports, the car-type list goes through a static application field;
                // only the airport name travels in the intent.
                WellerenAppliaction.carTypeList = carTypeList;
                intent.putExtra("airportName", airportModel.airportName);
                startActivityForResult( intent , 50 );
                this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
            case R.id.coupons_layout:
                Intent couponIntent = new Intent(this, CouponsUseActivity.class);
                Bundle couponBundle = new Bundle();
                couponBundle.putSerializable("couponsList", (Serializable) couponList );
                couponIntent.putExtras(couponBundle);
                startActivityForResult(couponIntent, 60 );
                this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
            case R.id.distance_detail_layout:
                // The route screen needs a car type, an estimate, and both ends of the trip before
                // it opens.
                if( carTypeModel == null ){
                    ToastUtil.showToast(this, "服务为开通");
                    return;
                }

                if( routeEstimate == null ){
                    ToastUtil.showToast(this, "费用预算失败");
                    return;
                }
                
                if( null!=originPlace && null!=airportModel ){
                    // The route screen opens only when the Baidu navigation engine reports ready;
                    // otherwise the tap does nothing.
                    if (BaiduNaviManager.getInstance().checkEngineStatus(getApplicationContext())) {
                        serviceType = 2;
                        pageIntent = new Intent(this, RoutePlanActivity.class);
                        Bundle  bundle = new Bundle();
                        // The airport is wrapped in an AddressModel so the route screen gets the
                        // same type for both ends, using its name as tag and address.
                        AddressModel airportPlace = new AddressModel();
                        airportPlace.tag = airportModel.airportName;
                        airportPlace.address = airportModel.airportName;
                        airportPlace.latitude = airportModel.latitude;
                        airportPlace.longtitude = airportModel.longtitude;
                        bundle.putSerializable( "orgin" , originPlace);
                        bundle.putSerializable( "destination", airportPlace );
                        pageIntent.putExtra( "serverType" , serviceType );
                        pageIntent.putExtra( "carTypeName" , carTypeModel.name );
                        pageIntent.putExtra( "distance" , routeEstimate.distanceKm + "");
                        pageIntent.putExtra( "duration" , routeEstimate.durationMinutes + "" );
                        // totalPrice is divided by 100 and rounded half up to a whole number; for
                        // example 12350 becomes 123.5 and then 124.
                        int totalFee = new BigDecimal(routeEstimate.totalPrice/100.0).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
                        
                        int couponFee = new BigDecimal(routeEstimate.promoTotalPrice/100.0).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
                        // A promo total that rounds to 0 or less means no discount, so the full
                        // fee is shown; for example promoTotalPrice 0 gives couponFee 0, replaced
                        // by totalFee.
                        if( couponFee <= 0 ){
                            couponFee = totalFee;
                        }
                        pageIntent.putExtra( "totalFee" , couponFee +"");
                        pageIntent.putExtras(bundle);
                        startActivity(pageIntent);
                        this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    }
                }else{
                    ToastUtil.showToast( this , "请选择上下车地点" );
                }
                break;
            case R.id.choice_car_btn:
                // Checks run in a fixed order, and each failure shows a toast or opens a screen
                // and stops: login, city, airports, car types, checked type, contact, time, lead
                // time, pickup place, estimate.
                if( null == AppSession.getInstance().getObject("PERSONAL_INFO_MODLE")){
                    Intent loginIntent = new Intent(this, LoginNewActivity.class);
                    loginIntent.putExtra("fromOther",true);
                    startActivity(loginIntent);
                    this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                    return;
                }
                if (cityModel == null) {
                    ToastUtil.showToast( this, "请选择城市" );
                    return;
                }
                if (airportList == null || airportList.size() == 0) {
                    ToastUtil.showToast( this , "服务未开通" );
                    return;
                }
                if (carTypeList == null || carTypeList.size() == 0) {
                    ToastUtil.showToast( this , "服务未开通" );
                    return;
                }
                if (selectedCarTypeIndex == -1) {
                    ToastUtil.showToast( this , "服务未开通" );
                    return;
                }
                serviceType = 2;

                if (contact == null) {
                    ToastUtil.showToast( this , "请选择联系人" );
                    return;
                }

                // The service time is read back from the text the time picker filled; an empty
                // value opens the picker instead of failing.
                if (timeText.getText()!=null) {
                    serviceTime = timeText.getText().toString();
                }
                if( StringUtils.isEmpty(serviceTime) ){
                    showTimePicker();
                    return;
                }

                // The time must be more than one hour ahead, 1000*60*60 = 3,600,000 ms. For
                // example, at 10:00 a time of 10:59 is 59 minutes ahead and is rejected.
                if( DateUtil.parseDate( serviceTime, "yyyy-MM-dd HH:mm" )-System.currentTimeMillis()<=1000*60*60 ){
                    ToastUtil.showToast( this , "离服务开始不足一小时" );
                    return;
                }

                if (originPlace == null) {
                    ToastUtil.showToast( this , "请选择上下车地点" );
                    return;
                }
                if( routeEstimate == null ){
                    ToastUtil.showToast( this, "费用估计失败," +
                            "请检查网路是否正常，退出重试" );
                    return;
                }

                // Distance and duration come from the latest route estimate, so they match the
                // fees copied a few lines below.
                distance = routeEstimate.distanceKm;
                duration = routeEstimate.durationMinutes;
                orderRequest.userMobile = myUserModel.mobile;
                orderRequest.userName = myUserModel.realName;
                orderRequest.userId = myUserModel.userId;
                orderRequest.contactName = contact.name;
                orderRequest.contactMobile = contact.mobile;
                orderRequest.serverType = serviceType;
                orderRequest.cityCode = cityModel.cityCode;
                orderRequest.cityName = cityModel.cityName;
                orderRequest.useTime = serviceTime;
                orderRequest.startAddress = originPlace.address;
                // Locations are sent as "longitude,latitude", with longitude first.
                orderRequest.startLocation = originPlace.longtitude + "," + originPlace.latitude;
                orderRequest.startName = originPlace.address;
                orderRequest.endAddress = airportModel.airportName;
                orderRequest.airportCode = airportModel.airportCode;
                orderRequest.endLocation = airportModel.longtitude + "," + airportModel.latitude;
                orderRequest.endName = airportModel.airportName;
                // selectedCarTypeIndex holds the carType id set in showCarTypes, which is why it
                // fills carTypeId.
                orderRequest.carTypeId = selectedCarTypeIndex;
                orderRequest.distance = distance;
                orderRequest.duration = duration;
                orderRequest.baseFee = routeEstimate.startPrice;
                orderRequest.distanceFee = routeEstimate.mileageFee;
                orderRequest.durationFee = routeEstimate.timeFee;
                orderRequest.totalFee = routeEstimate.totalPrice;
                orderRequest.mileage = carTypeModel.mileage;
                orderRequest.hours = carTypeModel.hours;
                orderRequest.carTypeName = carTypeModel.name;
                orderRequest.baseMileage =  carTypeModel.mileage ;
                orderRequest.baseHours = carTypeModel.hours;
                orderRequest.fixedPrice = carTypeModel.fixedPrice;
                orderRequest.perKilometerPrice = carTypeModel.perKilometerPrice;
                orderRequest.perHourPrice = carTypeModel.perHourPrice;
                orderRequest.nightServiceFee = carTypeModel.nightServiceFee;
                orderRequest.warningLimit = carTypeModel.warningLimit;
                orderRequest.longMileage = carTypeModel.longMileage;
                orderRequest.perLongMileagePrice = carTypeModel.perLongMileagePrice;
                // saleFlag is 1 when the estimate marks a night order and 0 otherwise.
                orderRequest.saleFlag = routeEstimate.isNightOrder ? 1 : 0;
                if (couponModel != null)
                    orderRequest.couponId = couponModel.couponId;
                // Nothing is sent here; LocationHelper is bound to orderHandler, so the step after
                // the position fix runs there with orderRequest already filled.
                LocationHelper.getInstance( orderHandler ).start( this );// 开始定位
                return;
        }
    }

    private void showTimePicker(){
        // The picker starts from timePickerData; confirm and cancel listeners get both this
        // activity and the dialog.
        TimePickerDialog picker = new TimePickerDialog( this , timePickerData );
        picker.setSubmitClickListener(new TimeConfirmClickListener(this, picker ));
        picker.setCancelClickListener(new TimeCancelClickListener(this, picker));
        picker.show();
    }

    private void openOriginPicker(){
        // The current origin text is passed in as the starting address, and request code 30 pairs
        // with result code 300 above.
        Intent intent = new Intent( this , PlaceSelActivity.class );
        intent.putExtra("address",originText.getText().toString() );
        intent.putExtra( "viewTitle", "上车地点" );
        startActivityForResult( intent , 30 );
        this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.airport_send_page );
        // The activity joins the application's list of order-flow activities as soon as it is
        // created.
        WellerenAppliaction.orderFlowActivities.add( this );
        formScroll = (ScrollView)findViewById( R.id.form_layout);
        cityText = (TextView)findViewById( R.id.city_text ) ;
        originText = (TextView)findViewById(R.id.orgin_text);
        carTypeDetailLayout = (LinearLayout)findViewById(R.id.car_type_detail_layout);
        centerLineImage = (ImageView)findViewById(R.id.center_line);
        carCostText = (TextView)findViewById( R.id.car_cost );
        carSaleCostText = (TextView)findViewById( R.id.car_sale_cost );
        refreshNoticeText = (TextView)findViewById( R.id.resh_notice_tv );
        couponsText = (TextView)findViewById( R.id.coupons_text ) ;
        findViewById( R.id.coupons_layout ).setOnClickListener( this );
        findViewById( R.id.city_layout ).setOnClickListener( this );
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView)findViewById( R.id.title_bar_tx )).setText("送机/火车");
        findViewById( R.id.passager_layout ).setOnClickListener( this );
        passengerText = (TextView)findViewById( R.id.passager_text );
        timeText = (TextView)findViewById( R.id.time_text );
        findViewById( R.id.time_layout ).setOnClickListener( this );
        airportText = (TextView)findViewById( R.id.airport_text );
        findViewById( R.id.airport_layout ).setOnClickListener( this );
        findViewById( R.id.orgin_layout ).setOnClickListener( this );
        findViewById( R.id.cart_detail_layout ).setOnClickListener( this );
        findViewById( R.id.distance_detail_layout ).setOnClickListener( this );
        choiceCarButton = (Button)findViewById(R.id.choice_car_btn);
        choiceCarButton.setOnClickListener( this );
        findViewById( R.id.car_type_detail_layout ).setOnClickListener( this );

        // RefreshPriceRunnable is posted to a Handler on the main looper, so it runs after
        // onCreate returns and not inside it.
        new Handler().postAtTime(new RefreshPriceRunnable(this), 1000);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The user is read again on each resume so a login finished on another screen shows up
        // here. An existing contact wins over the user's own name.
        myUserModel = (UserInfo)AppSession.getInstance().getObject("PERSONAL_INFO_MODLE");
        if (contact!=null) {
            passengerText.setText(contact.name);
        }else if( myUserModel != null && StringUtils.isNotEmpty( myUserModel.realName )){
            passengerText.setText( myUserModel.realName );
            contact = new Contact( myUserModel.realName , myUserModel.mobile );
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 下单回调
     */
    private Handler orderHandler = new AirPortSendLocateHandler(this);

    /**
     * 路径规划
     */
    final void planRoute() {
        // The search needs both ends and a car type, so it stops here until all three are set. The
        // result goes to routeHandler, and routeEstimate and couponModel are handed over with it.
        if (airportModel == null || originPlace == null || carTypeModel == null) {
            return;
        }
        LatLng startPoint = new LatLng( originPlace.latitude, originPlace.longtitude );
        LatLng endPoint = new LatLng( airportModel.latitude, airportModel.longtitude );
        RoutePlanHelper.getInstance().searchDrivingRoute( startPoint, endPoint, carTypeModel, this, routeHandler, departureTime , routeEstimate , couponModel);
    }
    /**
     * One OrderModel is kept for the activity and its fields are overwritten on each submit.
     */
    OrderModel orderRequest = new OrderModel();
    /**
     * The Handler is public, unlike routeHandler and orderHandler, and it is built with this
     * activity as its argument.
     */
    public Handler timeHandler = new AirPortSendTimeHandler(this);
}
