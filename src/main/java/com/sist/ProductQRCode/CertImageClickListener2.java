/*
 * Click handler for the view-authorization button in chain rows. It reads the relation id that
 * ChainDetailAdapter stored as the view's plain tag and opens CertImageViewActivity for it as an
 * author image of type 1.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

/**
 * 授权图片点击Listener类
 */
final class CertImageClickListener2 implements View.OnClickListener
{

	final ChainDetailAdapter adapter;

	CertImageClickListener2(ChainDetailAdapter chainDetailAdapter)
	{
		adapter = chainDetailAdapter;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent(adapter.activity, CertImageViewActivity.class);
		intent.putExtra("ObjectID", (String) v.getTag());
		intent.putExtra("IsAuthor", true);
		intent.putExtra("ObjectImageType", 1);
		adapter.activity.startActivity(intent);
	}
}
