/*
 * A login screen that checks account, password and the agreement checkbox, then posts the account
 * and the encoded password to api/dologin. loginBtnClick is the single click entry point: it
 * toggles password visibility, flips the agreement checkbox, opens the privacy or agreement page,
 * or starts the login checks. On success the returned user is saved with the encoded password and
 * a UserEvent is posted. When the screen was opened with isBuy set and the user is not a VIP,
 * VipActivity opens next. The screen then reports RESULT_OK and finishes. Views come from a lazily
 * filled viewCache.
 */
package com.norvidor.school.literacy.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.activity.PrivacyActivity;
import com.norvidor.school.literacy.base.BaseActivity;
import com.norvidor.school.literacy.util.PasswordEncoder;
import com.norvidor.school.literacy.util.UserManager;
import com.norvidor.school.literacy.loginAndVip.model.AdConfigModel;
import com.norvidor.school.literacy.loginAndVip.model.ApiModel;
import com.norvidor.school.literacy.loginAndVip.model.User;
import com.norvidor.school.literacy.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;
import io.reactivex.rxjava3.functions.Consumer;

public final class LoginActivity extends BaseActivity {
    /**
     * Id-to-View cache filled on demand by findCachedView.
     */
    private HashMap viewCache;
    /**
     * Defaults to false and is set once in initViews from the "isBuy" intent extra.
     */
    private boolean isBuy;//是否是去买VIP的登录界面.


    public static final void dismissLoading(LoginActivity instance) {
        instance.dismissDialog();
    }

    /**
     * Lets the anonymous success callback read the private isBuy flag.
     */
    public static final boolean isFromBuy(LoginActivity activity) {
        return activity.isBuy;
    }

    public static final void showTip(LoginActivity activity, View view, String msg) {
        activity.showFailTip(view, msg);
    }

