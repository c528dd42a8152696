/*
 * Drives a settings list whose row 0 edits a time of day with a 24-hour TimePicker and whose other
 * rows are checkboxes, one per week-day name. Every edit is written straight into the shared
 * DayTimeCondition, turned into a display string ("HH:MM", or day names cut to three letters and
 * joined with "-"), and passed to the DayTimeChangeListener. A flag goes with each string: true
 * when the change came from the adapter pre-filling the row with the condition's saved values,
 * false when it came from the user. setIsRunningProgram decides whether the controls are enabled
 * the next time rows are built.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TimePicker;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DayTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.DayTimeChangeListener;

import java.util.ArrayList;

public class WeekDaysAdapters extends BaseAdapter {

    private LayoutInflater mInflater;
    private DayTimeCondition mConditionObject;
    private String[] mWeekDayList;
    private boolean mIsRunning;
    /**
     * Starts as the list returned by the condition; add, remove and sort change it in place before
     * it is handed back through setSelectdWeekdaysIds.
     */
    private ArrayList<Integer> mSelectedDayIds;
    private DayTimeChangeListener mChangeListener;
    private ListView mListView;
    /**
     * True only while getWeekDayView pre-checks a row, so the listener can tell programmatic
     * checks from user clicks.
     */
    private boolean mIfSettingDayDefaults;
    /**
     * Same role as the day flag, but held around setDefaults in getTimeView.
     */
    private boolean mIfSettingTimeDefaults;
    private final String TIME_SEPERATOR = ":";
    private final String WEEK_DAY_SEPERATOR = "-";

    public WeekDaysAdapters(String[] list, DayTimeCondition conditionObject, DayTimeChangeListener listener,
                            LayoutInflater inflater, ListView infrontOfView){
        mInflater = inflater;
        mConditionObject = conditionObject;
        mWeekDayList = list;
        mSelectedDayIds = mConditionObject.getSelectedWeekdays();
        mChangeListener = listener;
        mListView = infrontOfView;
    }

    public void setIsRunningProgram(boolean isRunning) {
        mIsRunning = isRunning;
    }

    /**
     * Row 0 is the time row and row p maps to mWeekDayList[p - 1]; with seven names the count is 8
     * and rows 1 to 7 map to indexes 0 to 6.
     */
    @Override
    public int getCount() {
        // To account for the custom time text view
        return mWeekDayList.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Null is passed instead of convertView, so each call inflates a new row and attaches
        // fresh listeners.
        if( position > 0) {
            return getWeekDayView(position, null, parent);
        }

        return getTimeView(position, null, parent);
    }

    private View getTimeView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TimeViewHolder viewHolder = new TimeViewHolder();

            View v = mInflater.inflate(R.layout.time_selection_layout, mListView, false);
            viewHolder.mTimeSelector = (TimePicker) v.findViewById(R.id.tp_time_selector);
            viewHolder.mTimeText = (MBSTextView) v.findViewById(R.id.tv_time_display);
            v.setTag(viewHolder);
            convertView = v;
        }

        final TimeViewHolder holder = (TimeViewHolder) convertView.getTag();
        holder.mTimeSelector.setIs24HourView(true);

        holder.mTimeSelector.setEnabled(!mIsRunning);
        // Hour and minute are stored in the condition before the listener is told, so a listener
        // that reads the condition sees the new time.
        holder.mTimeSelector.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                String formattedString = getFormattedString(hourOfDay, minute);
                mConditionObject.setTimeInHours(hourOfDay);
                mConditionObject.setMinutes(minute);
                // set the time in text view
                holder.mTimeText.setText(formattedString);

                mChangeListener.onTimeChanged(formattedString, mIfSettingTimeDefaults);
            }
        });
        // The flag is raised before the saved values are pushed into the picker, so any
        // onTimeChanged callbacks those setters trigger are reported as defaults, not as user
        // edits.
        startSettingTimeDefaultValues();
        setDefaults(holder.mTimeSelector, mConditionObject.getMinutes(), mConditionObject.getTimeInHours());
        stopSettingTimeDefaultValues();

        return convertView;
    }

    private void setDefaults(TimePicker timeView, int minute, int hour) {

        // Minute is applied before hour, so a picker that reports each change can fire twice, both
        // times with the flag set.
        timeView.setCurrentMinute(new Integer(minute));
        timeView.setCurrentHour(new Integer(hour));
    }

    private View getWeekDayView(final int position, View convertView, ViewGroup parent) {
        WeekDayViewHolder holder = null;

        if (convertView == null) {
            holder = new WeekDayViewHolder();

            View v = mInflater.inflate(R.layout.weekday_layout_view, mListView, false);
            holder.mWeekDayText = (MBSTextView) v.findViewById(R.id.mtv_weekday_text);
            holder.mDaySelection = (CheckBox) v.findViewById(R.id.cb_weekday_selection);
            v.setTag(holder);
            convertView = v;
        }

        holder = (WeekDayViewHolder) convertView.getTag();
        // set the week day string
        holder.mWeekDayText.setText(mWeekDayList[position - 1]);

        // Editing is blocked while a program runs, but the saved state is still shown.
        holder.mDaySelection.setEnabled(!mIsRunning);
        holder.mDaySelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // position - 1 turns the row into a day index, which is boxed to Integer for
                    // addThisId and removeThisId.
                    mSelectedDayIds = addThisId(position - 1);
                } else {

                    mSelectedDayIds = removeThisId(position - 1);
                }

                // Sorting after every change makes the summary list days in list order, whatever
                // order they were clicked in.
                mSelectedDayIds = sortDayIds(mSelectedDayIds);
                mConditionObject.setSelectdWeekdaysIds(mSelectedDayIds);
                mChangeListener.onDayChange(getFormattedWeekDayString(mSelectedDayIds), mIfSettingDayDefaults);
            }
        });

        // The listener is attached before setChecked, so checking a saved day runs the full update
        // path with the default flag true; setChecked calls the listener only when the state
        // actually changes.
        startSettingDayDefaultValues();
        holder.mDaySelection.setChecked(mSelectedDayIds.contains(position - 1));
        stopSettingDayDefaultValues();

        return convertView;
    }

    public void stopSettingDayDefaultValues() {
        mIfSettingDayDefaults = false;
    }

    public void startSettingDayDefaultValues() {
        mIfSettingDayDefaults = true;
    }

    public void stopSettingTimeDefaultValues() {
        mIfSettingTimeDefaults = false;
    }

    public void startSettingTimeDefaultValues() {
        mIfSettingTimeDefaults = true;
    }


    private String getFormattedString(int hourOfDay, int minutes){

        // Pads each part to two digits: hour 7 and minute 5 give "07:05", and 13:45 stays "13:45".
        String formattedHour = (hourOfDay < 10) ? "0" + hourOfDay : "" + hourOfDay;
        String formattedMinutes = (minutes < 10) ? "0" + minutes : "" + minutes;
        return formattedHour + TIME_SEPERATOR + formattedMinutes;
    }

    private String getFormattedWeekDayString(ArrayList<Integer> daysIdList) {

        String formattedWeekDaysString = "";
        int positionInList = 0;
        // The separator is added after every entry but the last: ids [0, 2] with names "Monday",
        // "Tuesday", "Wednesday" give "Mon-Wed", and an empty list gives "". Each name needs at
        // least three characters, or substring throws.
        for (Integer dayId: daysIdList){
            positionInList++;
            String weekDayString = mWeekDayList[dayId];
            formattedWeekDaysString +=
                    weekDayString.substring(0, 3);

            formattedWeekDaysString += ((positionInList < daysIdList.size()) ? WEEK_DAY_SEPERATOR :  "");

        }

        return formattedWeekDaysString;
    }

    /**
     * Creates the list if it is null and skips ids already present, so the selection holds each
     * day at most once.
     */
    private ArrayList<Integer> addThisId(Integer id) {
        if (mSelectedDayIds == null) {
            mSelectedDayIds = new ArrayList<Integer>();
        }

        if(!mSelectedDayIds.contains(id)) {
            mSelectedDayIds.add(id);
        }
        return mSelectedDayIds;
    }

    /**
     * Sorts ascending in place by comparing each index i with every later index j and swapping
     * when they are out of order. For [3, 0, 2], i=0 swaps with j=1 to give [0, 3, 2], then i=1
     * swaps with j=2 to give [0, 2, 3]. A null list or one with fewer than two items is returned
     * unchanged.
     */
    private ArrayList<Integer> sortDayIds(ArrayList<Integer> dayIds) {
        if(dayIds != null) {
            if (dayIds.size() > 1) {
                for (int i = 0; i < dayIds.size(); i++) {

                    for (int j = i + 1; j < dayIds.size(); ) {

                        Integer firstValue = dayIds.get(i);
                        Integer secondValue = dayIds.get(j);

                        if (firstValue > secondValue) {

                            // Swap them in the position
                            dayIds.remove(i);
                            dayIds.add(i, secondValue);
                            // Removing and re-adding at index i leaves every other index where it
                            // was, so index j still holds secondValue when it is replaced.
                            dayIds.remove(j);
                            dayIds.add(j, firstValue);
                        }

                        j++;
                    }
                }
            }
        }

        return dayIds;
    }

    private ArrayList<Integer> removeThisId(Integer id) {
        if (mSelectedDayIds != null) {
            if(mSelectedDayIds.contains(id)) {
                // Because id is an Integer, this calls remove(Object) and deletes the matching
                // value; an int argument would instead delete by position.
                mSelectedDayIds.remove(id);
            }
        }
        return mSelectedDayIds;
    }

    /**
     * Walks the whole subtree depth-first and sets enabled on every descendant; the parent passed
     * in is not changed itself.
     */
    public void disablingViewGroupTouch(ViewGroup parent, boolean isEnabled){
        int children = parent.getChildCount();

        for(int index = 0; index < children; index++){
            View view = parent.getChildAt(index);
            view.setEnabled(isEnabled);

            if (view instanceof ViewGroup){
                disablingViewGroupTouch((ViewGroup)view, isEnabled);
            }
        }
    }

    /**
     * Cached on the row through setTag so getTimeView can reach its child views without looking
     * them up again.
     */
    class TimeViewHolder {
        MBSTextView mTimeText;
        TimePicker mTimeSelector;
    }

    class WeekDayViewHolder {
        MBSTextView mWeekDayText;
        CheckBox mDaySelection;
    }
}
