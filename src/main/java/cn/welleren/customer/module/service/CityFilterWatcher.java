/*
 * Filters the city list as the search text changes. It replaces the adapter's rows with the
 * matches, or restores the full list when the field is empty. Nothing happens while the activity's
 * cities list is null or empty.
 */
package cn.welleren.customer.module.service;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

import cn.welleren.customer.model.City;
import cn.welleren.customer.util.StringUtils;

final class CityFilterWatcher implements TextWatcher {
    private final CityChooseActivity activity;

    CityFilterWatcher(CityChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (activity.cities != null && activity.cities.size() != 0) {
            List newList = new ArrayList();
            String key = s.toString();

            if (StringUtils.isNotEmpty(key))
                for (City c : (List<City>) activity.cities) {
                    // A city matches if its name contains the key anywhere, or if its full or
                    // short pinyin starts with the key. The checks are case-sensitive, and each
                    // city is added at most once. For example, key bj matches a city whose short
                    // pinyin is bjs.
                    if (c.cityName.contains(key))
                        newList.add(c);
                    else if (StringUtils.isNotEmpty(c.pinyinAll)
                            && c.pinyinAll.indexOf(key) == 0)
                        newList.add(c);
                    else if (StringUtils.isNotEmpty(c.pinyinShort)
                            && c.pinyinShort.indexOf(key) == 0)
                        newList.add(c);
                }
            else
                newList = activity.cities;

            // In the flow shown, the adapter already exists here, since onCreate builds it
            // whenever cities is non-empty. setCities only swaps the rows, so the letter positions
            // still refer to the full list.
            if (activity.cityAdapter == null) {
                activity.cityAdapter = new CityListAdapter(newList, activity);
                activity.cityList.setAdapter(activity.cityAdapter);
            } else {
                activity.cityAdapter.setCities(newList);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
    }
}
