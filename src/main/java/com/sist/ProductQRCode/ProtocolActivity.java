package com.sist.ProductQRCode;

import android.os.Bundle;
import android.widget.Button;

import com.sun.androidapp.R;

/**
 * 功能：用户服务协议界面，由注册界面的协议链接打开
 *
 */
public class ProtocolActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        Button closeButton = (Button) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new ProtocolCloseListener(this));
    }

    @Override
    protected void onPause()
    {
        ActivityTracker.getInstance().trackActivity(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        ActivityTracker.getInstance().removeLastTask();
        super.onResume();
    }
}
