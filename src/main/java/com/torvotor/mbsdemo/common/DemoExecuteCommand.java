/*
 * Simulates a device's reaction to commands by writing their effects straight into a PivotInfo or
 * AuxLinkInfo model. Each map entry pairs an ExecuteCommands key with its argument string. The
 * switch applies one key at a time, mostly setting fixed status strings, copying the argument or
 * stamping the device's current time. Helper methods parse the denser arguments: end-gun angle
 * lists, cruise-control hours, aux-link relay strings and depth/percent conversions. Models are
 * changed in place and also returned.
 */
package com.torvotor.mbsdemo.common;

import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.ARASInfo;
import com.torvotor.mbs.data.objects.AutoRestart;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.CruiseControlInfo;
import com.torvotor.mbs.data.objects.DestinationETAInfo;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.OutputInfo;
import com.torvotor.mbs.net.mediator.ExecuteCommands;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DemoExecuteCommand {

	/**
	 * Hashtable enumeration order is unspecified, so when two keys write the same fields
	 * (DEPTH_CMD and PRESSURE_CMD both set depth and percent timer) it is not defined which value
	 * survives; keys with no case are ignored.
	 */
	public static PivotInfo AddCommandInPivotObj(Hashtable<ExecuteCommands, String> mList, PivotInfo mPvInfo) {
		Enumeration<ExecuteCommands> enuKey = mList.keys();
		while (enuKey.hasMoreElements()) {

			ExecuteCommands key = enuKey.nextElement();

			switch (key) {
			// Depth and percent timer are kept as reciprocals scaled by 100: depth "0.5" gives
			// percent "200.0".
			case DEPTH_CMD:
				String depthval = mList.get(key);
				mPvInfo.setDepth(depthval);
				mPvInfo.setPercentTimer(returnPercentValue(depthval));
				break;
			// Percent "50" gives depth "2.00"; a non-numeric argument throws NumberFormatException
			// during the conversion, after the percent has already been stored.
			case PRESSURE_CMD:
				String percentage = mList.get(key);
				mPvInfo.setPercentTimer(percentage);
				mPvInfo.setDepth(returnDepthValue(percentage));
				break;

			// GET_* keys only stamp the matching update date with the device's current time; this
			// one stamps the pivot's general status date.
			case GET_STATUS:
				mPvInfo.setUpdatedDate(TorvotorConstants.getDeviceCurrentTime());
				break;
			case REV_CMD:
				mPvInfo.setDirection("Reverse");
				break;

			case FWD_CMD:
				mPvInfo.setDirection("Forward");
				break;

			// ARAS settings are edited on the object from getARASInfo and then set back on the
			// pivot.
			case SET_ARAS_ENABLE:
				ARASInfo mENInfo = mPvInfo.getARASInfo();
				mENInfo.setActiveState("Enable");
				mPvInfo.setARASInfo(mENInfo);
				break;

			case SET_ARAS_DISABLE:
				ARASInfo mDSInfo = mPvInfo.getARASInfo();
				mDSInfo.setActiveState("Disable");
				mPvInfo.setARASInfo(mDSInfo);
				break;

			case SET_ARAS_AUTO_REVERSE:
				ARASInfo mAutoRereseInfo = mPvInfo.getARASInfo();
				mAutoRereseInfo.setMode("Auto Reverse");
				mPvInfo.setARASInfo(mAutoRereseInfo);
				break;
			case SET_ARAS_AUTO_STOP:
				ARASInfo mAutoStopInfo = mPvInfo.getARASInfo();
				mAutoStopInfo.setMode("Auto Stop");
				mPvInfo.setARASInfo(mAutoStopInfo);
				break;
			case SET_ARAS_DELAY_TIME:
				String mValues = mList.get(key);
				ARASInfo mArInfo = mPvInfo.getARASInfo();
				mArInfo.setDelayTime(mValues);
				mPvInfo.setARASInfo(mArInfo);
				break;

			case GET_ARAS_SETTINGS:
				ARASInfo mARASInfo = mPvInfo.getARASInfo();
				mARASInfo.setStatusDate(TorvotorConstants.getDeviceCurrentTime());
				mPvInfo.setARASInfo(mARASInfo);
				break;

			case AUX1_ON_CMD:
				mPvInfo.setAux1Out("On");
				break;

			case AUX1_OFF_CMD:
				mPvInfo.setAux1Out("Off");
				break;

			case AUX2_ON_CMD:
				mPvInfo.setAux2Out("On");
				break;

			case AUX2_OFF_CMD:
				mPvInfo.setAux2Out("Off");
				break;

			case SIS_ON_CMD:
				mPvInfo.setSisEnable("On");
				break;

			case SIS_OFF_CMD:
				mPvInfo.setSisEnable("Off");
				break;

			// The argument is parsed first, so a non-numeric position throws before either field
			// changes; the original text is kept alongside the float.
			case SIS_POSITION_CMD:
				String sisPosition = mList.get(key);
				mPvInfo.setSisPosition(Float.parseFloat(sisPosition));
				mPvInfo.setSisPosAsString(sisPosition);
				break;

			case WATER_ON_CMD:
				mPvInfo.setWaterMode("Wet");
				break;
			case WATER_OFF_CMD:
				mPvInfo.setWaterMode("Dry");
				break;

			// Enabling updates both the AutoRestart object's state and the pivot's own status
			// string; disabling does the same with "Disable" and "Off".
			case SET_AUTO_RESTART_ENABLE:
				AutoRestart mARInfo = mPvInfo.getAutoRestart();
				mARInfo.setActiveState("Enable");
				mPvInfo.setAutoRestartStatus("On");
				mPvInfo.setAutoRestart(mARInfo);
				break;

			case SET_AUTO_RESTART_DISABLE:
				AutoRestart mSAInfo = mPvInfo.getAutoRestart();
				mSAInfo.setActiveState("Disable");
				mPvInfo.setAutoRestartStatus("Off");
				mPvInfo.setAutoRestart(mSAInfo);
				break;

			case SET_AUTO_RESTART_POWER_PRESSURE:
				AutoRestart mSPInfo = mPvInfo.getAutoRestart();
				mSPInfo.setMode("Pressure & Power");
				mPvInfo.setAutoRestart(mSPInfo);
				break;
			case SET_AUTO_RESTART_POWER:
				AutoRestart mSPoInfo = mPvInfo.getAutoRestart();
				mSPoInfo.setMode("Power");
				mPvInfo.setAutoRestart(mSPoInfo);
				break;
			case SET_AUTO_RESTART_PRESSURE:
				AutoRestart mPrInfo = mPvInfo.getAutoRestart();
				mPrInfo.setMode("Pressure");
				mPvInfo.setAutoRestart(mPrInfo);
				break;
			case GET_AUTO_RESTART_SETTINGS:
				AutoRestart mRePInfo = mPvInfo.getAutoRestart();
				mRePInfo.setStatusDate(TorvotorConstants.getDeviceCurrentTime());
				mPvInfo.setAutoRestart(mRePInfo);
				break;

			case START_CMD:
				mPvInfo.setSystemStatus("Running");
				break;

			case STOP_CMD:
				mPvInfo.setSystemStatus("Stopped");
				break;

			// Each character is one gun, '1' meaning on and anything else off: position 0 is gun
			// 1, position 1 is gun 2, and positions 2 and 3 are read only when guns 3 and 4 exist;
			// the wide-boundary flag follows character 1. Example: "1001" gives gun 1 on, gun 2
			// off, wide boundary "Off", gun 3 off, gun 4 on. A string shorter than the positions
			// read throws ArrayIndexOutOfBoundsException.
			case END_GUN_CONTROL_CMD:
				String endgunOnOff = mList.get(key);
				char[] statusArray = endgunOnOff.toCharArray();
				mPvInfo.setWideBoundary1(returnBoolean(statusArray[1]) == false ? "Off" : "On");
				mPvInfo.setEndGun1Status(returnBoolean(statusArray[0]));
				mPvInfo.setEndGun2Status(returnBoolean(statusArray[1]));
				if (mPvInfo.IsEndGun34Available()) {
					mPvInfo.setEndGun3Status(returnBoolean(statusArray[2]));
					mPvInfo.setEndGun4Status(returnBoolean(statusArray[3]));
				}
				break;

			case GET_CURRENT_ENDGUN_CMD:
				mPvInfo.setEndGunUpdateDate(TorvotorConstants.getDeviceCurrentTime());
				break;

			// The first two characters pick the gun list (see modifyEndGunList), so "10..." parses
			// to 10; non-digits there throw NumberFormatException.
			case EDIT_ANGLES_CMD:
				String editVal = mList.get(key);
				int index = Integer.parseInt(editVal.substring(0, 2));
				mPvInfo = modifyEndGunList(mPvInfo, index, editVal);
				break;

			case GET_STORED_PROGRAMS:
				mPvInfo.setStepPgmsUpdateDate(TorvotorConstants.getDeviceCurrentTime());
				break;

			case GET_CRUISE_CONTROL:
				CruiseControlInfo mControlInfo = mPvInfo.getCruiseControlInfo();
				mControlInfo.setStatusDate(TorvotorConstants.getDeviceCurrentTime());
				mPvInfo.setCruiseControlInfo(mControlInfo);
				break;
			// The new hours per pass are stored before modifyCruiseControlObj recomputes remaining
			// hours, percent timer and depth from them; the derived percent and depth are then
			// copied to the pivot.
			case CRUISE_CONTROL_CRUISE_HR:
				CruiseControlInfo mHourPerPass = mPvInfo.getCruiseControlInfo();
				String cruiseHourPerPass = mList.get(key);
				mHourPerPass.setCruiseHourPerPass(cruiseHourPerPass);
				CruiseControlInfo mCruiseControlInfo = modifyCruiseControlObj(mHourPerPass, cruiseHourPerPass);
				mPvInfo.setPercentTimer(mCruiseControlInfo.getAdujustPercentTimer());
				mPvInfo.setDepth(mCruiseControlInfo.getAppDepth());
				mPvInfo.setCruiseControlInfo(mCruiseControlInfo);
				break;
			// Disabling and enabling recompute from the hours per pass already stored in the
			// cruise object, not from the command argument.
			case CRUISE_CONTROL_DISABLE_CRUISE:
				CruiseControlInfo mCruiseDisInfo = mPvInfo.getCruiseControlInfo();
				String discRHr = mList.get(key);
				mCruiseDisInfo.setStatus("Off");
				CruiseControlInfo mDisControlInfo = modifyCruiseControlObj(mCruiseDisInfo, mCruiseDisInfo.getCruiseHourPerPass());
				mPvInfo.setPercentTimer(mDisControlInfo.getAdujustPercentTimer());
				mPvInfo.setDepth(mDisControlInfo.getAppDepth());
				mPvInfo.setCruiseActive("Off");
				mPvInfo.setCruiseControlInfo(mDisControlInfo);
				break;

			case CRUISE_CONTROL_ENABLE_CRUISE:
				CruiseControlInfo mCruiseEnInfo = mPvInfo.getCruiseControlInfo();
				String enCRHr = mList.get(key);
				mCruiseEnInfo.setStatus("On");
				CruiseControlInfo mEnControlInfo = modifyCruiseControlObj(mCruiseEnInfo, mCruiseEnInfo.getCruiseHourPerPass());
				mPvInfo.setPercentTimer(mEnControlInfo.getAdujustPercentTimer());
				mPvInfo.setDepth(mEnControlInfo.getAppDepth());
				mPvInfo.setCruiseActive("On");
				mPvInfo.setCruiseControlInfo(mEnControlInfo);
				break;

			case CRUISE_CONTROL_DISABLE_VRI:
				mPvInfo.getCruiseControlInfo();
				break;

			// Only "Enable", ignoring case, switches it on and stamps the expected arrival with
			// the current time; any other value disables it.
			case DEST_ETA_CONTROL:
				DestinationETAInfo mDestETAInfo = mPvInfo.getDestETA();
				String destSetting = mList.get(key);
				if (destSetting.equalsIgnoreCase("Enable")) {
					mDestETAInfo.setActive("Enable");
					mDestETAInfo.setExpectedArrival(TorvotorConstants.getDeviceCurrentTime());
				} else {
					mDestETAInfo.setActive("Disable");
				}
				mPvInfo.setDestETA(mDestETAInfo);
				break;
			case DEST_ETA_SET_ANGLE:
				DestinationETAInfo mDestETASetAngeInfo = mPvInfo.getDestETA();
				String setAngleToDestination = mList.get(key);
				mDestETASetAngeInfo.setDestArrival(setAngleToDestination);
				mPvInfo.setDestETA(mDestETASetAngeInfo);
				break;
			case DEST_ETA_OTHER_ANGLE:
				DestinationETAInfo mDestETAOtherInfo = mPvInfo.getDestETA();
				String otherAngleToDestination = mList.get(key);
				mDestETAOtherInfo.setDestAngle(otherAngleToDestination);
				mPvInfo.setDestETA(mDestETAOtherInfo);
				break;
			default:
				break;
			}

		}
		return mPvInfo;
	}

	/**
	 * val must parse as a number of hours: remaining hours keep its whole part ("12.7" gives
	 * "12"), the estimated end is now plus val, and depth comes from the computed percent timer
	 * through returnDepthValue. The same object is changed and returned.
	 */
	private static CruiseControlInfo modifyCruiseControlObj(CruiseControlInfo mCCInfo, String val) {

		mCCInfo.setStatusDate(TorvotorConstants.getDeviceCurrentTime());
		mCCInfo.setRemainingHrs("" + (int) Float.parseFloat(val));
		mCCInfo.setStartedDate(TorvotorConstants.getDeviceCurrentTime());
		mCCInfo.setAdujustPercentTimer(TorvotorConstants.returnCalPercentTimer(mCCInfo.getMiniumHrPerRev(), val));
		mCCInfo.setAppDepth(returnDepthValue(mCCInfo.getAdujustPercentTimer()));
		mCCInfo.setESTEndDate(TorvotorConstants.getFutureDateTimeWithInterval(Float.parseFloat(val)));
		return mCCInfo;
	}

	/**
	 * Only GET_STATUS and SET_AUXLINK_OUTPUT_RELAYS change the model; the relay string goes
	 * through MBSGenericMethods.reverseString before its characters are mapped to outputs.
	 */
	public static AuxLinkInfo AddCommandInAuxLinkObj(Hashtable<ExecuteCommands, String> mList, AuxLinkInfo mAuxLinkInfo) {
		Enumeration<ExecuteCommands> enuKey = mList.keys();
		while (enuKey.hasMoreElements()) {
			ExecuteCommands key = enuKey.nextElement();
			switch (key) {
			case GET_STATUS:
				mAuxLinkInfo.setUpdatedDate(TorvotorConstants.getDeviceCurrentTime());
				break;
			case SET_AUXLINK_OUTPUT_RELAYS:
				String deviceStatus = mList.get(key);
				AuxLinkInfo mAuxInfo = setAuxLinkOutputDevicesState(mAuxLinkInfo, MBSGenericMethods.reverseString(deviceStatus));
				mAuxLinkInfo = mAuxInfo;
				break;

			default:
				break;
			}
		}

		return mAuxLinkInfo;
	}

	// End Gun Section
	private static PivotInfo modifyEndGunList(PivotInfo mPivotInfo, int index, String editVal) {

		// Only the indexes 1, 10, 19 and 28 are recognised, picking guns 1 to 4; that gun's angles
		// are cleared before the new ones are added, and any other index leaves the model
		// unchanged.
		switch (index) {
		case 1:
			mPivotInfo.clearEndGun1Angles();
			mPivotInfo = splitEndGunList(mPivotInfo, editVal, 1);
			break;

		case 10:
			mPivotInfo.clearEndGun2Angles();
			mPivotInfo = splitEndGunList(mPivotInfo, editVal, 2);
			break;

		case 19:
			mPivotInfo.clearEndGun3Angles();
			mPivotInfo = splitEndGunList(mPivotInfo, editVal, 3);
			break;

		case 28:
			mPivotInfo.clearEndGun4Angles();
			mPivotInfo = splitEndGunList(mPivotInfo, editVal, 4);
			break;
		}
		return mPivotInfo;
	}

	private static PivotInfo splitEndGunList(PivotInfo mPivotInfo, String editVal, int typeIdx) {

		// entries are separated by ':', each entry is "number,angles";
		// left and right angles are read from fixed positions of the angles part
		String[] delims1 = editVal.split(":");
		for (int i = 0; i < delims1.length; i++) {
			GunAnglePair mGunAngleInfo = new GunAnglePair();
			// The whole editVal is split, so its leading two-digit index sits in the number part
			// of the first entry. Characters 0 and 4 of the angles part are skipped: an angles
			// part "x045x270" yields left "45" and right "270". An entry with no comma, or an
			// angles part shorter than eight characters, throws.
			String angles = delims1[i].split(",")[1];
			mGunAngleInfo.setLeftAngle(truncatedStringValue(angles.substring(1, 4)));
			mGunAngleInfo.setRightAngle(truncatedStringValue(angles.substring(5, 8)));
			// Any typeIdx other than 1 to 3 goes to gun 4.
			if (typeIdx == 1) {
				mPivotInfo.addEndGun1Angle(mGunAngleInfo);
			} else if (typeIdx == 2) {
				mPivotInfo.addEndGun2Angle(mGunAngleInfo);
			} else if (typeIdx == 3) {
				mPivotInfo.addEndGun3Angle(mGunAngleInfo);
			} else {
				mPivotInfo.addEndGun4Angle(mGunAngleInfo);
			}
		}
		return mPivotInfo;

	}

	/**
	 * Parses as an int to drop leading zeros, so "045" becomes "45"; non-numeric text throws
	 * NumberFormatException.
	 */
	private static String truncatedStringValue(String val) {
		int iConve = Integer.parseInt(val);
		return iConve + "";
	}

	/**
	 * Character position i, counted from 0, addresses the output whose device number is the string
	 * form of i; '.' leaves that output alone. Example: "1.0" turns output "0" on, skips output
	 * "1" and turns output "2" off.
	 */
	private static AuxLinkInfo setAuxLinkOutputDevicesState(AuxLinkInfo mAInfo, String deviceStatus) {

		for (int i = 0; i < deviceStatus.length(); i++) {
			if (deviceStatus.charAt(i) != '.') {
				findAndReplaceAuxLinkOutput(mAInfo, "" + i, Character.getNumericValue(deviceStatus.charAt(i)));
			}

		}

		return mAInfo;
	}

	/**
	 * Every output whose number matches, ignoring case, is updated, and with no match nothing
	 * changes; 1 means On and any other value Off.
	 */
	private static void findAndReplaceAuxLinkOutput(AuxLinkInfo mAuxInfo, String outputNumber, int onOff) {
		ArrayList<OutputInfo> mOut = mAuxInfo.getOutputs();
		for (int i = 0; i < mOut.size(); i++) {
			OutputInfo mO = mOut.get(i);
			if (mO.getDeviceNumber().equalsIgnoreCase(outputNumber)) {
				if (onOff == 1) {
					mO.setDeviceState("On");
				} else {
					mO.setDeviceState("Off");
				}
				mOut.set(i, mO);
			}
		}
		mAuxInfo.setOutputs(mOut);
	}

	/**
	 * Zero is treated as 1 so the float division cannot give infinity; the result is 100 divided
	 * by the value with one decimal, "4" giving "25.0", formatted in the default locale.
	 */
	private static String returnPercentValue(String value) {
		float val = Float.parseFloat(value);
		if (val == 0) {
			val = 1;
		}
		val = 100 / val;
		return String.format("%.1f", val);
	}

	/**
	 * Same conversion as returnPercentValue with two decimals: "8" gives "12.50".
	 */
	private static String returnDepthValue(String value) {
		float val = Float.parseFloat(value);
		if (val == 0) {
			val = 1;
		}

		val = 100 / val;
		return String.format("%.2f", val);
	}

	/**
	 * Character.getNumericValue returns 1 only for a character whose digit value is one, so any
	 * other character, letters included, gives false.
	 */
	private static boolean returnBoolean(char value) {
		int val = Character.getNumericValue(value);
		if (val == 1) {
			return true;
		} else {
			return false;
		}
	}

}
