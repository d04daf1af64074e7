/*
 * Turns a Baidu driving-route search result into a fare estimate. It takes the first returned
 * route, converts it to minutes and kilometres, prices it with the CarType tariff, and adds the
 * night fee when ServiceHoursChecker says the trip falls outside service hours. Results are
 * written into the PriceInfo held by the owning RoutePlanHelper, and that same object is then
 * posted to the caller's Handler. A failed or empty search only shows a toast and posts nothing.
 * Transit and walking callbacks do nothing.
 */
package cn.welleren.customer.module.routeplan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.model.CarType;
import cn.welleren.customer.model.Coupon;
import cn.welleren.customer.util.ToastUtil;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.List;

final class DrivingRouteListener implements OnGetRoutePlanResultListener {

    /**
     * routeInfo is read from the owner when the result arrives, not when this listener is built,
     * so the listener fills whatever PriceInfo the helper holds at that moment.
     */
    final RoutePlanHelper owner;

    private CarType carType;

    private Context context;

    private Handler handler;

    /**
     * A value of 0 means no start time is known, and the night check is skipped.
     */
    private long startTime; // 订单开始时间

    private Coupon coupon; // 优惠券

    public DrivingRouteListener(RoutePlanHelper owner,
            CarType carType, Context context, long startTime,
            Coupon coupon, Handler handler) {

        this.owner = owner;
        this.carType = carType;
        this.context = context;
        this.handler = handler;
        this.startTime = startTime;
        this.coupon = coupon;

    }

    /**
     * 驾驶路线的搜索结果回调
     */
    @Override
    public final void onGetDrivingRouteResult(DrivingRouteResult result) {

        // A null result, or any error code other than NO_ERROR, goes to the else branch. That
        // branch only shows a toast, so the handler receives no message.
        if ((result != null)
                && (SearchResult.ERRORNO.NO_ERROR == result.error)) {

            // 获取路径规划数据,(以返回的第一条数据为准)
            List<DrivingRouteLine> lines = result.getRouteLines();
            DrivingRouteLine bestLine = null;
            if ((lines == null) || (lines.size() == 0)) {
                ToastUtil.showToast(context, "路径规划失败");
                return;
            } else {
                bestLine = lines.get(0);

                // Integer division drops the remainder: a route of 1,850 s and 12,800 m gives 30
                // minutes and 12 km.
                owner.routeInfo.durationMinutes = bestLine.getDuration() / 60; // 预估耗时(单位:分钟)

                owner.routeInfo.distanceKm = bestLine.getDistance() / 1000; // 行驶里程(单位:公里)
            }

            // 夜间单的判断
            boolean outsideSerTime = false;
            // With startTime 0 the flag stays false, so no night fee is added. The route duration
            // is in seconds and is multiplied by 1000 to give the estimated end time in
            // milliseconds.
            if (startTime != 0) {
                if (ServiceHoursChecker.isOutsideServiceHours(startTime,
                        startTime + bestLine.getDuration() * 1000)) {
                    // 服务时间外
                    outsideSerTime = true;
                } else {
                    outsideSerTime = false;
                }
            }

            // 起步价
            owner.routeInfo.startPrice = carType.fixedPrice;

            // 超出里程费用
            owner.routeInfo.mileageFee = (owner.routeInfo.distanceKm - carType.mileage) > 0 ? (owner.routeInfo.distanceKm - carType.mileage)
                    * carType.perKilometerPrice
                    : 0;

            // 路程耗时费用
            owner.routeInfo.timeFee = (owner.routeInfo.durationMinutes - carType.minute) > 0 ? (owner.routeInfo.durationMinutes - carType.minute)
                    * carType.perMinPrice
                    : 0;

            // 夜间服务费
            owner.routeInfo.nightFee = carType.nightServiceFee;

            // 远途费
            owner.routeInfo.longDistanceFee = (int) ((owner.routeInfo.distanceKm > carType.longMileage ? owner.routeInfo.distanceKm
                    - carType.longMileage
                    : 0) * carType.perLongMileagePrice);

            // 原价
            owner.routeInfo.totalPrice = carType.fixedPrice + owner.routeInfo.mileageFee
                    + owner.routeInfo.timeFee + owner.routeInfo.longDistanceFee;

            // 优惠价格
            if (carType.promoPrice > 0) {
                // 存在优惠价格
                owner.routeInfo.promoTotalPrice = carType.promoPrice + owner.routeInfo.mileageFee
                        + owner.routeInfo.timeFee + owner.routeInfo.longDistanceFee;
            } else {
                // Zero marks "no promotion". Otherwise the promotional total reuses the mileage,
                // time and long-distance fees, with promoPrice in place of fixedPrice. Each fee
                // counts only the excess over what is included: 15 km against 10 included at 2 per
                // km gives a mileage fee of 10, and 25 minutes against 30 included gives a time
                // fee of 0.
                owner.routeInfo.promoTotalPrice = 0;
            }

            // nightFee is always copied, but it is added to totals only outside service hours.
            owner.routeInfo.isNightOrder = outsideSerTime;
            if (outsideSerTime) {

                // 服务时间外
                owner.routeInfo.totalPrice += owner.routeInfo.nightFee;

                // The night fee is added to the promotional total only when a promotion exists, so
                // promoTotalPrice stays 0 otherwise.
                if (carType.promoPrice > 0) {
                    owner.routeInfo.promoTotalPrice += owner.routeInfo.nightFee;
                }

                owner.routeInfo.isNightOrder = true;
            }

            // msg.obj is the same PriceInfo object the caller passed to searchDrivingRoute, so the
            // handler receives that object with its fields filled in.
            Message msg = new Message();
            msg.obj = owner.routeInfo;
            handler.sendMessage(msg);
        } else {
            ToastUtil.showToast(context, "路径规划失败");
        }

    }

    /**
     * RoutePlanHelper issues only a driving search, so these callbacks are left empty.
     */
    @Override
    public final void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public final void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

}
