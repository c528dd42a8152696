/*
 * Lists step programs as rows with a title, a step count and a running indicator. Special programs
 * 10, 11 and 12 are titled with the start, stop and cycle labels plus " $". Other programs get the
 * program label and a number that skips the three specials. Labels are read from resources once in
 * the constructor. setProgramsList replaces the list without refreshing, so rows change on the
 * next bind.
 */
package com.torvotor.mbsdemo.programs.step.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.pk.utils.LogUtil;

import java.util.ArrayList;

public class DemoPivotProgramAdapter extends BaseAdapter {

    /**
     * Starts empty; setProgramsList may set null, in which case getCount returns 0.
     */
    private ArrayList<StepProgramInfo> mStepProgramList = new ArrayList<>();
    private String mSelectedProgramNum;
    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());
    private Context mContext;
    private String mProgramText;
    private String mStepsText;
    private String mStartText;
    private String mStopText;
    private String mCycleText;
    private String mOfText;

    public DemoPivotProgramAdapter(Context context) {
        mContext = context;
        mProgramText = mContext.getResources().getString(R.string.panel_pgm);
        mStepsText = mContext.getResources().getString(R.string.step);
        mStartText = mContext.getResources().getString(R.string.start_btn);
        mStopText = mContext.getResources().getString(R.string.stop_btn);
        mCycleText = mContext.getResources().getString(R.string.cycle);
        mOfText = mContext.getResources().getString(R.string.of_txt);
    }

    @Override
    public int getCount() {
        if (mStepProgramList == null) {
            return 0;
        }
        return mStepProgramList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStepProgramList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StepProgramInfo programStep = mStepProgramList.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The holder is stored as the tag on fresh rows so recycled rows can reuse it.
            convertView = inflater.inflate(R.layout.program_item, null);

            ProgramHolder program = new ProgramHolder();
            program.mProgram = (MBSTextView) convertView.findViewById(R.id.program_name);
            program.mSteps = (MBSTextView) convertView.findViewById(R.id.step_status);
            program.mRunningView = (ImageView) convertView.findViewById(R.id.running_state);
            program.mPopUpMenuIcon = (LinearLayout) convertView.findViewById(R.id.pop_up_icon);

            convertView.setTag(program);
        }


        // Fresh and recycled rows alike get their holder from the tag.
        ProgramHolder programHolder = (ProgramHolder) convertView.getTag();


        // PROGRAM # ROW
        String programNum = programStep.getProgramNum();

        if (programStep.isSpecialPgm()) {
            // Display when special program selected
            if (programNum.equals("10")) {
                programHolder.mProgram.setText(mStartText + " $");
            } else if (programNum.equals("11")) {
                programHolder.mProgram.setText(mStopText + " $");
            } else if (programNum.equals("12")) {
                programHolder.mProgram.setText(mCycleText + " $");
            }
        } else {
            int programNumStep = getProgramNum(programStep.getProgramNum());

            // Display when regular program selected
            programHolder.mProgram.setText(mProgramText + " " + programNumStep);
        }

        // For example, running state "3" and total "8" give step text, ": 3 ", the of-text, then
        // "8". Null or "0" leaves out the progress part.
        String ofText = "";

        if (programStep.getRunningState() != null && !programStep.getRunningState().equals("0")) {
            ofText = programStep.getRunningState() + " " + mOfText + " ";
        }

        // STEPS ROW
        programHolder.mSteps.setText(mStepsText + ": " + ofText + programStep.getTotalStep());

        // Show running program
        if (programStep.getCurrentState().equals("1")) {
            // Current state "1" marks the running program. INVISIBLE keeps the icon's space in the
            // row.
            programHolder.mRunningView.setVisibility(View.VISIBLE);
        } else {
            programHolder.mRunningView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Maps a stored number to its displayed number: "7" gives 7 and "15" gives 12. A non-numeric
     * value is logged and gives 0.
     */
    private int getProgramNum(String program) {
        int progNum = 0;
        try {
            progNum = Integer.parseInt(program);

		/* Skip the special program numbers */
            if (progNum > 12) {
                progNum = progNum - 3;
            }
        } catch (NumberFormatException e) {
            mLogger.i("Exception" + " : " + e.getMessage());
        }
        return progNum;
    }

    /**
     * Caches a row's views through the view tag.
     */
    public class ProgramHolder {
        public MBSTextView mProgram;
        public MBSTextView mSteps;
        public ImageView mRunningView;
        public LinearLayout mPopUpMenuIcon;
        public PopupMenu mPopUp;

    }

    /**
     * Replaces the list reference; a null list makes the adapter report no rows.
     */
    public void setProgramsList(ArrayList<StepProgramInfo> programList) {
        mStepProgramList = programList;
    }

    /**
     * Callback that passes a menu item id and the program number string.
     */
    public interface PopupMenuClickListener {
        void onPopupMenuClicked(int menuId, String programNum);
    }
}
