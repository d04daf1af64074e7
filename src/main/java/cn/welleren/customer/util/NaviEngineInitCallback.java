/*
 * Engine init callback shared by every init call; only success sets NaviEngineHelper.engineReady,
 * and a failure leaves the flag unchanged.
 */
package cn.welleren.customer.util;

import com.baidu.navisdk.BNaviEngineManager;

final class NaviEngineInitCallback implements BNaviEngineManager.NaviEngineInitListener {

	@Override
	public final void engineInitStart() {
	}

	@Override
	public final void engineInitSuccess() {
		NaviEngineHelper.engineReady = true;
	}

	@Override
	public final void engineInitFail() {
	}
}
