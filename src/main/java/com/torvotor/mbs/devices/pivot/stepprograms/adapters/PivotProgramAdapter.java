/*
 * Binds a list of step programs to rows that show a name, step progress, a running marker and a
 * popup menu icon. It passes each menu choice to a PopupMenuClickListener with the number of the
 * program whose icon was last tapped. Special programs are labelled start, stop or cycle. Other
 * programs show a number that, unless the panel is "ICON", is shifted down by 3 above 12. The
 * icon's click handler fills the menu and stores mSelectedProgramNum, and onMenuItemClick later
 * reads that field. This is why a menu choice relies on the tap that opened it.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

public class PivotProgramAdapter extends BaseAdapter implements PopupMenu.OnMenuItemClickListener {
    /**
     * Starts empty and is replaced by setProgramsList; getCount also returns 0 if a null list is
     * passed in.
     */
    private ArrayList<StepProgramInfo> mStepProgramList = new ArrayList<StepProgramInfo>();
    /**
     * Null until an icon is first tapped; it is written by the icon handler and read by
     * onMenuItemClick.
     */
    private String mSelectedProgramNum;
    private Context mContext;
    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());
    /**
     * Label strings are read from resources once in the constructor, not on every getView call.
     */
    private String mProgramText;
    private String mStepsText;
    private String mStartText;
    private String mStopText;
    private String mCycleText;
    private String mOfText;
    private PopupMenuClickListener mPopupMenuListener;
    private String mPanelName;

    public PivotProgramAdapter(Context context, PopupMenuClickListener aPopupMenuListener,
                               String aPanelName) {
        mContext = context;
        mProgramText = context.getResources().getString(R.string.panel_pgm);
        mStepsText = context.getResources().getString(R.string.step);
        mStartText = context.getResources().getString(R.string.start_btn);
        mStopText = context.getResources().getString(R.string.stop_btn);
        mCycleText = context.getResources().getString(R.string.cycle);
        mOfText = context.getResources().getString(R.string.of_txt);
        mPopupMenuListener = aPopupMenuListener;
        mPanelName = aPanelName;
    }

    @Override
    public int getCount() {
        if (mStepProgramList == null)
            return 0;
        else
            return mStepProgramList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions throw, as ArrayList.get does.
        return mStepProgramList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int aPosition, View aConvertedView, ViewGroup aViewGroup) {
        final StepProgramInfo programInfo = mStepProgramList.get(aPosition);

        View convertView = aConvertedView;
        final ProgramHolder holder;
        // Inflates a new row only when no recycled view is given, caching its child views in a
        // ProgramHolder tag.
        if (convertView == null) {
            LayoutInflater vi = null;
            vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.program_item, null);
            holder = new ProgramHolder();

            holder.mProgram = (MBSTextView) convertView.findViewById(R.id.program_name);
            holder.mSteps = (MBSTextView) convertView.findViewById(R.id.step_status);
            holder.mRunningView = (ImageView) convertView.findViewById(R.id.running_state);

            holder.mPopUpMenuIcon = (LinearLayout) convertView.findViewById(R.id.pop_up_icon);

            convertView.setTag(holder);
        } else {
            holder = (ProgramHolder) convertView.getTag();
        }
        String programNumber = programInfo.getProgramNum();
        String progressText = "";
        if (programInfo.isSpecialPgm()) {

            // Each label shares one name between its pair of special numbers, e.g. 10 and 18 both
            // read as start.
            if (programNumber.equals("10") || programNumber.equals("18")) {
                holder.mProgram.setText(mStartText + " " + "$");
            } else if (programNumber.equals("11") || programNumber.equals("19")) {
                holder.mProgram.setText(mStopText + " " + "$");
            } else if (programNumber.equals("12") || programNumber.equals("20")) {
                holder.mProgram.setText(mCycleText + " " + "$");
            }
        } else {
            // For example, "15" on a non-ICON panel shows as the program label followed by 12.
            holder.mProgram.setText(mProgramText + " " + getProgramNum(programInfo.getProgramNum()));
        }

        // For a running state of "3" and 8 total steps, the row reads as the step label then "3",
        // the "of" text and 8. A null or "0" state shows only the total.
        if (programInfo.getRunningState() == null || programInfo.getRunningState().equals("0")) {
            progressText = "";
        } else {
            progressText = programInfo.getRunningState() + " " + mOfText + " ";
        }

        // Inactive programs show 0 steps and hide the menu icon, so no menu can open for them.
        if (programInfo.getIsPgmActive()) {
            holder.mSteps.setText(mStepsText + ": " + progressText + programInfo.getTotalStep());
            holder.mPopUpMenuIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mSteps.setText(mStepsText + ": " + 0);
            holder.mPopUpMenuIcon.setVisibility(View.GONE);
        }

        // INVISIBLE, not GONE, keeps the marker's space so rows stay aligned.
        if (programInfo.getCurrentState().equals("1")) {
            holder.mRunningView.setVisibility(View.VISIBLE);
        } else {
            holder.mRunningView.setVisibility(View.INVISIBLE);
        }

        // Created anew on each bind, so the menu starts empty and its items reflect this row's
        // current program state.
        holder.mPopUp = new PopupMenu(mContext, holder.mPopUpMenuIcon);

        holder.mPopUpMenuIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mSelectedProgramNum = programInfo.getProgramNum();

                // Items are added only on the first open of this menu instance. Ids: 1 is stop for
                // a running program, 0 is run for a special one, and others get 2 (more) and 0
                // (run). The order argument places more before run.
                if (holder.mPopUp.getMenu().size() <= 0) {
                    if (programInfo.getCurrentState().equals("1")) {
                        holder.mPopUp.getMenu().add(0, 1, 0, mContext.getResources().getString(R.string.stop_btn));
                    } else {
                        if (programInfo.isSpecialPgm()) {
                            holder.mPopUp.getMenu().add(0, 0, 0, mContext.getResources().getString(R.string.run));
                        } else {
                            holder.mPopUp.getMenu().add(0, 2, 0, mContext.getResources().getString(R.string.more));
                            holder.mPopUp.getMenu().add(0, 0, 1, mContext.getResources().getString(R.string.run));
                        }
                    }
                }

                holder.mPopUp.show();
            }

        });

        // The adapter handles every row's menu, telling rows apart only through
        // mSelectedProgramNum.
        holder.mPopUp.setOnMenuItemClickListener(this);
        return convertView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Ids 0, 1 and 2 are forwarded unchanged with the last tapped program number; any other id
        // does nothing. The method returns false in every case.
        switch (item.getItemId()) {
            case 0: {
                if (mPopupMenuListener != null)
                    mPopupMenuListener.onPopupMenuClicked(0, mSelectedProgramNum);
                break;
            }
            case 1: {
                if (mPopupMenuListener != null)
                    mPopupMenuListener.onPopupMenuClicked(1, mSelectedProgramNum);
                break;
            }
            case 2: {
                if (mPopupMenuListener != null)
                    mPopupMenuListener.onPopupMenuClicked(2, mSelectedProgramNum);
                break;
            }
        }
        return false;
    }

    /**
     * ICON panels use the number as is, while other panels subtract 3 above 12, e.g. "13" gives
     * 10. An unparsable string is logged and yields 0.
     */
    private int getProgramNum(String aProgramNum) {
        int programNumber = 0;
        try {
            if (mPanelName.equals("ICON")) {
                programNumber = Integer.parseInt(aProgramNum);
            } else {
                programNumber = Integer.parseInt(aProgramNum);
                if (programNumber > 12) {
                    programNumber -= 3;
                }
            }
        } catch (NumberFormatException ne) {
            mLogger.i("Exception : " + ne.getMessage());
        }

        return programNumber;
    }

    /**
     * Only swaps the reference, without calling notifyDataSetChanged, so the caller must trigger
     * the refresh.
     */
    public void setProgramsList(ArrayList<StepProgramInfo> aProgramList) {
        mStepProgramList = aProgramList;
    }

    /**
     * Cached views of one row, stored as its tag; mPopUp is replaced on every bind.
     */
    public class ProgramHolder {
        public MBSTextView mProgram;
        public MBSTextView mSteps;
        public ImageView mRunningView;
        public LinearLayout mPopUpMenuIcon;

        public PopupMenu mPopUp;
    }

    /**
     * The id passed is the menu item id: 0 for run, 1 for stop and 2 for more, as the menu labels
     * set in getView show.
     */
    public interface PopupMenuClickListener {
        public void onPopupMenuClicked(int aMeniItemId, String aProgramNumber);
    }
}
