package com.torvotor.mbs.common;

/**
 * This enum stores the screens tags for adding fragments or activity
 */
public enum ScreenTags {

	/**
	 * The second argument is the level returned by getScreenPosition. Levels are not unique, and
	 * -1, -2 and -3 also occur.
	 */
	FRAG_TAG_DEVICE_LIST("DeviceListFragment",1),
	// Pivot
	FRAG_TAG_PIVOT_DETAIL("PivotDetail",2),
	FRAG_TAG_PIVOT_PROGRAMS("PivotProgramsFragment",2),
	FRAG_TAG_PIVOT_UTIL("DeviceUtil",2),
	FRAG_TAG_PIVOT_NOTES("DeviceNotes",2),
	FRAG_TAG_PIVOT_NOTES_DETAIL("DeviceNotesDetail",2),
	FRAG_TAG_LINEAR_DETAIL("LinearDetail",2),
	FRAG_TAG_LINEAR_PROGRAM("LinearProgram",2),
	FRAG_TAG_LINEAR_UTILS("LinearUtils",2),
	FRAG_TAG_LINEAR_NOTES("LinearNotes",2),
	FRAG_TAG_PANEL_DETAIL("PanelDetail",2),
	FRAG_TAG_PIVOT_ARAS("PivotARASFrag",3),
	FRAG_TAG_PIVOT_AR("PivotAutoRestartFrag",3),
	FRAG_TAG_PIVOT_CRUISE("CruiseControlFragment",3),
	FRAG_TAG_PIVOT_ENDGUN("EndGunControlFragment",3),
	FRAG_TAG_PIVOT_EDITANGLE("EditAngleFragment",4),
	FRAG_STEP_DETAIL("StepDetailFragment",4),
	FRAG_TAG_COMMAND_SELECTION("CommandSelectionFragment",5),
	FRAG_TAG_CONDITION_SELECTION("ConditionSelectionFragment",5),
	FRAG_TAG_COMMAND_EDIT_SELECT("EditSelectCommandFragment",6),
	//Pump Control Detail Fragment
	FRAG_TAG_PUMP_CONTROL_DETAIL("PumpControlDetail",2),
	FRAG_TAG_FIELD_COMMANDER_DETAIL("FieldCommanderDetail",2),
	
	TAG_DEVICE_DETAIL("DeviceDetail",2),
	TAG_DEVICE_PROGRAM("DeviceProgram",2),
	TAG_DEVICE_UTILITIES("DeviceUtilities",2),
	/**
	 * This shares the name "DeviceNotes" with FRAG_TAG_PIVOT_NOTES, which is declared first, so
	 * getScreenTagByName never returns it. TAG_DEVICE_NOTES_DETAIL likewise loses to
	 * FRAG_TAG_PIVOT_NOTES_DETAIL.
	 */
	TAG_DEVICE_NOTES("DeviceNotes",2),
	TAG_DEVICE_NOTES_DETAIL("DeviceNotesDetail",2),
	TAG_DEVICE_SCHEDULING("DeviceScheduling",2),
	TAG_DEST_ETA("DeviceDestEta",3),
	
	TAG_VRI_PRESCRIPTION("VriPescription",3),
	TAG_AUTO_RESTART("DeviceAutoRestart",3),
	TAG_ARAS("DeviceARAS",3),
	TAG_END_GUN("DeviceEndGun",3),
	TAG_RESTRICTED_ENTRY("RestrictedEntry",3),
	// 4th pos Tags Starts here
	TAG_EDIT_END_GUN("DeviceEditEndGun",4),
	TAG_SELECT_END_GUN_TABLE("DeviceEndGunAngleTable",5),
	
	//Activity tags
	
