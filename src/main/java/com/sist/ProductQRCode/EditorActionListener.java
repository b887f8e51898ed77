/*
 * Runs the owning ProductsFragment's search with the search box text when the keyboard's search
 * action is pressed; other editor actions start no search.
 */
package com.sist.ProductQRCode;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener{
	final ProductsFragment fragment;
	
	EditorActionListener(ProductsFragment ownerfragment){
		this.fragment = ownerfragment;
	}   
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// search
			String searchKey = fragment.searchEditText.getText().toString();
			fragment.search(searchKey);
			handled = false;
		}
		return handled;
	}
}
