/*
 * Lets the user edit one profile field, picked by the Intent's action string "1" to "10", and
 * sends the edited text back to the caller. onCreate runs init (finds the views), then
 * initListener (wires back and save), then initDate (reads the Intent, sets the labels and
 * prefills the fields). Actions "5" and "7" show a second input and split the incoming value on
 * "/". On save they join the two inputs with "/". The Intent read in initDate is kept so onClick
 * can return it through setResult(100) with an "updateInfo" extra.
 */
package com.example.zaitusiji.caozuo;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;

/**
 * 修改个人信息
 */
public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backTv;//返回
	private TextView titleMainInfoTv;//标题
	private TextView titleInfoSave;//保存
	private TextView titleInfoTv;//第一个信息title
	private TextView  titleTwoInfoTv;//第二个信息title
	private EditText updateInfoEt;//修改信息
	private EditText updateTwoInfoEt;//第二个修改信息
	private TextView showToast;
	private TextView showToastTv;
	private Intent intent;
	private String action;
	private String result;
	private LinearLayout twoInfoRelativeLayout;//包含第二个信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_info);
		init();
		initListener();
		initDate();
	}
      /**
       * 从Intent获取数据
       */
	private void initDate() {
		 // Kept in a field because onClick adds "updateInfo" to this same Intent and returns it,
		 // so the caller gets back its own extras as well.
		 intent=getIntent();
		 action = intent.getAction();
		 result = intent.getStringExtra("result");
		// An action outside "1" to "10" matches no branch, so titles and inputs stay as the layout
		// left them.
		if("1".equals(action)){//姓名
			titleMainInfoTv.setText("姓名");
			titleInfoTv.setText("姓名");
			updateInfoEt.setText(result);
		}else if("2".equals(action)){//公司
			titleMainInfoTv.setText("公司");
			titleInfoTv.setText("公司");
			updateInfoEt.setText(result);
		}else if("3".equals(action)){//手机号码
			titleMainInfoTv.setText("手机");
			titleInfoTv.setText("手机");
			updateInfoEt.setText(result);
		}else if("4".equals(action)){//身份证号码
			titleMainInfoTv.setText("身份证");
			titleInfoTv.setText("身份证");
			updateInfoEt.setText(result);
		}else if("5".equals(action)){//车型/车长
			twoInfoRelativeLayout.setVisibility(View.VISIBLE);
			titleMainInfoTv.setText("车型/车长");
			titleInfoTv.setText("车型");
			titleTwoInfoTv.setText("车长");
			// For "A/4.2米", str is ["A", "4.2米"], and dropping the last character gives "4.2".
			// With no "/", only the first box is filled. With three or more parts, the second box
			// stays empty.
			String [] str=result.split("/");
			if(str.length>0){
				updateInfoEt.setText(str[0]);
				if(str.length==2){
					// 去掉车长末尾的单位
					updateTwoInfoEt.setText(str[1].substring(0, str[1].length()-1));
				}
					
			}
		
			
		}else if("6".equals(action)){//车牌
			titleMainInfoTv.setText("车牌号");
			titleInfoTv.setText("车牌号");
			updateInfoEt.setText(result);
		}else if("7".equals(action)){//载重/容积
			twoInfoRelativeLayout.setVisibility(View.VISIBLE);
			titleMainInfoTv.setText("载重/容积");
			titleInfoTv.setText("载重");
			titleTwoInfoTv.setText("容积");
			// showToast is made visible only for this action.
			showToast.setVisibility(View.VISIBLE);
			
			String [] str=result.split("/");
			// Both boxes accept digits only for this action, which keeps the "/" out of either
			// part.
			updateInfoEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			updateTwoInfoEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			if(str.length>0){
				updateInfoEt.setText(str[0]);
				if(str.length==2){
					// The literal 未知方 leaves the second box empty. Any other second part has every
					// "米" removed, so "10/20米" fills "10" and "20".
					if("未知方".equals(str[1])){
						updateTwoInfoEt.setText("");
					}else{
						updateTwoInfoEt.setText(str[1].replace("米", ""));
					}
				}
					
			}
		}else if("9".equals(action)){//发动机号
			titleMainInfoTv.setText("发动机号");
			titleInfoTv.setText("发动机号");
			updateInfoEt.setText(result);
		}else if("8".equals(action)){//行驶证号
			titleMainInfoTv.setText("行驶证号");
			titleInfoTv.setText("行驶证号");
			updateInfoEt.setText(result);
		}else if("10".equals(action)){//驾驶证号
			titleMainInfoTv.setText("驾驶证号");
			titleInfoTv.setText("驾驶证号");
			updateInfoEt.setText(result);
		}
		
	}
	
	private void init() {
		backTv=(LinearLayout)findViewById(R.id.backTv);
		titleMainInfoTv=(TextView)findViewById(R.id.titleMainInfoTv);
		titleInfoSave=(TextView)findViewById(R.id.titleInfoSave);
		titleInfoTv=(TextView)findViewById(R.id.titleInfoTv);
		updateInfoEt=(EditText)findViewById(R.id.updateInfoEt);
		showToast = (TextView)findViewById(R.id.showToast);
		showToastTv=(TextView)findViewById(R.id.showToastTv);
		
		twoInfoRelativeLayout=(LinearLayout)findViewById(R.id.twoInfoRelativeLayout);
		titleTwoInfoTv=(TextView)findViewById(R.id.titleTwoInfoTv);
		updateTwoInfoEt=(EditText)findViewById(R.id.updateTwoInfoEt);
		
	}
	private void initListener() {
		backTv.setOnClickListener(this);
		titleInfoSave.setOnClickListener(this);		
	}
	
	@Override
	public void onClick(View v) {
		 // Only the back and save views are registered, so the default branch is never reached
		 // through initListener.
		 switch (v.getId()) {
		case R.id.backTv:
			finish();
			break;
		case R.id.titleInfoSave://保存
			// checkData shows its own toast when it fails, so nothing more is done here on false.
			if(checkData()){
				String updateInfo = null;
				//车型/车长
				//载重/容积
				if("5".equals(action)||"7".equals(action)){
					updateInfo=updateInfoEt.getText().toString().trim()+"/"+updateTwoInfoEt.getText().toString().trim();
				}else{
					updateInfo=updateInfoEt.getText().toString().trim();
				}
				
				intent.putExtra("updateInfo", updateInfo);
				// The caller tells a save from a back press by result code 100. The back path
				// finishes without setting a result.
				setResult(100,intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 判断数据
	 */
	private boolean checkData() {
		// Actions other than "5" and "7" check only the first box, and "5" and "7" check both.
		// Input is trimmed first, so whitespace-only counts as empty and the first empty box stops
		// the check.
		if(!"5".equals(action)&&!"7".equals(action)){
			if("".equals(updateInfoEt.getText().toString().trim())||updateInfoEt.getText().toString().trim() ==null){
				Toast.makeText(UpdateInfoActivity.this, "请正确填写数据，所输入的数据不能为空哦！", Toast.LENGTH_SHORT).show();
				return false;
			}
		}else{
			if("".equals(updateInfoEt.getText().toString().trim())||updateInfoEt.getText().toString().trim() ==null){
				Toast.makeText(UpdateInfoActivity.this, "请正确填写数据，所输入的数据不能为空哦！", Toast.LENGTH_SHORT).show();
				return false;
			}
			if("".equals(updateTwoInfoEt.getText().toString().trim())||updateTwoInfoEt.getText().toString().trim() ==null){
				Toast.makeText(UpdateInfoActivity.this, "请正确填写数据，所输入的数据不能为空哦！", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
}
