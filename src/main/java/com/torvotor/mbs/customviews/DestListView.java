/*
 * Builds five rows from the destination_item layout, labelled from the dest_angle_list array, each
 * showing an angle value with a tick icon that marks the selection. Rows 0 to 3 show read-only
 * values set through setDestinationAngles, while row 4 holds an editable angle whose focus and
 * Done actions are reported to the DesinationAngleChangeListener. A row's tag equals its child
 * index, and clicks select a row only while setItemEnabled(true) is in effect. Most methods assume
 * exactly five children, and the ones that read the selected row need a selection to have been
 * made first.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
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
import com.torvotor.mbs.listeners.DesinationAngleChangeListener;

public class DestListView extends LinearLayout {

	private String[] mDestAngleNames = null;
	private Context mContext;
	/**
	 * Last values given to setDestinationAngles, and the starting text of each row.
	 */
	private String[] mDestAngleValues = { "0", "0", "0", "0", "0" };
	private DesinationAngleChangeListener mDestinationAngleChangeListener;
	private boolean isItemEnabled = false;
	/**
	 * -1 until a row is selected; getSelectedAngleValue and filterSelectedAngleValue then get a
	 * null child and throw, so call them only after a selection.
	 */
	private int mSelectedIndex = -1;
	private OnClickListener mClickListener;

	public DestListView(Context context) {
		super(context);
		initializeBasicSetup(context);
	}

	public DestListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeBasicSetup(context);

	}

	private void initializeBasicSetup(Context context) {

		mContext = context;
		// The array needs at least five entries, or building the rows throws
		// ArrayIndexOutOfBoundsException.
		mDestAngleNames = context.getResources().getStringArray(
				R.array.dest_angle_list);

		final int destAngleCount = 5;

		for (int i = 0; i < destAngleCount; i++) {

			addIteminList(i);
		}

	}

	private void addIteminList(final int index) {

		// Inflating with a null parent drops the layout params declared on the item's root view.
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.destination_item, null);

		final MBSTextView destAngleText = (MBSTextView) rootView
				.findViewById(R.id.dest_item_text);
		final AngleEditText destAngleValue = (AngleEditText) rootView
				.findViewById(R.id.dest_angle_text);

		View line = rootView.findViewById(R.id.dest_separator);

		// Only the last row gets an editable, rounded field with select-all on focus; the other
		// rows are display-only.
		if (index == 4) {

			AngleEditText myAngleEditText = destAngleValue;
			myAngleEditText.setSelectAllOnFocus(true);
			myAngleEditText
					.setBackgroundResource(R.drawable.round_rect_edit_text);
			myAngleEditText.setPadding(0, 0, 5, 0);
			myAngleEditText.setEnabled(true);
			setTextWatcher(myAngleEditText);

			myAngleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					// Focus changes are reported both ways; gaining focus also ticks row 4, but
					// only while items are enabled.
					if (hasFocus) {

						if (mDestinationAngleChangeListener != null) {
							mDestinationAngleChangeListener
									.onOtherAngleFocused(true);
						}

					} else {

						if (mDestinationAngleChangeListener != null) {
							mDestinationAngleChangeListener
									.onOtherAngleFocused(false);
						}
					}

					if (hasFocus && isItemEnabled) {
						makeUIChangeForSelectedItem(4);
					}

					if (!hasFocus) {

						// Leaving the field empty puts "0" back, so the row never shows blank
						// text.
						if (destAngleValue.getText().toString().isEmpty()) {
							destAngleValue.setText("0");
						}
					}
				}
			});

			myAngleEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {

							// On Done or Go, the field is normalised (for example "45" to "45.0"),
							// focus and the keyboard go away, and the listener receives the text
							// as typed before normalisation.
							if (actionId == EditorInfo.IME_ACTION_DONE
									|| actionId == EditorInfo.IME_ACTION_GO) {

								String otherAngle = destAngleValue.getText()
										.toString();
								String refinedAngleValue = getFilterAngleValue(otherAngle);
								destAngleValue.setText(refinedAngleValue);
								clearFocus();
								hideSoftKeyBoard();
								if (mDestinationAngleChangeListener != null) {
									mDestinationAngleChangeListener
											.onDestinationAngleChange(index,
													otherAngle);
								}
							}
							// Returning false leaves the IME action to the default handling as
							// well.
							return false;
						}
					});

			line.setVisibility(View.INVISIBLE);

		} else {

			destAngleValue.setBackgroundResource(0);
			destAngleValue.setPadding(0, 0, 0, 0);
			destAngleValue.setEnabled(false);
		}

		destAngleText.setText(mDestAngleNames[index]);
		destAngleValue.setText(mDestAngleValues[index]);

		// Each row gets its own listener; clicks only select and report while isItemEnabled, using
		// the row index from the tag and the value from that row's field.
		mClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isItemEnabled) {

					int id = (Integer) v.getTag();
					makeUIChangeForSelectedItem(id);
					if (mDestinationAngleChangeListener != null) {

						mDestinationAngleChangeListener
								.onDestinationAngleChange(id,
										destAngleValue.getText().toString());
					}

				}
			}
		};

		rootView.setOnClickListener(mClickListener);
		rootView.setTag(index);

		addView(rootView);

	}

	private void setTextWatcher(AngleEditText destAngleValue) {

		// No necessity as of now

		destAngleValue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	/**
	 * Shows the tick on a row without notifying the listener.
	 */
	public void setSelectedItemAsDefault(int selectedIndex) {

		makeUIChangeForSelectedItem(selectedIndex);
	}

	public void hideSoftKeyBoard() {

		InputMethodManager inputMgr = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of this view is used, so it has to be attached to a window for the
		// keyboard to close.
		inputMgr.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/**
	 * To update the UI for clicked item
	 * 
	 * @param index
	 *            : clicked position
	 */
	private void makeUIChangeForSelectedItem(int index) {

		mSelectedIndex = index;

		// Assumes five children, each with a dest_tick_icon; a negative index records -1 but
		// leaves the icons as they were.
		final int childCount = 5;

		for (int i = 0; i < childCount; i++) {

			View rootView = getChildAt(i);

			ImageView icon = (ImageView) rootView
					.findViewById(R.id.dest_tick_icon);

			if (index >= 0) {

				if (index == i) {

					icon.setVisibility(View.VISIBLE);
				} else {

					icon.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	/**
	 * for handle different states of MBS
	 * 
	 * @param isEnabled
	 */
	public void setItemEnabled(boolean isEnabled) {

		// Besides gating row clicks, this enables or disables the editable field in the last row.
		isItemEnabled = isEnabled;
		setLastItemMode();

	}

	public String getSelectedAngleValue() {

		View rootView = getChildAt(mSelectedIndex);

		AngleEditText mAngleValue = (AngleEditText) rootView
				.findViewById(R.id.dest_angle_text);

		String angleValue = mAngleValue.getText().toString();

		return angleValue;
	}

	public void filterSelectedAngleValue() {

		View rootView = getChildAt(mSelectedIndex);
		AngleEditText selectedAngleEditText = (AngleEditText) rootView
				.findViewById(R.id.dest_angle_text);

		String editTextValue = selectedAngleEditText.getText().toString();
		String filterValue = getFilterAngleValue(editTextValue);

		selectedAngleEditText.setText(filterValue);
		selectedAngleEditText.clearFocus();
		hideSoftKeyBoard();
	}

	/**
	 * Gives every value a decimal part: "2." becomes "2.0", "45" becomes "45.0", "2.5" stays, and
	 * an empty string becomes ".0".
	 */
	private String getFilterAngleValue(String editTextValue) {

		String filterValue = editTextValue;

		if (editTextValue.contains(".")) {

			int index = editTextValue.indexOf(".");

			if (index == editTextValue.length() - 1) { // 2. --> 2.0

				filterValue += ("0");
			}

		} else {

			filterValue += ".0";
		}
		return filterValue;
	}

	public int getSelectedIndex() {

		return mSelectedIndex;
	}

	private void setLastItemMode() {
		int childCount = 5;

		AngleEditText myAngleEditText = (AngleEditText) getChildAt(childCount - 1).findViewById(R.id.dest_angle_text);
		myAngleEditText.setEnabled(isItemEnabled);
	}

	/**
	 * angles must have at least five entries; row 3 is dimmed and shows "--" when
	 * isRoadLocatonDisabled, otherwise it is restored and shows its value.
	 */
	public void setDestinationAngles(final String[] angles,
			boolean isRoadLocatonDisabled) {

		final int childCount = 5;
		View rootView;

		for (int i = 0; i < childCount; i++) {

			mDestAngleValues[i] = angles[i];
			rootView = getChildAt(i);

			final AngleEditText destAngleValue = (AngleEditText) rootView
					.findViewById(R.id.dest_angle_text);

			if (i == 3 && isRoadLocatonDisabled) {

				disableRoadLocationAngle(rootView, destAngleValue);

			} else {
				if (i == 3) {
					enableRoadLocationAngle(rootView);
				}
				destAngleValue.setTextWithOutFilter(mDestAngleValues[i]);
			}
			System.out.println("In DestListView setDestinationAngles() destAngleValue.getText() : " + destAngleValue.getText().toString()
					+ ", mDestAngleValues[i] : " + mDestAngleValues[i]);

		}

		// Requests a redraw after all five rows are updated.
		invalidate();
	}

	private void enableRoadLocationAngle(View rootView) {

		// Below API 11 View.setAlpha does not exist, so the dimming there is a zero-length
		// AlphaAnimation kept by fillAfter, and clearing the animation undoes it.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			rootView.clearAnimation();
		} else {
			rootView.setAlpha(1.0f);
		}
		rootView.findViewById(R.id.dest_deg_symbol).setVisibility(View.VISIBLE);
		rootView.setEnabled(true);
	}

	private void disableRoadLocationAngle(View rootView, AngleEditText destAngleValue) {

		if (android.os.Build.VERSION.SDK_INT < 11) {
			AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.4F);
			alpha.setDuration(0); // Make immediate
			alpha.setFillAfter(true); // Tell it to persist after the animation ends
			rootView.startAnimation(alpha);
		} else {
			rootView.setAlpha(0.4f);
		}

		rootView.findViewById(R.id.dest_deg_symbol).setVisibility(View.INVISIBLE);
		// A disabled row no longer fires its click listener, so road location cannot be selected
		// by tapping.
		rootView.setEnabled(false);
		destAngleValue.setTextWithOutFilter("--");

		System.out
				.println("In DestListView disableRoadLocationAngle() destAngleValue.getText() : " + destAngleValue.getText().toString());
	}

	public void setOnDestinationAngleListener(
			DesinationAngleChangeListener listener) {

		mDestinationAngleChangeListener = listener;

	}

}
