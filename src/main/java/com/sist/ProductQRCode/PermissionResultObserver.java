/*
 * RxJava observer for a permission request result: a granted value clears the picture library's
 * cache directory, a denied one shows a short toast, and completion and errors are ignored.
 */
package com.sist.ProductQRCode;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import android.widget.Toast;

import com.luck.picture.lib.tools.PictureFileUtils;
import com.sun.androidapp.R;

final class PermissionResultObserver implements Observer<Object> {
	final CertAddActivity activity;
	
	PermissionResultObserver(CertAddActivity a){
		this.activity = a;
	}
	
	@Override
	public final void onSubscribe(Disposable d) { }
	
	@Override
	public final void onComplete() { }
	
	@Override
	public final void onError(Throwable e) { }
	
	@Override
	public final void onNext(Object aBoolean){
		// The item is cast to Boolean, so the source must emit Boolean values.
		if ((Boolean) aBoolean) {
			PictureFileUtils.deleteCacheDirFile(activity);
		} else {
			Toast.makeText(activity, activity.getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
		}
	}
}
