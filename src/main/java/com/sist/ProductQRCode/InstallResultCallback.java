/*
 * Keeps the receiver's context and the broadcast intent, so that once the user grants install
 * permission the same APK install can go ahead through the downloader; a refusal only shows a
 * toast.
 */
package com.sist.ProductQRCode;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class InstallResultCallback implements InstallCallback {
    final InstallPermissionReceiver receiver;
    final Context context;
    final Intent intent;

    @Override
    public final void onAllow(){
        receiver.downloader.installApk(context, intent);
    }

    @Override
    public final void onDeny(){
        Toast.makeText(context, "授权失败，无法安装应用", Toast.LENGTH_LONG).show();
    }

    InstallResultCallback(InstallPermissionReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }
}
