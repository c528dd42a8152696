package com.torvotor.mbs.pk.utils;

import com.torvotor.mbs.session.SessionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns service timestamps into display strings. Some formats come from the phone setting held by
 * SessionHandler. Every public converter returns "" on any failure.
 */
public class DateAndTime {
	public static final String TIME_FORMAT="h:mm aa - ";
	public static final String DATE_FORMAT_DETAIL_MONTH="MMMM d,yyyy h:mm a";//for notes detail
	public static final String DATE_FORMAT_TWO_DIGIT_YR="h:mm aa - M/d/yy";
	public static final String DATE_FORMAT_WITH_FOUR_DIGIT_YR="h:mm aa - M/d/yyyy";
	public static final String DATE_FORMAT_SERVICE_DATA_12="MM/dd/yyyy hh:mm:ss aa";
	public static final String DATE_FORMAT_SERVICE_DATA_24="MM/dd/yyyy HH:mm:ss";
	static SimpleDateFormat mExpectedDateAndTimeFormat;
	static SimpleDateFormat mCurrentDateAndTimeFormat;
	public static final String DATE_FORMAT_ONLY_DATE_TWO_YR="MM/dd/yy";
	public static final String SCHEDULE_DATE_FORMATE = "MM/dd";
	public static final String RUSS_DATE_FORMAT= "dd.MM.yyyy H:mm:ss";

	/**
	 * Input is parsed by Date(String) and formatted in the device's default time zone. When
	 * ifFourDigit is true, "yyyy" in the phone format becomes "yy". For example, "M/d/yyyy" yields
	 * the pattern "h:mm aa - M/d/yy".
	 */
	public static String convertUTCToLocalTime(String dateAndTime, boolean ifFourDigit){
		String localTime;
		try {			
			//normalizing the input to MM/dd/yyyy hh:mm:ss aa
			localTime = getFormattedDateAndTime(dateAndTime);
			//creating dateFormat in MM/dd/yyyy hh:mm:ss aa format
			mCurrentDateAndTimeFormat=new SimpleDateFormat(DATE_FORMAT_SERVICE_DATA_12);
			// If normalizing failed, localTime is "", so parse throws and the method returns "".
			Date date= mCurrentDateAndTimeFormat.parse(localTime);			
			String dateFormatByPhone = SessionHandler.INSTANCE.getDateFormat();
			//if the flag is set, shortening the year by replacing yyyy with yy
			if(ifFourDigit)
				dateFormatByPhone = TIME_FORMAT + dateFormatByPhone.replaceAll("yyyy", "yy");
			//otherwise keeping the phone's date format as it is
			else				
				dateFormatByPhone = TIME_FORMAT+dateFormatByPhone;							
			//formatting for Expected format
			mExpectedDateAndTimeFormat= new SimpleDateFormat(dateFormatByPhone, Locale.US);
			return mExpectedDateAndTimeFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}	catch (Exception e) {			
			e.printStackTrace();
		}
		return "";
	}
	public static String convertUTCTimeForNotesList(String dateAndTime){
		String localTime;
		try {			
			//normalizing the input to MM/dd/yyyy hh:mm:ss aa
			localTime = getFormattedDateAndTime(dateAndTime);
			//creating dateFormat in MM/dd/yyyy hh:mm:ss aa format
			mCurrentDateAndTimeFormat=new SimpleDateFormat(DATE_FORMAT_SERVICE_DATA_12);
			Date date= mCurrentDateAndTimeFormat.parse(localTime);			
			String dateFormatByPhone = SessionHandler.INSTANCE.getDateFormat();
			//shortening the year by replacing yyyy with yy
			dateFormatByPhone = dateFormatByPhone.replaceAll("yyyy", "yy");			
			//formatting for Expected format
			mExpectedDateAndTimeFormat= new SimpleDateFormat(dateFormatByPhone, Locale.US);
			return mExpectedDateAndTimeFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}	catch (Exception e) {			
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Only month and day survive. The parsed Date carries the formatter's default year, and the
	 * output uses the same "MM/dd" pattern.
	 */
	public static String covertToScheduleDateFormate (String dateAndTime){
		String actualTime;
		try {			
			//normalizing the input to MM/dd
			actualTime = getFormattedDateAndTime1(dateAndTime);			
			//creating dateFormat in MM/dd format
			mCurrentDateAndTimeFormat=new SimpleDateFormat(SCHEDULE_DATE_FORMATE);
			Date date= mCurrentDateAndTimeFormat.parse(actualTime);			
			//formatting for Expected format
			mExpectedDateAndTimeFormat= new SimpleDateFormat(SCHEDULE_DATE_FORMATE, Locale.US);			
			return mExpectedDateAndTimeFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}catch (Exception e) {			
			e.printStackTrace();
		}
		return "";
	}
	
	public static String convertUTCTimeForNotesDetail(String dateAndTime){
		String localTime;
		try {			
			//normalizing the input to MM/dd/yyyy hh:mm:ss aa
			localTime = getFormattedDateAndTime(dateAndTime);
			//creating dateFormat in MM/dd/yyyy hh:mm:ss aa format
			mCurrentDateAndTimeFormat=new SimpleDateFormat(DATE_FORMAT_SERVICE_DATA_12);
			Date date= mCurrentDateAndTimeFormat.parse(localTime);						
			//formatting for Expected format			
			mExpectedDateAndTimeFormat= new SimpleDateFormat(DATE_FORMAT_DETAIL_MONTH, Locale.US);
			return mExpectedDateAndTimeFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}	catch (Exception e) {			
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Text that Date(String) cannot parse throws IllegalArgumentException, and the method then
	 * returns "".
	 */
	private static String getFormattedDateAndTime(String dateAndTime){
		String localTime ="";
		 SimpleDateFormat defaultFormat = null;		 
		try {			
			defaultFormat = new SimpleDateFormat (DATE_FORMAT_SERVICE_DATA_12);			
			localTime= defaultFormat.format(new Date(dateAndTime));								
		} catch (IllegalArgumentException e) {			
			e.printStackTrace();
		}
		return localTime;
	}

	/**
	 * this function for schedule format
	 * @param dateAndTime
     * @return
     */
	private static String getFormattedDateAndTime1(String dateAndTime){
		String localTime ="";
		SimpleDateFormat defaultFormat;
		try {
			defaultFormat = new SimpleDateFormat (SCHEDULE_DATE_FORMATE);
			localTime= defaultFormat.format(new Date(dateAndTime));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return localTime;
	}
	/**
	 * Unlike the others, this is 24-hour and formatted in the default locale. It returns "" on
	 * unparsable input.
	 */
	public static String get24hoursFormattedDateTime(String dateAndTime){
		String localTime ="";
		SimpleDateFormat defaultFormat;		
		try {			
			defaultFormat= new SimpleDateFormat (DATE_FORMAT_SERVICE_DATA_24);			
			localTime= defaultFormat.format(new Date(dateAndTime));								
		} catch (IllegalArgumentException e) {			
			e.printStackTrace();
		}
		return localTime;
	}
}