    /**
     * Checks account, then password, then agreement; the first failure shows its tip anchored on
     * the agreement row and stops. Fields are not trimmed, so a single space counts as a non-empty
     * account.
     */
    private final void checkInputs() {
        EditText et_account = (EditText)this.findCachedView(ViewIds.et_account);
        String account = et_account.getText().toString();
        boolean agreed;

        if (account.length() == 0) {
            this.showFailTip((LinearLayout)this.findCachedView(ViewIds.agreeLayout), "请输入账号");
        } else {
            EditText et_password = (EditText)this.findCachedView(ViewIds.et_password);
            String password = et_password.getText().toString();

            if (password.length() == 0) {
                this.showFailTip((LinearLayout)this.findCachedView(ViewIds.agreeLayout), "请输入密码");
            } else {
                ImageView agreeView = (ImageView)this.findCachedView(ViewIds.agree);
                // The agreement state lives only in the ImageView's selected flag, which
                // loginBtnClick toggles; nothing else records consent.
                agreed = agreeView.isSelected();
                if (agreed) {
                    this.login(account, password);
                } else {
                    this.showFailTip((LinearLayout)this.findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
                }
            }
        }
    }

    /**
     * Shows the loading dialog first; both callbacks dismiss it before doing anything else.
     */
    private final void login(String account, String pwd) {
        this.showLoading("正在登录...");
        // Final so the success callback stores the same encoded value that was sent.
        final String encodedPwd = PasswordEncoder.encode(pwd);
        RxHttpFormParam postRequest = RxHttp.postForm("api/dologin");
        postRequest.add("appid", "YOUR_APP_ID");
        postRequest.add("username", account);
        postRequest.add("pwd", encodedPwd);
        postRequest.asClass(ApiModel.class).to(RxLife.toMain(this))
                .subscribe(new Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        LoginActivity.dismissLoading(LoginActivity.this);
                        if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                            // The server's user object is saved with the locally encoded password
                            // substituted in.
                            User user = apiModel.getObj();
                            user.setPassword(encodedPwd);
                            UserManager manager = UserManager.getInstance();
                            manager.saveUser(user);

                            // Posted after the user is saved, so subscribers that read UserManager
                            // see the new user.
                            EventBus.getDefault().post(new UserEvent());
                            // Example: isBuy true and isVip 0 starts VipActivity; isVip 1, or
                            // isBuy false, skips it. Either way the screen finishes. The empty
                            // Pair array passes no extras.
                            if (LoginActivity.isFromBuy(LoginActivity.this)) {
                                if (user.getIsVip() == 0) {
                                    AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                                }
                            }
                            // RESULT_OK is set on every successful login, whether or not
                            // VipActivity was started.
                            LoginActivity.this.setResult(Activity.RESULT_OK);
                            LoginActivity.this.finish();
                        } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                            LoginActivity.showTip(LoginActivity.this, (LinearLayout)LoginActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                        } else {
                            LoginActivity.showTip(LoginActivity.this, (LinearLayout)LoginActivity.this.findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable
                                                throwable) {
                        // Network or parse errors always show the fixed login-failure tip.
                        LoginActivity.dismissLoading(LoginActivity.this);
                        LoginActivity.showTip(LoginActivity.this, (LinearLayout)LoginActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    /**
     * Makes the back button finish the screen, makes the top bar transparent, and reads the buy
     * flag, which must be known before any login completes.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back,R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
        ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        Intent intent = getIntent();
        // Missing extra means a normal login with no VIP follow-up.
        isBuy = intent.getBooleanExtra("isBuy", false);

    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    // Looks a view up once and keeps it in the cache for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View foundView;
        View view;
        // A null lookup result is cached but still triggers a fresh lookup next time, because the
        // check is on the stored value.
        if ((View)this.viewCache.get(id) == null) {
            foundView = this.findViewById(id);
            this.viewCache.put(id, foundView);
            view = foundView;
        } else {
            view = (View)this.viewCache.get(id);
        }

        return view;
    }

    /**
     * Dispatches by comparing v by identity with each cached view in turn; the first match wins,
     * and a view matching none is ignored.
     */
    public final void loginBtnClick(View v) {
        int passwordOpId = ViewIds.passwordOp;
        if (v == (QMUIAlphaImageButton)this.findCachedView(passwordOpId)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) this.findCachedView(passwordOpId);
            // The selected flag is flipped first, and the icon and transformation are then chosen
            // from the new state: selected means the text is shown in plain form.
            passwordOp.setSelected(!passwordOp.isSelected());
            boolean showPassword = passwordOp.isSelected();
            EditText passwordInput;
            if (showPassword) {
                ((QMUIAlphaImageButton)this.findCachedView(passwordOpId)).setImageResource(R.mipmap.login_password_show);
                passwordInput = (EditText)this.findCachedView(ViewIds.et_password);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton)this.findCachedView(passwordOpId)).setImageResource(R.mipmap.login_password_hide);
                passwordInput = (EditText)this.findCachedView(ViewIds.et_password);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the transformation change.
            passwordInput.setSelection(passwordInput.length());
        } else if (v == (QMUIAlphaImageButton)this.findCachedView(ViewIds.login)) {
            this.checkInputs();
        } else if (v == (LinearLayout)this.findCachedView(ViewIds.agreeLayout)) {
            int agreeId = ViewIds.agree;
            ImageView agreeView = (ImageView)this.findCachedView(agreeId);
            // Toggles the checkbox state that checkInputs reads, then swaps the icon to match.
            agreeView.setSelected(!agreeView.isSelected());
            boolean agreed = agreeView.isSelected();
            ((ImageView)this.findCachedView(agreeId)).setImageResource(agreed ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v == (TextView)this.findCachedView(ViewIds.privacyPolicy)) {
            // Index 0 opens the privacy policy page; index 1 below opens the user agreement page.
            PrivacyActivity.Companion.start(this,0);
            return;
        } else if (v == (TextView)this.findCachedView(ViewIds.userAgreement)) {
            PrivacyActivity.Companion.start(this,1);
            return;
        }
    }
}
