// Stand-in for the Baidu LBS key check: how the result of the licence check is told.
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {

	/** status 0: the key was accepted; any other status: refused, msg says why. */
	void onAuthResult(int status, String msg);
}
