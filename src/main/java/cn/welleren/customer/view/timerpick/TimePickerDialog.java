/*
 * Dialog with three wheels (a day among today and the next ten days, an hour, and a ten-minute
 * slot) that picks a time and reports it as "yyyy-MM-dd HH:mm" text plus wheel indices. onCreate
 * builds the wheels, defaults them to the next ten-minute mark after now or to initialData, and
 * wires the change and scroll listeners. Change listeners write the selected index and text at
 * once; scroll listeners post a delayed message that PickerHandler uses to copy selected into
 * pending indices or to reset a time within an hour of now. Submit and cancel listeners must be
 * set before the dialog is first created.
 */
package cn.welleren.customer.view.timerpick;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.welleren.customer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimePickerDialog extends Dialog {
    private View.OnClickListener submitClickListener;
    private View.OnClickListener cancelClickListener;
    /**
     * Assigned in onCreate, so getResult and syncIndices need the dialog to have been created.
     */
    NumberPicker dayPicker;
    NumberPicker hourPicker;
    NumberPicker minutePicker;
    /**
     * Updated by the change listeners on every wheel change.
     */
    int selectedDayIndex;
    int selectedHourIndex;
    int selectedMinuteIndex;

    /**
     * Defaults chosen in onCreate from the clock; PickerHandler resets to an hour after these, and
     * initialData does not change them.
     */
    int currentDayIndex = 0;
    int currentHourIndex = 0;
    int currentMinuteIndex = 0;
    /**
     * Wheel texts joined by getSelectedText; the hour and minute texts keep the 点/分 suffixes that
     * are removed there.
     */
    String dayText = null;
    String hourText = "00";
    String minuteText = "00";
    /**
     * Copied from the selected indices by PickerHandler after a wheel stops.
     */
    int pendingDayIndex;
    int pendingHourIndex;
    int pendingMinuteIndex;
    private TimeValue initialData;
    /**
     * Last message built by a scroll listener; PickerHandler reads the same object from msg.obj.
     */
    PickerMessage pendingMessage;
    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so the
     * dialog must be built on a thread that has one.
     */
    Handler handler = new PickerHandler(this);

    public TimePickerDialog(Context context, TimeValue initialData) {
        super(context, R.style.SampleTheme1);

        this.initialData = initialData;
    }

    public TimePickerDialog setSubmitClickListener(
            View.OnClickListener listener) {
        this.submitClickListener = listener;

        return this;
    }

    /**
     * Example: hourText "09点" and minuteText "30分" become "09:30", giving "<dayText> 09:30" in the
     * form PickerHandler parses.
     */
    public String getSelectedText() {
        StringBuffer sb = new StringBuffer();
        sb = sb.append(this.dayText).append(" ").append(this.hourText)
                .append(":").append(this.minuteText);

        return sb.toString().replace("点", "").replace("分", "");
    }

    /**
     * Gives the same text as getSelectedText plus the wheels' current indices; passing the result
     * back as initialData restores those positions.
     */
    public TimeValue getResult() {
        TimeValue result = new TimeValue();
        StringBuffer sb = new StringBuffer();
        sb = sb.append(this.dayText).append(" ").append(this.hourText)
                .append(":").append(this.minuteText);
        result.dateTime = sb.toString().replace("点", "").replace("分", "");
        result.dayIndex = this.dayPicker.getValue();
        result.hourIndex = this.hourPicker.getValue();
        result.minuteIndex = this.minutePicker.getValue();

        return result;
    }

    public TimePickerDialog setCancelClickListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;

        return this;
    }

    /**
     * Seeds the selected and pending indices from what the wheels show.
     */
    void syncIndices() {
        // Pending and selected start out equal, so PickerHandler changes a pending index only
        // after a new selection.
        this.selectedDayIndex = this.pendingDayIndex = this.dayPicker.getValue();
        this.selectedHourIndex = this.pendingHourIndex = this.hourPicker.getValue();
        this.selectedMinuteIndex = this.pendingMinuteIndex = this.minutePicker.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_dialog_time_sel_page);

        TextView txSubmit = (TextView) findViewById(R.id.submit_layout);
        // If no listener was set beforehand, the submit view gets none.
        if (this.submitClickListener != null) {
            txSubmit.setOnClickListener(this.submitClickListener);
        }

        // 天数选择器
        this.dayPicker = ((NumberPicker) findViewById(R.id.numberPicker_day));
        // 小时选择器
        this.hourPicker = ((NumberPicker) findViewById(R.id.numberPicker_hour));
        // 分钟选择器
        this.minutePicker = ((NumberPicker) findViewById(R.id.numberPicker_min));

        // 日期的数据
        String[] dayDisplayedValues = new String[11];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The day wheel holds indices 0 to 10, one for each entry of the 11-item array.
        this.dayPicker.setMaxValue(10);
        this.dayPicker.resetMinValue();

        // 当前日期和时间
        Date bDate = new Date();
        Calendar bCal = Calendar.getInstance();
        bCal.setTime(bDate);
        // The hour and minute of now fix the default slot chosen below.
        int currentHour = bCal.getTime().getHours();
        int currentMin = bCal.getTime().getMinutes();

        for (int i = 0; i < dayDisplayedValues.length; i++) {
            // Resetting to bDate after each entry keeps every offset relative to today; without
            // the reset the days would accumulate as 0, 1, 3, 6 and so on.
            bCal.add(Calendar.DAY_OF_MONTH, i);
            dayDisplayedValues[i] = sdf.format(bCal.getTime());
            if (i == 0)
                this.dayText = dayDisplayedValues[i];
            bCal.setTime(bDate);
        }

        this.dayPicker.setDisplayedValues(dayDisplayedValues, 0);
        this.dayPicker.setFocusable(false);
        this.dayPicker.setFocusableInTouchMode(false);
        this.dayPicker.setOnValueChangedListener(new DayChangeListener(this));
        this.dayPicker.setOnScrollListener(new DayScrollListener(this));

        // 小时的数据
        String[] hourDisplayedValues = new String[24];
        this.hourPicker.setMaxValue(23);
        this.hourPicker.resetMinValue();
        this.hourPicker.setFocusable(false);
        this.hourPicker.setFocusableInTouchMode(false);

        // 为小时选择器设置起始Index为当前小时
        for (int i = 0; i < hourDisplayedValues.length; i++) {
            // Zero padding keeps two digits once 点 is stripped, matching HH.
            if (i < 10) {
                hourDisplayedValues[i] = "0" + i + "点";
            } else {
                hourDisplayedValues[i] = i + "点";
            }
            // The hour wheel starts at the current hour.
            if (i == currentHour) {
                this.hourPicker.setValue(i);
                this.currentHourIndex = i;
                this.hourText = hourDisplayedValues[this.currentHourIndex];
            }
        }
        this.hourPicker.setDisplayedValues(hourDisplayedValues, 1);
        this.hourPicker.setOnValueChangedListener(new HourChangeListener(this));
        this.hourPicker.setOnScrollListener(new HourScrollListener(this));

        // 分钟的数据
        String[] minuteDisplayedValues = new String[] { "00分",
                "10分", "20分", "30分", "40分", "50分" };
        this.minutePicker.setMaxValue(5);
        this.minutePicker.resetMinValue();
        this.minutePicker.setFocusable(false);
        this.minutePicker.setFocusableInTouchMode(false);
        this.minutePicker.setDisplayedValues(minuteDisplayedValues, 1);
        // Rounds up to the next ten-minute slot: 14:25 selects 30分, and 14:00 selects 10分, because
        // a minute that falls exactly on a mark also moves ahead.
        if (currentMin < 10) {
            this.currentMinuteIndex = 1;
            this.minutePicker.setValue(this.currentMinuteIndex);
            this.minuteText = minuteDisplayedValues[this.currentMinuteIndex];
        }
        if (10 <= currentMin && currentMin < 20) {
            this.currentMinuteIndex = 2;
            this.minutePicker.setValue(this.currentMinuteIndex);
            this.minuteText = minuteDisplayedValues[this.currentMinuteIndex];
        }
        if (20 <= currentMin && currentMin < 30) {
            this.currentMinuteIndex = 3;
            this.minutePicker.setValue(this.currentMinuteIndex);
            this.minuteText = minuteDisplayedValues[this.currentMinuteIndex];
        }
        if (30 <= currentMin && currentMin < 40) {
            this.currentMinuteIndex = 4;
            this.minutePicker.setValue(this.currentMinuteIndex);
            this.minuteText = minuteDisplayedValues[this.currentMinuteIndex];
        }
        if (40 <= currentMin && currentMin < 50) {
            this.currentMinuteIndex = 5;
            this.minutePicker.setValue(this.currentMinuteIndex);
            this.minuteText = minuteDisplayedValues[this.currentMinuteIndex];
        }
        // From :50 on, the next whole hour at 00分 is selected; after 23:50 that is 0点 of the
        // next day.
        if (currentMin >= 50) {
            this.currentHourIndex = (this.currentHourIndex + 1) % 24;
            if (this.currentHourIndex == 0) {
                // Day index 1 is tomorrow, the second generated entry.
                this.currentDayIndex = 1;
                this.dayPicker.setValue(this.currentDayIndex);
                this.dayText = dayDisplayedValues[this.currentDayIndex];
            }
            this.hourPicker.setValue(this.currentHourIndex);
            this.hourText = hourDisplayedValues[this.currentHourIndex];
            this.currentMinuteIndex = 0;
            this.minutePicker.setValue(this.currentMinuteIndex);
            this.minuteText = minuteDisplayedValues[this.currentMinuteIndex];
        }

        this.minutePicker.setOnValueChangedListener(new MinuteChangeListener(this));
        this.minutePicker.setOnScrollListener(new MinuteScrollListener(this));
        TextView cancle_layout = (TextView) findViewById(R.id.cancle_layout);
        // With no cancel listener set, CancelClickListener cancels the dialog.
        if (this.cancelClickListener == null) {
            cancle_layout.setOnClickListener(new CancelClickListener(this));
        } else {
            cancle_layout.setOnClickListener(this.cancelClickListener);
        }

        // Saved indices override the wheel positions and texts, while currentDayIndex,
        // currentHourIndex and currentMinuteIndex keep their clock defaults.
        if (this.initialData != null) {
            this.dayPicker.setValue(this.initialData.dayIndex);
            this.hourPicker.setValue(this.initialData.hourIndex);
            this.minutePicker.setValue(this.initialData.minuteIndex);
            this.pendingDayIndex = this.initialData.dayIndex;
            int hourIndex = this.initialData.hourIndex;
            int minuteIndex = this.initialData.minuteIndex;

            this.dayText = this.dayPicker.getDisplayedValue(this.pendingDayIndex);
            this.hourText = this.hourPicker.getDisplayedValue(hourIndex);
            this.minuteText = this.minutePicker.getDisplayedValue(minuteIndex);
        }
        // Runs after every setValue call so that the selected and pending indices match the
        // wheels' final positions.
        syncIndices();
        super.onCreate(savedInstanceState);
    }

}
