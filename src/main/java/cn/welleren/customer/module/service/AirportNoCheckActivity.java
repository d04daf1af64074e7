/*
 * Lets the user confirm a flight number and a departure day, then checks a chosen time against the
 * current time. The day picker lists today and the next nine days. Each value change updates
 * selectedDate at once; when scrolling settles, a message reaches AirportNoCheckHandler, which
 * refreshes the shown date and commits the pending index. Typing in the flight field starts
 * delayed database searches through AirportInputWatcher, and picking a result row fills the field.
 * Confirming needs a timestamp already accepted by setTimestamp; it then finishes this screen and
 * the flight-number screen registered in the application class.
 */
package cn.welleren.customer.module.service;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.AirportNo;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.task.FlightInfoTask;
import cn.welleren.customer.util.DateUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.view.timerpick.NumberPicker;
import cn.welleren.customer.view.timerpick.PickerMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AirportNoCheckActivity extends BaseActivity implements OnClickListener {
    EditText airportInput;
    ListView airportList;

    AirportNoAdapter airportAdapter;

    private String airportNo;

    TextView timeText;

    PickerMessage dayPickerState;
    NumberPicker dayPicker;
    /**
     * pendingDayIndex follows every picker change. dayIndex takes that value only when
     * AirportNoCheckHandler handles a settle message.
     */
    int pendingDayIndex, dayIndex;
    String selectedDate;

    /**
     * Stays 0 until setTimestamp accepts a time at least an hour ahead. next_btn treats 0 as not
     * yet queried and shows a toast.
     */
    private long selectedTimeMillis = 0;
    String selectedTime = null;
    /**
     * Set by a row click and cleared by AirportInputWatcher on the next text change, so filling
     * the field from the list does not search again.
     */
    boolean suppressSearch = false;

    /**
     * Created while the activity is constructed, so its messages are handled on the thread that
     * created the activity.
     */
    Handler updateHandler = new AirportNoCheckHandler(this);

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
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.slide_out_right);
                break;
            case R.id.choice_time_btn:
                airportNo = airportInput.getText().toString();
                if (StringUtils.isEmpty(airportNo)) {
                    ToastUtil.showToast(this, "请输入航班号");
                    return;
                }
                // Passes the flight number and the day currently shown by the picker as separate
                // values.
                new FlightInfoTask(this, airportNo, selectedDate).execute();
                break;
            case R.id.next_btn:
                if (selectedTimeMillis == 0) {
                    ToastUtil.showToast(this, "请先去查询");
                } else {
                    // Finishes the flight-number screen first, if it is still registered, so both
                    // screens close together.
                    if (WellerenAppliaction.airportActivity != null)
                        WellerenAppliaction.airportActivity.finish();
                    finish();
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.slide_out_right);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.airport_check_page);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.choice_time_btn).setOnClickListener(this);
        TextView titleTx = (TextView) findViewById(R.id.next_title);
        titleTx.setText("确定");
        TextView et = (TextView) findViewById(R.id.airport_input_et);
        // This is the same view as airportInput. It is prefilled here, before AirportInputWatcher
        // is attached at the end of onCreate, so the prefilled number does not start a search.
        airportNo = getIntent().getStringExtra(AirportNo.airportNoModelName);
        et.setText(airportNo);
        View next = findViewById(R.id.next_btn);
        next.setOnClickListener(this);

        TextView titleBarTx = (TextView) findViewById(R.id.title_bar_tx);
        titleBarTx.setText("出发城市日期");

        timeText = (TextView) findViewById(R.id.time_input_et);

        dayPicker = (NumberPicker) findViewById(R.id.numberPicker_day);
        // The ten entries map to picker values 0 to 9, matching setMaxValue(9).
        String[] days = new String[10];
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dayPicker.setMaxValue(9);
        dayPicker.resetMinValue();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        for (int i = 0; i < days.length; i++) {
            // The calendar is reset to today after each entry, so entry i is today plus i days.
            // For example, i = 3 gives the date three days from now. Index 0 seeds selectedDate
            // with today.
            calendar.add(Calendar.DATE, i);
            days[i] = dateFormat.format(calendar.getTime());
            if (i == 0)
                selectedDate = days[i];
            calendar.setTime(date);
        }
        dayPicker.setDisplayedValues(days, 0);
        dayPicker.setFocusable(false);
        dayPicker.setFocusableInTouchMode(false);
        dayPicker.setOnValueChangedListener(new DaySelectListener(this));
        dayPicker.setOnScrollListener(new PickerSettleListener(this));

        // Before any flight query, the time label shows only the selected date.
        selectedTime = getDisplayDate();
        timeText.setText(selectedTime);

        airportInput = (EditText) findViewById(R.id.airport_input_et);
        airportList = (ListView) findViewById(R.id.airport_list);
        airportList.setOnItemClickListener(new AirportNoCheckItemClickListener(this));

        airportInput.addTextChangedListener(new AirportInputWatcher(this));
    }

    public final String getDisplayDate() {
        // Removes every 点 and 分 from selectedDate. A yyyy-MM-dd string has neither, so plain dates
        // pass through unchanged.
        return selectedDate.replace("点", "").replace("分", "");
    }

    @Override
    public final void setTimestamp(long timestamp) {
        // Requires the time to be at least one hour (3,600,000 ms) after now. For example, a
        // timestamp 90 minutes ahead is stored and shown, while one 30 minutes ahead is refused.
        if (timestamp - System.currentTimeMillis() >= 60 * 60 * 1000) {
            selectedTimeMillis = timestamp;
            selectedTime = DateUtil.formatDateTime(timestamp);
            timeText.setText(selectedTime);
        } else {
            // A refused time clears the stored value, so next_btn will not continue, and the
            // picker moves back to today.
            selectedTimeMillis = 0;
            timeText.setText("");
            dayPicker.setValue(0);
            selectedDate = dayPicker.getDisplayedValue(0);
            ToastUtil.showToast(this, "离服务开始时间不足一小时");
        }

    }

}
