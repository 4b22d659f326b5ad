/*
 * Dialog-style activity, pinned to the bottom of the window, that wraps a TimeScrollerNumberPicker
 * with confirm and cancel buttons. Confirm returns the picked date string under the "result" extra
 * and cancel returns an empty string. Both report RESULT_OK and finish, so callers tell them apart
 * by the extra's value.
 */
package com.example.zaitusiji.yundan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.view.TimeScrollerNumberPicker;

public class ActivityTime extends BaseActivity implements View.OnClickListener{
	private Intent intent;
	private TimeScrollerNumberPicker timeScrollerNumberPicker;
	private TextView positiveTxv,negativeTxv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_dialog);
		// The launching intent is reused as the result intent, so its original extras travel back
		// along with "result".
		intent = getIntent();
		init();
		initListener();
		getWindow().setGravity(Gravity.BOTTOM);
	}
	private void init(){
		timeScrollerNumberPicker = (TimeScrollerNumberPicker) findViewById(R.id.timeScrollerNumberPicker);
		positiveTxv = (TextView) findViewById(R.id.positiveTxv);
		negativeTxv = (TextView) findViewById(R.id.negativeTxv);
		
	}
	private void initListener(){
		positiveTxv.setOnClickListener(this);
		negativeTxv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveTxv:
			String time=timeScrollerNumberPicker.getTime();
			intent.putExtra("result", time);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.negativeTxv:
			intent.putExtra("result", "");
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
}
