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
import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import h.i_2;
import h.w.d.j_2;

import java.util.HashMap;

import k.f.i.r;
import k.f.i.t;

/**
 * Profile screen showing login and VIP state, with change-password, VIP purchase, logout and
 * account deletion.
 */
public final class UserActivity extends BaseActivity {
    /**
     * Set in initViews; userBtnClick skips the VIP launch while this is still null.
     */
    private ActivityResultLauncher<Intent> launcher;
    /**
     * Created lazily by findViewCached; maps a view id to the view found for it.
     */
    private HashMap viewCache;

    /**
     * Sends the current user's username, app id and password to the deletion endpoint. The request
     * is tied to this activity's lifecycle, so callbacks stop once it is destroyed.
     */
    private final void deleteAccount() {
        // Paired with hideLoading in both callbacks, so the spinner clears on success, rejection
        // and network error alike.
        showLoading("");
        t request = r.o("api/delAccount");
        UserManager manager = UserManager.getInstance();
        j_2.d(manager, "UserManager.getInstance()");
        User curUser = manager.getCurUser();
        j_2.d(curUser, "UserManager.getInstance().curUser");
        request.r("username", curUser.getUsername());
        request.r("appid", "YOUR_APP_ID");
        UserManager manager1 = UserManager.getInstance();
        j_2.d(manager1, "UserManager.getInstance()");
        User curUser1 = manager1.getCurUser();
        j_2.d(curUser1, "UserManager.getInstance().curUser");
        request.r("password", curUser1.getPassword());
        ((f_2) request.b(AdConfigModel.class).g(h_2.c(this))).a(new g.a.a.e.c<AdConfigModel>() {
            @Override
            public final void a(AdConfigModel model) {
                hideLoading();
                j_2.d(model, "apiModel");
                // Only code 200 counts as deleted; any other code leaves the user logged in and
                // shows the retry message.
                if (model.getCode() == 200) {
                    // Logout runs before the UserEvent is posted, so subscribers see the
                    // logged-out state.
                    UserManager.getInstance().logout();
                    org.greenrobot.eventbus.c.c().l(new UserEvent());
                    Toast.makeText(UserActivity.this, "注销成功", 0).show();
                    UserActivity.this.finish();
                } else {
                    Toast.makeText(UserActivity.this, "注销失败，请重试", 0).show();
                }
            }
        }, new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable error) {
                hideLoading();
                Toast.makeText(UserActivity.this, "注销失败，请重试", 0).show();
            }
        });
    }

    /**
     * Login type "1" shows the username and the change-password row. Every other type, including
     * null, shows the nickname and hides that row.
     */
    private final void refreshUserInfo() {
        UserManager manager = UserManager.getInstance();
        j_2.d(manager, "UserManager.getInstance()");
        User user = manager.getCurUser();
        j_2.d(user, "user");
        if (j_2.a("1", user.getLoginType())) {
            TextView textView = (TextView) findViewCached(ViewIds.username);
            j_2.d(textView, "username");
            textView.setText(user.getUsername());
            TextView textView2 = (TextView) findViewCached(ViewIds.nick);
            j_2.d(textView2, "nick");
            textView2.setText(user.getUsername());
            RelativeLayout relativeLayout = (RelativeLayout) findViewCached(ViewIds.changePassword);
            j_2.d(relativeLayout, "changePassword");
            // 0 is View.VISIBLE.
            relativeLayout.setVisibility(0);
            return;
        }
        TextView textView3 = (TextView) findViewCached(ViewIds.username);
        j_2.d(textView3, "username");
        textView3.setText(user.getNickName());
        TextView textView4 = (TextView) findViewCached(ViewIds.nick);
        j_2.d(textView4, "nick");
        textView4.setText(user.getNickName());
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewCached(ViewIds.changePassword);
        j_2.d(relativeLayout2, "changePassword");
        // 8 is View.GONE.
        relativeLayout2.setVisibility(8);
    }

    /**
     * Fills the VIP section from UserManager.isVip(). It is also rerun after a successful
     * purchase, so each branch sets every view it relies on.
     */
    private final void refreshVipInfo() {
        UserManager manager = UserManager.getInstance();
        j_2.d(manager, "UserManager.getInstance()");
        User user = manager.getCurUser();
        UserManager manager1 = UserManager.getInstance();
        j_2.d(manager1, "UserManager.getInstance()");
        if (manager1.isVip()) {
            TextView textView = (TextView) findViewCached(ViewIds.continueVip);
            j_2.d(textView, "continueVip");
            textView.setVisibility(8);
            TextView textView2 = (TextView) findViewCached(ViewIds.vipState);
            j_2.d(textView2, "vipState");
            textView2.setText("已开通会员");
            TextView textView3 = (TextView) findViewCached(ViewIds.vipType);
            j_2.d(textView3, "vipType");
            j_2.d(user, "user");
            textView3.setText(VipTypeFormatter.format(user.getVipType()));
            // VIP type "0" shows a fixed long-term label. The limit-day row keeps whatever
            // visibility it had before.
            if (j_2.a("0", user.getVipType())) {
                TextView textView4 = (TextView) findViewCached(ViewIds.vipAvailableDays);
                j_2.d(textView4, "vipAvailableDays");
                textView4.setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                RelativeLayout relativeLayout = (RelativeLayout) findViewCached(ViewIds.limitDayLayout);
                j_2.d(relativeLayout, "limitDayLayout");
                relativeLayout.setVisibility(8);
            } else {
                RelativeLayout relativeLayout2 = (RelativeLayout) findViewCached(ViewIds.limitDayLayout);
                j_2.d(relativeLayout2, "limitDayLayout");
                relativeLayout2.setVisibility(0);
                TextView textView5 = (TextView) findViewCached(ViewIds.vipAvailableDays);
                j_2.d(textView5, "vipAvailableDays");
                textView5.setText(user.getVipDay());
            }
        } else {
            // Non-VIP state shows the renew button and zero days. The limit-day row keeps its
            // previous visibility.
            TextView textView6 = (TextView) findViewCached(ViewIds.continueVip);
            j_2.d(textView6, "continueVip");
            textView6.setVisibility(0);
            TextView textView7 = (TextView) findViewCached(ViewIds.vipState);
            j_2.d(textView7, "vipState");
            textView7.setText("未开通会员");
            TextView textView8 = (TextView) findViewCached(ViewIds.vipType);
            j_2.d(textView8, "vipType");
            textView8.setText("普通用户");
            TextView textView9 = (TextView) findViewCached(ViewIds.vipAvailableDays);
            j_2.d(textView9, "vipAvailableDays");
            textView9.setText("0");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).u("个人中心");
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).r(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserActivity.this.finish();
            }
        });
        // Must be registered during creation; ActivityResult registration fails once the activity
        // is started.
        this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                j_2.d(result, "it");
                // Refresh VIP state after returning from a successful purchase
                if (result.getResultCode() == -1) {
                    refreshVipInfo();
                }
            }
        });
        // User info is filled before VIP info, and both run after the launcher is registered.
        refreshUserInfo();
        refreshVipInfo();
    }

    /**
     * Looks each id up once and then serves it from the cache. A null result is cached too, so
     * findViewById is called again on every request for that id.
     */
    public View findViewCached(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i2));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i2);
        this.viewCache.put(Integer.valueOf(i2), findViewById);
        return findViewById;
    }

    /**
     * Click handler shared by several rows. The clicked view is matched by identity against the
     * cached views; an unmatched view does nothing.
     */
    public final void userBtnClick(View view) {
        j_2.e(view, "view");
        if (j_2.a(view, (RelativeLayout) findViewCached(ViewIds.changePassword))) {
            org.jetbrains.anko.c.a.c(this, ChangePasswordActivity.class, new i_2[0]);
        } else if (j_2.a(view, (TextView) findViewCached(ViewIds.continueVip))) {
            ActivityResultLauncher<Intent> activityResultLauncher = this.launcher;
            if (activityResultLauncher != null) {
                activityResultLauncher.launch(new Intent(this, VipActivity.class));
            }
        } else if (j_2.a(view, (TextView) findViewCached(ViewIds.logout))) {
            // Logs out locally without a server call, then posts UserEvent so other screens
            // refresh.
            UserManager.getInstance().logout();
            org.greenrobot.eventbus.c.c().l(new UserEvent());
            Toast.makeText(this, "退出登录成功", 0).show();
            finish();
        } else if (j_2.a(view, (TextView) findViewCached(ViewIds.deleteAccount))) {
            showDeleteDialog();
        }
    }

    /**
     * Asks for confirmation first; the request runs only after "注销" is chosen.
     */
    private final void showDeleteDialog() {
        b.a builder = new b.a(activity);
        builder.u("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。");
        builder.c("取消", DismissDialogListener.instance);
        builder.c("注销", new c.b() {
            @Override
            public final void a(b dialog, int index) {
                // The dialog is dismissed before the request starts, so the loading indicator is
                // not hidden behind it.
                dialog.dismiss();
                deleteAccount();
            }
        });
        builder.v();
    }
}
