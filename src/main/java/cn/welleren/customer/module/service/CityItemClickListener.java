/*
 * Responds to a tap on a city row by queueing a CityResultTask for that position on the current
 * thread's handler, instead of returning the result inline.
 */
package cn.welleren.customer.module.service;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CityChooseActivity activity;

    CityItemClickListener(CityChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
                                  int position, long id) {
        Handler handler = new Handler();
        // The position is looked up in the adapter only when the task runs.
        handler.postAtTime(new CityResultTask(this, position), 800L);
    }
}
