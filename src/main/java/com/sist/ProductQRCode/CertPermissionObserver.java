/*
 * Receives the result of a permission request as an RxJava observer and acts only on emitted
 * values: a granted result clears the picture library's cache directory and a refusal shows a
 * short toast. Completion, errors and subscription are ignored.
 */
package com.sist.ProductQRCode;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.widget.Toast;

import com.luck.picture.lib.tools.PictureFileUtils;
import com.sun.androidapp.R;

final class CertPermissionObserver implements Observer<Object> {
	final SsCertAddActivity activity;

	CertPermissionObserver(SsCertAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete() {
	}

	@Override
	public final void onError(Throwable e) {
	}

	@Override
	public final void onNext(Object granted) {

		// The emitted value is cast to Boolean, so the stream must emit only Booleans or this line
		// throws.
		if ((Boolean) granted) {
			PictureFileUtils.deleteCacheDirFile(this.activity);
			return;
		}
		Toast.makeText(this.activity,
				this.activity.getString(R.string.picture_jurisdiction),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onSubscribe(Disposable disposable) {
	}
}
