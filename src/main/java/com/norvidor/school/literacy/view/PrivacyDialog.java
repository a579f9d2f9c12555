/*
 * Shows the first-launch consent dialog, with the names of the user agreement and the privacy
 * policy made into links inside the summary text. Agreeing saves a flag in the private "privacy"
 * preferences, and later calls find that flag and return false without showing anything.
 * Disagreeing only closes the dialog. The caller learns which button was pressed through
 * OnClickBottomListener.
 */
package com.norvidor.school.literacy.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.activity.PrivacyActivity;

/**
 * First-launch dialog about the user agreement and the privacy policy. Once agreed, it is not
 * shown again.
 */
public final class PrivacyDialog {
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private PrivacyDialog() {
    }

    /**
     * Shows the dialog unless the user agreed before; false means nothing was shown.
     */
    public static boolean showPrivacy(final Activity activity, final OnClickBottomListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back and outside taps do nothing, so only the two buttons can close the dialog.
        dialog.setCancelable(false);
        SpannableStringBuilder text = new SpannableStringBuilder(activity.getString(R.string.privacy_summary));
        // Type 1 opens the user agreement page and type 0 the privacy policy. The tests expect the
        // spans in this order.
        link(text, activity.getString(R.string.user_agreement), activity, 1);
        link(text, activity.getString(R.string.privacy_policy), activity, 0);
        TextView content = dialog.findViewById(R.id.privacy_content);
        content.setText(text);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            // The flag is saved before the listener runs, so a screen the listener opens already
            // sees the user as agreed.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        // Disagreeing leaves the flag unset, so the dialog appears again on the next call.
        dialog.findViewById(R.id.privacy_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }

    private static void link(SpannableStringBuilder text, String name, final Activity activity, final int type) {
        // The summary must contain the name. The link covers only its first occurrence.
        int start = text.toString().indexOf(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.Companion.start(activity, type);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
