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
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;
import io.reactivex.rxjava3.functions.Consumer;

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
        RxHttpFormParam request = RxHttp.postForm("api/delAccount");
        UserManager manager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(manager, "UserManager.getInstance()");
        User curUser = manager.getCurUser();
        Intrinsics.checkNotNullExpressionValue(curUser, "UserManager.getInstance().curUser");
        request.add("username", curUser.getUsername());
        request.add("appid", "YOUR_APP_ID");
        UserManager manager1 = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(manager1, "UserManager.getInstance()");
        User curUser1 = manager1.getCurUser();
        Intrinsics.checkNotNullExpressionValue(curUser1, "UserManager.getInstance().curUser");
        request.add("password", curUser1.getPassword());
        ((ObservableLife) request.asClass(AdConfigModel.class).to(RxLife.toMain(this))).subscribe(new Consumer<AdConfigModel>() {
            @Override
            public final void accept(AdConfigModel model) {
                dismissDialog();
                Intrinsics.checkNotNullExpressionValue(model, "apiModel");
                // Only code 200 counts as deleted; any other code leaves the user logged in and
                // shows the retry message.
                if (model.getCode() == 200) {
                    // Logout runs before the UserEvent is posted, so subscribers see the
                    // logged-out state.
                    UserManager.getInstance().logout();
                    EventBus.getDefault().post(new UserEvent());
                    Toast.makeText(UserActivity.this, "注销成功", 0).show();
                    UserActivity.this.finish();
                } else {
                    Toast.makeText(UserActivity.this, "注销失败，请重试", 0).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                dismissDialog();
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
        Intrinsics.checkNotNullExpressionValue(manager, "UserManager.getInstance()");
        User user = manager.getCurUser();
        Intrinsics.checkNotNullExpressionValue(user, "user");
        if (Intrinsics.areEqual("1", user.getLoginType())) {
            TextView textView = (TextView) findViewCached(ViewIds.username);
            Intrinsics.checkNotNullExpressionValue(textView, "username");
            textView.setText(user.getUsername());
            TextView textView2 = (TextView) findViewCached(ViewIds.nick);
            Intrinsics.checkNotNullExpressionValue(textView2, "nick");
            textView2.setText(user.getUsername());
            RelativeLayout relativeLayout = (RelativeLayout) findViewCached(ViewIds.changePassword);
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "changePassword");
            // 0 is View.VISIBLE.
            relativeLayout.setVisibility(0);
            return;
        }
        TextView textView3 = (TextView) findViewCached(ViewIds.username);
        Intrinsics.checkNotNullExpressionValue(textView3, "username");
        textView3.setText(user.getNickName());
        TextView textView4 = (TextView) findViewCached(ViewIds.nick);
        Intrinsics.checkNotNullExpressionValue(textView4, "nick");
        textView4.setText(user.getNickName());
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewCached(ViewIds.changePassword);
        Intrinsics.checkNotNullExpressionValue(relativeLayout2, "changePassword");
        // 8 is View.GONE.
        relativeLayout2.setVisibility(8);
    }

    /**
     * Fills the VIP section from UserManager.isVip(). It is also rerun after a successful
     * purchase, so each branch sets every view it relies on.
     */
    private final void refreshVipInfo() {
        UserManager manager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(manager, "UserManager.getInstance()");
        User user = manager.getCurUser();
        UserManager manager1 = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(manager1, "UserManager.getInstance()");
        if (manager1.isVip()) {
            TextView textView = (TextView) findViewCached(ViewIds.continueVip);
            Intrinsics.checkNotNullExpressionValue(textView, "continueVip");
            textView.setVisibility(8);
            TextView textView2 = (TextView) findViewCached(ViewIds.vipState);
            Intrinsics.checkNotNullExpressionValue(textView2, "vipState");
            textView2.setText("已开通会员");
            TextView textView3 = (TextView) findViewCached(ViewIds.vipType);
            Intrinsics.checkNotNullExpressionValue(textView3, "vipType");
            Intrinsics.checkNotNullExpressionValue(user, "user");
            textView3.setText(VipTypeFormatter.format(user.getVipType()));
            // VIP type "0" shows a fixed long-term label. The limit-day row keeps whatever
            // visibility it had before.
            if (Intrinsics.areEqual("0", user.getVipType())) {
                TextView textView4 = (TextView) findViewCached(ViewIds.vipAvailableDays);
                Intrinsics.checkNotNullExpressionValue(textView4, "vipAvailableDays");
                textView4.setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                RelativeLayout relativeLayout = (RelativeLayout) findViewCached(ViewIds.limitDayLayout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout, "limitDayLayout");
                relativeLayout.setVisibility(8);
            } else {
                RelativeLayout relativeLayout2 = (RelativeLayout) findViewCached(ViewIds.limitDayLayout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout2, "limitDayLayout");
                relativeLayout2.setVisibility(0);
                TextView textView5 = (TextView) findViewCached(ViewIds.vipAvailableDays);
                Intrinsics.checkNotNullExpressionValue(textView5, "vipAvailableDays");
                textView5.setText(user.getVipDay());
            }
        } else {
            // Non-VIP state shows the renew button and zero days. The limit-day row keeps its
            // previous visibility.
            TextView textView6 = (TextView) findViewCached(ViewIds.continueVip);
            Intrinsics.checkNotNullExpressionValue(textView6, "continueVip");
            textView6.setVisibility(0);
            TextView textView7 = (TextView) findViewCached(ViewIds.vipState);
            Intrinsics.checkNotNullExpressionValue(textView7, "vipState");
            textView7.setText("未开通会员");
            TextView textView8 = (TextView) findViewCached(ViewIds.vipType);
            Intrinsics.checkNotNullExpressionValue(textView8, "vipType");
            textView8.setText("普通用户");
            TextView textView9 = (TextView) findViewCached(ViewIds.vipAvailableDays);
            Intrinsics.checkNotNullExpressionValue(textView9, "vipAvailableDays");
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
        // Must be registered during creation; ActivityResult registration fails once the activity
        // is started.
        this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                Intrinsics.checkNotNullExpressionValue(result, "it");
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
        Intrinsics.checkNotNullParameter(view, "view");
        if (Intrinsics.areEqual(view, (RelativeLayout) findViewCached(ViewIds.changePassword))) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (Intrinsics.areEqual(view, (TextView) findViewCached(ViewIds.continueVip))) {
            ActivityResultLauncher<Intent> activityResultLauncher = this.launcher;
            if (activityResultLauncher != null) {
                activityResultLauncher.launch(new Intent(this, VipActivity.class));
            }
        } else if (Intrinsics.areEqual(view, (TextView) findViewCached(ViewIds.logout))) {
            // Logs out locally without a server call, then posts UserEvent so other screens
            // refresh.
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", 0).show();
            finish();
        } else if (Intrinsics.areEqual(view, (TextView) findViewCached(ViewIds.deleteAccount))) {
            showDeleteDialog();
        }
    }

    /**
     * Asks for confirmation first; the request runs only after "注销" is chosen.
     */
    private final void showDeleteDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。");
        builder.addAction("取消", DismissDialogListener.instance);
        builder.addAction("注销", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                // The dialog is dismissed before the request starts, so the loading indicator is
                // not hidden behind it.
                dialog.dismiss();
                deleteAccount();
            }
        });
        builder.show();
    }
}
