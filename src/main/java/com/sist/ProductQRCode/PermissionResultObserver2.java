/*
 * Acts on the result of a permission request, delivered as an RxJava Observer. A true value clears
 * the picture library's cache directory for the activity. A false value shows a short toast with
 * the picture_jurisdiction string. The subscribe, error and complete callbacks do nothing.
 */
package com.sist.ProductQRCode;

import android.widget.Toast;

import com.luck.picture.lib.tools.PictureFileUtils;
import com.sun.androidapp.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

final class PermissionResultObserver2 implements Observer<Boolean> {
    final InvoicingAttachUploadActivity activity;

    PermissionResultObserver2(InvoicingAttachUploadActivity invoicingAttachUploadActivity) {
        activity = invoicingAttachUploadActivity;
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onNext(Boolean aBoolean) {
        if (aBoolean) {
            PictureFileUtils.deleteCacheDirFile(activity);
        } else {
            Toast.makeText(activity, activity.getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
    }
}
