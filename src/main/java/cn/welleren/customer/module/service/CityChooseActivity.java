/*
 * Shows the cities stored in the local database as an alphabetical list with letter headers, a
 * side bar for jumping to a letter, and a search field that filters the list. Cities are loaded
 * once in onCreate and sorted by CityNameComparator; the adapter derives its letter groups from
 * that sorted order. Tapping a row hands the city back to the caller through CityResultTask.
 * Typing filters the list through CityFilterWatcher, which works on the shared cities field.
 */
package cn.welleren.customer.module.service;

import android.app.Service;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.City;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.view.SideBar;

import java.util.Collections;
import java.util.List;

public class CityChooseActivity extends BaseActivity implements OnClickListener {
    ListView cityList;
    CityListAdapter cityAdapter;
    private InputMethodManager mInputMethodManager;
    private EditText searchInput;
    List cities;
    private SideBar sideBar;
    private DatabaseManager cityStore;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Toggles the soft keyboard before leaving, so it does not stay up over the
                // previous screen.
                mInputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.slide_out_right);
                break;
            case R.id.search_layout:
                // The whole search area is clickable, and tapping it forces the keyboard up for
                // the search field.
                mInputMethodManager.showSoftInput(searchInput,
                        InputMethodManager.SHOW_FORCED);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_choose_page);
        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        TextView titleTx = (TextView) findViewById(R.id.title_bar_tx);
        titleTx.setText("城市");

        cityStore = DatabaseManager.getOrCreate(this);
        cities = City.queryAll(cityStore.database);
        if (cities != null && cities.size() != 0) {
            // The adapter records the first row of each letter, so this sort must run before the
            // adapter is built.
            Collections.sort(cities, new CityNameComparator(this));// 按拼音首字母排序

            searchInput = (EditText) findViewById(R.id.user_input_et);
            cityList = (ListView) findViewById(R.id.city_list);

            cityAdapter = new CityListAdapter(cities, this);
            cityList.setAdapter(cityAdapter);

            // getLetters returns the adapter's own list, so the added # also becomes part of the
            // adapter's letters.
            List<String> inputs = cityAdapter.getLetters();
            inputs.add("#");
            String[] inputsStr = new String[inputs.size()];
            inputs.toArray(inputsStr);
            cityList.setOnItemClickListener(new CityItemClickListener(this));

            // Keeps the keyboard hidden when the screen opens.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            mInputMethodManager = (InputMethodManager) searchInput.getContext()
                    .getSystemService(Service.INPUT_METHOD_SERVICE);

            View searchView = findViewById(R.id.search_layout);
            searchView.setOnClickListener(this);

            sideBar = (SideBar) this.findViewById(R.id.sidrbar);
            sideBar.setLetters(inputsStr);
            // ConsumeTouchListener claims all touches on the side bar; letter picks go through the
            // separate listener set below.
            sideBar.setOnTouchListener(new ConsumeTouchListener(this));
            sideBar.setOnLetterSelectedListener(new LetterSelectListener(this));
        } else {
            // With no cities nothing else is set up: only the search field, its watcher and the
            // input manager exist.
            ToastUtil.showToast(this, "获取城市列表失败,请退出重试");
        }

        // The lookups are repeated when the list failed to load, so the watcher is always attached
        // and the back button can hide the keyboard. The watcher ignores input while cities is
        // null or empty.
        if (searchInput == null) {
            searchInput = (EditText) findViewById(R.id.user_input_et);
            mInputMethodManager = (InputMethodManager) searchInput.getContext()
                    .getSystemService(Service.INPUT_METHOD_SERVICE);
        }
        // Attached only after the initial list is set, so setting up the screen runs no filter.
        searchInput.addTextChangedListener(new CityFilterWatcher(this));

    }

}
