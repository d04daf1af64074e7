/*
 * Base fragment with shared paging fields and an empty loadPage hook; on resume it checks the
 * network once and toasts if it is unavailable.
 */
package cn.welleren.customer.module;

import android.support.v4.app.Fragment;

import cn.welleren.customer.util.NetworkUtil;
import cn.welleren.customer.util.ToastUtil;

import java.util.List;

public class BaseFragment extends Fragment {
	/**
	 * （适用于需要分页的Fragment）页是否正在加载中
	 */
	public boolean isLoading = false;
	/**
	 * （适用于需要分页的Fragment）每页的Item数量
	 */
	public int pageSize = 50;

	/**
	 * （适用于需要分页的Fragment）页索引（从<1>开始）
	 */
	public int pageIndex = 1;

	public void loadPage(List page, int subtype) {

	}

	/**网络状态检查标记 */
	public boolean networkChecked = false;
	@Override
	public void onResume() {
		super.onResume();
		// The once-only guard is isLoading, not networkChecked, so after the first resume
		// isLoading reads true for subclasses.
		if (isLoading == false) {
			isLoading = true;
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				ToastUtil.showToast(getActivity(), "请检查你的网络是否能正常连接互联网");
			}
		}
	}
}
