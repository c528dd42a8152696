package com.torvotor.mbs.devices.pivot.stepprograms.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.StepProgramCommandListener;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.EditCommandScreen;

import java.util.ArrayList;

/** This is a GridAdapter for generating a list of available step programs which
 * can be attached to the currently selected commands in <code>EditCommandScreen</code>
 *
 * @see EditCommandScreen
 * */
public class CommandStepProgramGridAdapter extends BaseAdapter {

    private EditCommandScreen mParentActivity;
    private LayoutInflater mLayoutInflater;
    private StepProgramCommandListener mCommandListener;
    private String mPanelName;

    /** The max program count */
    private final int MAX_PROGRAM_SIZE = 17;

    /** For panels other than ICON, program numbers above this limit are shifted down by
     * the position error to get their grid position*/
    private final int SPECIAL_PROGRAM_UPPER_LIMIT = 12;
    /**
     * For panels other than ICON, programs 10 to 12 are special and skipped, and higher numbers
     * move down by three. Program 13 shows in cell 10, and program 20 in cell 17.
     */
    private final int PROGRAM_POSITION_ERROR = 3;

    /** This int variable informs the selected program so that the grid can shade the
     * desired area */
    private int mSelectedProgramNumber;

    /** The list of desired step program with near real time update */
    private ArrayList<StepProgramInfo> mStepPrgramList;

    /**
     * This constructor initializes the variables of this class and is used for processing
     * the view instances inside the passed <code>pActivityInstace</code> and apply any
     * necessary configuration to the view objects
     *
     * @see EditCommandScreen
     * @see StepProgramInfo
     *
     * @param pActivityInstance Type:EditCommandScreen an instance of the parent activity holding
     *                                this current resource
     *
     * @param pStepPrgramList Type:ArrayList<StepProgramInfo> a array list of all the currently
     *                                available program
     *
     * @param pCurrentSelectedProgram Type:int of the currently selected step program
     *
     * @param pPanelName Type:<code>String</code> contains information about the current Panel type
     *
     * */
    public CommandStepProgramGridAdapter(EditCommandScreen pActivityInstance,
                                         ArrayList<StepProgramInfo> pStepPrgramList, int
                                                 pCurrentSelectedProgram,String pPanelName) {

        mStepPrgramList = pStepPrgramList;

        mSelectedProgramNumber = pCurrentSelectedProgram;
        mParentActivity = pActivityInstance;
        mLayoutInflater = mParentActivity.getLayoutInflater();
        // Every program number is parsed here, so a non-numeric number throws from the
        // constructor. The list order stays as it was supplied.
        sortProgramListByNumber();
        this.mPanelName = pPanelName;
    }

    /**
     * This method is just a direct overriden method triggered from the grid view
     * @return int; which is just a position locator for allowing population of view items.
     * */
    @Override
    public int getCount() {
        return MAX_PROGRAM_SIZE;
    }

