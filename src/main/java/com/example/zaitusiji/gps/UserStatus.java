/*
 * Holds seven integer counters, the on/to pairs for receiver, driver and branch plus outOfTime.
 * fromString builds one from a JSON object, and equals compares two field by field. UserData uses
 * equals to decide whether a freshly parsed status replaces its current one.
 */
package com.example.zaitusiji.gps;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatus {

	int recvOn = 0;
	int recvTo = 0;
	int driverOn = 0;
	int driverTo = 0;
	int branchOn = 0;
	int branchTo = 0;
	int outOfTime = 0;

	public int getOutOfTime() {
		return outOfTime;
	}

	public void setOutOfTime(int outOfTime) {
		this.outOfTime = outOfTime;
	}

	public int getRecvOn() {
		return recvOn;
	}

	public void setRecvOn(int recvOn) {
		this.recvOn = recvOn;
	}

	public int getRecvTo() {
		return recvTo;
	}

	public void setRecvTo(int recvTo) {
		this.recvTo = recvTo;
	}

	public int getDriverOn() {
		return driverOn;
	}

	public void setDriverOn(int driverOn) {
		this.driverOn = driverOn;
	}

	public int getDriverTo() {
		return driverTo;
	}

	public void setDriverTo(int driverTo) {
		this.driverTo = driverTo;
	}

	public int getBranchOn() {
		return branchOn;
	}

	public void setBranchOn(int branchOn) {
		this.branchOn = branchOn;
	}

	public int getBranchTo() {
		return branchTo;
	}

	public void setBranchTo(int branchTo) {
		this.branchTo = branchTo;
	}

	@Override
	public boolean equals(Object o) {
		// Stays false for null or for an object that is not a UserStatus, since the failed cast is
		// caught; otherwise all seven fields, outOfTime included, must match.
		boolean liEquals = false;
		if (null != o) {
			try {
				UserStatus u = (UserStatus) o;
				liEquals = u.getBranchOn() == this.getBranchOn()
						&& u.getBranchTo() == this.getBranchTo()
						&& u.getDriverOn() == this.getDriverOn()
						&& u.getDriverTo() == this.getDriverTo()
						&& u.getRecvOn() == this.getRecvOn()
						&& u.getRecvTo() == this.getRecvTo()
						&& u.getOutOfTime() == this.getOutOfTime();
			} catch (Exception e) {
			}
		}
		return liEquals;
	}

	/**
	 * 从JSON字串中还原对象
	 * 
	 * @param jstr
	 *            json字串
	 * @return 还原对象，null表示失败
	 */
	public static UserStatus fromString(String jstr) {
		// Stays null for null or whitespace-only input.
		UserStatus u = null;
		if (null == jstr) {

		} else if (jstr.trim().isEmpty()) {

		} else {
			try {
				u = new UserStatus();
				// All seven keys rvOn, rvTo, drOn, drTo, brOn, brTo and outOfTime are required; a
				// missing key or non-numeric value throws, and u is reset to null so no
				// half-filled object is returned.
				JSONObject jObj = new JSONObject(jstr);
				u.recvOn = jObj.getInt("rvOn");
				u.recvTo = jObj.getInt("rvTo");
				u.driverOn = jObj.getInt("drOn");
				u.driverTo = jObj.getInt("drTo");
				u.branchOn = jObj.getInt("brOn");
				u.branchTo = jObj.getInt("brTo");
				u.outOfTime = jObj.getInt("outOfTime");
			} catch (JSONException e) {
				u = null;
			} catch (Exception e) {
				u = null;
			}
		}
		return u;
	}

}
