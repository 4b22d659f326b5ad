package com.example.zaitusiji.task;

import android.content.Context;
import android.os.AsyncTask;

// SKELETON: to be written
public class OPCommonUserTask extends AsyncTask<String, Void, String> {

	public OPCommonUserTask(Context context, boolean agree, int position) {
	}

	@Override
	protected String doInBackground(String... params) {
		return null;
	}
}
