/*
 * Click handler for the first button of the controller's info dialog; it opens the system
 * location-source settings screen from the controller's activity.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.content.Intent;

import cn.welleren.customer.R;

import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNDialog.OnNaviClickListener;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

class LocationSettingsClickListener implements OnNaviClickListener {
    final RouteGuideController controller;

    LocationSettingsClickListener(RouteGuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick() {
        try {
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            controller.activity.startActivity(intent);
        } catch (Exception ex) {
            // Any failure, such as no activity resolving the intent or the activity reference
            // already cleared by release, is logged and turned into a toast instead of
            // propagating.
            LogUtil.e("", ex.toString());
            TipTool.onCreateToastDialog(controller.context, JarUtils.getResources().getString(
                    R.color.zhongpin));
        }
    }
}
