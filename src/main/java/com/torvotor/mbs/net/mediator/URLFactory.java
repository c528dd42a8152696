/*
 * Builds request URLs for the base station web services by joining strings. Most builders start
 * from getBaseURL, which reads the domain from SessionHandler on every call. They then append a
 * service segment such as DEVICE_CONFIG_SVC and the given ids joined by "/". Several builders also
 * append the session's user id as the last segment, so the session must hold a domain and a user
 * id before they are called. Ids are inserted exactly as passed, with no escaping. For example,
 * getFarmInfoURL("7") with session user id "u1" yields the base followed by "FarmMgmt.svc/7/u1".
 */
package com.torvotor.mbs.net.mediator;

import com.torvotor.mbs.session.SessionHandler;

public class URLFactory {

	private static final String FARM_MANAGEMENT_SVC = "FarmMgmt.svc/";

	private static final String USER_MANAGEMENT_SVC = "UserMgmt.svc/";

	/**
	 * Extra path segment that only getValidateUserCredentialsURL places after USER_MANAGEMENT_SVC,
	 * so the user name follows "UserMgmt.svc/User/".
	 */
	private static final String USER = "User/";

	private static final String AUX_SERVICE_SVC = "AuxLinkService.svc/";

	private static final String DEVICE_CONFIG_SVC = "deviceconfigurationservice.svc/";

	private static final String AGSENSE_SERVICE = "AgSenseService.svc/";

	private static final String FARM_IMAGE_SERVICE = "MapService.svc/";

	private static final String ENGINE_CONTROL_SVC = "EngineControlService.svc/";

	private static final String SCHEDULE_SERVICE_SVC = "ProbeScheduleService.svc/";

	private static final String APP_SETTINGS_SVC = "AppSettingService.svc/";

	private static final String LINEAR_SERVICE = "LinearService.svc/";

	/**
	 * Each of the three program action constants holds the action value plus "&rtuId=", so
	 * getCreateProgramURL can append the routine id straight after it.
	 */
	private static final String STORE_RUN_ERASE_PROGRAM = "StoreAndRunAndErase&rtuId=";

	private static final String STORE_RUN_PROGRAM = "StoreAndRun&rtuId=";

	private static final String STORE_PROGRAM = "Store&rtuId=";

	/**
	 * Ends with "=" so that the action constant appended next becomes the value of
	 * stepProgramAction.
	 */
	private static final String STEP_PROGRAM = "SetStepProgram?stepProgramAction=";

	private static final String STEP_PGM_MASTER = "StepProgramMaster/";

	public static String getFarmInfoURL(String aFarmId) {
		String url = getBaseURL() + FARM_MANAGEMENT_SVC + aFarmId + "/"
				+ SessionHandler.INSTANCE.getUserID();
		return url;
	}

	public static String getDeviceByFarmListURL(String aFarmId) {
		return getBaseURL() + DEVICE_CONFIG_SVC + aFarmId;
	}

	public static String getDeviceByFarmAndUserIdURL(String aFarmId,
			String aDeviceId) {
		// The session's user id, not a caller argument, fills the third segment; farm "7", device
		// "12" and user "u1" give "deviceconfigurationservice.svc/7/12/u1".
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmId + "/"
				+ aDeviceId + "/" + SessionHandler.INSTANCE.getUserID();
		return url;
	}

	public static String getEndGunUniversalPanelURL(String aFarmId,
			String aDeviceId) {
		// For the same two ids this gives the same string as getEndGunTemplateList,
		// getPivotSupplementaryURL, getClearAlarmsPivotURL, getDeviceNotesURL, getPivotUtilityURL,
		// getPivotProgramsURL and getLinearSupplementary.
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmId + "/"
				+ aDeviceId;
		return url;
	}

	public static String getFarmMapImageURL(String aFarmId, String aGuid) {
		return getBaseURL() + FARM_IMAGE_SERVICE + aFarmId + "/" + aGuid;
	}

	@SuppressWarnings("unused")
	public static String getGoogleMapURL(String aZoomLevel, String mapUrl) {
		return mapUrl;
	}

	@SuppressWarnings("unused")
	public static String getGoogleMapURLForLinear(String aZoomLevel,
			String mapUrl) {
		return mapUrl;
	}

	public static String getEndGunTemplateList(String aFarmId, String aDeviceId) {
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmId + "/"
				+ aDeviceId;
		return url;
	}

	public static String getPivotSupplementaryURL(String aFarmId,
			String aDeviceId) {
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmId + "/"
				+ aDeviceId;
		return url;
	}

