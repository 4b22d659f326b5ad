/*
 * Collects a name and phone number, checks them, and on success runs TaskAddCricle with the
 * inherited account and skey, the number, the name and friendBool. friendBool comes from the
 * launching Intent, and the other button simply closes the screen.
 */
package com.example.zaitusiji.searchorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.task.TaskAddCricle;
import com.example.zaitusiji.toosl.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直接添加我的圈
 */
public class DirectlyaddCricleActivity extends BaseActivity implements OnClickListener{
	private Button add_phone_btn,del_phone_btn;
	private EditText my_cricle_name_ed,my_cricle_num_ed;
	/**
	 * Read from the boolean extra "name" and true when that extra is absent; it is only passed on
	 * to TaskAddCricle.
	 */
	private boolean friendBool;// 状态值 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directly_add_criclr_activity);
		Intent intent = getIntent();
		friendBool = intent.getBooleanExtra("name", true);
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		 my_cricle_name_ed = (EditText)this.findViewById(R.id.my_cricle_name_ed);
		 my_cricle_num_ed = (EditText)this.findViewById(R.id.my_cricle_num_ed);
         add_phone_btn = (Button)this.findViewById(R.id.add_phone_btn);
         del_phone_btn = (Button)this.findViewById(R.id.del_phone_btn);
	}
	
	/**
	 * 添加事件监听
	 */
	private void initListener() {
		add_phone_btn.setOnClickListener(this);
		del_phone_btn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
         switch (v.getId()) {
		case R.id.add_phone_btn:
			// Trimming makes input of only spaces count as empty in makePhoneInfo.
			String phoneName = my_cricle_name_ed.getText().toString().trim();
			String phoneNum = my_cricle_num_ed.getText().toString().trim();
			// 判断称呼和手机号输入合法性
			boolean b = makePhoneInfo(phoneName,phoneNum);
			// On invalid input makePhoneInfo has already shown a toast, and the screen stays open
			// for correction.
			if (b) {
				// 添加我的圈
				addCriclePhone(phoneName,phoneNum);
			}
			break;
		case R.id.del_phone_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断称呼和手机号输入合法性
	 * @param phoneName
	 * @param phoneNum
	 * @return 输入是否合法
	 */
	private boolean makePhoneInfo(String phoneName,String phoneNum) {
		// Checks the name first, so an empty name and an empty number together show only the name
		// message.
		boolean b = false;
		// 判断称呼
		if (phoneName == null || "".equals(phoneName)) {
			Toast.makeText(this, "姓名不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			// 判断手机号
			if (phoneNum == null || "".equals(phoneNum)) {
				Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				// The whole string must be 11 digits, with 1 first and 3, 5 or 8 second. So "15"
				// followed by nine digits passes, while a number starting "12", or one with 10
				// digits, shows the error toast.
				String regExp = "[1][358]\\d{9}";
				Pattern p = Pattern.compile(regExp);
				Matcher m = p.matcher(phoneNum);
				if (!m.matches()) {
					Toast.makeText(this, "请正确输入手机号!", Toast.LENGTH_SHORT).show();
				} else {
					b = true;
				}
			}
		}
		return b;
	}
	
	/**
	 * 添加我的圈
	 */
	public void addCriclePhone(String phoneName,String phoneNum) {
		// 执行添加我的圈任务
		new TaskAddCricle(DirectlyaddCricleActivity.this,friendBool).execute(new String[]{account,skey,phoneNum,phoneName});
	}

}
