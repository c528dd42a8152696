/*
 * Plain holder for a radius and a center point as doubles, set and read through accessors that
 * apply no checks or conversion.
 */
package com.torvotor.mbs.devices.pivot.endgun.map;

public class DeviceLocationData {

private double mRadius;
private double mCenterX;
private double mCenterY;

public double getRadius() {
	return mRadius;
}
public void setRadius(double mRadius) {
	this.mRadius = mRadius;
}
public double getCenterY() {
	return mCenterY;
}
public void setCenterY(double mCenterY) {
	this.mCenterY = mCenterY;
}
public double getCenterX() {
	return mCenterX;
}
public void setCenterX(double mCenterX) {
	this.mCenterX = mCenterX;
}

}
