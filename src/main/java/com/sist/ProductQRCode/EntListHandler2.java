/*
 * Handles replies from the fragment's server requests, turning the string payload of message 1000
 * into enterprise records and showing them. Every message first hides the progress bar and
 * re-enables search, whatever its code. A non-empty list that arrives while a right-0 user's
 * search box is empty is also handed to EntSearchCacheTask, which keeps the progress bar visible
 * until the cache write ends.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final class EntListHandler2 extends Handler {

	final EntListFragment activity;

	EntListHandler2(EntListFragment activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.activity.progressBar.setVisibility(View.GONE);
		this.activity.enableSearchInput();
		if (msg.what == 1000) {
			String str = (String) msg.obj;
			// A null or empty payload is treated as a network failure: an error dialog is shown
			// and the list stays hidden.
			if (TextUtils.isEmpty(str)) {
				AppUtils.showMessageDialog(activity.context,
						"网络异常，请稍后重试！");
				return;
			}
			List<EnterpriseInfo2> list = com.sist.ProductQRCode.DataModel.ShopDataStore
					.parseSellers(str);
			// parseSellers may return null; null and empty results both take the zero-count
			// branch.
			if ((list != null) && (list.size() > 0)) {
				// A full unfiltered list is cached for later local searches
				if ((this.activity.userRight == 0)
						&& (TextUtils.isEmpty(this.activity.searchInput.getText().toString()))) {
					if (this.activity.searchCacheTask != null) {
						this.activity.searchCacheTask.cancel(true);
						this.activity.searchCacheTask = null;
					}
					this.activity.searchCacheTask = new EntSearchCacheTask(
							this.activity, this.activity.context, list);
					this.activity.searchCacheTask.execute();

					// Shown again after the reset at the top so it lasts through the background
					// cache write; EntSearchCacheTask hides it when the write finishes.
					this.activity.progressBar.setVisibility(View.VISIBLE);
				}
				this.activity.totalText.setText(String.format(
						this.activity.getResources().getString(
								R.string.string_record_total), list.size()));
				this.activity.totalText.setVisibility(View.VISIBLE);
				this.activity.expandableList.setVisibility(View.GONE);
				this.activity.ListView.setVisibility(View.VISIBLE);
				this.activity.adapter.setItems(list);
				this.activity.ListView.setAdapter(this.activity.adapter);
			} else {
				// Zero results show the total text with a count of 0 and leave the list hidden.
				this.activity.totalText.setText(String.format(
						this.activity.getResources().getString(
								R.string.string_record_total), 0));
				this.activity.totalText.setVisibility(View.VISIBLE);
				this.activity.progressBar.setVisibility(View.GONE);
			}
		}
	}
}
