/*
 * Builds an airport-pickup ride request from the user's choices of city, airport, destination,
 * time, passenger, car type and coupon. Each change that can affect the price calls refreshRoute,
 * which searches a driving route and fills routeModel with distance, duration and fees. Car types
 * arrive from CarTypeTask through loadItems and are drawn by showCarTypes, which in turn refreshes
 * the route. Child screens report back through onActivityResult, keyed by resultCode 100 to 600,
 * or through AppSession keys that onResume reads. Changing the airport while a flight number is
 * filled in goes through a confirm overlay, whose okay button acts on opType. The order button
 * checks the form, copies everything into orderModel and starts location updates reported to
 * orderHandler.
 */
package cn.welleren.customer.module.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.model.Airport;
import cn.welleren.customer.model.CarType;
import cn.welleren.customer.model.City;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.model.Coupon;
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
import java.util.ArrayList;
import java.util.List;

public class AirPortPickActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Start point for route searches and orders. It is set from the first airport loaded, from a
     * picker result, from a confirmed change, or from CHECK_AIR_PORT_MODEL in onResume.
     */
    private Airport airportModel;
    /**
     * A non-empty value here makes an airport change ask for confirmation first. The text is
     * copied into orderModel.flightNo and cleared once a change is confirmed.
     */
    TextView airportNoText;
    private TextView airportText;
    /**
     * These point at the check mark and sale label of the car-type view that showCarTypes selected
     * last.
     */
    ImageView checkImage;
    ImageView saleLabelImage;
    /**
     * Airport returned by the picker, held here until the change is confirmed by okay_btn.
     */
    private Airport selectedAirport;
    /**
     * Set to null when the car-type list is empty. While null, refreshRoute does not search and
     * the route-detail tap shows a toast.
     */
    CarType selectedCarType;
    CarType lastCarType;
    private RelativeLayout confirmLayout;
    private TextView confirmMsg;
    private LinearLayout carTypeDetailLayout;
    TextView carCostText;
    TextView carSaleCostText;
    ScrollView formLayout;
    /**
     * Coupon list from appendItems, handed to CouponsUseActivity as "couponsList".
     */
    private List coupons;
    private TextView couponsText;
    private TextView destinationText;
    private AddressModel destinationPlace;
    private ImageView centerLine;
    /**
     * Receives okMessage when the confirm overlay's okay is pressed with opType 1.
     */
    public Handler pendingHandler;
    DatabaseManager databaseManager;
    /**
     * Time of the last click onClick accepted, used to drop clicks that come within one second of
     * it.
     */
    private long lastClickTime;
    Button choiceCarButton;
    TextView passagerText;
    TextView timeText;
    TextView cityText;
    private TextView noticeText;
    private UserInfo userModel;
    private Coupon couponModel;
    String cityCode = null;
    /**
     * Passed to every route search to be filled in. Its distance, duration and fee fields then
     * feed the route screen and the order.
     */
    PriceInfo routeModel = new PriceInfo();
    private List airportList = null;
    /**
     * Current car-type list. It is handed to CarTypeActivity and redrawn when that screen returns
     * result 500.
     */
    private List items = new ArrayList();
    City cityModel = null;
    /**
     * Set to 1 before the route screen is opened and before an order is built, then written to the
     * order.
     */
    private int serverType = 0;
    Contact contactModel = null;
    private String selectedTime = null;
    /**
     * Starts at -1. The order button refuses while it is -1.
     */
    int selectedCarTypeId = -1;
    /**
     * Taken from the session airport's createTime in onResume and passed to each route search.
     */
    long flightTime;
    /**
     * Built lazily by showCarTypes. loadAirport detaches it and sets it back to null when a city
     * has no airports.
     */
    LinearLayout carTypeContainer = null;
    LinearLayout.LayoutParams containerParams = null;
    LinearLayout.LayoutParams itemParams = null;
    private Handler routeHandler = new AirPortPriceHandler(this);
    /**
     * Becomes false only after an empty list arrives with isClosed true. A tap on the car-type
     * area reloads airports only while it is true.
     */
    private boolean carTypeAvailable = true;
    OrderModel orderModel = new OrderModel();
    /**
     * Location updates started by the order button are reported here.
     */
    private Handler orderHandler = new AirPortLocationHandler(this);
    /**
     * Sent to pendingHandler when okay is pressed with opType 1.
     */
    Message okMessage = null;
    /**
     * Operation that the confirm overlay applies on okay. 1 sends okMessage; any other value, such
     * as the 2 used for airport changes, switches to selectedAirport.
     */
    private int opType = 0;
    /**
     * Initial value handed to the time picker dialog.
     */
    TimeValue timePick;

    /**
     * Both handlers below hold this activity, so they are created together with it.
     */
    public AirPortPickActivity() {
        this.pendingHandler = new AirPortTimeHandler(this);
        this.lastClickTime = 0L;
    }

    /**
     * Rebuilds the row of car-type views and picks the selection. With no carType, or one the list
     * lacks, the first entry is selected. Otherwise the entry whose carType id matches is selected,
     * and the selected fields point at that list entry. An empty list shows "service not open"
     * when isClosed is true, or "tap to load" otherwise. It ends by refreshing the route so the
     * estimate follows the selection.
     */
    private void showCarTypes(List carTypes, CarType carType, boolean isClosed) {
        // The flag is reset on every redraw; only the empty, closed branch below clears it again.
        this.carTypeAvailable = true;
        this.carTypeDetailLayout.setVisibility(View.VISIBLE);
        this.centerLine.setVisibility(View.VISIBLE);
        // The container is created once, attached to the detail layout and reused. Later calls
        // empty it instead.
        if (this.carTypeContainer == null) {
            this.carTypeContainer = new LinearLayout(this);
            this.carTypeContainer.setWeightSum(3.0f);
            this.carTypeContainer.setOrientation(LinearLayout.HORIZONTAL);
            this.containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.containerParams.setMargins(0, 0, 0, 0);
            this.carTypeDetailLayout.addView(this.carTypeContainer, this.containerParams);
        } else {
            this.carTypeContainer.removeAllViews();
            this.carTypeContainer.removeAllViewsInLayout();
        }
        // An empty or null list leaves nothing selected, so refreshRoute will not search until a
        // type is chosen again.
        if (carTypes == null || carTypes.size() == 0) {
            this.selectedCarType = null;
            this.noticeText.setVisibility(View.VISIBLE);
            if (isClosed) {
                this.carTypeAvailable = false;
                this.noticeText.setText("服务未开通");
                this.carCostText.setText("车费预估:--");
                return;
            }
            this.noticeText.setText("点击获取车型");
            return;
        }
        this.noticeText.setVisibility(View.GONE);
        // A chosen type the new list does not offer gives way to the first entry.
        carType = CarType.offeredIn(carTypes, carType);
        // Each entry gets its own inflated car_type_item view.
        for (int i = 0; i < carTypes.size(); i++) {
            final CarType type = (CarType) carTypes.get(i);
            View carView = LayoutInflater.from(this).inflate(R.layout.car_type_item, null);
            if (i >= carTypes.size()) {
                carView.setVisibility(View.INVISIBLE);
                carView.setClickable(false);
            }
            ImageView checkView = (ImageView) carView.findViewById(R.id.car_type_check);
            ImageView carImg = (ImageView) carView.findViewById(R.id.car_img);
            ImageView saleLable = (ImageView) carView.findViewById(R.id.sale_lable);
            TextView carTypeNameText = (TextView) carView.findViewById(R.id.car_price_text);
            // A null carType selects index 0. Otherwise the entry whose carType id is equal is
            // selected, and the remaining entries get a hidden check and no sale label.
            if (carType == null) {
                if (i == 0) {
                    // Only the selected entry's extra is written here. Entries that are not
                    // selected keep whatever extra they already had.
                    type.extra = 1;
                    checkView.setVisibility(View.VISIBLE);
                    this.checkImage = checkView;
                    this.selectedCarTypeId = type.carType;
                    this.selectedCarType = type;
                    this.saleLabelImage = saleLable;
                    this.lastCarType = type;
                    // The sale label appears on the selected item only, and only when its
                    // promoPrice is positive.
                    if (type.promoPrice > 0) {
                        carView.findViewById(R.id.sale_lable).setVisibility(View.VISIBLE);
                    } else {
                        carView.findViewById(R.id.sale_lable).setVisibility(View.GONE);
                    }
                } else {
                    checkView.setVisibility(View.INVISIBLE);
                    saleLable.setVisibility(View.GONE);
                }
            } else if (carType.carType == type.carType) {
                type.extra = 1;
                checkView.setVisibility(View.VISIBLE);
                this.checkImage = checkView;
                this.selectedCarTypeId = type.carType;
                this.selectedCarType = type;
                this.saleLabelImage = saleLable;
                this.lastCarType = type;
                if (type.promoPrice > 0) {
                    carView.findViewById(R.id.sale_lable).setVisibility(View.VISIBLE);
                } else {
                    carView.findViewById(R.id.sale_lable).setVisibility(View.GONE);
                }
            } else {
                checkView.setVisibility(View.INVISIBLE);
                saleLable.setVisibility(View.GONE);
            }
            // A fixed placeholder is set first, then the cache helper displays type.image into the
            // same view.
            carImg.setImageResource(R.drawable.cars_img_one);
            AppSession.getInstance().getCacheHelper().display(type.image, carImg);
            carTypeNameText.setText(type.name);
            // Each item gets an equal share of the screen width with weight 1. For example, 1080
            // px over 3 types gives 360 px each, and any leftover space is split by weight against
            // the container's weightSum of 3.
            int rawWidth = WellerenAppliaction.screenWidth / carTypes.size();
            this.itemParams = new LinearLayout.LayoutParams(rawWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            this.itemParams.setMargins(0, 0, 0, 0);
            // The listener is given this entry, so a tap selects that type.
            carView.setOnClickListener(new AirPortCarTypeClickListener(this, type));
            this.carTypeContainer.addView(carView, this.itemParams);
        }
        // Runs after the loop so the search uses the selectedCarType just chosen.
        refreshRoute();
    }

    /**
     * Looks up airports for the city in the local database. When there are none, the car-type
     * section is hidden and a toast is shown. Otherwise the first airport becomes current and its
     * car types are requested with mode 1, as after a manual airport choice.
     */
    final void loadAirport(String cityCode) {
        // Needs databaseManager, which initCityData sets.
        this.airportList = Airport.queryByCityCode(cityCode, this.databaseManager.database);
        if (this.airportList == null || this.airportList.size() == 0) {
            this.airportText.setText("");
            ToastUtil.showToast(this, "服务未开通");
            // Only the car types go, so the notice stays and the next list gets a new container.
            this.carTypeDetailLayout.removeView(this.carTypeContainer);
            this.carTypeContainer = null;
            this.carTypeDetailLayout.setVisibility(View.GONE);
            this.centerLine.setVisibility(View.GONE);
            return;
        }
        // The first airport becomes the default start point, and its code drives the car-type
        // request.
        this.airportModel = (Airport) this.airportList.get(0);
        String airportCode = ((Airport) this.airportList.get(0)).airportCode;
        this.airportText.setText(((Airport) this.airportList.get(0)).airportName);
        // Mode 1 is the same argument passed after a picker result and after a confirmed airport
        // change.
        CarTypeTask task = new CarTypeTask(this, cityCode, airportCode, 1);
        task.execute(new String[0]);
    }

    // Fills passenger and city from the cached session, then loads airports and coupons
    static void initCityData(AirPortPickActivity activity) {
        // The database is opened here, before loadAirport queries it.
        activity.databaseManager = DatabaseManager.getOrCreate(activity);
        UserInfo user = (UserInfo) AppSession.getInstance().getObject("PERSONAL_INFO_MODLE");
        // A user with a non-empty realName becomes the default passenger and contact.
        if (user != null && StringUtils.isNotEmpty(user.realName)) {
            activity.passagerText.setText(user.realName);
            activity.contactModel = new Contact(user.realName, user.mobile);
        }
        activity.cityModel = (City) AppSession.getInstance().getObject("CITY_MODEL");
        if (activity.cityModel == null) {
            ToastUtil.showToast(activity, "请选择城市");
        } else {
            activity.cityText.setText(activity.cityModel.cityName);
            // The city read from the session is stored back under the same key.
            AppSession.getInstance().putObject(activity.cityModel, "CITY_MODEL");
            activity.cityCode = activity.cityModel.cityCode;
            // A city without a code shows the not-open toast. Airports and coupons are then not
            // loaded.
            if (StringUtils.isEmpty(activity.cityCode)) {
                ToastUtil.showToast(activity, "服务未开通");
            } else {
                activity.loadAirport(activity.cityCode);
                // Coupons are requested only for a city with a code, using the logged-in user id
                // and the activity's paging values.
                new CouponListTask(activity, LoginRedirect.getUserId(), activity.pageIndex, activity.pageSize, (byte) 0)
                        .execute(new String[0]);
            }
        }
    }

    /**
     * The route is searched only when airport, destination and car type are all set; otherwise
     * routeModel keeps its previous values. Results arrive on routeHandler.
     */
    final void refreshRoute() {
        if (this.airportModel != null && this.destinationPlace != null && this.selectedCarType != null) {
            LatLng startPoint = new LatLng(this.airportModel.latitude, this.airportModel.longtitude);
            LatLng endPoint = new LatLng(this.destinationPlace.latitude, this.destinationPlace.longtitude);
            // couponModel may be null here. The search fills routeModel and reports on
            // routeHandler.
            RoutePlanHelper.getInstance().searchDrivingRoute(startPoint, endPoint, this.selectedCarType, this, this.routeHandler, this.flightTime, this.routeModel, this.couponModel);
        }
    }

    /**
     * Opens the time picker seeded with timePick. The confirm and cancel listeners each get the
     * dialog so they can act on it.
     */
    private void showTimePicker() {
        final TimePickerDialog timePickerDialog = new TimePickerDialog(this, this.timePick);
        timePickerDialog.setSubmitClickListener(new AirPortTimeConfirmListener(this, timePickerDialog));
        timePickerDialog.setCancelClickListener(new AirPortDismissListener(this, timePickerDialog));
        timePickerDialog.show();
    }

    /**
     * Hides the confirm overlay and replaces the touch listener that showChangeConfirm installed.
     */
    private void hideConfirm() {
        this.confirmLayout.setVisibility(View.GONE);
        this.confirmLayout.setOnTouchListener(new AirPortTouchListener(this));
    }

    /**
     * The loaded flag is passed on as isClosed.
     */
    @Override
    public final void loadItems(List carTypes, boolean loaded) {
        // The list is replaced even when empty. The current selection is passed along, so a reload
        // keeps it when the new list still offers that type.
        this.items = carTypes;
        showCarTypes(carTypes, this.selectedCarType, loaded);
    }

    /**
     * Stores the coupon list. A positive size shows the count, for example "3" in the highlight
     * color. Zero hides the coupon row and its divider line.
     */
    @Override
    public final void appendItems(List couponsList, int size) {
        this.coupons = couponsList;
        if (size > 0) {
            this.couponsText.setText(Html.fromHtml("优惠券<font color='#FEAA38'>" + size + "</font>张,<font color='#18b4ed'>请使用</font>"));
            return;
        }
        findViewById(R.id.coupons_layout).setVisibility(View.GONE);
        findViewById(R.id.coupons_line).setVisibility(View.GONE);
    }

    /**
     * opType is stored for the okay button. The overlay gets a different touch listener than the
     * one hideConfirm sets.
     */
    public final void showChangeConfirm(int opType) {
        this.opType = opType;
        this.confirmLayout.setVisibility(View.VISIBLE);
        this.confirmMsg.setText("确定要修改用车信息吗?\n修改后将清空航班号!");
        this.confirmLayout.setOnTouchListener(new AirPortTouchConsumer(this));
    }

    /**
     * Branches on resultCode, not requestCode. Each branch reads its extra from data, so these
     * codes expect data to be present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 100) {
            // The chosen contact is also stored in the session under "ContactModel".
            this.contactModel = (Contact) data.getSerializableExtra("CONTACT_MODEL_PARAM");
            AppSession.getInstance().putObject(this.contactModel, "ContactModel");
            this.passagerText.setText(this.contactModel.name);
        }
        if (resultCode == 200) {
            this.selectedAirport = (Airport) data.getSerializableExtra("AIRPORT_LIST");
            // With a flight number already filled in, the new airport waits in selectedAirport
            // behind the confirm overlay (opType 2). Otherwise it applies at once and car types
            // reload.
            if (!StringUtils.isEmpty(this.airportNoText.getText().toString())) {
                showChangeConfirm(2);
            } else {
                this.airportModel = this.selectedAirport;
                this.airportText.setText(this.airportModel.airportName);
                CarTypeTask task = new CarTypeTask(this, this.airportModel.cityCode, this.airportModel.airportCode, 1);
                task.execute(new String[0]);
            }
        }
        if (resultCode == 300) {
            this.destinationPlace = (AddressModel) data.getSerializableExtra(AddressModel.modelName);
            this.destinationText.setText(this.destinationPlace.address);
            refreshRoute();
            // The form scrolls after a 500 ms delay.
            new Handler().postDelayed(new AirPortScrollDownTask(this), 500L);
        }
        if (resultCode == 400) {
            this.cityModel = (City) data.getSerializableExtra("CITY_MODEL");
            this.cityText.setText(this.cityModel.cityName);
            this.cityCode = this.cityModel.cityCode;
            // A new city reloads its airports, and with them its car types. This branch does not
            // write the city to the session.
            loadAirport(this.cityCode);
        }
        if (resultCode == 500) {
            this.selectedCarType = (CarType) data.getSerializableExtra("MY_CARTYPE_MODEL");
            // isClosed is true here, so an empty items list shows the not-open notice.
            showCarTypes(this.items, this.selectedCarType, true);
            refreshRoute();
        }
        if (resultCode == 600) {
            this.couponModel = (Coupon) data.getSerializableExtra("coupons_bean");
            this.couponsText.setText(Html.fromHtml("优惠券金额:<font color='#FEAA38'>" + this.couponModel.money + "</font>元"));
            // Changing the coupon resets the sale state so the new estimate does not carry the old
            // discount. isNightOrder later decides the order's saleFlag.
            if (this.routeModel != null) {
                this.routeModel.isNightOrder = false;
                this.routeModel.promoTotalPrice = 0;
            }
            refreshRoute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    /**
     * Clicks are debounced. With lastClickTime starting at 0 the first click passes; a click 800
     * ms after it is ignored, and one 1200 ms after it is handled.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - this.lastClickTime > 1000) {
            this.lastClickTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.car_type_detail_layout:
                    // The retry runs only in the "tap to load" state: notice visible and
                    // carTypeAvailable still true. The closed state ignores the tap.
                    if (findViewById(R.id.resh_notice_tv) != null && findViewById(R.id.resh_notice_tv).getVisibility() == View.VISIBLE && this.carTypeAvailable) {
                        loadAirport(this.cityCode);
                        return;
                    }
                    return;
                default:
                    return;
                case R.id.coupons_layout:
                    // Request code 60. The chosen coupon returns as result 600.
                    Intent couponIntent = new Intent(this, CouponsUseActivity.class);
                    Bundle couponBundle = new Bundle();
                    couponBundle.putSerializable("couponsList", (Serializable) this.coupons);
                    couponIntent.putExtras(couponBundle);
                    startActivityForResult(couponIntent, 60);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    return;
                case R.id.airport_no_layout:
                    // Started without asking for a result. onResume picks up any airport left in
                    // the session under CHECK_AIR_PORT_MODEL.
                    startActivity(new Intent(this, AirportNoCheckActivity.class));
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    return;
                case R.id.destination_layout:
                    // The current destination text is passed as a prefill. The chosen place
                    // returns as result 300.
                    Intent destinationIntent = new Intent(this, PlaceSelActivity.class);
                    String address = this.destinationText.getText().toString();
                    destinationIntent.putExtra("viewTitle", "下车地点");
                    destinationIntent.putExtra("address", address);
                    startActivityForResult(destinationIntent, 30);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    return;
                case R.id.passager_layout:
                    // A logged-in user picks a contact (request 10, result 100); anyone else is
                    // sent to login.
                    if (LoginRedirect.isLoggedIn()) {
                        startActivityForResult(new Intent(this, ChooseActivity.class), 10);
                    } else {
                        startActivity(new Intent(this, LoginNewActivity.class));
                    }
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    return;
                case R.id.city_layout:
                    startActivityForResult(new Intent(this, CityChooseActivity.class), 40);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    return;
                case R.id.airport_layout:
                    // Without loaded airports the picker is not opened.
                    if (this.airportList == null || this.airportList.size() == 0) {
                        ToastUtil.showToast(this, "服务未开通");
                        return;
                    }
                    Intent airportIntent = new Intent(this, AirPortSelActivity.class);
                    // The airport list is handed over through the static WellerenAppliaction.airportList
                    // rather than intent extras.
                    WellerenAppliaction.airportList = this.airportList;
                    startActivityForResult(airportIntent, 20);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    return;
                case R.id.cart_detail_layout:
                    if (this.items == null || this.items.size() == 0) {
                        ToastUtil.showToast(this, "服务未开通");
                        return;
                    }
                    Intent carListIntent = new Intent(this, CarTypeActivity.class);
                    // The car list is handed over through the static WellerenAppliaction.carTypeList
                    // rather than intent extras.
                    WellerenAppliaction.carTypeList = this.items;
                    // The airport name is shown as a title in the car-type list.
                    carListIntent.putExtra("airportName", this.airportModel.airportName);
                    startActivityForResult(carListIntent, 50);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    return;
                case R.id.time_layout:
                    showTimePicker();
                    return;
                case R.id.back_btn:
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
                    return;
                case R.id.distance_detail_layout:
                    // The checks run in order: car type, route model, then both places.
                    if (this.selectedCarType == null) {
                        ToastUtil.showToast(this, "服务为开通");
                        return;
                    }
                    if (this.routeModel == null) {
                        ToastUtil.showToast(this, "费用预算失败");
                        return;
                    }
                    if (this.destinationPlace == null || this.airportModel == null) {
                        ToastUtil.showToast(this, "请选择上下车地点");
                        return;
                    }
                    // The route screen opens only when the navigation engine status check passes.
                    // Otherwise the tap does nothing.
                    if (BaiduNaviManager.getInstance().checkEngineStatus(getApplicationContext())) {
                        this.serverType = 1;
                        Intent centerPointIntent = new Intent(this, RoutePlanActivity.class);
                        Bundle centerPointSerializable = new Bundle();
                        // The airport is wrapped as an AddressModel so the route screen gets
                        // origin and destination of the same type, under the keys "orgin" and
                        // "destination".
                        AddressModel addressModel = new AddressModel();
                        addressModel.address = this.airportModel.airportName;
                        addressModel.tag = this.airportModel.airportName;
                        addressModel.latitude = this.airportModel.latitude;
                        addressModel.longtitude = this.airportModel.longtitude;
                        centerPointSerializable.putSerializable("orgin", addressModel);
                        centerPointSerializable.putSerializable("destination", this.destinationPlace);
                        centerPointIntent.putExtra("serverType", this.serverType);
                        centerPointIntent.putExtra("carTypeName", this.selectedCarType.name);
                        centerPointIntent.putExtra("distance", String.valueOf(this.routeModel.distanceKm));
                        centerPointIntent.putExtra("duration", String.valueOf(this.routeModel.durationMinutes));
                        // Fees are kept in hundredths, so they are divided by 100 and rounded
                        // half-up. For example, a totalPrice of
                        // 12350 becomes 123.5 and then 124. The sale price is shown only when it
                        // rounds above zero; a promoTotalPrice of 40 rounds to 0, so the total is shown
                        // instead.
                        BigDecimal originPrice = new BigDecimal(this.routeModel.totalPrice / 100.0d);
                        BigDecimal saledPrice = new BigDecimal(this.routeModel.promoTotalPrice / 100.0d);
                        int origin = originPrice.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        int saled = saledPrice.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        centerPointIntent.putExtra("totalFee", String.valueOf(saled <= 0 ? origin : saled));
                        centerPointIntent.putExtras(centerPointSerializable);
                        startActivity(centerPointIntent);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }
                    return;
                case R.id.choice_car_btn:
                    // Users who are not logged in go to login with fromOther set, and nothing else
                    // is checked.
                    if (!LoginRedirect.isLoggedIn()) {
                        Intent intent = new Intent(this, LoginNewActivity.class);
                        intent.putExtra("fromOther", true);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        return;
                    }
                    // The flight number is copied before any check, so a rejected attempt still
                    // leaves it in orderModel.
                    String airportNo = this.airportNoText.getText() != null ? this.airportNoText.getText().toString() : "";
                    this.orderModel.flightNo = airportNo;
                    if (this.cityModel == null) {
                        ToastUtil.showToast(this, "请选择城市");
                        return;
                    }
                    if (this.airportList == null || this.airportList.size() == 0 || this.items == null || this.items.size() == 0 || this.selectedCarTypeId == -1) {
                        ToastUtil.showToast(this, "服务未开通");
                        return;
                    }
                    this.serverType = 1;
                    if (this.contactModel == null) {
                        ToastUtil.showToast(this, "请选择联系人");
                        return;
                    }
                    // The time is read back from the field. An empty value opens the picker
                    // instead of building the order.
                    if (this.timeText.getText() != null) {
                        this.selectedTime = this.timeText.getText().toString();
                    }
                    if (StringUtils.isEmpty(this.selectedTime)) {
                        showTimePicker();
                        return;
                    }
                    // The time is parsed as yyyy-MM-dd HH:mm and must be more than 3,600,000 ms
                    // ahead. Exactly one hour ahead, say 11:00 chosen at 10:00, is rejected; 11:01
                    // passes.
                    long timeDiff = DateUtil.parseDate(this.selectedTime, "yyyy-MM-dd HH:mm") - System.currentTimeMillis();
                    if (timeDiff <= 3600000) {
                        ToastUtil.showToast(this, "离服务开始不足一小时");
                        return;
                    }
                    if (this.destinationPlace == null) {
                        ToastUtil.showToast(this, "请选择上下车地点");
                        return;
                    }
                    if (this.routeModel == null) {
                        ToastUtil.showToast(this, "费用估计失败,请检查网路是否正常，退出重试");
                        return;
                    }
                    // userModel is the session user read in onCreate and onResume.
                    this.orderModel.userMobile = this.userModel.mobile;
                    this.orderModel.userName = this.userModel.realName;
                    this.orderModel.userId = this.userModel.userId;
                    this.orderModel.contactName = this.contactModel.name;
                    this.orderModel.contactMobile = this.contactModel.mobile;
                    this.orderModel.serverType = this.serverType;
                    this.orderModel.cityCode = this.cityModel.cityCode;
                    this.orderModel.cityName = this.cityModel.cityName;
                    this.orderModel.useTime = this.selectedTime;
                    this.orderModel.startName = this.airportModel.airportName;
                    this.orderModel.airportCode = this.airportModel.airportCode;
                    // Locations are written longitude first. For example, a longtitude of 121.5
                    // and a latitude of 31.2 give "121.5,31.2".
                    this.orderModel.startLocation = this.airportModel.longtitude + "," + this.airportModel.latitude;
                    this.orderModel.startAddress = this.airportModel.airportName;
                    this.orderModel.endName = this.destinationPlace.address;
                    this.orderModel.endLocation = this.destinationPlace.longtitude + "," + this.destinationPlace.latitude;
                    this.orderModel.endAddress = this.destinationPlace.address;
                    this.orderModel.carTypeId = this.selectedCarTypeId;
                    this.orderModel.distance = this.routeModel.distanceKm;
                    this.orderModel.duration = this.routeModel.durationMinutes;
                    // Fees are copied unchanged in the hundredths routeModel holds, unlike the
                    // rounded figure sent to the route screen.
                    this.orderModel.baseFee = this.routeModel.startPrice;
                    this.orderModel.distanceFee = this.routeModel.mileageFee;
                    this.orderModel.durationFee = this.routeModel.timeFee;
                    this.orderModel.totalFee = this.routeModel.totalPrice;
                    // Both mileage and baseMileage come from the car type's mileage, and both
                    // hours and baseHours come from its hours.
                    this.orderModel.mileage = this.selectedCarType.mileage;
                    this.orderModel.hours = this.selectedCarType.hours;
                    this.orderModel.carTypeName = this.selectedCarType.name;
                    this.orderModel.baseMileage = this.selectedCarType.mileage;
                    this.orderModel.baseHours = this.selectedCarType.hours;
                    this.orderModel.fixedPrice = this.selectedCarType.fixedPrice;
                    this.orderModel.perKilometerPrice = this.selectedCarType.perKilometerPrice;
                    this.orderModel.perHourPrice = this.selectedCarType.perHourPrice;
                    this.orderModel.nightServiceFee = this.selectedCarType.nightServiceFee;
                    this.orderModel.warningLimit = this.selectedCarType.warningLimit;
                    this.orderModel.longMileage = this.selectedCarType.longMileage;
                    this.orderModel.perLongMileagePrice = this.selectedCarType.perLongMileagePrice;
                    this.orderModel.saleFlag = this.routeModel.isNightOrder ? 1 : 0;
                    // Without a chosen coupon, couponId is not set.
                    if (this.couponModel != null) {
                        this.orderModel.couponId = this.couponModel.couponId;
                    }
                    // Nothing is sent from this method. It ends by starting location updates,
                    // which are reported to orderHandler.
                    LocationHelper.getInstance(this.orderHandler).start(this);
                    return;
                case R.id.close_btn:
                    hideConfirm();
                    return;
                case R.id.okay_btn:
                    // Clearing this key stops onResume from applying the flight-number airport
                    // again.
                    AppSession.getInstance().putObject(null, "CHECK_AIR_PORT_MODEL");
                    if (this.opType == 1) {
                        this.pendingHandler.sendMessage(this.okMessage);
                    } else {
                        this.airportModel = this.selectedAirport;
                        this.airportText.setText(this.airportModel.airportName);
                        CarTypeTask carTask = new CarTypeTask(this, this.airportModel.cityCode, this.airportModel.airportCode, 1);
                        carTask.execute(new String[0]);
                    }
                    // cityModel is reloaded from the session's CITY_MODEL, which result 400 does
                    // not update.
                    this.cityModel = (City) AppSession.getInstance().getObject("CITY_MODEL");
                    // The flight number is cleared, as the confirm message announces.
                    this.airportNoText.setText("");
                    hideConfirm();
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airport_pick_page);
        // The activity is added to the application's orderFlowActivities list.
        WellerenAppliaction.orderFlowActivities.add(this);
        // The session user is read here and again on each onResume.
        this.userModel = (UserInfo) AppSession.getInstance().getObject("PERSONAL_INFO_MODLE");
        this.formLayout = (ScrollView) findViewById(R.id.form_layout);
        this.airportNoText = (TextView) findViewById(R.id.airport_no_text);
        findViewById(R.id.airport_no_layout).setOnClickListener(this);
        this.destinationText = (TextView) findViewById(R.id.destination_text);
        this.carTypeDetailLayout = (LinearLayout) findViewById(R.id.car_type_detail_layout);
        this.centerLine = (ImageView) findViewById(R.id.center_line);
        this.carCostText = (TextView) findViewById(R.id.car_cost);
        this.carSaleCostText = (TextView) findViewById(R.id.car_sale_cost);
        this.noticeText = (TextView) findViewById(R.id.resh_notice_tv);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_tx)).setText("接机/火车");
        findViewById(R.id.passager_layout).setOnClickListener(this);
        this.passagerText = (TextView) findViewById(R.id.passager_text);
        this.cityText = (TextView) findViewById(R.id.city_text);
        findViewById(R.id.city_layout).setOnClickListener(this);
        this.timeText = (TextView) findViewById(R.id.time_text);
        findViewById(R.id.time_layout).setOnClickListener(this);
        this.airportText = (TextView) findViewById(R.id.airport_text);
        findViewById(R.id.airport_layout).setOnClickListener(this);
        findViewById(R.id.destination_layout).setOnClickListener(this);
        findViewById(R.id.cart_detail_layout).setOnClickListener(this);
        findViewById(R.id.distance_detail_layout).setOnClickListener(this);
        findViewById(R.id.coupons_layout).setOnClickListener(this);
        this.choiceCarButton = (Button) findViewById(R.id.choice_car_btn);
        this.choiceCarButton.setOnClickListener(this);
        this.confirmLayout = (RelativeLayout) findViewById(R.id.makesure_layout);
        this.confirmMsg = (TextView) findViewById(R.id.msg_layout);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.okay_btn).setOnClickListener(this);
        this.couponsText = (TextView) findViewById(R.id.coupons_text);
        findViewById(R.id.car_type_detail_layout).setOnClickListener(this);
        // A destination stored in the session prefills the form. airportModel and selectedCarType
        // are still null at this point, so this refresh does not search; later refreshes use the
        // destination.
        AddressModel addressModel = (AddressModel) AppSession.getInstance().getObject(AddressModel.modelName);
        if (addressModel != null) {
            this.destinationPlace = addressModel;
            this.destinationText.setText(this.destinationPlace.address);
            refreshRoute();
        }
        // AirPortRefreshTask is posted with postAtTime, whose argument is an uptime timestamp
        // rather than a delay.
        new Handler().postAtTime(new AirPortRefreshTask(this), 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both session keys are cleared, so a later instance's onResume does not pick up this
        // screen's airport or city.
        AppSession.getInstance().putObject(null, "CHECK_AIR_PORT_MODEL");
        AppSession.getInstance().putObject(null, "CHECK_CITY_MODEL");
    }

    @Override
    public void onResume() {
        super.onResume();
        this.userModel = (UserInfo) AppSession.getInstance().getObject("PERSONAL_INFO_MODLE");
        // A contact already chosen wins over the session user. The user is used, and becomes the
        // contact, only when none was set.
        if (this.contactModel != null) {
            this.passagerText.setText(this.contactModel.name);
        } else if (this.userModel != null && StringUtils.isNotEmpty(this.userModel.realName)) {
            this.passagerText.setText(this.userModel.realName);
            this.contactModel = new Contact(this.userModel.realName, this.userModel.mobile);
        }
        Airport airport = (Airport) AppSession.getInstance().getObject("CHECK_AIR_PORT_MODEL");
        City city = (City) AppSession.getInstance().getObject("CHECK_CITY_MODEL");
        // A session airport fills the airport and flight-number fields from its name and terminal.
        // Its createTime becomes flightTime, and the time field gets its cityName. The route is
        // then refreshed.
        if (airport != null) {
            this.airportModel = airport;
            this.airportText.setText(this.airportModel.airportName);
            this.airportNoText.setText(this.airportModel.terminal);
            this.flightTime = this.airportModel.createTime;
            this.timeText.setText(this.airportModel.cityName);
            refreshRoute();
        }
        // The session city replaces cityModel and its label, but airports are not reloaded here.
        if (city != null) {
            this.cityModel = city;
            this.cityText.setText(this.cityModel.cityName);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
