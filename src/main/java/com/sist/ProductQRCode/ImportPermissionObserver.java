/*
 * Reacts to a permission result delivered as a Boolean: true clears the picture library's cache
 * directory, false shows the picture_jurisdiction toast. Subscription, error and completion events
 * are ignored.
 */
package com.sist.ProductQRCode;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import android.widget.Toast;

import com.luck.picture.lib.tools.PictureFileUtils;
import com.sun.androidapp.R;

final class ImportPermissionObserver implements Observer<Object> {
    final ProductInfoImportActivity activity;

    ImportPermissionObserver(ProductInfoImportActivity productInfoImportActivity) {
        this.activity = productInfoImportActivity;
    }

    @Override
    public final void onSubscribe(Disposable bVar) {
    }

    @Override
    public final void onNext(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            PictureFileUtils.deleteCacheDirFile(activity);
        } else {
            Toast.makeText(activity, activity.getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onError(Throwable th) {
    }

    @Override
    public final void onComplete() {
    }
}
