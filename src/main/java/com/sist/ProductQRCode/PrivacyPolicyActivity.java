package com.sist.ProductQRCode;

import android.os.Bundle;
import android.widget.Button;

import com.sun.androidapp.R;

/**
 * 功能：隐私政策界面，由注册界面的隐私政策链接打开
 *
 */
public class PrivacyPolicyActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Button closeButton = (Button) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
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
