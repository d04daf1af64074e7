package cn.welleren.customer.task;

import android.os.AsyncTask;

import java.util.Arrays;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.util.NetworkUtil;
import cn.welleren.customer.util.ToastUtil;

/**
 * 网络异步请求类
 */
public class NetworkTask extends AsyncTask {

    /**
     * 构造方法
     */
    public NetworkTask() {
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

}
