/*
 * Keeps a user's login fields, role flags, position and UserStatus in memory and persists them to
 * the private "savedUser" SharedPreferences. loadPara and savePara use the same keys, so what one
 * writes the other reads back. lon and lat are never persisted, and UserStatus's outOfTime is
 * neither saved nor restored, so it comes back as 0.
 */
package com.example.zaitusiji.gps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UserData extends Para {
	protected String phone;
	protected String password;
	protected String imei;
	protected boolean isDriver = false;
	protected boolean isBranch = false;
	protected boolean isRecver = false;
	private double lon = 0;
	private double lat = 0;
	
	/**
	 * Null until loadPara finds all six saved counters or a setter supplies one.
	 */
	protected UserStatus userStatus = null;

	public String getImei() {
		return imei;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public UserStatus getUserStatus() {
		return userStatus;
	}

	public boolean isBranch() {
		return isBranch;
	}

	public boolean isDriver() {
		return isDriver;
	}

	public boolean isRecver() {
		return isRecver;
	}

	public void setBranch(boolean isBranch) {
		this.isBranch = isBranch;
	}

	public void setDriver(boolean isDriver) {
		this.isDriver = isDriver;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRecver(boolean isRecver) {
		this.isRecver = isRecver;
	}

	/**
	 * Only a string that UserStatus.fromString parses replaces the status; null, blank or
	 * malformed input leaves the current one untouched, and an equal parsed status keeps the
	 * existing instance.
	 */
	public void setUserStatus(String json) {
		UserStatus us = UserStatus.fromString(json);
		if (null != us) {
			if (null == this.userStatus) {
				this.userStatus = us;
			} else if (!this.userStatus.equals(us)) {
				this.userStatus = us;
			}
		}
	}

	public void setUserStatus(UserStatus userStatus) {
		this.userStatus = userStatus;
	}

	/**
	 * 加载参数
	 */
	public void loadPara(Context context) {
		SharedPreferences p = context.getSharedPreferences("savedUser",
				Activity.MODE_PRIVATE);
		// Missing keys fall back to empty strings and false, so a fresh install gives an empty
		// phone, password and imei with no roles.
		this.phone = p.getString("phone", "");
		this.password = p.getString("et_password", "");
		this.imei = p.getString("imei", "");

		this.isDriver = p.getBoolean("isDriver", false);
		this.isBranch = p.getBoolean("isBranch", false);
		this.isRecver = p.getBoolean("isRecver", false);

		// -1 marks a missing counter. The status is rebuilt only if all six are above zero; a
		// saved BranchOn of 0, for example, blocks the rebuild and leaves any current userStatus
		// as it was.
		int brCh1 = p.getInt("BranchOn", -1);
		int brCh2 = p.getInt("BranchTo", -1);
		int dr1 = p.getInt("DriverOn", -1);
		int dr2 = p.getInt("DriverTo", -1);
		int rec1 = p.getInt("RecvOn", -1);
		int rec2 = p.getInt("RecvTo", -1);
		if (brCh1 > 0 && brCh2 > 0 && dr1 > 0 && dr2 > 0 && rec1 > 0
				&& rec2 > 0) {
			this.userStatus = new UserStatus();
			this.userStatus.setBranchOn(brCh1);
			this.userStatus.setBranchTo(brCh2);
			this.userStatus.setDriverOn(dr1);
			this.userStatus.setDriverTo(dr2);
			this.userStatus.setRecvOn(rec1);
			this.userStatus.setRecvTo(rec2);
		}
	}

	/**
	 * 保存参数
	 */
	public void savePara(Context context) {
		SharedPreferences p = context.getSharedPreferences("savedUser",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		editor.putString("phone", this.phone);
		editor.putString("et_password", this.password);
		editor.putString("imei", this.imei);

		editor.putBoolean("isDriver", this.isDriver);
		editor.putBoolean("isBranch", this.isBranch);
		editor.putBoolean("isRecver", this.isRecver);
		// With no status the six counters are skipped, and values saved earlier stay in the file.
		if (null != this.userStatus) {
			editor.putInt("BranchOn", this.userStatus.getBranchOn());
			editor.putInt("BranchTo", this.userStatus.getBranchTo());
			editor.putInt("DriverOn", this.userStatus.getDriverOn());
			editor.putInt("DriverTo", this.userStatus.getDriverTo());
			editor.putInt("RecvOn", this.userStatus.getRecvOn());
			editor.putInt("RecvTo", this.userStatus.getRecvTo());
		}
		// commit stores the edits before returning; its success flag is not checked.
		editor.commit();
	}
}
