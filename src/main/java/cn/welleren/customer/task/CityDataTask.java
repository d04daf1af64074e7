/*
 * Downloads the city list, airport terminals, flight numbers and payment callback URLs at startup
 * or from the airport service screen. The callback URLs go into AppSession, and the rest is
 * written to the local database through dbManager. doRequest does the fetch and the writes on the
 * worker thread and returns a status code. onPostExecute then notifies whichever caller is set,
 * logs out on code 999 (only for the welcome screen) or schedules CityDataRetry 10 seconds later
 * for any other failure. A task built with the no-argument constructor has no caller, so its retry
 * builds no new task.
 */
package cn.welleren.customer.task;

import android.net.http.AndroidHttpClient;
import android.os.Handler;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.Airport;
import cn.welleren.customer.model.AirportNo;
import cn.welleren.customer.model.CallBackModel;
import cn.welleren.customer.model.City;
import cn.welleren.customer.module.WelcomeActivity;
import cn.welleren.customer.module.service.AirportServiceFragment;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市信息获取任务
 */
public final class CityDataTask extends NetworkTask {

	private String errorMessage = null;						// 错误信息
	private DatabaseManager dbManager;							// 数据库管理对象
	private String wxPayNotifyUrl;							// 微信支付回调URL
	private String wxRechargeNotifyUrl;						// 微信充值回调URL
	private String alPayNotifyUrl;							// 支付宝支付回调URL
	private String passengerRechargeUrl;					// 乘客充值回调URL
	/**
	 * Package-private so CityDataRetry can read which caller to rebuild a task for.
	 */
	WelcomeActivity welcomeActivity=null;		         	// 欢迎界面对象
	AirportServiceFragment serviceFragment=null;			// 机场服务对象

	/**
	 * 构造方法
	 */
	public CityDataTask() {
		super();
		dbManager = DatabaseManager.getInstance();
	}

	/**
	 * 构造方法
	 * 欢迎界面对象
	 */
	public CityDataTask(WelcomeActivity welcomeActivity) {
		super();
		this.welcomeActivity=welcomeActivity;
		dbManager = DatabaseManager.getOrCreate(welcomeActivity);
	}

	/**
	 * 构造方法
	 * 机场服务对象
	 */
	public CityDataTask(AirportServiceFragment airportServiceFragment){
		super();
		this.serviceFragment=airportServiceFragment;
		dbManager = DatabaseManager.getOrCreate(airportServiceFragment.getActivity());
	}

	/**
	 * 实现NetworkTask的请求方法
	 *
	 * @param params 参数
	 * @return 是否成功
	 */
	@Override
	protected final Integer doRequest(String... params) {
		StringBuffer url = new StringBuffer();
		String timestamp = String.valueOf(System.currentTimeMillis());
		String randomCode = SignUtil.randomCode();
		url.append(AppSession.getInstance().getBaseUrl()).append("rental/initCityData?");
		url.append("account=").append("admin");
		url.append("&pword=").append("PASSWORD_HASH_PLACEHOLDER");
		url.append("&timestamp=").append(timestamp);
		url.append("&nonce=").append(randomCode);
		url.append("&signature=").append(SignUtil.signature("SIGN_KEY_PLACEHOLDER", timestamp, randomCode));
		url.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
		AndroidHttpClient client = AndroidHttpClient.newInstance("ridehail");
		HttpGet httpGet = new HttpGet(url.toString());
		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
			String body = EntityUtils.toString(httpEntity, "utf-8");
			if (StringUtils.isNotEmpty(body)) {
				JSONObject jsonObject = new JSONObject(body);
				if (jsonObject.getInt("code") == 200) {
					JSONObject jsonResult = jsonObject.getJSONObject("result");

					// The key test searches the whole serialized object text, so a match inside a
					// value still leads to getString, which throws on a missing key; the catch
					// then returns 0 and a retry is scheduled.
					if(jsonResult.toString().contains("alPassengerPayNotifyUrl")) {
						alPayNotifyUrl = jsonResult.getString("alPassengerPayNotifyUrl");
					}

					if(jsonResult.toString().contains("wxPassengerPayNotifyUrl")) {
						wxPayNotifyUrl = jsonResult.getString("wxPassengerPayNotifyUrl");
					}

					if(jsonResult.toString().contains("passengerRechargeNotifyUrl")) {
						passengerRechargeUrl = jsonResult.getString("passengerRechargeNotifyUrl");
					}

					if(jsonResult.toString().contains("wxPassengerRechargeNotifyUrl")) {
						wxRechargeNotifyUrl=jsonResult.getString("wxPassengerRechargeNotifyUrl");
					}

					// Any URL not found stays null and the model is stored with that null member.
					CallBackModel callBackModel=new CallBackModel(alPayNotifyUrl,wxPayNotifyUrl,passengerRechargeUrl,wxRechargeNotifyUrl);
					AppSession.getInstance().putObject(callBackModel,CallBackModel.callBackModelName);

					// A missing "citys" key throws, which yields result 0 and a retry.
					JSONArray cities = jsonResult.getJSONArray("citys");
					if (cities != null && cities.length() > 0) {
						for (int i = 0; i < cities.length(); i++) {
							JSONObject jsonCity = cities.getJSONObject(i);
							// Each city is inserted, followed by its terminals. A parse failure
							// partway returns 0, and the retry runs these inserts again from the
							// first city.
							City.insert(new City(jsonCity.getString("cityCode"),
									jsonCity.getString("cityName")), dbManager.database);
							JSONArray airports = jsonCity.getJSONArray("airportTerminals");
							if (airports != null && airports.length() > 0) {
								for (int j = 0; j < airports.length(); j++) {
									Airport.insert(
											Airport.fromJson(airports.getJSONObject(j)),
											dbManager.database);
								}
							}
						}

						// Read only when the city array is non-empty. The value is
						// comma-separated, so "A1,B2" gives two flight numbers.
						String flightNoStr = jsonResult.getString("flightNos");
						if(StringUtils.isNotEmpty(flightNoStr)) {
							String [] flightNos = flightNoStr.split(",");
							AirportNo.insertAll(dbManager.helper, flightNos);
						}
					}
					// Code 200 returns 1 even when no cities came back.
					return 1;
				} else if (jsonObject.getInt("code") == 999) {
					return 3;
				} else {
					errorMessage = jsonObject.getString("msg");
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			client.close();
		}
		return 0;
	}

	/**
	 * 请求结束后执行的方法
	 *
	 * @param result
	 *            结果值
	 */
	@Override
	protected final void onPostExecute(Object result) {
		Integer resultValue = (Integer) result;
		super.onPostExecute(resultValue);
		// Both callers are notified when both are set.
		if (resultValue == 1) {
			if(welcomeActivity!=null){
				welcomeActivity.scheduleEnter();
			}
			if(serviceFragment!=null){
				serviceFragment.startLocation();
			}
		} else if (resultValue == 3){
			if(welcomeActivity!=null){
				LoginRedirect.logoutOnOtherDevice(welcomeActivity);
			}
		}
		else {
			// 请求失败时10秒后重试
			new Handler().postDelayed(new CityDataRetry(this), 10000);
		}
	}

}
