/*
 * Shows five destination rows, each with a label, a value field and a tick icon, built once at
 * construction and then reached by child position 0 to 4. Only the last row's field takes typing;
 * the others are display-only and are filled by setDestinationAngles, which converts each value
 * for the user's unit system and can grey out row 3. Tapping a row ticks it, stores it as the
 * selection and sends its index and text to the DesinationAngleChangeListener, while focusing the
 * last field ticks that row and reports the focus. isItemEnabled gates selection and typing into
 * the last row.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;
import com.torvotor.mbs.listeners.DesinationAngleChangeListener;
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.session.SessionHandler;

public class LinearDestListView extends LinearLayout implements TextEnteredListener {

    private String[] mDestAngleNames = null;
    /**
     * Shown until setDestinationAngles replaces them; one entry per row.
     */
    private String[] mDestAngleValues = {"0", "0", "0", "0", "0"};
    /**
     * When false, taps and focus no longer change the selection and the last field is disabled;
     * see setItemEnabled.
     */
    private boolean isItemEnabled = true;
    /**
     * -1 means no row is selected yet; getSelectedAngleValue and filterSelectedAngleValue need a
     * real row index here.
     */
    private int mSelectedIndex = -1;
    private Context mContext;
    private DesinationAngleChangeListener mDestinationAngleChangeListener;
    /**
     * Reassigned for every row, so after setup it holds the last row's listener while each row
     * keeps its own instance.
     */
    private OnClickListener mClickListener;

    public LinearDestListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeBasicSetup(context);
    }

    public LinearDestListView(Context context) {
        super(context);

        initializeBasicSetup(context);
    }

    private void initializeBasicSetup(Context context) {

        mContext = context;

        // Labels are read by position, so the array needs at least five entries.
        mDestAngleNames = mContext.getResources().getStringArray(R.array.linear_dest_angle_list);

        // Rows are added in order, which makes child index equal row index for every later
        // getChildAt call.
        for (int i = 0; i < 5; i++) {
            addIteminList(i);
        }

    }

    private void addIteminList(final int index) {

        View rowLayout = LayoutInflater.from(mContext).inflate(R.layout.linear_destination_item, null);

        MBSTextView destItemName = (MBSTextView) rowLayout.findViewById(R.id.linear_dest_item_text);
        final PercentEditText destAngleValue = (PercentEditText) rowLayout.findViewById(R.id.linear_dest_angle_text);
        // Each field reports back to this view through the TextEnteredListener methods at the
        // bottom.
        destAngleValue.setTextEnteredListener(this);
        View separator = rowLayout.findViewById(R.id.linear_dest_separator);

        String metricSystem = SessionHandler.INSTANCE.getUserMetricSystem();

        // For the US unit system the field takes whole numbers only; otherwise the layout's input
        // type stays.
        if (metricSystem.equalsIgnoreCase(UnitConversion.MEASUREMENT.US.getValue())) {
            destAngleValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Row 4 is the only editable row: it selects all text on focus, gets the rounded edit
        // background and receives the focus and editor handlers below.
        if (index == 4) {
            destAngleValue.setSelectAllOnFocus(true);
            destAngleValue.setBackgroundResource(R.drawable.round_rect_edit_text);
            destAngleValue.setPadding(0, 0, 5, 0);
            destAngleValue.setEnabled(true);
            setTextWatcher(destAngleValue);

            destAngleValue.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Focus changes are reported both ways, but the row is ticked only on gaining
                    // focus and only while items are enabled.
                    if (hasFocus) {
                        if (mDestinationAngleChangeListener != null) {
                            mDestinationAngleChangeListener.onOtherAngleFocused(true);

                        }
                    } else {
                        if (mDestinationAngleChangeListener != null) {
                            mDestinationAngleChangeListener.onOtherAngleFocused(false);

                        }
                    }

                    if (hasFocus) {
                        if (isItemEnabled) {
                            makeUIChangeForSelectedItem(index);
                        }
                    }

                    if (!hasFocus) {

                        // Leaving the field empty writes "0" back, so the row never shows a blank
                        // value.
                        if (destAngleValue.getText().toString().isEmpty()) {
                            destAngleValue.setTextWithOutWatcher("0");
                        }

                    }

                }
            });

            destAngleValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done and Go both commit the typed text: it is written back, focus and
                    // keyboard are dropped, and the listener gets row 4's index with the value.
                    // Returning false keeps the input method's default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                        String value = destAngleValue.getText().toString();
                        System.out.println("In layouttyped value : " + value);
                        destAngleValue.setTextWithOutWatcher(value);
                        clearFocus();
                        hideSoftKeyBoard();


                        if (mDestinationAngleChangeListener != null) {

                            mDestinationAngleChangeListener.onDestinationAngleChange(index, value);
                        }
                    }
                    return false;
                }
            });

            separator.setVisibility(View.INVISIBLE);
        } else {
            // Other rows lose their background and padding and are disabled so they read as plain
            // values; tapping the row itself still ticks it.
            destAngleValue.setBackgroundResource(0);
            destAngleValue.setPadding(0, 0, 0, 0);
            destAngleValue.setEnabled(false);

        }

        destItemName.setText(mDestAngleNames[index]);
        // Initial values come from mDestAngleValues, all "0" at construction.
        destAngleValue.setTextWithOutWatcher(mDestAngleValues[index]);

        mClickListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The row index is read back from the tag set below, and the reported value is
                // this row's own field text.
                if (isItemEnabled) {
                    int selectedIndex = (Integer) view.getTag();
                    makeUIChangeForSelectedItem(selectedIndex);

                    if (mDestinationAngleChangeListener != null) {
                        mDestinationAngleChangeListener.onDestinationAngleChange(selectedIndex, destAngleValue.getText().toString());
                    }
                }
            }
        };

        rowLayout.setOnClickListener(mClickListener);
        rowLayout.setTag(index);
        addView(rowLayout);
    }

    private void setTextWatcher(PercentEditText angleValue) {
        angleValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void setSelectedItemAsDefault(int selectedIndex) {
        makeUIChangeForSelectedItem(selectedIndex);

    }

    /**
     * Uses this view's window token, so it works whichever child field holds focus.
     */
    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Ticks only the matching row and hides the other icons; a negative index leaves every icon as
     * it was. Example: 2 shows row 2's tick and hides rows 0, 1, 3 and 4.
     */
    private void makeUIChangeForSelectedItem(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        for (int index = 0; index < 5; index++) {
            View layout = getChildAt(index);
            ImageView selectImgView = (ImageView) layout.findViewById(R.id.linear_dest_tick_icon);
            if (selectedIndex >= 0) {
                if (selectedIndex == index) {
                    selectImgView.setVisibility(View.VISIBLE);

                } else {
                    selectImgView.setVisibility(View.INVISIBLE);

                }

            }
        }
    }

    /**
     * Also applies the flag to the last row's field, so typing follows the same switch as
     * selection.
     */
    public void setItemEnabled(boolean isEnabled) {
        isItemEnabled = isEnabled;
        setLastItemMode();
    }

    /**
     * Call only after a row is selected; with the initial -1 there is no child at that index.
     */
    public String getSelectedAngleValue() {
        View layout = getChildAt(mSelectedIndex);
        PercentEditText angleValue = (PercentEditText) layout.findViewById(R.id.linear_dest_angle_text);
        return angleValue.getText().toString();
    }

    /**
     * Re-sets the selected field to its own text through setTextWithOutWatcher, then drops focus
     * and the keyboard.
     */
    public void filterSelectedAngleValue() {
        View layout = getChildAt(mSelectedIndex);
        PercentEditText angleValue = (PercentEditText) layout.findViewById(R.id.linear_dest_angle_text);
        angleValue.setTextWithOutWatcher(angleValue.getText().toString());
        angleValue.clearFocus();
        hideSoftKeyBoard();
    }

    private String getFilterAngleValue(String value) {
        if (value.contains(".")) {
            if (value.indexOf(".") == value.length() - 1) {
                value = value + "0";
            }

        } else {
            value = value + ".0";
        }

        return value;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;

    }

    /**
     * Row 4 is the editable one, so only its field follows isItemEnabled.
     */
    private void setLastItemMode() {
        View layout = getChildAt(4);
        PercentEditText angleValue = (PercentEditText) layout.findViewById(R.id.linear_dest_angle_text);
        angleValue.setEnabled(isItemEnabled);
    }

    /**
     * values needs at least five entries; each is copied into mDestAngleValues before its row is
     * redrawn.
     */
    public void setDestinationAngles(String[] values, String metricSystem) {

        for (int index = 0; index < 5; index++) {
            mDestAngleValues[index] = values[index];

            View layout = getChildAt(index);
            PercentEditText angleValue = (PercentEditText) layout.findViewById(R.id.linear_dest_angle_text);
            MBSTextView textDegSym = (MBSTextView) layout.findViewById(R.id.linear_dest_deg_symbol);

            System.out.println("In layout mDestAngleValues[" + index + "] " + mDestAngleValues[index]);

            // Row 3 is greyed out when its value contains "-1" as text, so "-1" and "-12" both
            // take this branch; its unit label still shows the distance unit.
            if (index == 3 && mDestAngleValues[index].contains("-1")) {
                disableRoadLocationAngle(layout, angleValue);
                textDegSym.setText(UnitConversion.getUnit(mContext, metricSystem, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY));

            } else {

                // The conversion returns the display value at index 0 and its unit at index 1.
                String[] obj1 = UnitConversion.getConvertedValueAndUnit(mContext, metricSystem, UnitConversion.CATEGORY.DISTANCE,
                        UnitConversion.MODE.DISPLAY, mDestAngleValues[index]);

                String destAngle = obj1[0];

                System.out.println("In LinearDestListView setDestinationAngles() destAngle : " + destAngle);

                // A value with a valid decimal is kept as converted, except row 4's, which goes
                // through FormatFloatValues with 1; any other value goes through
                // getFormattedDecimalString with 0.
                if (TorvotorConstants.hasValidDecimal(destAngle)) {
                    if (index == 4) {
                        destAngle = TorvotorConstants.FormatFloatValues(TorvotorConstants.returnFloatValue(destAngle), 1);
                    }

                } else {
                    destAngle = TorvotorConstants.getFormattedDecimalString(destAngle, 0);

                }

                angleValue.setTextWithOutWatcher(destAngle);
                textDegSym.setText(obj1[1]);

                layout.findViewById(R.id.linear_dest_deg_symbol).setVisibility(View.VISIBLE);
                // Restores full opacity and enables the row, which undoes an earlier grey-out once
                // row 3 gets a real value.
                layout.setEnabled(true);
                layout.setAlpha(1F);
            }

            System.out.println("In layout destAngleValue[" + index + "] " + angleValue.getText().toString());

        }

    }

    private void disableRoadLocationAngle(View layout, PercentEditText angleValue) {
        // View.setAlpha exists only from API 11, so older versions reach the same 0.4 level
        // through an AlphaAnimation.
        if (Build.VERSION.SDK_INT < 11) {
            AlphaAnimation alpha = new AlphaAnimation(1F, 0.4F);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation
            // ends
            layout.startAnimation(alpha);
        } else {
            layout.setAlpha(0.4F);
        }

        // Disabling stops taps on this row, and the field shows "-- " instead of a number.
        layout.setEnabled(false);
        angleValue.setTextWithOutWatcher("-- ");
    }

    public void setOnDestinationAngleListener(DesinationAngleChangeListener listener) {
        mDestinationAngleChangeListener = listener;
    }

    @Override
    public void onTextEntered(int position) {

    }


    /**
     * Callback from the row fields registered in addIteminList; hides the keyboard and drops focus
     * from the list.
     */
    @Override
    public void onImeActionDoneClicked(int destIndex) {
        hideSoftKeyBoard();
        clearFocus();
    }
}
