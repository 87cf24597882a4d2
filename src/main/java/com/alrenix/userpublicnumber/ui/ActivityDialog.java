/*
 * Shows the "detail" text from the starting intent in a dialog-styled screen with two buttons. OK
 * opens AccountPaymentActivity and returns RESULT_OK to the caller, while cancel returns
 * RESULT_CANCELED; both buttons close the screen.
 */
package com.alrenix.userpublicnumber.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;

/**
 * 对话框样式的提示界面：显示 detail，确定后去充值
 */
public class ActivityDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_detail);
        ((TextView) findViewById(R.id.tv_dialog_detail)).setText(getIntent().getStringExtra("detail"));
        findViewById(R.id.tv_dialog_ok).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_ok:
                startActivity(new Intent(this, AccountPaymentActivity.class));
                // The result is set before finish so the caller's onActivityResult receives it;
                // the payment screen is started first and is left on top once this one closes.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_dialog_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
