/*
 * Entry screen that shows the privacy dialog. When showPrivacy returns false, it opens
 * LauncherActivity and closes itself at once.
 */
package com.norvidor.school.literacy.activity;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.base.BaseActivity;
import com.norvidor.school.literacy.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        // When the dialog is shown, accepting opens the launcher and finishes this screen.
        // Declining only finishes it, so the launcher never opens.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }

            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }
        })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
