/*
 * Dialog that lets the user rename an end gun table. createInstance must come first, because it
 * stores the listener in a static field. setTableName then splits the adapter's "name~position"
 * tag into the current name and the row index. The view shows the current name and pre-fills the
 * edit box. Apply passes the trimmed new name and the index to the listener, while cancel only
 * hides the keyboard and dismisses.
 */
package com.torvotor.mbs.devices.commandervp.endgun;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.pk.utils.Typefaces;

public class TableNamePopup extends DialogFragment {

    private static TableNamePopup mSelfInstance;
    private Button mCancel;
    private Button mApply;
    private MBSEditText mTableNameEdit;

    private InputMethodManager mKeyboard;
    /**
     * Static, so each createInstance call replaces the listener for every instance, and it is not
     * cleared when the dialog is recreated.
     */
    private static TableNamePopupListener mTableNamePopupListener;
    private String mTableName = "";
    private int tablePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        mKeyboard = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // After recreation the name and index come back from the bundle written in
        // onSaveInstanceState, since setTableName is not called again.
        if (savedInstanceState != null) {
            mTableName = savedInstanceState.getString("tableName");
            tablePosition = savedInstanceState.getInt("tablePosition");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tableName", mTableName);
        outState.putInt("tablePosition", tablePosition);
    }

    public static TableNamePopup createInstance(Context context,
                                                     TableNamePopupListener listener) {
        mSelfInstance = new TableNamePopup();
        mTableNamePopupListener = listener;
        return mSelfInstance;
    }

    public void setTableName(String name) {
        // A null or empty argument keeps the defaults: an empty name and index 0.
        if (name != null && !name.isEmpty()) {
            int separator = name.lastIndexOf("~");
            // For "Pivot A~2" the separator is at 7, giving name "Pivot A" and position 2.
            // Splitting at the last "~" keeps any "~" inside the name.
            mTableName = name.substring(0, separator);
            tablePosition = Integer.valueOf(name.substring(separator + 1));
        }
    }

    public interface TableNamePopupListener {
        void onConfirmApplyClick(String name, int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.endgun_table_popup, null, false);
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        mCancel = (Button) view.findViewById(R.id.dialog_cancel_btn);
        mApply = (Button) view.findViewById(R.id.dialog_ok_btn);
        MBSTextView tableCurrentName = (MBSTextView) view.findViewById(R.id.currentTableName);
        mTableNameEdit = (MBSEditText) view
                .findViewById(R.id.edit_table_name_edit_box);

        // The label shows the name as it was before editing, because typing never changes
        // mTableName.
        tableCurrentName.setText(getResources().getString(R.string.table_current_name) + mTableName);

        mTableNameEdit.setText("");
        // Clearing and then appending puts the current name into the box for editing.
        mTableNameEdit.append(mTableName);
        mApply.setTypeface(Typefaces.get(getActivity(), "roboto_medium.ttf"));
        mCancel.setTypeface(Typefaces.get(getActivity(), "roboto_medium.ttf"));

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                TableNamePopup.this.dismiss();
            }
        });

        // On Confirm button clicked
        mApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tName = mTableNameEdit.getText().toString().trim();
                // A blank or spaces-only name does nothing and leaves the dialog open.
                if (!tName.isEmpty()) {
                    hideKeyboard();
                    // The dialog is dismissed before the callback, which in the table fragment
                    // then navigates back.
                    TableNamePopup.this.dismiss();
                    mTableNamePopupListener.onConfirmApplyClick(tName, tablePosition);
                }
            }
        });
    }

    private void hideKeyboard() {
        // Uses the edit box's window token, so it needs the view created in onCreateView.
        mKeyboard.hideSoftInputFromWindow(mTableNameEdit.getWindowToken(), 0);
    }

}
