/*
 * A password-change screen that checks three inputs, then posts the old and new passwords, each
 * passed through PasswordEncoder.encode, to api/updatePsw together with the current user's
 * username. A success response replaces the saved user with the returned one, carrying the new
 * encoded password, and closes the screen. A failure shows a tip under the top bar instead. The
 * static helpers let the anonymous click and network callbacks reach this instance's methods.
 * Every view is reached through the lazily filled viewCache.
 */
package com.norvidor.school.literacy.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.base.BaseActivity;
import com.norvidor.school.literacy.util.PasswordEncoder;
import com.norvidor.school.literacy.util.UserManager;
import com.norvidor.school.literacy.loginAndVip.model.AdConfigModel;
import com.norvidor.school.literacy.loginAndVip.model.ApiModel;
import com.norvidor.school.literacy.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;
import io.reactivex.rxjava3.functions.Consumer;

public final class ChangePasswordActivity extends BaseActivity {
    /**
     * Maps a view id (boxed Integer) to its View; created on first use by findCachedView and never
     * cleared.
     */
    private HashMap viewCache;

    /**
     * Static bridges that the anonymous listeners call with the outer instance; each only forwards
     * to the instance method.
     */
    public static final void onSubmitClick(ChangePasswordActivity instance) {
        instance.checkInputs();
    }

    public static final void dismissLoading(ChangePasswordActivity instance) {
        instance.dismissDialog();
    }

    public static final void showTip(ChangePasswordActivity instance, View view, String msg) {
        instance.showFailTip(view, msg);
    }

    /**
     * Checks run in a fixed order and the first failure shows its tip and stops: empty old
     * password, empty new password, new password shorter than 6, then mismatch with the
     * confirmation. Lengths count raw chars with no trimming, so "abc12" (5) fails the length
     * check while "      " (6 spaces) passes it.
     */
    private final void checkInputs() {
        EditText et_password = (EditText)this.findCachedView(ViewIds.et_password);
        String oldPwd = et_password.getText().toString();

        if (oldPwd.length() == 0) {
            this.showFailTip((QMUITopBarLayout)this.findCachedView(ViewIds.topBar), "请输入旧密码");
        } else {
            EditText newPasswordInput = (EditText)this.findCachedView(ViewIds.et_password1);
            String newPwd = newPasswordInput.getText().toString();

            if (newPwd.length() == 0) {
                this.showFailTip((QMUITopBarLayout)this.findCachedView(ViewIds.topBar), "请输入新密码");
            } else if (newPwd.length() < 6) {
                this.showFailTip((QMUITopBarLayout)this.findCachedView(ViewIds.topBar), "新密码的长度不能少于6个字符");
            } else {
                EditText confirmPasswordInput = (EditText)this.findCachedView(ViewIds.et_password2);
                String newPwd2 = confirmPasswordInput.getText().toString();
                // Exact, case-sensitive match; "Abc123" vs "abc123" is rejected.
                if (!newPwd2.equals(newPwd)) {
                    this.showFailTip((QMUITopBarLayout)this.findCachedView(ViewIds.topBar), "密码不一致");
                } else {
                    this.update(oldPwd, newPwd);
                }
            }
        }
    }

    /**
     * The loading dialog is shown before the request, and both the success and error consumers
     * dismiss it first, so every outcome closes it.
     */
    private final void update(String oldPwd, String newPwd) {
        this.showLoading("请稍后...");
        // Encoded once and captured as final so the success callback can store the same value it
        // sent.
        final String encodedPwd = PasswordEncoder.encode(newPwd);
        RxHttpFormParam postRequest = RxHttp.postForm("api/updatePsw");
        postRequest.add("appid", "YOUR_APP_ID");
        UserManager userManager = UserManager.getInstance();
        // The username comes from the user UserManager currently holds, so this screen expects a
        // logged-in user.
        User user = userManager.getCurUser();
        postRequest.add("username", user.getUsername());
        postRequest.add("oldPsw", PasswordEncoder.encode(oldPwd));
        postRequest.add("newPsw", encodedPwd);
        // RxLife.toMain delivers the result on the main thread tied to this activity, so the
        // callbacks can touch views and Toasts directly.
        postRequest.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                ChangePasswordActivity.dismissLoading(ChangePasswordActivity.this);
                // Only code 200 counts as success; the returned user replaces the saved one before
                // the screen closes.
                if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    User user = apiModel.getObj();
                    user.setPassword(encodedPwd);
                    UserManager.getInstance().saveUser(user);
                    ChangePasswordActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    ChangePasswordActivity.showTip(ChangePasswordActivity.this, (QMUITopBarLayout)ChangePasswordActivity.this.findCachedView(ViewIds.topBar), "网络异常，请重试！");
                } else {
                    ChangePasswordActivity.showTip(ChangePasswordActivity.this, (QMUITopBarLayout)ChangePasswordActivity.this.findCachedView(ViewIds.topBar), apiModel.getMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                ChangePasswordActivity.dismissLoading(ChangePasswordActivity.this);
                ChangePasswordActivity.showTip(ChangePasswordActivity.this, (QMUITopBarLayout)ChangePasswordActivity.this.findCachedView(ViewIds.topBar), "密码修改失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    /**
     * Makes the top bar transparent, makes its back button close the screen, and wires the submit
     * button to the input checks.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).setTitle("修改密码");
        ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChangePasswordActivity.this.finish();
            }
        });
        ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        ((QMUIAlphaImageButton)this.findCachedView(ViewIds.submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChangePasswordActivity.onSubmitClick(ChangePasswordActivity.this);
            }
        });
    }

    // Looks a view up once and keeps it in the cache for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View foundView;
        View view;
        // A null result from findViewById is stored too, but because a null entry fails this test,
        // a missing id is looked up again on every call.
        if ((View)this.viewCache.get(id) == null) {
            foundView = this.findViewById(id);
            this.viewCache.put(id, foundView);
            view = foundView;
        } else {
            view = (View)this.viewCache.get(id);
        }


        return view;
    }

}
