/*
 * Command that carries the number of the step program it selects, as an int.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.commands;

public class ProgramCommand extends BaseCommand {

    private int mSelectedProgramNumber;

    public int getSelectedProgramNumber(){
        return mSelectedProgramNumber;
    }

    public void setSelectedProgramNumber(int selectedNumber){
        mSelectedProgramNumber = selectedNumber;
    }

}
