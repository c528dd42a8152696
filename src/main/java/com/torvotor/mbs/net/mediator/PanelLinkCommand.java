/*
 * Maps each panel-link action to its command string; getCommandName returns the string set by the
 * constructor, which nothing else reassigns.
 */
package com.torvotor.mbs.net.mediator;

public enum  PanelLinkCommand {

    GET_STATUS("GetStatus"),

    START_REVERSE ("StartReverse"),
    START_FORWARD("StartForward"),
    STOP("Stop"),

    AUX_1_ON("Aux1On"),
    AUX_1_OFF("Aux1Off"),

    PERCENT_BYPASS_ON("PercentByPassOn"),
    PERCENT_BYPASS_OFF("PercentByPassOff"),

    CURRENT_POSITION("CurrentPosition"),

    COFIG_CURRENT_POSITION("ConfigCurrentPosition");

   private String commandName;

   PanelLinkCommand(String str){
       commandName = str;
   }


    public String getCommandName() {
        return commandName;
    }


}
