/*
 * Base activity that gives subclasses shared paging fields and empty list, loading and title hooks
 * to override. On every onResume it records itself as the application's current activity. On the
 * first onResume of each instance it also toasts when the network is unavailable.
 */
package cn.welleren.customer.module;

import android.app.Activity;

import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.OrderInfo;
import cn.welleren.customer.util.NetworkUtil;
import cn.welleren.customer.util.ToastUtil;

import java.util.List;

public class BaseActivity extends Activity {
	public static void reset() {
	}

	/**
	 * （适用于需要分页的Actiity）页是否正在加载中
	 */
	public boolean isLoading = false;
	
	/**
	 * （适用于需要分页的Actiity）每页的Item数量
	 */
	public int pageSize = 50;
	/**
	 * （适用于需要分页的Actiity）页索引（从<1>开始）
	 */
	public int pageIndex = 1;
	
	public void setPageIndex(int index) {

	}

	/**
	 * （适用于需要分页的Actiity）显示空列表提示
	 */
	public void showEmpty() {

	}
	/**
	 * （适用于需要分页的Actiity）显示加载失败视图
	 * 
	 * @param msg
	 */
	public void showError(String msg) {
	}
	/**
	 * （适用于需要分页的Actiity）显示加载状态视图
	 * 
	 */
	public void showLoading() {
	}
	
	public void setTimestamp(long l) {
	}

	public void refresh() {
	}
	
	public void setListModel(OrderInfo listModel) {
		
	}

	public void setSubtitle(String subtitleString) {

	}

	public void setPageSize(int pageSize) {

	}
	/**（适用于需要分页的Actiity）设置标题 */
	public void setPageTitle(String title) {
	}
	/**
	 * （适用于需要分页的Actiity）加载列表数据
	 */
	public void loadItems(List datas) {

	}
	/**
	 * （适用于需要分页的Actiity）清空列表
	 */
	public void clearItems() {
	}
	/**
	 * （适用于需要分页的Actiity）加载更多列表数据
	 */
    public void loadMore() {
    }

	public void initData() {
		
	}
	
	public void loadItems(List datas, boolean pageMode) {
		
	}
	
	public void loadItems(List datas, int subtype) {
		
	}
	
	public void appendItems(List datas) {
		
	}
	
	public void appendItems(List datas, boolean pageMode) {
		
	}
	
	public void appendItems(List datas, int subtype) {
		
	}
	
	public void hideLoading() {
		
	}
	
	public void initViews() {

	}

	/** 收到短信验证码（SmsBroadcastReceiver）; 现有页面在 showError 中填入验证码 */
	public void onVerifyCodeReceived(String code) {
		showError(code);
	}

	public void onRegisterSuccess() {
	}

	public void onDriversLoaded(List drivers, int statusCode) {
	}

	/** 默认设置窗口标题; 子类可改作他用 */
	public void setTitle(String title) {
		// Overloads rather than overrides Activity.setTitle(CharSequence): only calls with a
		// String argument reach this method, and a subclass override sets the window title only if
		// it calls super.
		super.setTitle(title);
	}
	/**网络状态检查标记 */
	public boolean networkChecked = false;
	@Override
	protected void onResume() {
		super.onResume();
		// Updated on every resume, so it points at the most recently resumed BaseActivity.
		WellerenAppliaction.currentActivity = this;
		// networkChecked is per instance, so a recreated activity runs the check again on its
		// first resume.
		if (networkChecked == false) {
			networkChecked = true;
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.showToast(this, "请检查你的网络是否能正常连接互联网");
			}
		}
	}
}
