/*
 * Opens the detail screen for a tapped supplier row. It reads the EnterpriseInfo that the row's
 * tv_certid view carries as its tag and passes the name, registration number and relation, plus
 * the row position, as intent extras.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo;
import com.sun.androidapp.R;

/**
 * 供应商列表项点击事件监听派生类
 *
 */
final class ProductChainItemClickListener implements AdapterView.OnItemClickListener
{
    final ProductChainActivity activity;

    ProductChainItemClickListener(ProductChainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TextView certIdText = (TextView)view.findViewById(R.id.tv_certid);
        // Relies on the adapter having set the EnterpriseInfo as this view's tag when it bound the
        // row.
        EnterpriseInfo enterpriseInfo = (EnterpriseInfo)certIdText.getTag();
        Intent intent = new Intent(activity, ProductChainDetailActivity.class);
        intent.putExtra("ChainIndex", position);
        intent.putExtra("entNameStr", enterpriseInfo.entName);
        intent.putExtra("entRegNoStr", enterpriseInfo.entRegNo);
        intent.putExtra("entRelationStr", enterpriseInfo.entRelation);
        activity.startActivity(intent);
    }
}
