/*
 * Starts a search with the edit text's current contents when the keyboard's search action is
 * pressed.
 */
package com.sist.ProductQRCode;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
    final ProductListFragment owner;
    
    SearchActionListener(ProductListFragment owner) {
        this.owner = owner;
        
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.search(owner.searchEdit.getText().toString());
        }

        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
