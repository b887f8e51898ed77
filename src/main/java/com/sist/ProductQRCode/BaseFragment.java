/*
 * Abstract fragment base that requires each subclass to supply a reload hook returning a boolean.
 */
package com.sist.ProductQRCode;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected abstract boolean reload();

}
