/*
 * Runnable that asks the held MyAlarmView to redraw each time it runs.
 */
package com.sist.ProductQRCode.Custom;

final class ViewInvalidator implements Runnable {
    final MyAlarmView view;
    ViewInvalidator(MyAlarmView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.invalidate();
    }
}
