/*
 * Shows a fixed grid of 17 numbered step-program cells for choosing a program on the command
 * editing screen. Each cell is white when a program from the given list maps to its number and
 * gray otherwise. The selected number is blue. Stored programs 10 to 12 are skipped, and numbers
 * above 12 are shifted down by 3. Tapping a cell reports its cell number to the optional
 * StepProgramCommandListener, records it as selected and rebinds the grid.
 */
package com.torvotor.mbsdemo.programs.step.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.StepProgramCommandListener;
import com.torvotor.mbsdemo.programs.step.DemoEditCommandScreen;

import java.util.ArrayList;

public class DemoCommandStepProgramGridAdapter extends BaseAdapter {

    /**
     * The grid always has 17 cells, whatever the list size.
     */
    private final int MAX_PROGRAM_SIZE = 17;
    private final int SPECIAL_PROGRAM_UPPER_LIMIT = 12;
    /**
     * Subtracted from stored numbers above SPECIAL_PROGRAM_UPPER_LIMIT to get the cell number.
     */
    private final int PROGRAM_POSITION_ERROR = 3;
    private LayoutInflater mLayoutInflater;
    private ArrayList<StepProgramInfo> mStepPrgramList;
    private DemoEditCommandScreen mParentActivity;
    private StepProgramCommandListener mCommandListener;
    /**
     * A 1-based cell number, not a stored program number.
     */
    private int mSelectedProgramNumber;

    public DemoCommandStepProgramGridAdapter(DemoEditCommandScreen parentActivity, ArrayList<StepProgramInfo>
            stepProgramList, int selectedProgramValue) {
        mSelectedProgramNumber = selectedProgramValue;
        mStepPrgramList = stepProgramList;
        mParentActivity = parentActivity;
        mLayoutInflater = mParentActivity.getLayoutInflater();
        sortProgramListByNumber();
    }

    @Override
    public int getCount() {
        return MAX_PROGRAM_SIZE;
    }

    @Override
    public Object getItem(int position) {
        // Cells are looked up by number, so no item or id backs them.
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
        ThumbnailHolder holderObj;
        if (convertView == null) {
            holderObj = new ThumbnailHolder();
            convertView = mLayoutInflater.inflate(R.layout.command_step_program_grid_thumbnail, null);
            holderObj.mThumbNail = (MBSTextView) convertView.findViewById(R.id.tv_index_number);
            convertView.setTag(holderObj);
        } else {
            holderObj = (ThumbnailHolder) convertView.getTag();
        }

        int number = position + 1;
        holderObj.mThumbNail.setText("" + (number));

        // Blue is applied after white or gray, so the selected cell always shows as selected.
        if (getAvailableProgram(number) != null) {
            convertView.setBackgroundResource(R.drawable.thumb_white_square);
        } else {
            convertView.setBackgroundResource(R.drawable.thumb_gray_square);
        }
        if ((number) == mSelectedProgramNumber) {
            convertView.setBackgroundResource(R.drawable.thumb_blue_square);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommandListener != null) {
                    // Reports the cell number. For example, tapping cell 10 reports 10 even though
                    // the stored program there is 13.
                    mCommandListener.onStepProgramSelected(position + 1);
                }
                mSelectedProgramNumber = position + 1;
                // Colors the tapped cell at once; the full rebind then clears blue from the
                // previously selected cell.
                v.setBackgroundResource(R.drawable.thumb_blue_square);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Linear scan that returns the first non-special program whose mapped number equals the cell
     * number, or null.
     */
    private StepProgramInfo getAvailableProgram(int number) {
        if (mStepPrgramList != null && mStepPrgramList.size() > 0) {
            for (StepProgramInfo program : mStepPrgramList) {
                // Parsing happens before the special check; a non-numeric number throws
                // NumberFormatException. Stored 15 becomes 12, and stored 9 stays 9.
                int progNumber = Integer.parseInt((program.getProgramNum()).trim());
				/* Remove special program */
                if (!isSpecialPgm(program.getProgramNum().trim())) {
					/* Show previous program number as : 13 previous becomes 10 and 17 = 14
					, Also remove specials from the list */
                    if (progNumber > SPECIAL_PROGRAM_UPPER_LIMIT) {
                        progNumber = progNumber - PROGRAM_POSITION_ERROR;
                    }
                    if (progNumber == number) {
                        return program;
                    }
                }
            }
        }
        return null;
    }

    class ThumbnailHolder {
        private MBSTextView mThumbNail;
    }

    /**
     * Walks every pair of programs and parses their numbers; the list order is left unchanged
     */
    private void sortProgramListByNumber() {
        StepProgramInfo program1, program2;
        if (mStepPrgramList != null && mStepPrgramList.size() > 0) {
            for (int i = 0; i < mStepPrgramList.size(); i++) {
                for (int j = i + 1; j < mStepPrgramList.size(); j++) {
                    program1 = mStepPrgramList.get(i);
                    program2 = mStepPrgramList.get(j);
                    // Runs from the constructor, so a non-numeric program number throws there.
                    int programNum1 = Integer.parseInt(program1.getProgramNum().trim());
                    int programNum2 = Integer.parseInt(program2.getProgramNum().trim());
                }
            }
        }
    }

    /**
     * Only 10, 11 and 12 count as special; the string must parse as an int.
     */
    private boolean isSpecialPgm(String value) {
        int specialPgmsNum = Integer.parseInt(value);
        return (specialPgmsNum == 10 ||
                specialPgmsNum == 11 ||
                specialPgmsNum == 12);
    }

    /**
     * Optional. Without it, taps still change the selection and rebind.
     */
    public void setStepProgramSelectListener(StepProgramCommandListener commandListener) {
        mCommandListener = commandListener;
    }

}
