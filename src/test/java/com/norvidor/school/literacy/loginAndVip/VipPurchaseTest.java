/*
 * Robolectric tests of the VIP plan and payment screen, run against StubServer, which setUp starts
 * before each test and tearDown stops after it. setUp points the static AppConfig base and pay
 * URLs at the server's port, and this also undoes any broken URL a test set. open() builds
 * VipActivity and waits until prices show or the load-failure dialog does. pay() runs the whole
 * WeChat path: the order, the launch of the WeChat package, a faked successful PayResp delivered
 * through WXPayEntryActivity, and the screen finishing with RESULT_OK. The other helpers come from
 * AccountsTest.
 */
package com.norvidor.school.literacy.loginAndVip;

import static com.norvidor.school.literacy.loginAndVip.AccountsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.TextView;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.config.AppConfig;
import com.norvidor.school.literacy.loginAndVip.model.User;
import com.norvidor.school.literacy.loginAndVip.ui.VipActivity;
import com.norvidor.school.literacy.util.UserManager;
import com.norvidor.school.literacy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    private String url;

    @Before
    public void setUp() {
        url = "http://127.0.0.1:" + StubServer.start(0) + "/";
        AppConfig.baseUrl = url;
        AppConfig.payUrl = url + "pay/unifiedorder";
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static VipActivity open() throws InterruptedException {
        VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().get();
        // A first price that still ends in "-" counts as not loaded; the dialog check lets open()
        // also return when the load fails.
        waitFor(() -> !text(a, R.id.price1).endsWith("-") || dialog("会员数据加载失败") != null);
        return a;
    }

    @Test
    public void plansShowAndChoosingOneUpdatesPayButton() throws Exception {
        VipActivity a = open();
        assertEquals("¥98", text(a, R.id.price1));
        assertEquals("¥68", text(a, R.id.price2));
        assertEquals("¥18", text(a, R.id.price3));
        assertEquals("¥198", text(a, R.id.originalPrice1));
        assertTrue((((TextView) a.findViewById(R.id.originalPrice3)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The pay button starts on plan 1's price; tapping plan 3 moves both the price and the
        // selected state to that plan.
        assertEquals("¥98  开通VIP", text(a, R.id.openVip));
        a.findViewById(R.id.vipLayout3).performClick();
        assertEquals("¥18  开通VIP", text(a, R.id.openVip));
        assertTrue(a.findViewById(R.id.vipLayout3).isSelected());
    }

    @Test
    public void failedPriceLoadOffersRetryAndExit() throws Exception {
        // Port 1 on loopback is taken as closed, so the price request fails.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        VipActivity a = open();
        // Restored before tapping retry, so the retry reaches the server.
        AppConfig.baseUrl = url;
        dialog("重试").performClick();
        waitFor(() -> "¥98".equals(text(a, R.id.price1)));
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        VipActivity b = open();
        dialog("退出").performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void vipUserIsToldAndUnpaidOrderShowsReason() throws Exception {
        // With the server's default answer the order comes back unpaid: a dialog shows, the user
        // stays non-VIP and the screen stays open.
        User u = signIn("pupil01", "secret1");
        VipActivity a = open();
        a.findViewById(R.id.openVip).performClick();
        waitFor(() -> dialog("未支付") != null);
        assertFalse(UserManager.getInstance().isVip());
        assertFalse(a.isFinishing());
        u.setIsVip(1);
        UserManager.getInstance().saveUser(u);
        // Marking the user VIP only in local storage is enough here; the dialog is checked right
        // after the tap, with no waiting.
        a.findViewById(R.id.openVip).performClick();
        assertNotNull(dialog("您已经是会员了"));
    }

    /** Pays with the stand-in answering paid and WeChat reporting success. */
    static VipActivity pay() throws InterruptedException {
        StubServer.setPayAnswersPaid(true);
        installWechat();
        VipActivity a = open();
        a.findViewById(R.id.openVip).performClick();
        // peek waits without consuming the started intent; get then takes it to check that it
        // targets WeChat's package.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        PayResp resp = new PayResp();
        // 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(resp, WXPayEntryActivity.class)).create();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return a;
    }

    @Test
    public void paidOrderIsRecordedOnBackend() throws Exception {
        signIn("pupil01", "secret1");
        pay();
        User u = UserManager.getInstance().getCurUser();
        assertTrue(UserManager.getInstance().isVip());
        assertEquals("0", u.getVipType());
        assertFalse(u.isOpenVipFaild());
    }

    @Test
    public void updateVipFailingThreeTimesStillMarksVipLocally() throws Exception {
        User u = reg("pupil01", "secret1");
        // A wrong saved password makes the backend VIP update fail; the user must still end up
        // VIP, with the open-VIP-failed flag set.
        u.setPassword("stale");
        UserManager.getInstance().saveUser(u);
        pay();
        u = UserManager.getInstance().getCurUser();
        assertTrue(UserManager.getInstance().isVip());
        assertTrue(u.isOpenVipFaild());
        assertEquals("0", u.getVipType());
    }
}
