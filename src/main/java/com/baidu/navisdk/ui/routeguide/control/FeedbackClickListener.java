/*
 * Click handler that the controller's info dialog attaches to its second button; it shows a toast
 * built from a resource string, using the controller's application context at click time.
 */
package com.baidu.navisdk.ui.routeguide.control;

import cn.welleren.customer.R;

import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNDialog.OnNaviClickListener;
import com.baidu.navisdk.util.jar.JarUtils;

class FeedbackClickListener implements OnNaviClickListener {
    final RouteGuideController controller;

    FeedbackClickListener(RouteGuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick() {
        TipTool.onCreateToastDialog(controller.context,
                JarUtils.getResources().getString(R.color.haoping));
    }
}
