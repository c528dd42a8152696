/*
 * Plain holder for a farm's name and ID plus a string-to-string table of groups; the table stays
 * null until setGroupSet is called, and getGroupSet returns the stored table itself.
 */
package com.torvotor.mbs.customviews;

import java.util.Hashtable;

public class FarmObject {

	private String farmName;
	private String farmID;
	private Hashtable<String,String> groupSet;
	
	public FarmObject(String farmName, String farmID){
		this.farmName=farmName;
		this.farmID=farmID;
	}
	
	public String getFarmName() {
		return farmName;
	}
	public void setFarmName(String farmName) {
		this.farmName = farmName;
	}
	public String getFarmID() {
		return farmID;
	}
	public void setFarmID(String farmID) {
		this.farmID = farmID;
	}

	public Hashtable<String,String> getGroupSet() {
		return groupSet;
	}

	public void setGroupSet(Hashtable<String,String> groupSet) {
		this.groupSet = groupSet;
	}
	
	

}
