/*
 * Drives a rental booking form where the user picks city, passenger, time, pickup and drop-off
 * places, car type and an optional coupon. Child screens return through onActivityResult, which
 * updates the matching field and calls requestRoutePlan. That call runs only once origin,
 * destination and carTypeModel are all set, and hands routeHandler, a RentalInfoHandler, to the
 * route search; the handler stores routeEstimate and shows the fare. Car type lists arrive in
 * loadItems and are drawn by renderCarTypes, which also chooses the selected type. The confirm
 * button checks the choices in a fixed order, copies them into orderModel and starts
 * LocationHelper with orderHandler.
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
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.AddressModel;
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

public class RentalActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout carTypeDetailLayout;
	LinearLayout carTypeContainer = null;
	TextView cityText, originText, passagerText, timeText,
			carCostText, carSaleCostText;
	private TextView destinationText, couponsText;
	private Coupon couponModel = null;

	private String serviceTypeName;
	Button choiceCarButton;
	private ImageView centerLine;
	TimeValue timePickerModel;
	long departureTime;
	ScrollView formLayout;
	ImageView checkIcon;
	private TextView noticeText;
	City cityModel = null;
	private String selectedTime = null;
	/**
	 * carTypes holds the last list given to loadItems; the car type result branch and the car type
	 * list tap reuse it instead of fetching again.
	 */
	private List carTypeList = null, carTypes = null;

	DatabaseManager databaseManager;
	Contact contactModel = null;
	UserInfo personalInfo;
	PriceInfo routeEstimate = new PriceInfo(); // 路径规划结果,包括总里程,总时间,等费用信息
	String cityCode = null; // 城市代码/ID
	private int serviceType = 0; // 服务类型
	private boolean carTypeEnabled = true;
	/**
	 * Stays -1 until renderCarTypes selects an entry; the confirm button copies it to
	 * orderModel.carTypeId.
	 */
	int selectedCarTypeId = -1; // 车型ID
	CarType selectedCarType;
	CarType carTypeModel = null;// 车型
	AddressModel originAddress = null; // 上车地点
	private AddressModel destinationAddress = null; // 下车地点
	private List coupons;
	ImageView saleLabel;
	LinearLayout.LayoutParams containerParams = null;
	LinearLayout.LayoutParams itemParams = null;
	private Handler routeHandler = new RentalInfoHandler(this);
	/**
	 * onClick compares against this to drop taps that come too soon after the last accepted one.
	 */
	private long lastClickTime = 0;
	/**
	 * A single instance per screen, filled by the confirm button each time it passes all checks.
	 */
	OrderModel orderModel = new OrderModel();

	private Handler orderHandler = new RentalLocateHandler(this);
	/**
	 * 0 means pickup and any other value drop-off; openPlaceSelect sets it and onActivityResult
	 * reads it when the place result comes back.
	 */
	private int placeType = 0; // 标记上下车地点选择
	public Handler uiHandler = new RentalTimeHandler(this);

	/**
	 * 加载车型列表
	 */
	private final void renderCarTypes(List list, CarType carType, boolean loaded) {
		// Reset on every call; only a loaded empty list turns it off, and the
		// car_type_detail_layout click checks it before refetching.
		this.carTypeEnabled = true;
		// The car type area is made visible on every call, even when the list turns out to be
		// empty.
		this.carTypeDetailLayout.setVisibility(View.VISIBLE);
		this.centerLine.setVisibility(View.VISIBLE);
		// The first call builds one horizontal row inside carTypeDetailLayout; later calls empty
		// that row and refill it, so repeated loads never stack rows.
		if (carTypeContainer == null) {
			carTypeContainer = new LinearLayout(this);
			carTypeContainer.setWeightSum(3);
			carTypeContainer.setOrientation(LinearLayout.HORIZONTAL);
			containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			containerParams.setMargins(0, 0, 0, 0);
			carTypeDetailLayout.addView(carTypeContainer, containerParams);
		} else {
			carTypeContainer.removeAllViews();
			carTypeContainer.removeAllViewsInLayout();
		}

		// An empty list returns before the loop with no car type chosen.
		if (list == null || list.size() == 0) {
			this.carTypeModel = null;
			this.noticeText.setVisibility(View.VISIBLE);
			// With loaded true the empty list is final and retry taps are turned off; with loaded
			// false the notice stays tappable, and a tap on car_type_detail_layout fetches again.
			if (loaded) {
				this.carTypeEnabled = false;
				this.noticeText.setText("\u670d\u52a1\u672a\u5f00\u901a");
				return;
			} else {
				this.noticeText.setText("\u70b9\u51fb\u83b7\u53d6\u8f66\u578b");
				return;
			}
		} else {
			this.noticeText.setVisibility(View.GONE);
		}

		// A chosen type the new list does not offer gives way to the first entry.
		carType = CarType.offeredIn(list, carType);
		// Builds one inflated item view per car type, in list order.
		for (int i = 0; i < list.size(); i++) {
			CarType item = (CarType) list.get(i);
			View itemView = LayoutInflater.from(this).inflate(R.layout.car_type_item, null);
			if (i >= list.size()) {
				itemView.setVisibility(View.INVISIBLE);
				itemView.setClickable(false);
			}
			View checkView = itemView.findViewById(R.id.car_type_check);
			final ImageView carTypeImage = (ImageView) itemView.findViewById(R.id.car_img);
			// This local shadows the saleLabel field; only the selected entry's label and check
			// icon are stored in the fields.
			final ImageView saleLabel = (ImageView) itemView.findViewById(R.id.sale_lable);
			TextView txtView = (TextView) itemView.findViewById(R.id.car_price_text);
			// With no preferred type the first entry is selected, otherwise the entry whose
			// carType id matches. A selected entry gets extra = 1 and sets selectedCarTypeId,
			// carTypeModel and selectedCarType. Its sale label shows only when promoPrice is above
			// 0, and every other entry hides its label and check.
			if (carType == null) {
				if (i == 0) {
					item.extra = 1;
					checkView.setVisibility(View.VISIBLE);
					this.selectedCarTypeId = item.carType;
					this.carTypeModel = item;
					this.checkIcon = ((ImageView) checkView);
					this.selectedCarType = item;
					this.saleLabel = saleLabel;
					if (item.promoPrice > 0) {
						itemView.findViewById(R.id.sale_lable).setVisibility(View.VISIBLE);
					} else {
						itemView.findViewById(R.id.sale_lable).setVisibility(View.GONE);
					}
				} else {
					saleLabel.setVisibility(View.GONE);
					checkView.setVisibility(View.INVISIBLE);
				}
			} else if (carType.carType == item.carType) {
				item.extra = 1;
				checkView.setVisibility(View.VISIBLE);
				this.selectedCarTypeId = item.carType;
				this.carTypeModel = item;
				this.checkIcon = ((ImageView) checkView);
				this.selectedCarType = item;
				this.saleLabel = saleLabel;
				if (item.promoPrice > 0) {
					itemView.findViewById(R.id.sale_lable).setVisibility(View.VISIBLE);
				} else {
					itemView.findViewById(R.id.sale_lable).setVisibility(View.GONE);
				}
			} else {
				saleLabel.setVisibility(View.GONE);
				checkView.setVisibility(View.INVISIBLE);
			}

			// A bundled image is set first, then the cache helper is asked to display item.image
			// into the same view.
			carTypeImage.setImageResource(R.drawable.cars_img_one);
			AppSession.getInstance().getCacheHelper().display(item.image, carTypeImage);
			txtView.setText(item.name);
			// Each item gets an equal share of the screen width plus weight 1, e.g. a 1080 px
			// screen with 3 types gives 360 px each.
			int avgWidth = WellerenAppliaction.screenWidth / list.size();
			itemParams = new LinearLayout.LayoutParams(avgWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			itemParams.setMargins(0, 0, 0, 0);
			// Each item's listener is built with this activity and that item.
			itemView.setOnClickListener(new RentalCarTypeClickListener(this, item));
			carTypeContainer.addView(itemView, itemParams);
		}
		return;
	}

	/**
	 * placeType must be set before the picker opens, because onActivityResult has no other way to
	 * tell which address the result fills. The current pickup or drop-off text goes along as the
	 * address extra.
	 */
	private void openPlaceSelect(int type) {
		this.placeType = type;
		Intent intent = new Intent(this, PlaceSelActivity.class);
		String address;
		if (type == 0) {
			intent.putExtra("viewTitle", "上车地点");
			address = this.originText.getText().toString();
		} else {
			intent.putExtra("viewTitle", "下车地点");
			address = this.destinationText.getText().toString();
		}
		intent.putExtra("address", address);
		// Request code 30; onActivityResult handles the answer under resultCode 300.
		startActivityForResult(intent, 30);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Uses the serviceType read in onCreate, so the list fetched matches the service this screen
	 * was opened for.
	 */
	final void fetchCarTypes(String cityCode) {
		new CarTypeTask(this, cityCode, null, this.serviceType).execute(new String[0]);
	}

	/**
	 * 读取本地缓存的用户、城市和上车地点信息,并获取车型和优惠券
	 */
	static void loadInitialData(RentalActivity activity) {
		// Pre-fills the passenger from the logged-in user only when a real name is present; the
		// resulting contactModel lets the confirm button pass its contact check.
		activity.databaseManager = DatabaseManager.getOrCreate(activity);
		City.queryAll(activity.databaseManager.database);
		activity.personalInfo = (UserInfo) AppSession.getInstance().getObject("PERSONAL_INFO_MODLE");
		if ((activity.personalInfo != null) && (StringUtils.isNotEmpty(activity.personalInfo.realName))) {
			activity.passagerText.setText(activity.personalInfo.realName);
			activity.contactModel = new Contact(activity.personalInfo.realName, activity.personalInfo.mobile);
		}
		activity.cityModel = (City) AppSession.getInstance().getObject("CITY_MODEL");
		// Without a city nothing is fetched. With a city but an empty cityCode a toast shows and
		// neither car types nor coupons are loaded.
		if (activity.cityModel == null) {
			ToastUtil.showToast(activity, "请选择城市");
		} else {
			AppSession.getInstance().putObject(activity.cityModel, "CITY_MODEL");
			activity.cityText.setText(activity.cityModel.cityName);
			activity.cityCode = activity.cityModel.cityCode;
			if (StringUtils.isEmpty(activity.cityCode)) {
				ToastUtil.showToast(activity, "服务未开通");
			} else {
				activity.fetchCarTypes(activity.cityCode);
				new CouponListTask(activity, LoginRedirect.getUserId(), activity.pageIndex, activity.pageSize, (byte) 0)
						.execute(new String[0]);
			}
		}
		// A cached address becomes the pickup place, so choosing only a drop-off is then enough
		// for an estimate.
		AddressModel address = (AddressModel) AppSession.getInstance().getObject(AddressModel.modelName);
		if (address != null) {
			activity.originAddress = address;
			activity.originText.setText(activity.originAddress.address);
		}
	}

	/**
	 * Returns silently until pickup, drop-off and a car type are all set, so callers can call it
	 * after any single change. departureTime, routeEstimate and couponModel are passed along with
	 * routeHandler.
	 */
	final void requestRoutePlan() {
		if (this.originAddress == null) return;
		if (this.destinationAddress == null) return;
		if (this.carTypeModel == null) return;

		RoutePlanHelper.getInstance().searchDrivingRoute(
				new LatLng(this.originAddress.latitude, this.originAddress.longtitude),
				new LatLng(this.destinationAddress.latitude, this.destinationAddress.longtitude),
				this.carTypeModel, this, this.routeHandler, departureTime, routeEstimate, couponModel);
	}

	private void showTimePicker() {
		// The dialog starts from timePickerModel; confirm and cancel are handled by separate
		// listener objects that get this activity and the dialog.
		TimePickerDialog dialog = new TimePickerDialog(this, timePickerModel);
		dialog.setSubmitClickListener(new RentalTimeConfirmListener(this, dialog));
		dialog.setCancelClickListener(new RentalDialogDismissListener(this, dialog));
		dialog.show();
	}

	/**
	 * The current carTypeModel is passed as the preferred selection, so a refetch keeps the user's
	 * choice when it is still in the list.
	 */
	@Override
	public final void loadItems(List items, boolean loaded) {
		this.carTypes = items;
		renderCarTypes(this.carTypes, this.carTypeModel, loaded);
		// Re-estimates because renderCarTypes may have picked a different car type than before.
		requestRoutePlan();
	}

	@Override
	public final void appendItems(List couponList, int size) {
		// Keeps the list for the coupon chooser. Any positive size shows the count followed by a
		// prompt, e.g. 3 shows a highlighted 3; a size of 0 hides the coupon row and its divider
		// line.
		coupons = couponList;
		if (size > 0) {
			String couponMsg = "优惠券" + "<font color='#FEAA38'>" + size + "</font>" + "张," + "<font color='#18b4ed'>请使用</font>";
			couponsText.setText(Html.fromHtml(couponMsg));
		} else {
			findViewById(R.id.coupons_layout).setVisibility(View.GONE);
			findViewById(R.id.coupons_line).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Branches on resultCode alone; requestCode is only handed on to super. Each branch reads
		// one fixed extra from the returned intent.
		if (resultCode == 100) {
			this.contactModel = ((Contact) intent.getSerializableExtra("CONTACT_MODEL_PARAM"));
			// The contact is also stored in the session; onResume shows contactModel's name in
			// preference to the user's own.
			AppSession.getInstance().putObject(this.contactModel, "ContactModel");
			this.passagerText.setText(this.contactModel.name);
		}
		if (resultCode == 300) {
			if (placeType == 0) {// 上车地点
				this.originAddress = ((AddressModel) intent.getSerializableExtra(AddressModel.modelName));
				this.originText.setText(this.originAddress.address);
			} else {// 下车地点
				this.destinationAddress = ((AddressModel) intent.getSerializableExtra(AddressModel.modelName));
				this.destinationText.setText(this.destinationAddress.address);
				new Handler().postDelayed(new RentalScrollDownTask(this), 500L);
			}
			// Re-estimates after either place changes; this has no effect until both places are
			// set.
			requestRoutePlan();
		}
		if (resultCode == 400) {
			this.cityModel = ((City) intent.getSerializableExtra("CITY_MODEL"));
			this.cityText.setText(this.cityModel.cityName);
			// The retry in car_type_detail_layout fetches again with the cityCode field.
			this.cityCode = this.cityModel.cityCode;
			// Only the list is fetched again here; unlike the other branches, no estimate is
			// requested directly.
			fetchCarTypes(this.cityCode);
		}
		if (resultCode == 500) {
			this.carTypeModel = ((CarType) intent.getSerializableExtra("MY_CARTYPE_MODEL"));
			// loaded is true, so an empty carTypes shows the disabled notice. A chosen type
			// whose id is not in carTypes gives way to the first.
			renderCarTypes(this.carTypes, this.carTypeModel, true);
			requestRoutePlan();
		}

		if (resultCode == 600) {
			// 优惠券
			couponModel = (Coupon) intent.getSerializableExtra("coupons_bean");
			// The chosen coupon's money is shown with its amount highlighted.
			String promption = "优惠券金额:" + "<font color='#FEAA38'>" + couponModel.money + "</font>" + "元";
			couponsText.setText(Html.fromHtml(promption));

			// Clears the previous discount before re-estimating with the new coupon. Otherwise a
			// stale isNightOrder flag could reach orderModel.saleFlag if no new estimate
			// replaces routeEstimate.
			if (routeEstimate != null) {
				routeEstimate.isNightOrder = false;
				routeEstimate.promoTotalPrice = 0;
			}
			requestRoutePlan();
		}
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View view) {
		// Drops taps that come 1000 ms or less after the last accepted one, e.g. a tap at 4800
		// after one accepted at 4000 is ignored. Ignored taps do not move lastClickTime, so they
		// do not extend the window.
		if (System.currentTimeMillis() - lastClickTime > 1000) {
			lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}

		Intent intent;
		switch (view.getId()) {
			case R.id.coupons_layout: {
				// 选择优惠券
				intent = new Intent(RentalActivity.this, CouponsUseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("couponsList", (Serializable) coupons);
				intent.putExtras(bundle);
				// Request code 60; onActivityResult reads the chosen coupon under resultCode 600.
				// coupons is null until appendItems has run.
				startActivityForResult(intent, 60);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				break;
			}
			case R.id.choice_car_btn:// 选择车型
			{
				// Without a logged-in user in the session this opens login with fromOther set and
				// skips all other checks.
				if (AppSession.getInstance().getObject("PERSONAL_INFO_MODLE") == null) {
					intent = new Intent(this, LoginNewActivity.class);
					intent.putExtra("fromOther", true);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					return;
				}

				// Checks run in this order and stop at the first gap: city, car type, contact,
				// time, places, estimate. An empty time opens the picker instead of showing a
				// toast.
				if (cityModel == null) {
					ToastUtil.showToast(RentalActivity.this, "请选择城市");
				} else if (carTypeModel == null) {
					ToastUtil.showToast(RentalActivity.this, "服务未开通");
				} else if (contactModel == null) {
					ToastUtil.showToast(RentalActivity.this, "请选择联系人");
				} else {
					if (this.timeText.getText() != null) {
						selectedTime = this.timeText.getText().toString();
					}

					if (StringUtils.isEmpty(selectedTime)) {
						showTimePicker();
						return;
					}

					if (destinationAddress == null ||
							originAddress == null) {
						ToastUtil.showToast(this, "请选择上下车地点");
						return;
					}

					// routeEstimate starts as an empty PriceInfo, but RentalInfoHandler replaces
					// it with whatever object its message carries, so it can be null here.
					if (routeEstimate == null) {
						ToastUtil.showToast(this, "费用估计失败,请检查网路是否正常，退出重试");
						return;
					}

					// personalInfo is the session user read in onCreate and again in every
					// onResume.
					orderModel.userMobile = personalInfo.mobile;
					orderModel.userName = personalInfo.realName;
					orderModel.userId = personalInfo.userId;

					orderModel.contactName = contactModel.name;
					orderModel.contactMobile = contactModel.mobile;
					orderModel.serverType = serviceType;

					orderModel.cityCode = cityModel.cityCode;
					orderModel.cityName = cityModel.cityName;
					orderModel.useTime = selectedTime;//时间

					// 上车地点信息
					orderModel.startAddress = originAddress.address;
					// Locations are written longitude first, then latitude, e.g. "116.4,39.9".
					orderModel.startLocation = originAddress.longtitude + "," + originAddress.latitude;//经，纬度
					orderModel.startName = originAddress.address;

					// 下车地点信息
					orderModel.endAddress = destinationAddress.address;
					orderModel.endLocation = destinationAddress.longtitude + "," + destinationAddress.latitude;
					orderModel.endName = destinationAddress.address;

					orderModel.carTypeId = this.selectedCarTypeId;//车型Id
					orderModel.distance = routeEstimate.distanceKm; //里程
					orderModel.duration = routeEstimate.durationMinutes; // 时间
					orderModel.baseFee = routeEstimate.startPrice;
					orderModel.distanceFee = routeEstimate.mileageFee;
					orderModel.durationFee = routeEstimate.timeFee;
					orderModel.totalFee = routeEstimate.totalPrice; // 总费用
					orderModel.mileage = carTypeModel.mileage;
					orderModel.hours = carTypeModel.hours;
					orderModel.carTypeName = carTypeModel.name; // 车型名称
					orderModel.baseMileage = carTypeModel.mileage;
					orderModel.baseHours = carTypeModel.hours;
					orderModel.fixedPrice = carTypeModel.fixedPrice;
					orderModel.perKilometerPrice = carTypeModel.perKilometerPrice;
					orderModel.perHourPrice = carTypeModel.perHourPrice;
					orderModel.nightServiceFee = carTypeModel.nightServiceFee;
					orderModel.warningLimit = carTypeModel.warningLimit;
					orderModel.longMileage = carTypeModel.longMileage;
					orderModel.perLongMileagePrice = carTypeModel.perLongMileagePrice;

					// saleFlag is 1 when the current estimate has isNightOrder set, else 0.
					orderModel.saleFlag = routeEstimate.isNightOrder ? 1 : 0;

					// couponId is only written when a coupon was chosen on this screen.
					if (couponModel != null) {
						orderModel.couponId = couponModel.couponId;
					}

					// The order is not sent from here; LocationHelper is started with orderHandler
					// instead.
					LocationHelper.getInstance(orderHandler).start(this);
				}
				break;
			}
			case R.id.city_layout: {
				startActivityForResult(
						new Intent(RentalActivity.this,
								CityChooseActivity.class), 40);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			break;
			case R.id.passager_layout: {
				// Without login this opens the login screen with no result expected; with login it
				// opens the contact chooser with request code 10.
				if (!LoginRedirect.isLoggedIn())
					startActivity(new Intent(RentalActivity.this,
							LoginNewActivity.class));
				else
					startActivityForResult(new Intent(
							RentalActivity.this, ChooseActivity.class), 10);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				break;
			}
			case R.id.time_layout: {// 选择上车时间
				showTimePicker();
				break;
			}
			case R.id.back_btn: {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.slide_out_right);
				break;
			}

			case R.id.orgin_layout: { // 上车地点选择
				openPlaceSelect(0);
				break;
			}

			case R.id.destination_layout: { // 下车地点选择
				openPlaceSelect(1);
				break;
			}
			case R.id.car_type_detail_layout: { // 获取车型,重新获取车型
				// Refetches only while the notice is showing and carTypeEnabled is true, which is
				// the case for an empty list from a failed load.
				if (findViewById(R.id.resh_notice_tv) != null) {
					if (findViewById(R.id.resh_notice_tv).getVisibility() == View.VISIBLE) {

						if (carTypeEnabled) {
							fetchCarTypes(cityCode);
						}
					}
				}
				break;
			}

			case R.id.cart_detail_layout: {// 查看车型列表
				if (carTypes == null || carTypes.size() == 0) {
					ToastUtil.showToast(RentalActivity.this, "服务未开通");
				} else {
					intent = new Intent(RentalActivity.this,
							CarTypeActivity.class);
					// The list goes to the car type screen through the static
					// WellerenAppliaction.carTypeList rather than the intent. The choice comes
					// back under resultCode 500.
					WellerenAppliaction.carTypeList = carTypes;
					startActivityForResult(intent, 50);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
				break;
			}
			case R.id.distance_detail_layout: {
				if (carTypeModel == null) { // 车型为空则无法开展服务
					ToastUtil.showToast(RentalActivity.this, "服务为开通");
				} else if (routeEstimate == null) {
					ToastUtil.showToast(RentalActivity.this, "费用预算失败");
				} else if (originAddress == null || destinationAddress == null) {
					ToastUtil.showToast(RentalActivity.this, "请选择上下车地点");
				} else {
					// When the navigation engine check fails nothing happens and no toast is
					// shown.
					boolean isSuccess = BaiduNaviManager
							.getInstance().checkEngineStatus(
									getApplicationContext());
					if (isSuccess) {
						intent = new Intent(RentalActivity.this,
								RoutePlanActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("orgin", originAddress);
						bundle.putSerializable("destination",
								destinationAddress);
						intent.putExtra("serverType", serviceType);
						intent.putExtra("carTypeName", carTypeModel.name);
						intent.putExtra("distance", String.valueOf(routeEstimate.distanceKm));
						intent.putExtra("duration", String.valueOf(routeEstimate.durationMinutes));
						// Both fares are divided by 100 and rounded half up, e.g. 12345 gives 123
						// and 12350 gives 124.
						int oldFee = new BigDecimal(
								routeEstimate.totalPrice / 100.0)
								.setScale(0, BigDecimal.ROUND_HALF_UP)
								.intValue();
						int newFee = new BigDecimal(
								routeEstimate.promoTotalPrice / 100.0)
								.setScale(0, BigDecimal.ROUND_HALF_UP)
								.intValue();
						// No discount (promoTotalPrice 0, or below 50 so it rounds to 0) falls back to
						// the full fee.
						if (newFee <= 0) {
							newFee = oldFee;
						}
						intent.putExtra("totalFee", String.valueOf(newFee));
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rental_page);
		WellerenAppliaction.orderFlowActivities.add(this);
		this.personalInfo = (UserInfo) AppSession.getInstance().getObject("PERSONAL_INFO_MODLE");
		formLayout = (ScrollView) findViewById(R.id.form_layout);
		this.serviceTypeName = getIntent().getStringExtra("service_type_name");
		// -1 is also the value when the intent carries no service_type.
		this.serviceType = getIntent().getIntExtra("service_type", -1);

		// With serviceType -1 no views are bound, no listeners are set and nothing is loaded, so the
		// form does not respond.
		if (this.serviceType == -1) {
			ToastUtil.showToast(this, "服务异常,请退出重试");
			return;
		} else {
			carCostText = (TextView) findViewById(R.id.car_cost);
			carSaleCostText = (TextView) findViewById(R.id.car_sale_cost);
			this.noticeText = ((TextView) findViewById(R.id.resh_notice_tv));
			couponsText = (TextView) (findViewById(R.id.coupons_text));
			findViewById(R.id.coupons_layout).setOnClickListener(this);
			cityText = (TextView) findViewById(R.id.city_text);
			originText = (TextView) findViewById(R.id.orgin_text);
			destinationText = (TextView) findViewById(R.id.destination_text);

			carTypeDetailLayout = (LinearLayout) findViewById(R.id.car_type_detail_layout);
			this.centerLine = ((ImageView) findViewById(R.id.center_line));
			findViewById(R.id.city_layout).setOnClickListener(this);
			findViewById(R.id.back_btn).setOnClickListener(this);
			((TextView) findViewById(R.id.title_bar_tx)).setText(this.serviceTypeName);
			findViewById(R.id.passager_layout).setOnClickListener(this);
			this.passagerText = ((TextView) findViewById(R.id.passager_text));
			timeText = ((TextView) findViewById(R.id.time_text));
			findViewById(R.id.time_layout).setOnClickListener(this);
			findViewById(R.id.orgin_layout).setOnClickListener(this);
			findViewById(R.id.destination_layout).setOnClickListener(this);
			findViewById(R.id.cart_detail_layout).setOnClickListener(this);
			findViewById(R.id.distance_detail_layout).setOnClickListener(this);
			this.choiceCarButton = ((Button) findViewById(R.id.choice_car_btn));
			this.choiceCarButton.setOnClickListener(this);
			findViewById(R.id.car_type_detail_layout).setOnClickListener(this);
		}
		// Reached only when serviceType is valid, because the -1 branch returns first.
		new Handler().postAtTime(new RentalRefreshTask(this), 1000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a login done in another screen is picked up here.
		personalInfo = ((UserInfo) AppSession.getInstance().getObject("PERSONAL_INFO_MODLE"));
		if (this.serviceType == -1) {
			return; // the form's views are not bound
		}
		// A chosen contact wins; otherwise the user's own name and mobile become the contact, as
		// in loadInitialData.
		if (contactModel != null) {
			passagerText.setText(this.contactModel.name);
		} else {
			if ((this.personalInfo != null) && (StringUtils.isNotEmpty(this.personalInfo.realName))) {
				this.passagerText.setText(this.personalInfo.realName);
				contactModel = new Contact(this.personalInfo.realName, this.personalInfo.mobile);
			}
		}
	}


	@Override
	public void onStop() {
		super.onStop();
	}

}
