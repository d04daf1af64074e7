/*
 * Scrolls the city list smoothly to the first city of the letter chosen on the side bar, using the
 * positions the adapter recorded. A letter with no city is reported as -1 and leaves the list
 * where it is.
 */
package cn.welleren.customer.module.service;

import cn.welleren.customer.view.LetterChangeListener;

final class LetterSelectListener implements LetterChangeListener {
    private final CityChooseActivity activity;

    LetterSelectListener(CityChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLetterSelected(String letter) {
        int rePosition = activity.cityAdapter
                .getPositionForLetter(letter);
        if (rePosition != -1)
            activity.cityList.smoothScrollToPosition(rePosition);
    }
}
