/*
 * A lazily created singleton that runs Baidu driving-route searches for fare estimates.
 * searchDrivingRoute stores the caller's PriceInfo in routeInfo, installs a new
 * DrivingRouteListener to fill it, and starts the search. The estimate comes back later through
 * the given Handler, once the listener has priced the route.
 */
package cn.welleren.customer.module.routeplan;

import android.content.Context;
import android.os.Handler;

import cn.welleren.customer.model.CarType;
import cn.welleren.customer.model.Coupon;
import cn.welleren.customer.model.PriceInfo;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;

/**
 * 路径规划辅助类
 */
public final class RoutePlanHelper {

    private static RoutePlanHelper instance;

    // 百度的路径规划检索对象
    private static RoutePlanSearch searchClient;

    // 路线预估数据
    PriceInfo routeInfo;

    private RoutePlanHelper() {
        // The search client is created once, together with the single instance.
        searchClient = RoutePlanSearch.newInstance();
    }

    public static RoutePlanHelper getInstance() {

        // The first call creates the helper and its search client; later calls return the same
        // instance.
        if (instance == null) {
            instance = new RoutePlanHelper();
        }

        return instance;
    }


    /**
     * 驾驶路线规划搜索
     * 
     * @param from
     *            起点
     * @param to
     *            终点
     * @param carType
     *            车型计费信息
     * @param context
     *            上下文
     * @param handler
     *            接收预估结果
     */
    public final void searchDrivingRoute(LatLng from, LatLng to, CarType carType,
            Context context, Handler handler, long startTime, PriceInfo data,
            Coupon coupon) {

        // The listener reads routeInfo when the result arrives, so this object is the one that
        // gets filled. Each call replaces both routeInfo and the listener.
        routeInfo = data;

        // 百度驾驶路线搜索的回调函数
        searchClient.setOnGetRoutePlanResultListener(new DrivingRouteListener(this, carType, context,
                startTime, coupon, handler));

        // 起点和终点
        PlanNode startNode = PlanNode.withLocation(from);
        PlanNode endNode = PlanNode.withLocation(to);

        // 搜索驾驶路线
        searchClient.drivingSearch(new DrivingRoutePlanOption().from(startNode)
                .to(endNode));
    }
}
