/*
 * Stand-in for the picture-picking library's RxPermissions, written from this app's callers only:
 * request(...) emits once whether all the permissions are granted. Ones the activity already holds
 * answer at once; otherwise they are asked for through the activity (PermissionRequestFragment)
 * and the user's answer is emitted.
 */
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (isGranted(permissions)) {
                    emitter.onNext(Boolean.TRUE);
                    emitter.onComplete();
                } else {
                    PermissionRequestFragment.request(activity, permissions, emitter);
                }
            }
        });
    }

    private boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
