/*
 * Groups integer codes and string keys as constants: NEWDATA holds codes for data updates, ACTION
 * holds action codes and a key, and the outer class holds error keys and an error code.
 */
package com.torvotor.mbs.net.background.stuffs;

public class MBSConstants {

    /**
     * Every NEWDATA value is distinct, and none equals 10, 11 or 12, so these codes do not clash
     * with ERROR_OCCURED, GOTO_HOME or TOKEN_EXPIRED.
     */
    public interface NEWDATA{

       int SIGNALR_PIVOT_UPDATE = 1;

       int BCKGRD_DEVICE_LIST = 3;

       int SIGNALR_AUXLINK_UPDATE = 2;

       int AUXLINK_SUPPLEMENT = 0x8;

       int BCKGRD_AUXLINK_SUPPLEMENT = 0x5;

       int BCKGRD_PIVOT_SUPPLEMENT = 0x4;

       int FOREGRD_DEVICE_LIST = 0x6;

       int FOREGRD_PIVOT_SUPPLEMENT = 0x7;

       int FOREGRD_TASK_CANCELLED = 0x9;


    int  FOREGRNG_LINEAR_PANEL = 14;
       int  SIGNALR_LINEAR_UPDATE = 13;
       int  BACKGRND_LINEAR_PANEL = 15;



       int FOREGRND_PANEL_LINK = 17;

       /**
        * 0x10 equals 16, so hex and decimal values here share one number range and must still stay
        * distinct.
        */
       int    SIGNALR_PANEL_LINK_UPDATE = 0x10;

       int BACKGRND_PANEL_LINK = 18;


       int FOREGRND_PUMP_CONTROL = 20;
       int BACKGRND_PUMP_CONTROL = 21;

       int SIGNALR_FIELD_COMMANDER = 22;



       int FOREGRND_FIELD_CONTROL = 23;
       int BACKGRND_FIELD_CONTROL = 24;

       int SIGNALR_MESSAGE_FIELD_COMMANDER = 25;

       int SIGNALR_AQUA_TRAC = 26;

       int SIGNALR_ENGINE_CONTROL = 27;

        }



    public interface ACTION{
       String IS_AUXLINK_SUPPLEMENT_OVER = "aux_over";

        int GOTO_HOME = 11;

       int TOKEN_EXPIRED = 12;


    }

       public static String ERROR_RESPONSE_CODE = "err_code";
       public static String ERROR_RESPONSE_MESSAGE = "err_msg";

       public static String IS_BACKGROUND = "isBack";

       public static final int ERROR_OCCURED = 10;

    }
