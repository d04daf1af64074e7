/*
 * Orders cities by the string each trimmed name gives after two passes of PinyinUtil.toInitials.
 * The strings are compared with String.compareTo, so the order follows character codes and is
 * case-sensitive.
 */
package cn.welleren.customer.module.service;

import java.util.Comparator;

import cn.welleren.customer.model.City;
import cn.welleren.customer.util.PinyinUtil;

final class CityNameComparator implements Comparator {
    private final CityChooseActivity activity;

    CityNameComparator(CityChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        City left = (City) o1;
        City right = (City) o2;

        String le = left.cityName.trim();
        String ri = right.cityName.trim();
        le = PinyinUtil.toInitials(le);
        le = PinyinUtil.toInitials(le);

        ri = PinyinUtil.toInitials(ri);
        ri = PinyinUtil.toInitials(ri);

        return le.compareTo(ri);
    }
}
