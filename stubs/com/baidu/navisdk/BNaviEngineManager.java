// Stand-in for the Baidu navigation SDK's engine manager: only its init callbacks are used.
package com.baidu.navisdk;

public class BNaviEngineManager {

	private BNaviEngineManager() {
	}

	public interface NaviEngineInitListener {

		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
