/*
 * After a successful registration, the dialog's OK button opens the authentication page with the
 * new user ID, phone and email. It then finishes the register page so that page is not left on the
 * back stack.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;
import android.content.Intent;

// 注册成功对话框的确认回调
// 事件响应；startActivity(intent);
final class RegisterDialogListener implements DialogInterface.OnClickListener{
    /**
     * 注册页面
     */
    final RegisterHandler handler;
    final String userId;
    final String mobile;
    final String email;

    RegisterDialogListener (RegisterHandler handler
            , String userId, String mobile, String email) {
        this.handler = handler;
        this.userId = userId;
        this.mobile = mobile;
        this.email = email;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(handler.activity, AuthenticationActivity.class);
        intent.putExtra("UserID", userId);
        intent.putExtra("Mobile", mobile);
        intent.putExtra("m_email", email);
        handler.activity.startActivity(intent);
        handler.activity.finish();
    }

}
