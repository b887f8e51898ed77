/*
 * Handles the supplier-chain lookup result for ProductChainActivity. Only message 1001 is acted
 * on. Its obj is the raw response text, which is parsed into EnterpriseInfo entries; these are
 * appended to the activity's chainAdapter and counted in the total label.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo;
import com.sist.ProductQRCode.DataModel.SampleApiJson;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

/**
 * 产品供应链信息展示
 *
 */
final class ProductChainHandler extends Handler
{
    final ProductChainActivity activity;
    ProductChainHandler(ProductChainActivity productChainActivity)
    {
        activity = productChainActivity;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        if(msg.what == 1001)
        {
            String resultCode2 = (String)msg.obj;
            // A null or empty response is treated as a network failure: the spinner is hidden, an
            // error dialog is shown, and the total label is left untouched.
            if(TextUtils.isEmpty(resultCode2) == true)
            {
                activity.progressBar.setVisibility(View.GONE);
                AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                return;
            }
            
            activity.progressBar.setVisibility(View.GONE);
            //解析JSON，获取供应商列表
            List<EnterpriseInfo> supplierList = SampleApiJson.parseSupplierList(resultCode2);
            if(supplierList != null && supplierList.size() > 0)
            {
                activity.totalText.setText(String.format(activity.getResources().getString(R.string.string_record_total), supplierList.size()));
                activity.totalText.setVisibility(View.VISIBLE);
                for(EnterpriseInfo enterprise : supplierList)
                {
                    // Entries are appended rather than replacing the list, so a second 1001
                    // message adds to the rows already present.
                    activity.chainAdapter.items.add(enterprise);
                }
                activity.chainAdapter.notifyDataSetChanged();
            }
            else
            {
                // An empty or null parse result still shows the total label, formatted with 0.
                activity.totalText.setText(String.format(activity.getResources().getString(R.string.string_record_total), 0));
                activity.totalText.setVisibility(View.VISIBLE);
            }
        }
        
    }
}
