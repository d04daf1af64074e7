/*
 * Decides whether a trip falls outside service hours. AppSession supplies the range as an
 * inclusive first and last hour of the day. A trip counts as inside only when both its start hour
 * and its rounded-up end hour fall within that range.
 */
package cn.welleren.customer.module.routeplan;

import cn.welleren.customer.app.AppSession;

import java.util.Calendar;
import java.util.Date;

/**
 * 计费时，用于判断是否是夜间的工具类
 */
public final class ServiceHoursChecker {

    /**
     * 判断指定时间的订单是否是夜间单，即是否不在服务时间段内
     * 
     * @param startTime
     *            订单开始时间
     * @param endTime
     *            预计结束时间
     * @return 是否是夜间单
     */
    public static boolean isOutsideServiceHours(long startTime, long endTime) {

        boolean outsideFlag = true;
        // Index 0 is the first allowed hour and index 1 the last, both inclusive, so the array
        // needs at least two entries.
        Integer[] serviceHours = AppSession.getInstance().getServiceHours();

        Date startDate = new Date(startTime);
        Calendar begin = Calendar.getInstance();
        begin.setTime(startDate);

        int hour = begin.get(Calendar.HOUR_OF_DAY);
        // 是否在小时的界限内
        if (hour >= serviceHours[0] && hour <= serviceHours[1]) {

            // 是否超出约定时间
            int timeD = (int) ((endTime - startTime) / 60 / 1000); // 分钟
            int minutes = begin.get(Calendar.MINUTE);
            minutes += timeD;
            // Part hours round up. A 21:40 start with a 30-minute trip gives minutes = 70, so
            // finalHour = 21 + 2 = 23, which is outside a 7–22 range. finalHour is never wrapped
            // at 24, so a trip that crosses midnight gives 24 or more.
            int finalHour = hour
                    + ((minutes % 60 == 0) ? (minutes / 60) : (minutes / 60 + 1));

            if (finalHour >= serviceHours[0] && finalHour <= serviceHours[1]) {
                outsideFlag = false;
            }
        }

        return outsideFlag;
    }

}
