/*
 * Fills a fixed grid of 17 cells, one per 1-based slot, whose number and background show whether a
 * program occupies the slot, is running, is the source program or is the chosen copy target.
 * getView turns each position into slot j = position + 1 and asks getProgramSlotAvailability for
 * the program in that slot. That lookup skips special programs and, unless the panel is "ICON",
 * shifts program numbers above 12 down by 3. Clicking a cell that is not running reports the slot
 * to the listener, makes it the copy target and redraws every cell.
 * mSelectedDisplayableProgramNumber stays fixed after construction, while mDisplayableCopyPosition
 * moves with each click.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.CopyStepProgramListener;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.StepProgramScreen;

import java.util.ArrayList;

public class CopyStepProgramGridAdapter extends BaseAdapter {
    /**
     * getCount returns this, so the grid always has 17 cells whatever the list size.
     */
    private final int MAX_PROGRAM_SIZE = 17;
    /**
     * Compared with getCurrentState(); a match marks the program as running.
     */
    private final String RUNNING_STATE = "1";
    // max upper limit of special programs
    private final int SPECIAL_PROGRAM_UPPER_LIMIT = 12;
    // error gap between OLD and NEW special programs panels
    private final int PROGRAM_POSITION_ERROR = 3;
    /**
     * Held by reference, so the caller's later changes to the list show on the next redraw.
     */
    private ArrayList<StepProgramInfo> mStepPrgramList;
    /**
     * 1-based slot of the source program; set only in the constructor.
     */
    private int mSelectedDisplayableProgramNumber;
    /**
     * 1-based slot of the chosen copy target; it starts at the source slot and is changed by the
     * cell click handler.
     */
    private int mDisplayableCopyPosition;
    private LayoutInflater mLayoutInflater;
    private CopyStepProgramListener mListener;
    private StepProgramScreen mParentActivity;
    private String mPanelName;

    public CopyStepProgramGridAdapter(StepProgramScreen aParentActivity, ArrayList<StepProgramInfo> aProgramList,
                                      int aProgramNumebr, CopyStepProgramListener listener, String mPanelName) {
        mSelectedDisplayableProgramNumber = aProgramNumebr;
        // The target starts equal to the source, so the source cell first draws as blue with a
        // black border.
        this.mDisplayableCopyPosition = mSelectedDisplayableProgramNumber;
        this.mStepPrgramList = aProgramList;
        mParentActivity = aParentActivity;
        mListener = listener;
        mLayoutInflater = mParentActivity.getLayoutInflater();
        sortProgramListByNumber();
        // Must be set before any getView call, because getProgramSlotAvailability and isSpecialPgm
        // both read it.
        this.mPanelName = mPanelName;

    }

    @Override
    public int getCount() {
        return MAX_PROGRAM_SIZE;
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
        return inflateViewForThumbs(position, convertView);
    }

    private View inflateViewForThumbs(final int position, View convertView) {
        final View cellView;
        final StepProgramInfo programObj;
        ThumbnailHolder holder;
        if (convertView == null) {
            holder = new ThumbnailHolder();
            cellView = mLayoutInflater.inflate(R.layout.copy_program_grid_cell, null);
            holder.mThumbNail = (MBSTextView) cellView.findViewById(R.id.tv_copy_index_number);
            cellView.setTag(holder);
        } else {
            cellView = convertView;
            holder = (ThumbnailHolder) cellView.getTag();
        }
        // Convert the 0-based grid position to a 1-based slot, e.g. position 0 gives slot 1.
        int j = position + 1;

        programObj = getProgramSlotAvailability(j);

        // A running program's cell shows no number; every other cell shows its slot number.
        if (programObj != null && programObj.getCurrentState().equals(RUNNING_STATE)) {
            holder.mThumbNail.setText("");
        } else {
            holder.mThumbNail.setText(j + "");
        }


        // Background priority: a running program is green, and any other cell gets a black border
        // when it is the copy target. Occupied slots are gray and empty ones white.
        if (programObj != null) {
            if (programObj.getCurrentState().equals(RUNNING_STATE))
                cellView.setBackgroundResource(R.drawable.thumb_green_running_square);
            else if (j == mDisplayableCopyPosition)
                cellView.setBackgroundResource(R.drawable.thumb_gray_black_border_square);
            else
                cellView.setBackgroundResource(R.drawable.thumb_gray_square);
        } else {
            if (j == mDisplayableCopyPosition)
                cellView.setBackgroundResource(R.drawable.thumb_white_black_border_square);
            else
                cellView.setBackgroundResource(R.drawable.thumb_white_square);
        }
        // The source cell overrides all of the above with blue, plus a black border while it is
        // also the target, e.g. source 5 and target 5.
        if (j == mSelectedDisplayableProgramNumber) {

            if (mSelectedDisplayableProgramNumber == mDisplayableCopyPosition) {
                cellView.setBackgroundResource(R.drawable.thumb_blue_black_border_square);
            } else {
                cellView.setBackgroundResource(R.drawable.thumb_blue_square);
            }
        }

        cellView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the 1-based slot and whether a program occupied it when this cell
                    // was bound.
                    mListener.OnProgramSelected(position + 1, programObj != null);
                }
                mDisplayableCopyPosition = position + 1;
                // Gives instant feedback; notifyDataSetChanged then redraws every cell from the
                // new target position.
                v.setBackgroundResource(R.drawable.thumb_blue_square);
                CopyStepProgramGridAdapter.this.notifyDataSetChanged();
            }
        });

        // Must follow setOnClickListener, which makes the view clickable; running cells then
        // ignore clicks and cannot become the target.
        if (programObj != null && programObj.getCurrentState().equals(RUNNING_STATE))
            cellView.setClickable(false);
        else
            cellView.setClickable(true);

        return cellView;

    }

    /**
     * Returns the first non-special program whose adjusted number equals the slot, or null for a
     * null or empty list. For example, on a non-ICON panel "15" becomes 15 - 3 = 12 and fills slot
     * 12. A program number that is not an integer makes parseInt throw.
     */
    public StepProgramInfo getProgramSlotAvailability(int aSlotNumber) {
        if (mStepPrgramList != null && mStepPrgramList.size() > 0) {
            for (StepProgramInfo program : mStepPrgramList) {
                int programNumber = Integer.parseInt(program.getProgramNum().trim());
                // special programs never occupy a slot
                if (!isSpecialPgm(program.getProgramNum().trim())) {
                    // compare position by removing errors
                    if (!mPanelName.equals("ICON") && programNumber > SPECIAL_PROGRAM_UPPER_LIMIT) {
                        programNumber -= PROGRAM_POSITION_ERROR;
                    }
                    if (programNumber == aSlotNumber) {
                        return program;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Caches the number view so a recycled cell skips findViewById.
     */
    class ThumbnailHolder {

        private MBSTextView mThumbNail;
    }

    /**
     * ICON panels treat 18, 19 and 20 as special, and other panels treat 10, 11 and 12. A
     * non-integer string throws NumberFormatException.
     */
    private boolean isSpecialPgm(String aProgramNumber) {
        int num = Integer.parseInt(aProgramNumber);
        if (mPanelName.equals("ICON")) {
            return num == 18 || num == 19 || num == 20;
        }

        return num == 10 || num == 11 || num == 12;
    }

    private void sortProgramListByNumber() {
        if (mStepPrgramList != null && mStepPrgramList.size() > 0) {
            for (int i = 0; i < mStepPrgramList.size(); i++) {
                for (int j = i + 1; j < mStepPrgramList.size(); j++) {
                    StepProgramInfo obj1 = mStepPrgramList.get(i);
                    StepProgramInfo obj2 = mStepPrgramList.get(j);
                    int num1 = Integer.parseInt(obj1.getProgramNum().trim());
                    int num2 = Integer.parseInt(obj2.getProgramNum().trim());
                }
            }
        }
    }


}
