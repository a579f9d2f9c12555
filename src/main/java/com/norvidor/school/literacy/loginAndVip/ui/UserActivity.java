/*
 * Shows the current user's account and membership screen and handles its buttons, reading all data
 * from UserManager's current user. initViews sets up the top bar, registers a result launcher and
 * fills both sections through refreshUserInfo and refreshVipInfo. userBtnClick routes clicks by
 * comparing the clicked view with cached views: change password, buy membership through the
 * launcher, log out, or delete the account after a confirmation dialog. Logout and a successful
 * delete both clear the stored user, post a UserEvent on EventBus and close the screen.
 */
package com.norvidor.school.literacy.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.base.BaseActivity;
import com.norvidor.school.literacy.util.UserManager;
import com.norvidor.school.literacy.util.VipTypeFormatter;
import com.norvidor.school.literacy.loginAndVip.model.AdConfigModel;
import com.norvidor.school.literacy.loginAndVip.model.User;
import com.norvidor.school.literacy.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;
import io.reactivex.rxjava3.functions.Consumer;

public final class UserActivity extends BaseActivity {
    /**
     * Set in initViews; until then userBtnClick skips the membership purchase instead of failing.
     */
    private ActivityResultLauncher<Intent> launcher;
    /**
     * Lazily created map from view id to view, used only by findViewCached so repeated lookups
     * skip findViewById.
     */
    private HashMap viewCache;

    /**
     * Asks the server to delete the current account, sending its username, app id and password,
     * then reports the outcome by toast.
     */
    private final void deleteAccount() {
        showLoading("");
        RxHttpFormParam request = RxHttp.postForm("api/delAccount");
        User curUser = UserManager.getInstance().getCurUser();
        request.add("username", curUser.getUsername());
        request.add("appid", "YOUR_APP_ID");
        request.add("password", curUser.getPassword());
        // Only the code field of the parsed response is checked; RxLife.toMain delivers results on
        // the main thread, where the toasts and finish must run.
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<AdConfigModel>() {
            @Override
            public final void accept(AdConfigModel model) {
                // Both callbacks call dismissDialog first, pairing with the showLoading above, so
                // the loading state ends whether the request succeeds or fails.
                dismissDialog();
                if (model.getCode() == AdConfigModel.SUCCESSCODE) {
                    // Same teardown as the logout button: clear the stored user and post a
                    // UserEvent for any EventBus subscribers before this screen closes.
                    UserManager.getInstance().logout();
                    EventBus.getDefault().post(new UserEvent());
                    Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    UserActivity.this.finish();
                } else {
                    Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                dismissDialog();
                Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Login type "1" shows the username in both fields and offers password change; any other
     * value, null included since the literal is the receiver of equals, shows the nickname and
     * hides that row.
     */
    private final void refreshUserInfo() {
        User user = UserManager.getInstance().getCurUser();
        if ("1".equals(user.getLoginType())) {
            TextView textView = (TextView) findViewCached(ViewIds.username);
            textView.setText(user.getUsername());
            TextView textView2 = (TextView) findViewCached(ViewIds.nick);
            textView2.setText(user.getUsername());
            RelativeLayout relativeLayout = (RelativeLayout) findViewCached(ViewIds.changePassword);
            relativeLayout.setVisibility(View.VISIBLE);
            return;
        }
        TextView textView3 = (TextView) findViewCached(ViewIds.username);
        textView3.setText(user.getNickName());
        TextView textView4 = (TextView) findViewCached(ViewIds.nick);
        textView4.setText(user.getNickName());
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewCached(ViewIds.changePassword);
        relativeLayout2.setVisibility(View.GONE);
    }

    /**
     * Switches the membership section between member and non-member views; a member's day row is
     * hidden when the vip day is empty and shows that value otherwise.
     */
    private final void refreshVipInfo() {
        User user = UserManager.getInstance().getCurUser();
        if (UserManager.getInstance().isVip()) {
            TextView textView = (TextView) findViewCached(ViewIds.continueVip);
            textView.setVisibility(View.GONE);
            TextView textView2 = (TextView) findViewCached(ViewIds.vipState);
            textView2.setText("已开通会员");
            TextView textView3 = (TextView) findViewCached(ViewIds.vipType);
            textView3.setText(VipTypeFormatter.format(user.getVipType()));
            // Vip type "0" writes the long-term label and leaves the day row's visibility as it
            // was.
            if ("0".equals(user.getVipType())) {
                TextView textView4 = (TextView) findViewCached(ViewIds.vipAvailableDays);
                textView4.setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                RelativeLayout relativeLayout = (RelativeLayout) findViewCached(ViewIds.limitDayLayout);
                relativeLayout.setVisibility(View.GONE);
            } else {
                RelativeLayout relativeLayout2 = (RelativeLayout) findViewCached(ViewIds.limitDayLayout);
                relativeLayout2.setVisibility(View.VISIBLE);
                TextView textView5 = (TextView) findViewCached(ViewIds.vipAvailableDays);
                textView5.setText(user.getVipDay());
            }
        } else {
            // Non-member: show the buy button, a not-subscribed status, a regular-user type and
            // zero days.
            TextView textView6 = (TextView) findViewCached(ViewIds.continueVip);
            textView6.setVisibility(View.VISIBLE);
            TextView textView7 = (TextView) findViewCached(ViewIds.vipState);
            textView7.setText("未开通会员");
            TextView textView8 = (TextView) findViewCached(ViewIds.vipType);
            textView8.setText("普通用户");
            TextView textView9 = (TextView) findViewCached(ViewIds.vipAvailableDays);
            textView9.setText("0");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserActivity.this.finish();
            }
        });
        // registerForActivityResult has to run before the activity is started, so the launcher is
        // created during setup rather than at click time.
        this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                // Refresh VIP state after returning from a successful purchase
                if (result.getResultCode() == RESULT_OK) {
                    refreshVipInfo();
                }
            }
        });
        // Initial fill; refreshVipInfo runs again after a purchase returns RESULT_OK.
        refreshUserInfo();
        refreshVipInfo();
    }

    /**
     * Returns the view for an id, calling findViewById only on the first lookup; a null result is
     * stored too, but because get then returns null the next call looks it up again.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }

    public final void userBtnClick(View view) {
        // Compares by identity, so each branch matches only the exact view instance that
        // findViewCached returns for that id.
        if (view == findViewCached(ViewIds.changePassword)) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (view == findViewCached(ViewIds.continueVip)) {
            if (this.launcher != null) {
                // The purchase screen is opened through the launcher so its RESULT_OK result can
                // refresh the membership section.
                this.launcher.launch(new Intent(this, VipActivity.class));
            }
        } else if (view == findViewCached(ViewIds.logout)) {
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (view == findViewCached(ViewIds.deleteAccount)) {
            showDeleteDialog();
        }
    }

    /**
     * Asks for confirmation before deleting; the title warns that deletion differs from logout,
     * cannot be undone and forfeits membership benefits.
     */
    private final void showDeleteDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。");
        builder.addAction("取消", DismissDialogListener.instance);
        builder.addAction("注销", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                // Closes the dialog before starting the delete request.
                dialog.dismiss();
                deleteAccount();
            }
        });
        builder.show();
    }
}
