/*
 * Looks up a flight by number and date, and turns the reply into an Airport model holding the
 * flight time and a City model. onPreExecute shows a progress dialog. doRequest fills flight,
 * cityInfo, flightTime and errorMessage on the worker thread and returns a status code.
 * onPostExecute dismisses the dialog. On success it stores both models in AppSession only when the
 * flight is at least an hour away, and it always passes the flight time to activity.setTimestamp.
 * Code 3 logs the user out, and any other result shows a toast.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.Airport;
import cn.welleren.customer.model.City;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.DateUtil;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 相关航班信息查询异步类
 */
public final class FlightInfoTask extends NetworkTask {

    private BaseActivity activity;                   // 基础页面
    private String flightNo;                        // 航班号
    private String flightDate;                      // 航班日期
    private String errorMessage = null;             // 错误信息
    private ProgressDialog progressDialog;          // 进度条
    /**
     * Milliseconds since the epoch from DateUtil.parseDate; it stays 0 if the "time" field is
     * never reached.
     */
    private long flightTime = 0;                    // 航班时间（时间戳）
    private boolean flightFound = false;            // 是否找到航班信息
    private Airport flight;                      // 航班信息
    private City cityInfo;                       // 城市信息

    /**
     * 航班信息查询异步类构造函数
     *
     * @param activity      上下文
     * @param flightNo      航班号
     * @param flightDate    航班日期
     */
    public FlightInfoTask(BaseActivity activity, String flightNo, String flightDate) {
        super();
        this.activity = activity;
        this.flightNo = flightNo;
        this.flightDate = flightDate;
    }

    /**
     * NetworkTask的请求方法的实现
     *
     * @param strings   参数
     * @return  执行结果
     */
    @Override
    protected final Integer doRequest(String... strings) {
        AndroidHttpClient client = AndroidHttpClient.newInstance("ridehail");
        StringBuffer url = new StringBuffer();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String randomCode = SignUtil.randomCode();
        url.append(AppSession.getInstance().getBaseUrl()).append("rental/getFlightInfo?");
        url.append("account=").append("admin");
        url.append("&pword=").append("PASSWORD_HASH_PLACEHOLDER");
        url.append("&timestamp=").append(timestamp);
        url.append("&nonce=").append(randomCode);
        url.append("&signature=").append(SignUtil.signature("SIGN_KEY_PLACEHOLDER", timestamp, randomCode));
        url.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
        url.append("&flightNo=").append(this.flightNo);
        url.append("&date=").append(this.flightDate);
        // Only spaces are escaped, so a flight number "AB 12" is sent as "AB%2012"; every other
        // character goes as typed.
        String path = url.toString().replaceAll(" ", "%20");
        HttpGet httpGet = new HttpGet(path);
        try {
            HttpResponse response = client.execute(httpGet);
            HttpEntity httpEntity = response.getEntity();
            String body = EntityUtils.toString(httpEntity, "utf-8");
            System.out.println("---------------->" + body);
            if (StringUtils.isNotEmpty(body)) {
                JSONObject jsonObject = new JSONObject(body);
                if (jsonObject.getInt("code") == 200) {
                    JSONObject jsonResult = jsonObject.getJSONObject("result");
                    // A missing "flag" throws, which the catch turns into result 0.
                    flightFound = jsonResult.getBoolean("flag");
                    if (flightFound) {
                        // Each key test searches the serialized text. cityCode, airportCode,
                        // cityName, airportName, longitude, latitude and time are required, and a
                        // missing one returns -1 with errorMessage null, so the generic message is
                        // shown. The terminal fields are optional.
                        String jsonStr = jsonResult.toString();
                        String cityCode, airportCode, cityName, airportName, terminalName, terminalCode, flightTimeStr, airportFull;
                        double longitude, latitude;
                        if (jsonStr.contains("cityCode")) {
                            cityCode = jsonResult.getString("cityCode");
                        } else {
                            return -1;
                        }

                        if (jsonStr.contains("airportCode")) {
                            airportCode = jsonResult.getString("airportCode");
                        } else {
                            return -1;
                        }

                        if (jsonStr.contains("cityName")) {
                            cityName = jsonResult.getString("cityName");
                        } else {
                            return -1;
                        }

                        if (jsonStr.contains("airportName")) {
                            airportName = jsonResult.getString("airportName");
                        } else {
                            return -1;
                        }

                        if (jsonStr.contains("terminalName")) {
                            terminalName = jsonResult.getString("terminalName");
                        } else {
                            terminalName = null;
                        }

                        if (jsonStr.contains("terminalCode")) {
                            terminalCode = jsonResult.getString("terminalCode");
                        } else {
                            terminalCode = null;
                        }

                        if (jsonStr.contains("longitude")) {
                            longitude = jsonResult.getDouble("longitude");
                        } else {
                            return -1;
                        }

                        if (jsonStr.contains("latitude")) {
                            latitude = jsonResult.getDouble("latitude");
                        } else {
                            return -1;
                        }

                        if (jsonStr.contains("time")) {
                            // The date and the returned time are joined with a space, so
                            // flightDate must be yyyy-MM-dd and time HH:mm to fit the parse
                            // pattern.
                            flightTimeStr = flightDate + " " + jsonResult.getString("time");
                            flightTime = DateUtil.parseDate(flightTimeStr, "yyyy-MM-dd HH:mm");
                        } else {
                            return -1;
                        }

                        // No separator is added, so airport "X" with terminal "T2" becomes "XT2";
                        // with no terminal it is just "X".
                        airportFull = airportName + (terminalName == null ? "" : terminalName);
                        flight = new Airport(airportFull, airportCode, cityCode, longitude,
                                latitude, flightTimeStr, flightNo, flightTime);

                        cityInfo = new City(cityCode, cityName);
                    } else {
                        // When flag is false, the server's explanation comes inside result instead
                        // of at the top level.
                        errorMessage = jsonResult.getString("msg");
                        return -1;
                    }
                } else if (jsonObject.getInt("code") == 999) {
                    return 3;
                } else {
                    errorMessage = jsonObject.getString("msg");
                    return -1;
                }
            } else {
                // An empty body counts as a failure with no message (result 0).
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            client.close();
        }
        // Reached only after the flag-true branch finishes, because every other path returns
        // earlier.
        return 1;
    }

    /**
     * 请求结束后执行的方法
     *
     * @param result    结果值
     */
    @Override
    protected final void onPostExecute(Object result) {
        Integer resultValue = (Integer) result;
        super.onPostExecute(resultValue);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (resultValue == 1) {
            // 3600000 ms is one hour. A flight 90 minutes away gives 5400000, so it is stored; one
            // 30 minutes away is not stored, but setTimestamp still runs.
            if (flightTime - System.currentTimeMillis() >= 3600000l) {
                AppSession.getInstance().putObject(flight, "CHECK_AIR_PORT_MODEL");
                AppSession.getInstance().putObject(cityInfo, "CHECK_CITY_MODEL");
            }
            activity.setTimestamp(flightTime);
        } else if (resultValue == 3) {
            LoginRedirect.logoutOnOtherDevice(activity);
        } else {
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = activity.getResources().getString(R.string.error_msg);
            }
            ToastUtil.showToast(activity, errorMessage);
        }
    }

    /**
     * 请求开始前执行的方法
     */
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在查询...");
        progressDialog.setOnCancelListener(new FlightCancelListener(this));
        // setCancelable is not called, so the back key can close the dialog while the request
        // keeps running; the isShowing check above handles a dialog that is already gone.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

}
