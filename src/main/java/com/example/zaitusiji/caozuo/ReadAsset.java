/*
 * Shows the whole agreement.txt asset, decoded as UTF-8, in a single text view. If opening the
 * asset throws IOException, the stack trace is printed and the view keeps whatever text the layout
 * gave it.
 */
package com.example.zaitusiji.caozuo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;

import java.io.IOException;
import java.util.Scanner;

/**
 * 用户使用协议,文本在assets/agreement.txt
 */
public class ReadAsset extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_asset);
		findViewById(R.id.backTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView assetTv = (TextView) findViewById(R.id.assetTv);
		try {
			Scanner in = new Scanner(getAssets().open("agreement.txt"), "UTF-8");
			// The \A delimiter matches only at the start of input, so one next() call returns the
			// entire file as a single token.
			assetTv.setText(in.useDelimiter("\\A").next());
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
