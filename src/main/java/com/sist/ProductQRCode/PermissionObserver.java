/*
 * Reacts to a permission result emitted as a Boolean: when granted it clears the picture
 * selector's cache directory, otherwise it shows a short toast with the picture_jurisdiction
 * string.
 */
package com.sist.ProductQRCode;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import android.widget.Toast;

import com.luck.picture.lib.tools.PictureFileUtils;
import com.sun.androidapp.R;

final class PermissionObserver implements Observer<Object> {
    final AuthenticationActivity activity;

    PermissionObserver(AuthenticationActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onComplete(){

    }

    @Override
    public final void onError(Throwable throwable){

    }

    @Override
    public final void onNext(Object grant) {
        // The item is cast to Boolean, so a non-Boolean item throws ClassCastException;
        // completion, errors and subscription are ignored.
        if ((Boolean) grant) {
            PictureFileUtils.deleteCacheDirFile(activity);//删除缓存图片
        } else {
            Toast.makeText(activity, activity.getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable){

    }

}
