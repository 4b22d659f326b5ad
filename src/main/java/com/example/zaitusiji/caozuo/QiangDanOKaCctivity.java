/*
 * Confirms that an order was grabbed and offers three exits: btn_ok just closes, immediately_look
 * opens SjJiShouYeActivity and closes this screen, and next_btn closes with RESULT_OK so the
 * caller can go on to another order.
 */
package com.example.zaitusiji.caozuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zaitusiji.R;

/**
 * 抢单成功
 */
public class QiangDanOKaCctivity extends Activity implements
        View.OnClickListener {
    private TextView btn_ok;        // 返回
    private TextView next_btn;      // 下一单
    private TextView immediately_look; // 去查看

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiangdan_ok);
        initView();
        initListener();
    }

    private void initView() {
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        next_btn = (TextView) findViewById(R.id.next_btn);
        immediately_look = (TextView) findViewById(R.id.immediately_look);
    }

    private void initListener() {
        btn_ok.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        immediately_look.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                finish();
                break;

            case R.id.immediately_look:
                Intent intent = new Intent();
                intent.setClass(QiangDanOKaCctivity.this,
                        SjJiShouYeActivity.class);
                startActivity(intent);
                // Finishing after the start means that going back from SjJiShouYeActivity skips
                // this screen.
                finish();
                break;
            case R.id.next_btn:
                // The launching Intent is reused as the result, with "position" written back from
                // its own extra (-1 if absent), so the caller gets back the position it sent; for
                // example, 3 in gives 3 back.
                Intent in = getIntent();
                in.putExtra("position",
                        getIntent().getIntExtra("position", -1));
                setResult(RESULT_OK, in);
                finish();
                break;
        }

    }

}
