/*
 * Handles taps on a chain row's name. It reads the node's main id, enterprise id, name and type
 * from the view tags set by ChainDetailAdapter. It then opens a seller chooser, a certificate list
 * or an enterprise screen, or shows a no-certificate message.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

/**
 * 链条点击Listener类
 */
final class ChainItemClickListener implements android.view.View.OnClickListener
{

	final ChainDetailAdapter adapter;

	ChainItemClickListener(ChainDetailAdapter chainDetailAdapter)
	{
		adapter = chainDetailAdapter;
	}

	@Override
	public final void onClick(View v)
	{
		TextView tvContent = (TextView) v;
		String mainId = (String) tvContent.getTag(R.id.chain_strMainID);
		String entId = (String) tvContent.getTag(R.id.chain_strEntID);
		String content = (String) tvContent.getTag(R.id.chain_strContent);
		int type = (Integer) tvContent.getTag(R.id.chain_type);

		// A leading '$' is stripped, so '$123' becomes '123'.
		if (!TextUtils.isEmpty(mainId) && mainId.startsWith("$"))
			mainId = mainId.substring(1);

		// When both ids are missing, only the no-chain placeholder row may continue.
		if (TextUtils.isEmpty(mainId) && TextUtils.isEmpty(entId) && !"...（无追溯链条）...".equalsIgnoreCase(content))
		{
			AppUtils.showMessageDialog(adapter.activity.context, "暂无证照信息，请稍后重试！");
			return;
		}

		// Type 0 without ';', type 1 without a full-width comma, and type 2 go straight on. Type 1
		// whose name holds a full-width comma opens the chooser. All other cases get the
		// no-certificate message.
		if ((type != 0 || content.contains(";")) && type != 2 && (type != 1 || content.contains("，")))
		{
			if (type == 1 && content.contains("，"))
			{
				ProductChainDetailActivity.showSellerChooser(adapter.activity, mainId, content);
				return;
			} else
			{
				AppUtils.showMessageDialog(adapter.activity.context, "暂无证照信息，请稍后重试！");
				return;
			}
		}

		// Without a usable main id, the certificate list is opened by name and enterprise id;
		// otherwise the enterprise screen also gets the node type as EntRole.
		if (TextUtils.isEmpty(mainId) || "null".equalsIgnoreCase(mainId))
		{
			Intent intent = new Intent(adapter.activity, CertListActivity.class);
			intent.putExtra("MainID", mainId);
			intent.putExtra("ID", entId);
			intent.putExtra("EntName", content);
			intent.putExtra("ObjectImageType", 1);
			adapter.activity.startActivity(intent);
		} else
		{
			Intent intent = new Intent(adapter.activity, EntActivity.class);
			intent.putExtra("MainID", mainId);
			intent.putExtra("ID", entId);
			intent.putExtra("EntName", content);
			intent.putExtra("ObjectImageType", 1);
			intent.putExtra("EntRole", type);
			adapter.activity.startActivity(intent);
		}
	}
}
