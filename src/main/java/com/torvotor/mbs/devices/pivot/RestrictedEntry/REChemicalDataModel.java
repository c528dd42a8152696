package com.torvotor.mbs.devices.pivot.RestrictedEntry;

/**
 * Holds one chemical's brand name, active ingredient, registration number and re-entry interval,
 * all as strings, read and changed through plain getters and setters.
 */
public class REChemicalDataModel {

    private String mChemicalBrandName;
    private String mActiveIngredient;
    private String mRegistrationNumber;
    private String mREInterval;

    /**
     * The arguments come in a different order from the fields: interval hours first, then
     * registration number, then active ingredient, with brand name last. Swapping two of them
     * stores values in the wrong fields with no error, since all are strings.
     */
    public REChemicalDataModel(String hours, String registrationNumber, String activeIngredient, String chemicalBrandName) {
        mActiveIngredient = activeIngredient;
        mRegistrationNumber = registrationNumber;
        mREInterval = hours;
        mChemicalBrandName = chemicalBrandName;
    }

    public String getmChemicalBrandName() {
        return mChemicalBrandName;
    }

    public void setmChemicalBrandName(String chemicalBrandName) {
        this.mChemicalBrandName = chemicalBrandName;
    }

    public String getmActiveIngredient() {
        return mActiveIngredient;
    }

    public void setmActiveIngredient(String activeIngredient) {
        this.mActiveIngredient = activeIngredient;
    }

    public String getmRegistrationNumber() {
        return mRegistrationNumber;
    }

    public void setmRegistrationNumber(String registrationNumber) {
        this.mRegistrationNumber = registrationNumber;
    }

    public String getmREInterval() {
        return mREInterval;
    }

    public void setmREInterval(String hours) {
        this.mREInterval = hours;
    }
}
