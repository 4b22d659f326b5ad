/*
 * Binds every id in ROWS to this one click handler, which opens the screen for the tapped row.
 * Five rows open their screen only when denglu() returns false. The violation and settings rows
 * always open, and back finishes.
 */
package com.example.zaitusiji.caozuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.zaitusiji.R;
import com.example.zaitusiji.searchorder.MyCricleFriendActivity;
import com.example.zaitusiji.toosl.BaseActivity;

/**
 * 工具界面
 * 
 */
public class SheZhiActivity extends BaseActivity implements View.OnClickListener {
	/** 控件:返回,修改密码,违章查询,观察者,我的“机油”圈,历史运单,设置,专线 */
	private static final int[] ROWS = { R.id.backTv, R.id.photoPwdUp, R.id.violationRl, R.id.observerRl,
			R.id.oilRl, R.id.historyRl, R.id.setUpRl, R.id.zhuanxianRl };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi);
		// Each id in ROWS must exist in the shezhi layout. For a missing id findViewById returns
		// null and this call throws.
		for (int id : ROWS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backTv:
				SheZhiActivity.this.finish();
				break;
			case R.id.photoPwdUp:
				if (!denglu()) {
					openClass(XiuGaiActivity.class);
				}
				break;
			case R.id.violationRl:
				openClass(SearchCarInfoActivity.class);
				break;
			case R.id.observerRl:
			case R.id.oilRl:
				if (!denglu()) {
					Intent intent = new Intent(SheZhiActivity.this, MyCricleFriendActivity.class);
					// Observer and oil rows share one target. The boolean extra "name" is true
					// only for oilRl and false for observerRl.
					intent.putExtra("name", v.getId() == R.id.oilRl);
					startActivity(intent);
				}
				break;
			case R.id.historyRl:
				if (!denglu()) {
					openClass(HistoryOrderActivity.class);
				}
				break;
			case R.id.setUpRl:
				openClass(SetUpActivity.class);
				break;
			case R.id.zhuanxianRl:
				if (!denglu()) {
					openClass(ZhuanXianActivity.class);
				}
				break;
			default:
				break;
		}
	}
}
