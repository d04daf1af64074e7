/*
 * Hosts the flight-number search screen: a text field whose edits and editor actions are handled
 * by separate listener classes, and a list of matching flight numbers read from the local
 * database. searchAirports does the lookup, creating the list adapter on first use and reusing it
 * afterwards. While open, the screen publishes itself in a static field of the application class,
 * so the flight check screen can finish both screens together. onDestroy clears that field.
 */
package cn.welleren.customer.module.service;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.AirportNo;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AirportNoActivity extends BaseActivity implements OnClickListener {
    EditText airportInput;
    ListView airportList;

    AirportNoAdapter airportAdapter;

    // 按输入的航班号查询并刷新列表
    static void searchAirports(AirportNoActivity activity, String key) {
        // An empty key leaves the list untouched rather than clearing it.
        if (StringUtils.isNotEmpty(key)) {
            List airports = AirportNo.queryLike(key,
                    AppSession.getInstance().getDbHelper().database);
            // A null query result becomes an empty list, so the adapter is never given null.
            if (airports == null) {
                airports = new ArrayList();
            }
            // The adapter is created and attached once, on the first search with a key. Later
            // searches only swap its items.
            if (activity.airportAdapter == null) {
                activity.airportAdapter = new AirportNoAdapter(activity, airports);
                activity.airportList.setAdapter(activity.airportAdapter);
            } else {
                activity.airportAdapter.updateItems(airports);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key and the on-screen back button both close the screen with the same
        // fade-in, slide-out-right transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airport_no_page);
        // Kept in a static field, until onDestroy, so the flight check screen can close this
        // screen once a valid time is confirmed.
        WellerenAppliaction.airportActivity = this;

        TextView titleTx = (TextView) findViewById(R.id.title_bar_tx);
        titleTx.setText("航班号");

        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        airportList = (ListView) findViewById(R.id.airport_list);
        airportList.setOnItemClickListener(new AirportNoItemClickListener(this));


        airportInput = (EditText) findViewById(R.id.airport_input_et);
        airportInput.addTextChangedListener(new SearchTextWatcher(this));

        airportInput.setOnEditorActionListener(new FlightNoEditorActionListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field only if it still points at this instance, so a newer instance
        // that has registered itself is not unhooked.
        if (WellerenAppliaction.airportActivity == this)
            WellerenAppliaction.airportActivity = null;
    }

}