	public static String postScheduleServiceURL() {
		String url = getBaseURL() + SCHEDULE_SERVICE_SVC
				+ MBS_Services.SCHEDULE_SERVICE.getServiceName();
		return url;
	}

	public static String getAuxlinkSupplementaryURL(String aFarmId,
			String aAuxLinkId) {
		String url = getBaseURL() + AUX_SERVICE_SVC + aFarmId + "/"
				+ aAuxLinkId;
		return url;
	}

	public static String getExecuteCommandURL() {
		String url = getBaseURL() + DEVICE_CONFIG_SVC
				+ MBS_Services.EXECUTE_COMMAND.getServiceName();
		return url;
	}

	public static String getExecuteCommandsURL() {
		String url = getBaseURL() + DEVICE_CONFIG_SVC
				+ MBS_Services.EXECUTE_COMMANDS.getServiceName();
		return url;
	}

	public static String getPivotPollingEnabledURL(String aFarmId,
			String aDeviceId, int isPolling) {
		// isPolling is appended as its decimal text, so 1 for farm "7" and device "12" ends the
		// URL with "7/12/1".
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmId + "/"
				+ aDeviceId + "/" + isPolling;
		return url;
	}

	public static String getAuxLinkPollingEnabledURL(String aFarmId,
			String aDeviceId) {
		return getBaseURL() + AUX_SERVICE_SVC + aFarmId + "/" + aDeviceId;
	}

	public static String getClearAlarmsPivotURL(String aFarmId, String aDeviceId) {
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmId + "/"
				+ aDeviceId;

		return url;
	}

	public static String getREChemicalData(String aFarmId, String Name) {
		String url = getBaseURL() + APP_SETTINGS_SVC + aFarmId;

		return url;
	}

	public static String getDeviceNotesURL(String aFarmId, String aDeviceId) {
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmId + "/"
				+ aDeviceId;

		return url;
	}

	public static String getPivotUtilityURL(String aFarmId, String aDeviceId) {
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmId + "/"
				+ aDeviceId;

		return url;
	}

	public static String getPivotProgramsURL(String aFarmId, String aDeviceId) {
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmId + "/"
				+ aDeviceId;

		return url;
	}
	
	public static String getPivotProgramsForSaveURL(String aFarmId) {
		return getBaseURL() + DEVICE_CONFIG_SVC +aFarmId;
	}

	public static String getRestrictedEntrySaveCancelURL(String aFarmNotesList) {
		// The argument follows the service segment directly with no "/" added, so it carries its
		// own path.
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmNotesList;

		return url;
	}

	public static String getClearAlarmAuxLinkURL(String aFarmId,
			String aDeviceId) {

		String url = getBaseURL() + AUX_SERVICE_SVC + aFarmId + "/"
				+ aDeviceId;

		return url;
	}

	// USER

	public static String getUserRolePriviledgeURL(String aUserId) {
		// Two ids end the path: the given user id, then the session's own user id, giving
		// "UserMgmt.svc/5/9" for "5" and session user "9".
		return getBaseURL() + USER_MANAGEMENT_SVC + aUserId + "/"
				+ SessionHandler.INSTANCE.getUserID();
	}

	public static String getUserPreferencesURL(String aUserId) {

		return getBaseURL() + USER_MANAGEMENT_SVC + aUserId + "/"
				+ SessionHandler.INSTANCE.getUserID();
	}

	public static String getValidateUserCredentialsURL(String aUserName) {

		return getBaseURL() + USER_MANAGEMENT_SVC + USER + aUserName;
	}

	public static String getUsersSecurityQuestionURL(String aUserId,
			String aActiveQuestionId) {
		return getBaseURL() + USER_MANAGEMENT_SVC + aUserId + "/"
				+ aActiveQuestionId;
	}

	public static String getSendMailOnForgotUserName(String aUserId) {
		return getBaseURL() + USER_MANAGEMENT_SVC + aUserId;
	}

	public static String getPushNotificationURL(String query) {

		// Uses the lower-case base path from getPushNotificationBaseURL, and the query string
		// follows the service segment as given, so the caller supplies everything after it.
		return getPushNotificationBaseURL() + USER_MANAGEMENT_SVC + query;
	}

	public static String getForgotBothMailURL(String aUserId) {
		return getBaseURL() + USER_MANAGEMENT_SVC + aUserId;
	}

	public static String getValidateUserSecurityAnswerURL(String aSecurityAnswer) {
		return getBaseURL() + USER_MANAGEMENT_SVC + aSecurityAnswer;
	}

