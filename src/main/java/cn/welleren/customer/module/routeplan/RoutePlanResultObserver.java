/*
 * Handles navigation route-planning events for RoutePlanActivity. Only success is acted on: it
 * switches the map layer mode and writes the Intent-supplied distance, time, service type, car
 * type and fare into the activity's summary text views. Cancel, failure, start and yawing events
 * are ignored.
 */
package cn.welleren.customer.module.routeplan;

import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.util.OrderText;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;

/**
 * 百度导航的 Route 规划结果监听，
 * 处理路径规划结束之后的相关操作事件
 */
final class RoutePlanResultObserver implements IRouteResultObserver {

    /**
     * Used to look up the summary views and to read the values the activity took from its Intent.
     */
    final RoutePlanActivity activity;

    RoutePlanResultObserver(RoutePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRoutePlanCanceled() {

    }

    @Override
    public final void onRoutePlanFail() {

    }

    @Override
    public final void onRoutePlanStart() {

    }

    @Override
    public final void onRoutePlanSuccess() {

        // The text is built by string concatenation, so a missing extra appears as "null" in the
        // summary.
        BNMapController.getInstance().setLayerMode(5);

        ((TextView)activity.findViewById(R.id.distance_tx)).setText("里程: " + activity.distance+"公里\t时间: " + activity.duration + "分钟");
        ((TextView)activity.findViewById(R.id.service_tx)).setText("服务: " + OrderText.getServiceTypeText(activity.serverType) + "\t车型: "+ activity.carTypeName);
        ((TextView)activity.findViewById(R.id.coast_tx)).setText("车费预估: " + activity.totalFee + "元");
    }

    @Override
    public final void onRoutePlanYawingFail() {

    }

    @Override
    public final void onRoutePlanYawingSuccess() {

    }

}
