package com.example.zaitusiji.searchorder;

import android.app.ActivityGroup;

// SKELETON: to be written
public class ListenCargoInfoActivity extends ActivityGroup {

	public void showDialog() {
	}

	public void doExecite(int position, String moCode) {
	}

	public void setCheckRadio() {
	}
}
