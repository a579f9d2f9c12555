/*
 * Robolectric tests for the account screens: login, registration, WeChat login, the user centre
 * with logout and account deletion, and password change. Each test points AppConfig.baseUrl and
 * payUrl at a fresh stub server. Accounts are created on it directly with reg, and the screens are
 * then driven by typing into fields and clicking buttons. Checks read dialogs, toasts, the user
 * stored by UserManager, and UserEvent posts counted through EventBus. Validation failures must
 * show a dialog without starting a request, which the tests detect by the absence of the progress
 * dialog.
 */
package com.norvidor.school.literacy.loginAndVip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.config.AppConfig;
import com.norvidor.school.literacy.loginAndVip.model.ApiModel;
import com.norvidor.school.literacy.loginAndVip.model.User;
import com.norvidor.school.literacy.loginAndVip.model.UserEvent;
import com.norvidor.school.literacy.loginAndVip.ui.ChangePasswordActivity;
import com.norvidor.school.literacy.loginAndVip.ui.LoginActivity;
import com.norvidor.school.literacy.loginAndVip.ui.RegisterActivity;
import com.norvidor.school.literacy.loginAndVip.ui.UserActivity;
import com.norvidor.school.literacy.loginAndVip.ui.VipActivity;
import com.norvidor.school.literacy.util.PasswordEncoder;
import com.norvidor.school.literacy.util.UserManager;
import com.norvidor.school.literacy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import rxhttp.wrapper.param.RxHttp;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Counts UserEvent posts while this test instance is registered on the default EventBus.
     */
    private int events;

    @Subscribe
    public void onUser(UserEvent e) {
        events++;
    }

    @Before
    public void setUp() {
        // Each test starts the stub server afresh. Its returned value is used as the port for both
        // the API base URL and the pay endpoint.
        int port = StubServer.start(0);
        AppConfig.baseUrl = "http://127.0.0.1:" + port + "/";
        AppConfig.payUrl = AppConfig.baseUrl + "pay/unifiedorder";
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Unregisters this instance so later tests' events are not counted here.
        EventBus.getDefault().unregister(this);
    }

    static void waitFor(BooleanSupplier c) throws InterruptedException {
        // Up to 200 rounds: each sleeps 30 ms of real time for network threads, then advances the
        // main looper by 100 ms. The condition is checked again for the final assert.
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(c.getAsBoolean());
    }

    /** A TextView under v whose text is t, or null. */
    static View find(View v, String t) {
        // Exact, whole-text match. Depth-first, and the first hit wins.
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), t);
            if (f != null) return f;
        }
        return null;
    }

    /** The latest dialog's view showing t, or null. */
    static View dialog(String t) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is searched, so a message left by an earlier dialog does not
        // match once a newer dialog exists.
        return d == null ? null : find(d.getWindow().getDecorView(), t);
    }

    static boolean shown(String t) {
        // Searches every dialog shown during the test, including dismissed ones. A false result
        // therefore means the text never appeared at all.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> find(d.getWindow().getDecorView(), t) != null);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Registers on the backend directly; the record comes back with the encoded password. */
    static User reg(String name, String pwd) {
        // Sends the same encoded password the app would send. The returned User holds the stored
        // form, which tests compare against PasswordEncoder.encode.
        return RxHttp.postForm("api/doRegister").add("username", name).add("pwd", PasswordEncoder.encode(pwd))
                .add("loginType", "1").asClass(ApiModel.class).blockingFirst().getObj();
    }

    static User signIn(String name, String pwd) {
        User u = reg(name, pwd);
        // Stores the registered record as the current user, skipping the login screen.
        UserManager.getInstance().saveUser(u);
        return u;
    }

    static LoginActivity login(String name, String pwd, boolean buy, boolean agree) {
        // isBuy tells the login screen to continue to the VIP screen after success. The method
        // returns right after the click, and callers wait for any network result.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isBuy", buy)).setup().get();
        type(a, R.id.et_account, name);
        type(a, R.id.et_password, pwd);
        // When agree is false the agreement toggle is left untouched, which tests the agreement
        // check.
        if (agree) a.findViewById(R.id.agreeLayout).performClick();
        a.findViewById(R.id.login).performClick();
        return a;
    }

    /** Installs a WeChat that declares its pay entry, as the real app's manifest does. */
    static void installWechat() {
        // The OPEN_SDK_PAY_ENTRY_CLASSNAME metadata is what the WeChat SDK looks for in the
        // installed package. Without this package the app's WeChat login fails immediately.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.metaData = new Bundle();
        p.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** Answers the app as WeChat does: through the SDK channel to the app's entry activity. */
    static Intent wechatAnswer(BaseResp resp, Class<?> entry) {
        // Serializes the response into the bundle the SDK channel carries, together with the token
        // key it checks.
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = b;
        // send must succeed. The app-level shadow then records the intent that would open the
        // entry activity, and that intent is returned for building it.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loginSavesUserPostsEventAndGoesOnToVipWhenBuying() throws Exception {
        // Registering directly ensures the account exists before the login screen is used.
        reg("pupil01", "secret1");
        EventBus.getDefault().register(this);
        LoginActivity a = login("pupil01", "secret1", true, true);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        User u = UserManager.getInstance().getCurUser();
        assertEquals("pupil01", u.getUsername());
        assertEquals(PasswordEncoder.encode("secret1"), u.getPassword());
        // Exactly one UserEvent was posted during login.
        assertEquals(1, events);
        // Because isBuy was true, the login screen goes on to VipActivity as well as finishing
        // with RESULT_OK.
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginChecksStopBeforeRequestAndWrongPasswordShowsServerMessage() throws Exception {
        reg("pupil01", "secret1");
        // Each check stops before any request: the matching dialog is shown and no user is saved.
        login("", "secret1", false, true);
        assertNotNull(dialog("请输入账号"));
        login("pupil01", "", false, true);
        assertNotNull(dialog("请输入密码"));
        LoginActivity a = login("pupil01", "secret1", false, false);
        assertNotNull(dialog("请阅读并勾选用户协议"));
        // The loading dialog never appeared, so none of the three attempts reached the server.
        assertFalse(shown("正在登录..."));
        assertFalse(a.isFinishing());
        assertNull(UserManager.getInstance().getCurUser());
        a = login("pupil01", "wrong1", false, true);
        // The wrong-password message comes from the server's reply, so it appears only after the
        // request completes.
        waitFor(() -> dialog("密码错误") != null);
        assertFalse(a.isFinishing());
        assertNull(UserManager.getInstance().getCurUser());
    }

    @Test
    public void passwordEyeTogglesMasking() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = a.findViewById(R.id.et_password);
        // The field starts masked. The first click shows the text and the second masks it again.
        a.findViewById(R.id.passwordOp).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        a.findViewById(R.id.passwordOp).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    static RegisterActivity register(String name, String pwd, String pwd1) {
        // Taps the agreement toggle every time, so only the account and password checks can stop
        // registration.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_account, name);
        type(a, R.id.et_password, pwd);
        type(a, R.id.et_password1, pwd1);
        a.findViewById(R.id.agreeLayout).performClick();
        a.findViewById(R.id.registerBtn).performClick();
        return a;
    }

    @Test
    public void registerChecksSuccessAndExistingAccount() throws Exception {
        // "abc" has 3 characters, under the 6-character minimum. "12345" has 5, under the same
        // minimum for passwords.
        register("abc", "secret1", "secret1");
        assertNotNull(dialog("账号的长度不能少于6个字符"));
        register("pupil01", "12345", "12345");
        assertNotNull(dialog("密码的长度不能少于6个字符"));
        register("pupil01", "secret1", "secret2");
        assertNotNull(dialog("密码不一致"));
        // None of the invalid forms started a request, since the progress dialog was never shown.
        assertFalse(shown("请稍后..."));
        RegisterActivity a = register("pupil01", "secret1", "secret1");
        waitFor(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A successful registration also signs the new account in.
        assertEquals("pupil01", UserManager.getInstance().getCurUser().getUsername());
        RegisterActivity b = register("pupil01", "secret1", "secret1");
        // A second registration with the same name is rejected by the server, and the screen stays
        // open.
        waitFor(() -> dialog("账号已存在") != null);
        assertFalse(b.isFinishing());
    }

    @Test
    public void wechatLoginFailsWithoutWechatAndReportsACancelFromWechat() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.agreeLayout).performClick();
        a.findViewById(R.id.wechatLogin).performClick();
        // Without the WeChat package installed, the click fails at once with a toast.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        installWechat();
        a.findViewById(R.id.wechatLogin).performClick();
        // With the package installed, the click launches an activity in that package.
        assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // Creating the entry activity is enough for it to receive the response. The cancel code
        // must end in a toast, with no user saved.
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(resp, WXEntryActivity.class)).create();
        waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserManager.getInstance().getCurUser());
    }

    @Test
    public void userCentreShowsStateAndLogsOut() {
        User u = signIn("pupil01", "secret1");
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("pupil01", ((TextView) a.findViewById(R.id.username)).getText().toString());
        assertEquals("未开通会员", ((TextView) a.findViewById(R.id.vipState)).getText().toString());
        // VIP state is read when the screen is created, so a new activity is built after saving
        // the changed user.
        u.setIsVip(1);
        // vipType "0" is shown as a permanent membership with unlimited days.
        u.setVipType("0");
        UserManager.getInstance().saveUser(u);
        a = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("已开通会员", ((TextView) a.findViewById(R.id.vipState)).getText().toString());
        assertEquals("永久会员", ((TextView) a.findViewById(R.id.vipType)).getText().toString());
        assertEquals("长期", ((TextView) a.findViewById(R.id.vipAvailableDays)).getText().toString());
        a.findViewById(R.id.logout).performClick();
        assertNull(UserManager.getInstance().getCurUser());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteAccountRunsOnlyAfterConfirm() throws Exception {
        signIn("pupil01", "secret1");
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        a.findViewById(R.id.deleteAccount).performClick();
        // Cancelling the confirm dialog must not delete anything. The looper runs for a second so
        // any request that was wrongly started would have time to complete.
        dialog("取消").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(UserManager.getInstance().getCurUser());
        a.findViewById(R.id.deleteAccount).performClick();
        // Confirming deletes the account and clears the stored user.
        dialog("注销").performClick();
        waitFor(a::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance().getCurUser());
        login("pupil01", "secret1", false, true);
        // The server no longer knows the account, so a later login is refused.
        waitFor(() -> dialog("账号不存在") != null);
    }

    static ChangePasswordActivity change(String old, String pwd, String pwd2) {
        // Requires a signed-in user, which each caller sets up with signIn first.
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.et_password, old);
        type(a, R.id.et_password1, pwd);
        type(a, R.id.et_password2, pwd2);
        a.findViewById(R.id.submit).performClick();
        return a;
    }

    @Test
    public void changePasswordChecksAndSuccess() throws Exception {
        signIn("pupil01", "secret1");
        change("", "secret2", "secret2");
        // Each invalid form shows its message, and the progress dialog never appears.
        assertNotNull(dialog("请输入旧密码"));
        change("secret1", "", "");
        assertNotNull(dialog("请输入新密码"));
        // "12345" has 5 characters, under the 6-character minimum for the new password.
        change("secret1", "12345", "12345");
        assertNotNull(dialog("新密码的长度不能少于6个字符"));
        change("secret1", "secret2", "secret3");
        assertNotNull(dialog("密码不一致"));
        assertFalse(shown("请稍后..."));
        ChangePasswordActivity a = change("secret1", "secret2", "secret2");
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The stored user gets the encoded new password.
        assertEquals(PasswordEncoder.encode("secret2"), UserManager.getInstance().getCurUser().getPassword());
        // Logging out and back in with the new password shows the change reached the server, not
        // just local storage.
        UserManager.getInstance().logout();
        LoginActivity l = login("pupil01", "secret2", false, true);
        waitFor(l::isFinishing);
        assertEquals("pupil01", UserManager.getInstance().getCurUser().getUsername());
    }
}
