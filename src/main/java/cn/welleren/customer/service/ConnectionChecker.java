/*
 * Checks network and push-connection state once, resumes push work when the network is up but the
 * push link is down, and logs the three flags. Each run reposts itself, so the check repeats every
 * 300000 ms (five minutes).
 */
package cn.welleren.customer.service;

import android.content.Context;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.util.NetworkUtil;

import com.baidu.android.pushservice.PushManager;

/**
 * <p>检查连接情况，若网络可用，断开连接时会自动重新连接
 */
final class ConnectionChecker implements Runnable {
	final UserService service;

	ConnectionChecker(UserService userService) {
		service = userService;
	}

	@Override
	public final void run() {
		Context context = AppSession.getInstance().getContext();
		boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
		boolean isPushServiceConnected = PushManager.isConnected(context);
		boolean isPushAPIEnable = PushManager.isPushEnabled(context);
		if (isNetworkAvailable && !isPushServiceConnected) {
			PushManager.resumeWork(AppSession.getInstance().getContext());
		}
		System.out.println("<customer>------网络是否可用--------------->" + isNetworkAvailable);
		System.out.println("<customer>------长连接是否连接--------------->" + isPushServiceConnected);
		System.out.println("<customer>------接口是否可用--------------->" + isPushAPIEnable);
		// Reposting the service's own connectionTask on its handler lets UserService.onDestroy
		// stop the loop with removeCallbacks.
		service.handler.postDelayed(service.connectionTask, 300000);
	}
}
