package com.torvotor.mbs.data.objects.aquatracdata;

import com.torvotor.mbs.data.objects.BasicDeviceInfo;

/**
 * List-row readings for one device, on top of BasicDeviceInfo. units is stored separately from the
 * values, and nothing here applies it to them.
 */
public class AquaTracListInfo extends BasicDeviceInfo {
	private String units;

	/**
	 * @return the units
	 */
	public String getUnits() {
		return units;
	}

	/**
	 * @param units
	 *            the units to set
	 */
	public void setUnits(String units) {
		this.units = units;
	}

	/**
	 * None of these reading strings is checked to be numeric. Each is returned exactly as it was
	 * set, and is null until then.
	 */
	private String smavg;
	private String smsum;
	private String ansmavg;
	private String ansmsum;
	/**
	 * This is the only primitive field, so it reads 0 rather than null before setmCategory is
	 * called.
	 */
	private int mCategory;
	private String ansmfuelgauge;
	private String smfuelgauge;
	private String mUnitDate;
	private String mFull;
	private String mRefill;

	/**
	 * @return the smavg
	 */
	public String getSmavg() {
		return smavg;
	}

	/**
	 * @param smavg
	 *            the smavg to set
	 */
	public void setSmavg(String smavg) {
		this.smavg = smavg;
	}

	/**
	 * @return the smsum
	 */
	public String getSmsum() {
		return smsum;
	}

	/**
	 * @param smsum
	 *            the smsum to set
	 */
	public void setSmsum(String smsum) {
		this.smsum = smsum;
	}

	/**
	 * @return the ansmavg
	 */
	public String getAnsmavg() {
		return ansmavg;
	}

	/**
	 * @param ansmavg
	 *            the ansmavg to set
	 */
	public void setAnsmavg(String ansmavg) {
		this.ansmavg = ansmavg;
	}

	/**
	 * @return the ansmsum
	 */
	public String getAnsmsum() {
		return ansmsum;
	}

	/**
	 * @param ansmsum
	 *            the ansmsum to set
	 */
	public void setAnsmsum(String ansmsum) {
		this.ansmsum = ansmsum;
	}

	/**
	 * @return the mCategory
	 */
	public int getmCategory() {
		return mCategory;
	}

	/**
	 * @param mCategory
	 *            the mCategory to set
	 */
	public void setmCategory(int mCategory) {
		this.mCategory = mCategory;
	}

	/**
	 * @return the ansmfuelgauge
	 */
	public String getAnsmfuelgauge() {
		return ansmfuelgauge;
	}

	/**
	 * @param ansmfuelgauge
	 *            the ansmfuelgauge to set
	 */
	public void setAnsmfuelgauge(String ansmfuelgauge) {
		this.ansmfuelgauge = ansmfuelgauge;
	}

	/**
	 * @return the smfuelgauge
	 */
	public String getSmfuelgauge() {
		return smfuelgauge;
	}

	/**
	 * @param smfuelgauge
	 *            the smfuelgauge to set
	 */
	public void setSmfuelgauge(String smfuelgauge) {
		this.smfuelgauge = smfuelgauge;
	}

	/**
	 * @return the mUnitDate
	 */
	public String getmUnitDate() {
		return mUnitDate;
	}

	/**
	 * @param mUnitDate
	 *            the mUnitDate to set
	 */
	public void setmUnitDate(String mUnitDate) {
		this.mUnitDate = mUnitDate;
	}

	/**
	 * @return the mFull
	 */
	public String getmFull() {
		return mFull;
	}

	/**
	 * @param mFull
	 *            the mFull to set
	 */
	public void setmFull(String mFull) {
		this.mFull = mFull;
	}

	/**
	 * @return the mRefill
	 */
	public String getmRefill() {
		return mRefill;
	}

	/**
	 * @param mRefill
	 *            the mRefill to set
	 */
	public void setmRefill(String mRefill) {
		this.mRefill = mRefill;
	}
}