	/**
	 * Update user Profile
	 * 
	 * **/
	public static String getUpdateUserProfileURL(String aUserId) {
		return getBaseURL() + USER_MANAGEMENT_SVC + aUserId + "/"
				+ SessionHandler.INSTANCE.getUserID();
	}

	// Fetches the list of active overrides/commands
	public static String getActiveConditionsOrCommands(String aFarmId,
			String aDeviceId) {
		// STEP_PGM_MASTER sits between the service segment and the ids, giving
		// "deviceconfigurationservice.svc/StepProgramMaster/7/12" for farm "7" and device "12".
		String url = getBaseURL() + DEVICE_CONFIG_SVC + STEP_PGM_MASTER
				+ aFarmId + "/" + aDeviceId;
		return url;
	}

	public static String getInsertNoteURL(String aFarmId) {
		return getBaseURL() + DEVICE_CONFIG_SVC + aFarmId;
	}

	public static String getLinearSupplementary(String aFarmId,
			String aDeviceId) {
		String url = getBaseURL() + DEVICE_CONFIG_SVC + aFarmId + "/"
				+ aDeviceId;
		return url;
	}

	public static String getAgsenseSupplementary(String aFarmId,
			String aDeviceId) {
		// Identical to getWagnetURL for the same ids; getAquaTracWagnetURL differs only by using
		// "AquaTrac/" in place of "AgSense/".
		String url = getBaseURL() + AGSENSE_SERVICE + "AgSense/" + aFarmId
				+ "/" + aDeviceId;
		return url;
	}

	public static String getAquaTracDevicePanel(String aFarmId,
			String aDeviceId) {
		// Unlike the AgSense builders, the farm id comes before "/Panel/" and the device id after
		// it; getEngineControlDevicePanel uses the same layout under ENGINE_CONTROL_SVC.
		String url = getBaseURL() + AGSENSE_SERVICE + aFarmId + "/Panel/"
				+ aDeviceId;
		return url;
	}

	public static String getEngineControlDevicePanel(String aFarmId,
			String aDeviceId) {
		String url = getBaseURL() + ENGINE_CONTROL_SVC + aFarmId + "/Panel/"
				+ aDeviceId;
		return url;
	}

	public static String getWagnetURL(String aFarmId, String aDeviceId) {
		String url = getBaseURL() + AGSENSE_SERVICE + "AgSense/" + aFarmId
				+ "/" + aDeviceId;
		return url;
	}

	public static String getAquaTracWagnetURL(String aFarmId, String aDeviceId) {
		String url = getBaseURL() + AGSENSE_SERVICE + "AquaTrac/" + aFarmId
				+ "/" + aDeviceId;
		return url;
	}

	/**
	 * Retrieves URL for a program create service, based on provided Routine Id
	 * and Service parameters.
	 * 
	 * @param aService
	 *            - valid service from MBS_Services
	 * @param aRoutineId
	 *            - ID of the routine which has to be created
	 * 
	 * @return Valid URL for communication with 'CREATE PROGRAM' service.
	 ******/
	public static String getCreateProgramURL(MBS_Services aService,
			String aRoutineId) {
		String url = getBaseURL() + DEVICE_CONFIG_SVC + STEP_PROGRAM;
		// Picks the action constant from the service; SEND_CREATE_PGM_STORE_RUN with routine "42"
		// ends the URL with "stepProgramAction=StoreAndRun&rtuId=42". Any other MBS_Services value
		// matches no case and leaves the URL ending at "stepProgramAction=". A null service throws
		// NullPointerException at the switch.
		switch (aService) {
		case SEND_CREATE_PGM_STORE:
			url += STORE_PROGRAM + aRoutineId;
			break;
		case SEND_CREATE_PGM_STORE_RUN:
			url += STORE_RUN_PROGRAM + aRoutineId;
			break;
		case SEND_CREATE_PGM_STORE_RUN_ERASE:
			url += STORE_RUN_ERASE_PROGRAM + aRoutineId;
			break;
		}
		return url;
	}

	public static String getBaseURL() {
		String url = "http://"
				+ SessionHandler.INSTANCE.getTorvotorBaseDomain()
				+ "/BaseStation3Services/";
		return url;
	}

	public static String getPushNotificationBaseURL() {
		// Same host as getBaseURL; only the letter case of the service path segment differs.
		String url = "http://"
				+ SessionHandler.INSTANCE.getTorvotorBaseDomain()
				+ "/basestation3services/";
		return url;
	}

}
