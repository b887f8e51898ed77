/*
 * Part of the RxPermissions stand-in: a view-less fragment added to the activity that asks for the
 * permissions and hands the user's answer (all granted or not) to the waiting emitter.
 */
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.reactivex.ObservableEmitter;

public class PermissionRequestFragment extends Fragment {
    private static final int REQUEST_CODE = 42;

    private String[] permissions;
    private ObservableEmitter<Boolean> emitter;

    static void request(Activity activity, String[] permissions, ObservableEmitter<Boolean> emitter) {
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        fragment.permissions = permissions;
        fragment.emitter = emitter;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (emitter == null) {
            // recreated after the request's owner went away: nobody waits for an answer
            remove();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE || emitter == null) {
            return;
        }
        boolean granted = results.length > 0;
        for (int result : results) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        emitter.onNext(granted);
        emitter.onComplete();
        emitter = null;
        remove();
    }

    private void remove() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
