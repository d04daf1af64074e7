/*
 * Base AsyncTask for the server calls. doInBackground hands its arguments as String[] to
 * doRequest, which a subclass overrides to run the request on the worker thread. The Integer that
 * doRequest returns reaches the subclass's onPostExecute, where it selects the outcome. The static
 * helpers build a signed base URL, fetch and parse JSON, and URL-encode values. The constructor
 * warns when there is no network but does not stop the task.
 */
package cn.welleren.customer.task;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.util.NetworkUtil;
import cn.welleren.customer.util.SignUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

/**
 * 网络异步请求类
 */
public class NetworkTask extends AsyncTask {

    /**
     * 构造方法
     */
    public NetworkTask() {
        // Only a warning toast; the task is still built and can still be executed.
        if (!NetworkUtil.isNetworkAvailable(AppSession.getInstance().getContext())) {
            ToastUtil.showToast(AppSession.getInstance().getContext(), "请检查你的网络是否能正常连接互联网");
        }
    }

    /**
     * 由子类重写的请求方法
     *
     * @param strings 参数
     * @return 是否成功
     */
    protected Integer doRequest(String... strings) {
        // A subclass that does not override this passes null to onPostExecute.
        return null;
    }

    /**
     * 异步请求网络数据的方法
     *
     * @param objects 参数
     * @return 是否成功
     */
    @Override
    protected Object doInBackground(Object... objects) {
        // execute() with no arguments hands in an Object[], so the arguments are copied
        return doRequest(Arrays.copyOf(objects, objects.length, String[].class));
    }

    /**
     * 服务端路径的请求地址, 带每个请求都有的账号和签名参数
     *
     * @param path 路径
     * @return 可继续追加参数的地址
     */
    protected static StringBuffer signedUrl(String path) {
        StringBuffer sb = new StringBuffer();
        // The timestamp and nonce are signed together, so the returned URL is tied to this call.
        String timestamp = System.currentTimeMillis() + "";
        String randomCode = SignUtil.randomCode();
        // The path is appended directly to the base URL. The caller adds further parameters to the
        // returned buffer, each starting with "&".
        sb.append(AppSession.getInstance().getBaseUrl()).append(path).append("?");
        sb.append("account=admin");
        sb.append("&pword=YOUR_PWORD");
        sb.append("&timestamp=").append(timestamp);
        sb.append("&nonce=").append(randomCode);
        sb.append("&signature=").append(SignUtil.signature("YOUR_SIGN_SECRET", timestamp, randomCode));
        return sb;
    }

    /**
     * 发送 GET 请求并解析返回的 JSON
     *
     * @param url 地址
     * @return 返回的对象, 返回为空时为 null
     */
    protected static JSONObject getJson(String url) throws IOException, JSONException {
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("ridehail");
        try {
            // The body is parsed whatever the HTTP status; text that is not JSON throws
            // JSONException to the caller.
            String str = EntityUtils.toString(httpClient.execute(new HttpGet(url)).getEntity(), "utf-8");
            // An empty body returns null, which the caller has to check.
            return StringUtils.isNotEmpty(str) ? new JSONObject(str) : null;
        } finally {
            // Closes the client even when execute or parsing throws.
            httpClient.close();
        }
    }

    /**
     * 参数编码, 空值发送为空串
     */
    protected static String urlEncode(String value) {
        // Null is sent as an empty string. Spaces become "+" and reserved characters are
        // percent-encoded, so "a b&c" becomes "a+b%26c".
        String text = value == null ? "" : value;
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw text is not
            // expected to run.
            return text;
        }
    }

}
