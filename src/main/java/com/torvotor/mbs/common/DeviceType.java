/*
 * Device kinds, each paired with the display label the server uses for it. Parsing a label goes
 * through fromString, which compares the text case-insensitively against each label.
 */
package com.torvotor.mbs.common;

public enum DeviceType {

	PIVOT("Pivot"),
	AUX_LINK("AuxLink"),
	LINEAR("Linear"),
	PANEL_LINK("PanelLink"),
	PUMP_CONTROL("Pump Control"),
	FIELD_COMMANDER("FieldCommander"),
	COMMANDER_VP("CommanderVP"),
	ICON_LINK("ICON Link"),
	AQUA_TRAC("AquaTrac"),
	ENGINE_CONTROL("EngineControl"),
	DEFAULT("");
	
	private String text;

    DeviceType(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * A null or unknown label yields DEFAULT instead of null. For example, "pivot" and "PIVOT"
     * both map to PIVOT.
     */
    public static DeviceType fromString(String text) {
        if (text != null) {
          for (DeviceType b : DeviceType.values()) {
            if (text.equalsIgnoreCase(b.text)) {
              return b;
            }
          }
        }
        return DEFAULT;
    }
}
