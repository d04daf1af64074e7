/*
 * Shows the application-wide airport list through AirportAdapter and hands item taps to
 * AirPortItemClickListener, which is given this activity. The title bar shows the airport heading,
 * and its back button closes the screen.
 */
package cn.welleren.customer.module.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.module.BaseActivity;

import java.util.List;

/**
 * 机场选择界面
 */
public class AirPortSelActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView airportList;

    AirportAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Unlike RoutePlanActivity, this back button finishes without a custom exit transition.
        case R.id.back_btn:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airport_choose_page);

        // The list comes from a static application field and is passed to the adapter each time
        // the activity is created.
        List airports = WellerenAppliaction.airportList;

        airportList = (ListView) findViewById(R.id.airport_list);
        adapter = new AirportAdapter(airports, this);
        airportList.setAdapter(adapter);
        airportList.setOnItemClickListener(new AirPortItemClickListener(this));

        ((TextView)findViewById(R.id.title_bar_tx)).setText("机场");
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

}
