/*
 * Handler that runs the exit-countdown dialog and passes assist-view updates on for
 * RouteGuideController, reading and writing that controller's package-private fields directly.
 * Message 1 is a one-second tick that posts itself again until the count reaches zero. Message 2
 * carries two ints that pick which assist data to show.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.R;

import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.model.RGAssistGuideModel;
import com.baidu.navisdk.util.jar.JarUtils;

class CountdownHandler extends Handler {
    final RouteGuideController controller;

    CountdownHandler(RouteGuideController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // showCountdownDialog sets the count to 5 and posts the first tick after 1 s, so
                // the ticks read 4, 3, 2, 1, and the fifth tick, about 5 s in, hits 0, closes the
                // dialog and reports the timeout instead of posting again.
                controller.countdownSeconds--;
                if (controller.countdownSeconds == 0) {
                    controller.dismissCountdownDialog();
                    controller.onExitTimeout();
                } else {
                    if (controller.countdownText != null) {
                        int resid = BNavConfig.pRGLocateMode == 2 ? R.color.transparent
                                : R.color.transparent_background;
                        String text = JarUtils.getResources().getString(resid,
                                controller.countdownSeconds);
                        controller.countdownText.setText(text);
                        if (controller.countdownDialog != null
                                && controller.activity != null
                                && !controller.activity.isFinishing()) {
                            controller.countdownDialog.setContentMessage(controller.countdownText.getText().toString());
                        }
                    }
                    // Clearing queued ticks before posting keeps only one tick pending, so the
                    // count drops once per second even if another tick was already queued.
                    controller.handler.removeMessages(1);
                    controller.handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            case 2:
                if (controller.assistView != null) {
                    controller.assistView.updateFromBundle(RGAssistGuideModel.getInstance()
                            .getData(3, msg.arg1, msg.arg2));
                }
                break;
        }
    }
}
