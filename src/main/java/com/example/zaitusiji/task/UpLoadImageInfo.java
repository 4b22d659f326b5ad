/*
 * An AsyncTask whose doInBackground does no work and returns null.
 */
package com.example.zaitusiji.task;

import android.os.AsyncTask;

public class UpLoadImageInfo extends AsyncTask<String,String,String>{

	@Override
	protected String doInBackground(String... params) {
		return null;
	}
	
}
