/*
 * Lists the phone's contacts whose normalised number is not already in MyApplication's list,
 * sorted by display name. A tap sends that contact's number and name to TaskAddCricle, together
 * with friendBool from the "name" extra. The list is read once, in onCreate.
 */
package com.example.zaitusiji.searchorder;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.zaitusiji.R;
import com.example.zaitusiji.task.TaskAddCricle;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从手机通讯录添加到机油圈(name为true)或观察者;已在列表里的号码(MyApplication.listStr)不再列出
 */
public class AddCricleActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private boolean friendBool;
	private List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cricle);
		// Defaults to true when the caller passes no "name" extra.
		friendBool = getIntent().getBooleanExtra("name", true);
		readContacts();
		ListView my_phone_info_lv = (ListView) findViewById(R.id.my_phone_info_lv);
		// The header is not selectable and shifts list positions by one.
		my_phone_info_lv.addHeaderView(View.inflate(this, R.layout.add_cricle_phone_head, null), null, false);
		my_phone_info_lv.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
				new String[] { "name", "phone" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		my_phone_info_lv.setOnItemClickListener(this);
		findViewById(R.id.backTv).setOnClickListener(this);
	}

	/** 通讯录里的手机号,取后11位 */
	private void readContacts() {
		List<String> members = MyApplication.getInstance().getListStr();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		// Phone.CONTENT_URI has one row per number, so a contact with several numbers can appear
		// several times.
		while (cursor != null && cursor.moveToNext()) {
			// Removes every non-digit, then keeps at most the last 11 digits. For example, +86
			// 123-4567-8901 becomes 8612345678901, then 12345678901; shorter numbers are kept
			// whole.
			String phone = cursor.getString(1).replaceAll("\\D", "");
			phone = phone.substring(Math.max(0, phone.length() - 11));
			if (!members.contains(phone)) {
				Map<String, String> contact = new HashMap<String, String>();
				contact.put("name", cursor.getString(0));
				contact.put("phone", phone);
				contacts.add(contact);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition accounts for the header, so it returns the same map the adapter was
		// built from.
		Map<String, String> contact = (Map<String, String>) parent.getItemAtPosition(position);
		new TaskAddCricle(this, friendBool).execute(account, skey, contact.get("phone"), contact.get("name"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
