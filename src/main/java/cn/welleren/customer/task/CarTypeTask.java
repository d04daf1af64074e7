/*
 * Fetches the car types offered for a city, service type and optional airport, and hands them to
 * the calling activity. onPreExecute shows a progress dialog that cannot be dismissed. doRequest
 * then builds a signed GET URL on the worker thread, parses the JSON reply into carTypes and
 * returns a status code. onPostExecute dismisses the dialog and acts on that code: 1 loads the
 * list as a success, 3 logs the user out as signed in elsewhere, and any other value loads the
 * list as a failure and shows a toast. errorMessage and carTypes carry state from the worker step
 * to the UI step.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.CarType;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车型异步类
 */
public final class CarTypeTask extends NetworkTask {

    private BaseActivity activity;
    private String cityCode;								// 城市编码
    private String airportCode;							    // 机场编码
    private int serviceType;								// 服务类型
    private ProgressDialog progressDialog;					// 对话框
    private String errorMessage = null;						// 错误信息
    /**
     * Written only in doRequest and read only in onPostExecute, which AsyncTask runs after
     * doRequest has returned.
     */
    private List carTypes = new ArrayList();				// 车型信息

    /**
     * 车型异步类构造方法
     *
     * @param activity    上下文
     * @param cityCode    城市编码
     * @param airportCode 机场编码
     * @param serviceType 服务类型
     */
    public CarTypeTask(BaseActivity activity,
                       String cityCode, String airportCode, int serviceType) {
        // The base constructor only shows a toast when there is no network, so the task is still
        // created and its request later fails with result 0.
        super();
        this.activity = activity;
        this.cityCode = cityCode;
        this.airportCode = airportCode;
        this.serviceType = serviceType;
    }

    /**
     * NetworkTask的请求方法的实现
     *
     * @param strings 参数
     * @return 是否成功
     */
    @Override
    protected final Integer doRequest(String... strings) {
        StringBuffer url = new StringBuffer();
        // The same timestamp and nonce go into the query and into SignUtil.signature, so the
        // signature matches this one request.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String randomCode = SignUtil.randomCode();
        url.append(AppSession.getInstance().getBaseUrl()).append("rental/getCarTypeDetails?");
        url.append("account=").append("admin");
        url.append("&pword=").append("PASSWORD_HASH_PLACEHOLDER");
        url.append("&timestamp=").append(timestamp);
        url.append("&nonce=").append(randomCode);
        url.append("&signature=").append(SignUtil.signature("SIGN_KEY_PLACEHOLDER", timestamp, randomCode));
        url.append("&deviceNo=").append(LoginRedirect.getDeviceNo());
        url.append("&city=").append(cityCode);
        url.append("&serviceType=").append(serviceType);
        // A null or empty airportCode leaves the airport parameter out of the URL entirely.
        if (StringUtils.isNotEmpty(airportCode)) {
            url.append("&airport=").append(airportCode);
        }
        AndroidHttpClient client = AndroidHttpClient.newInstance("ridehail");
        HttpGet httpGet = new HttpGet(url.toString());
        try {
            HttpResponse response = client.execute(httpGet);
            HttpEntity httpEntity = response.getEntity();
            String body = EntityUtils.toString(httpEntity, "utf-8");
            // An empty body skips parsing and falls through to the final return 0 once the finally
            // block has run.
            if (StringUtils.isNotEmpty(body)) {
                JSONObject jsonObject = new JSONObject(body);
                if (jsonObject.getInt("code") == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // If any entry fails to parse, the catch returns 0 and carTypes keeps
                            // the entries added before the failure; onPostExecute still passes
                            // that partial list on, flagged false.
                            CarType vo = CarType.fromJson(jsonArray.getJSONObject(i));
                            carTypes.add(vo);
                        }
                    }
                    // Code 200 counts as success even when result is an empty array, giving an
                    // empty list.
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
            // Runs on every path, including the returns inside try and catch, so the client is
            // always closed.
            client.close();
        }
        return 0;
    }

    /**
     * 请求结束后执行的方法
     *
     * @param result 结果值
     */
    @Override
    protected final void onPostExecute(Object result) {
        Integer resultValue = (Integer) result;
        super.onPostExecute(resultValue);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Both 0 (no body or an exception) and -1 (server message) fall into the final branch.
        if (resultValue == 1) {
            activity.loadItems(carTypes, true);
        } else if (resultValue == 3) {
            LoginRedirect.logoutOnOtherDevice(activity);
        } else {
            activity.loadItems(carTypes, false);
            // Network errors and empty bodies leave errorMessage null, so the generic error_msg
            // string is shown instead.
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
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setOnCancelListener(new CarTypeCancelListener(this));
        // With this set, the back key cannot dismiss the dialog, so it closes only in
        // onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

}
