/*
 * Collects history-order filters: shipper phone, receiver phone, start date and end date. Touching
 * a date field opens ActivityTime for a result, and request codes 0 and 1 route the picked text to
 * the start or end field. The query button packs the four values into a JSON string and returns it
 * as the "result" extra with RESULT_OK.
 */
package com.example.zaitusiji.caozuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.yundan.ActivityTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *历史订单选择调节
 */

public class HirstoryChooseActivity extends BaseActivity implements View.OnClickListener {

	private EditText fahuorenPhonesEt;
	private EditText shouhuorenPhonesEt;
	private EditText beginTimeEt;
	private EditText endTimeEt;
	private TextView queryTv;
	
	/**
	 * Formats today's date, used only as the hint text of both date fields.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hirstory_choose);
		init();
		initListener();
	}

	private void init(){
		fahuorenPhonesEt = (EditText) findViewById(R.id.fahuorenPhonesEt);
		shouhuorenPhonesEt = (EditText) findViewById(R.id.shouhuorenPhonesEt);
		beginTimeEt = (EditText) findViewById(R.id.beginTimeEt);
		endTimeEt = (EditText) findViewById(R.id.endTimeEt);
		queryTv = (TextView) findViewById(R.id.queryTv);
		
		beginTimeEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Launches only on ACTION_DOWN, so one touch opens one picker.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					Intent intent = new Intent();
					intent.setClass(HirstoryChooseActivity.this, ActivityTime.class);
					startActivityForResult(intent, 0);
				}
				// Returning false lets the EditText still handle the touch itself.
				return false;
			}
		});
		
		endTimeEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					Intent intent = new Intent();
					intent.setClass(HirstoryChooseActivity.this, ActivityTime.class);
					startActivityForResult(intent, 1);
				}
				return false;
			}
		});
		
		// Hints are not values: getResult reads the text, so an untouched date field is sent as
		// "", not today's date.
		String time = sdf.format(new Date());
		
		beginTimeEt.setHint(time);
		endTimeEt.setHint(time);
	}
	
	private void initListener(){
		
		queryTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queryTv:
			String result = getResult();
			// Reuses the launching intent as the result, so its original extras are returned along
			// with "result".
			Intent intent = getIntent();
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	private String getResult(){
		String fhr = fahuorenPhonesEt.getText().toString().trim();
		String shr = shouhuorenPhonesEt.getText().toString().trim();
		String cftime = beginTimeEt.getText().toString().trim();
		String ddtime = endTimeEt.getText().toString().trim();
		
		if(("").equals(fhr) || fhr==null)
			fhr="";
		
		if(("").equals(shr) || shr==null)
			shr="";
		
		if(("").equals(cftime) || cftime==null)
			cftime="";
		
		if(("").equals(ddtime) || ddtime==null)
			ddtime="";
		
		
		// With all fields empty the result is {"fhr":"","shr":"","cftime":"","ddtime":""}.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fhr", fhr);
			jsonObject.put("shr", shr);
			jsonObject.put("cftime", cftime);
			jsonObject.put("ddtime", ddtime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the field unchanged. Request code 0 fills the start date and 1
		// fills the end date.
		if(resultCode == RESULT_OK){
			String result = data.getStringExtra("result");
			switch (requestCode) {
			case 0:
				beginTimeEt.setText(result);
				break;
			case 1:
				endTimeEt.setText(result);
				break;
			default:
				break;
			}
			
		}
	}
}
