package com.norvidor.school.literacy.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;

/**
 * Stateless dialog action that only dismisses; one shared instance serves every dialog.
 */
final class DismissDialogListener implements c.b {
    public static final DismissDialogListener instance = new DismissDialogListener();

    DismissDialogListener() {
    }

    @Override
    public final void a(b bVar, int i2) {
        bVar.dismiss();
    }
}
