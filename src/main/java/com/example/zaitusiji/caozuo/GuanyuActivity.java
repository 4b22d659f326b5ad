/*
 * Shows the static guanyu layout; the back text view only finishes the activity, so the screen
 * keeps no state and sets no result.
 */
package com.example.zaitusiji.caozuo;

import android.os.Bundle;
import android.view.View;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;

/**
 * 关于我们
 */
public class GuanyuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu);
		findViewById(R.id.backTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