    /** This interface overriden method is used for implementing in desired purpose. Since
     * we have used the position as the number we represent the index position through out all
     * the views.
     * @param position Type:int the current item position
     * @return Object used for supplying the item to the callback invoker from the grid view
     * */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * This method returns the item position which is unsignificant in this case
     * since the number position is generated using this position
     * @param position Type:int the current item position
     * @return a default value of zero
     * */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * This method holds components required for executing all the available step programs in
     * the grid for user selection of a desired step program
     * */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return inflateViewForThumbs(position, convertView);

    }

    /**
     *
     * This method is used for generating the grid view thumbnail for each individual program
     * color coded based on program availability information
     * @param position Type:int the current item position
     * @param pView Type:View an state reference from which it is understood if the view
     *                        need to be recreated
     * @return pView Type:View a re-usable view needed for re-using the thumbnail holder and
     *                         prevent any re-creation of thumbnails from being called
     * @see ThumbnailHolder
     *
     * */
    private View inflateViewForThumbs(final int position, View pView) {

        ThumbnailHolder thumbHolder;

        if(pView == null) {
            thumbHolder = new ThumbnailHolder();
            // With a null root, the layout parameters of the thumbnail's root view are ignored.
            // The grid applies its own.
            pView = mLayoutInflater.inflate(R.layout.command_step_program_grid_thumbnail, null);
            thumbHolder.mThumbNail = (MBSTextView) pView.findViewById(R.id.tv_index_number);
            pView.setTag(thumbHolder);
        }else{
            thumbHolder = (ThumbnailHolder)pView.getTag();
        }

        final MBSTextView thumbNailIndexNum = thumbHolder.mThumbNail;

        // Grid position 0 is cell 1.
        int pgmIndex = position + (1); //Have done a (+1) for the first item to start from 1
        thumbNailIndexNum.setText(pgmIndex + "");

        StepProgramInfo programInfo = getAvailableProgram(pgmIndex);

        // A cell is white if some program maps to it and gray otherwise. The selected cell is then
        // drawn blue over either.
        if(programInfo != null){
            pView.setBackgroundResource(R.drawable.thumb_white_square);
        }else{
            pView.setBackgroundResource(R.drawable.thumb_gray_square);
        }

        if(pgmIndex == mSelectedProgramNumber){
            pView.setBackgroundResource(R.drawable.thumb_blue_square);
        }

        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /*
                * Notifying the listener about the selected program
                */
                if(mCommandListener != null) {
                    // The listener gets the cell number, not the program number. On non-ICON
                    // panels, cell 13 holds program 16.
                    mCommandListener.onStepProgramSelected(position+1);
                }

                /*
                * Setting the current drawable to the selected background drawable
                */
                mSelectedProgramNumber = position + 1;
                view.setBackgroundResource(R.drawable.thumb_blue_square);

                // A full refresh lets the previously selected cell go back to white or gray.
                notifyDataSetChanged();

            }
        });

        return pView;
    }


    /**
     * This method looks up the step program shown at the given grid number
     * @param position Type:int the index for retrieving the respective step program
     * @return <code>StepProgramInfo</code> informs if the step program available for the desired
     *                                     index
     * @see StepProgramInfo
     * */
    private StepProgramInfo getAvailableProgram(int position){

        StepProgramInfo stepProgramInfo = null;

        if(mStepPrgramList != null && mStepPrgramList.size() > 0) {
            for (StepProgramInfo programObj : mStepPrgramList) {
                // The program number is parsed after trimming. A non-numeric value throws
                // NumberFormatException.
                int pgNum = Integer.parseInt(programObj.getProgramNum().trim());
                // Special programs never map to a cell.
                if (!isSpecialPgm(programObj.getProgramNum().trim())) {

                    // mPanelName must be non-null here, since equals is called on it. Only panels
                    // other than ICON shift their numbers.
                    if(!mPanelName.equals("ICON") && pgNum > SPECIAL_PROGRAM_UPPER_LIMIT){
                        pgNum = pgNum - PROGRAM_POSITION_ERROR;
                    }

                    if (pgNum == position) {
                        stepProgramInfo = programObj;
                        // If several programs map to the same cell, the first one in the list
                        // wins.
                        break;
                    }
                }
            }
        }

        return stepProgramInfo;
    }

    /**This method walks through each pair of step programs and parses their program numbers;
     * the order of the list is not changed
     * */
    private void sortProgramListByNumber(){

        int pLeftProgNum = -1;
        int pRightProgNum = -1;

        if (mStepPrgramList != null && mStepPrgramList.size() > 0) {
            for (int i = 0; i < mStepPrgramList.size(); i++) {
                for (int j = i + 1; j < mStepPrgramList.size(); j++) {
                    StepProgramInfo leftProgramObj = mStepPrgramList.get(i);
                    StepProgramInfo rightProgramObj = mStepPrgramList.get(j);

                    pLeftProgNum = Integer.parseInt(leftProgramObj.getProgramNum().trim());
                    pRightProgNum = Integer.parseInt(rightProgramObj.getProgramNum().trim());
                }
            }
        }
    }

    /**
     * This method is defined in order to filter out and program numbers belonging to special
     * programs of the pivot
     * @param pgNum Type:String to be verified against special program attributes
     * @return boolean; true if the given step program number should be restricted from user
     * selection
     *
     * */
    private boolean isSpecialPgm(String pgNum) {
        int pPgNum = Integer.parseInt(pgNum);
        // ICON panels reserve 18, 19 and 20, which lie outside the seventeen cells anyway. Other
        // panels reserve 10, 11 and 12.
        if(mPanelName.equals("ICON")){
            return (pPgNum == 18 || pPgNum == 19 || pPgNum == 20);
        }else {
            return (pPgNum == 10 || pPgNum == 11 || pPgNum == 12);
        }
    }

    /**
     * This method is invoked in order for providing the fragment or activity to
     * notify the listener about changes in the step program configured and thus ensure
     * processing of changes based on the adjustments made in those supplied parameters
     *
     * @see StepProgramCommandListener
     *
     * @param pCommandListener Type:<code>StepProgramCommandListener</code>
     * an callback listener for allowing the activity to be notified about changes in the program
     * adjutments made by the user
     *
     * */
    public void setStepProgramSelectListener(StepProgramCommandListener pCommandListener) {
        // Optional. Without a listener, a tap only moves the highlight.
        mCommandListener = pCommandListener;
    }

    /**
     * Thumbnail holder which can be used for further adjustments to its child views whenever
     * required
     * */

    class ThumbnailHolder {
        private MBSTextView mThumbNail;
    }
}