	ACTIVITY_TAG_HOME("HomeActivity",1),
	ACTIVITY_TAG_SETTINGS("SettingsScreen",-1),
	ACTIVITY_TAG_LEGEND("LegendActivity",-1),
	ACTIVITY_TAG_HELP_REQUEST("HelpRequest",-1),
	ACTIVITY_TAG_PIVOT("PivotScreen",2),
	ACTIVITY_TAG_LINEAR_DETAIL("LinearDetailActivity",2),
	ACTIVITY_TAG_PANEL_LINK_DETAIL("PanelLinkDetailActivity",2),
	ACTIVITY_TAG_FIELD_COMMANDER_DETAIL("FieldCommanderDetailActivity",2),
	ACTIVITY_TAG_PIVOT_STEP_PROGRAMS("StepProgramScreen",3),
	ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION("VRIPrescription",3),
	ACTIVITY_TAG_PIVOT_CRUISE_CONTROL("CruiseControlScreen",3),
	ACTIVITY_TAG_AUXLINK_DETAIL("AuxLinkScreen",2),
	ACTIVITY_TAG_EDITPROFILE("EditProfileScreen",-2),
	ACTIVITY_TAG_END_GUN_CTRL("EndGunCtrlScreen",3),
	ACTIVITY_TAG_EDIT_GUN_ANGLE("EditAngleScreen",4),
	ACTIVITY_TAG_END_GUN_TABLE("EndGunTableScreen",5),
	
	ACTIVITY_TAG_PIVOT_ARAS("PivotARASScreen",3),
	ACTIVITY_TAG_LINEAR_ARAS("LinearARASScreen",3),
	ACTIVITY_TAG_COMMANDERVP_ARAS("CommanderVPARASScreen",3),
	
	ACTIVITY_TAG_PIVOT_AR("PivotAutoRestartScreen",3),
	ACTIVITY_TAG_LINEAR_AR("LinearAutoRestartScreen",3),
	ACTIVITY_TAG_COMMANDERVP_AR("CommanderVPAutoRestartScreen",3),
	ACTIVITY_TAG_LINEAR_ENDGUN("LinearEndGun",3),
	
	ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL("CommanderVPEndGun",3),
	ACTIVITY_TAG_LINEAR_EDIT_GUN("LinearEditGun",4),
	ACTIVITY_TAG_PIVOT_DESTINATION_ETA("DestinationETAScreen",3),
	ACTIVITY_TAG_LINEAR_PIVOT_DESTINATION_ETA("LinearPivotDestinationETAScreen",3),
	ACTIVITY_TAG_PIVOT_STEP_DETAIL("StepDetailScreen",4),
	ACTIVITY_TAG_CONDITION_SELECTION("ConditionCommandSelectionScreen",5),
	/**
	 * This has the same name as ACTIVITY_TAG_CONDITION_SELECTION, so a lookup by name always
	 * returns that one.
	 */
	ACTIVITY_TAG_COMMAND_SELECTION("ConditionCommandSelectionScreen",5),
	ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION("EditCommandScreen",6),
	ACTIVITY_TAG_PUMP_CONTROL_DETAIL("PumpControlDetailActivity",2),
	// SPECIAL TAGS
	BACK_BUTTON_EVENT("back_press",-3),
	LOG_OUT("log_out",-3),
	NAVIGATE_STACT_ITEM("stack_item",-3),
	NAVIGATE_FRONT ("navigate_front",-3);
	
	private String mScreenName;
	private int mScreenPositionHolder;

	/**
	 * This is the constructor
	 * 
	 * @param screenName
	 *            - This is the screen name which we want to initialize in this enum
	 * @param screenPositionHolder
	 *            - This is the position level of the screen
	 */
	ScreenTags(String screenName,int screenPositionHolder) {
		this.mScreenName = screenName;
		mScreenPositionHolder = screenPositionHolder;
	}

	public int getScreenPosition(){
		return mScreenPositionHolder;
	}
	/**
	 * This is the function to get the screen name from the enum
	 * 
	 * @return - This will return the screen name which we are calling from the specified enum
	 */
	public String getScreenName() {
		return mScreenName;
	}
	
	/**
	 * This will return the screen tag object as per its name.
	 * @param screenTagName - string name of Enum tag.
	 * @return - ScreenTag object
	 */
	public static ScreenTags getScreenTagByName(final String screenTagName){
		// Matching is case-insensitive and returns the first constant in declaration order, so
		// reordering the constants changes which duplicate name wins.
		ScreenTags[] allTags = ScreenTags.values();
		
		for(ScreenTags tag : allTags){
			if(tag.getScreenName().equalsIgnoreCase(screenTagName)){
				return tag;
			}
		}
		// This is reached for an unknown name and for null, since equalsIgnoreCase(null) is false.
		// The exception carries no message.
		throw new IllegalArgumentException();
	}
	
}
