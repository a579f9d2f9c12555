/*
 * Drives the screens behind the "mine" tab with Robolectric. It checks that each button starts the
 * right activity with the right type extra. It checks that PrivacyActivity loads an asset page by
 * type and calls page functions that the page defines. It also checks that feedback shows a
 * thank-you toast and closes, and that the about screen shows the version and support QQ.
 */
package com.norvidor.school.literacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvidor.school.literacy.activity.AboutUsActivity;
import com.norvidor.school.literacy.activity.FeedbackActivity;
import com.norvidor.school.literacy.activity.MainActivity;
import com.norvidor.school.literacy.activity.PrivacyActivity;
import com.norvidor.school.literacy.config.AppConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons, screens and types are read side by side by index.
        int[] buttons = {R.id.btnquestion, R.id.btnabout, R.id.btnagreement, R.id.btnprivacy};
        Class<?>[] screens = {FeedbackActivity.class, AboutUsActivity.class, PrivacyActivity.class, PrivacyActivity.class};
        // -1 is also the default of getIntExtra, so it stands for "no type extra expected".
        int[] types = {-1, -1, 1, 0};
        for (int i = 0; i < 4; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each call takes the next started intent off the queue, so every click must start
            // exactly one activity.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getIntExtra("type", -1));
        }
    }

    @Test
    public void privacyLoadsPageByTypeAndFillsIt() throws Exception {
        // Each row gives the title, the asset file and the JS function called once the page loads.
        // Types 0 and 1 call setQQ, and type 2 calls setqq.
        String[][] pages = {{"隐私政策", "privacy_policy.html", "setQQ"}, {"用户协议", "user_agreement.html", "setQQ"},
                {"购买须知", "vip.html", "setqq"}};
        for (int type = 0; type < 3; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type);
            PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            assertEquals(pages[type][0],
                    ((QMUITopBarLayout) a.findViewById(R.id.topbar)).getTitleView().getText().toString());
            WebView web = a.findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(web);
            assertEquals("file:///android_asset/" + pages[type][1], shadow.getLastLoadedUrl());
            // Robolectric's WebView loads nothing, so the page finish is triggered by hand to run
            // the activity's JavaScript.
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            assertEquals(pages[type][2] + "('" + AppConfig.qq + "')", shadow.getLastEvaluatedJavascript());
            // the page defines every function the activity calls on it
            String page;
            try (InputStream in = a.getAssets().open(pages[type][1])) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // For type 2 the list becomes "setCompany textModify setQQ setVipContent setqq". Each
            // name must appear as "function name(" in the asset.
            String called = "setCompany textModify setQQ" + (type == 2 ? " setVipContent setqq" : "");
            for (String function : called.split(" ")) {
                assertTrue(function, page.contains("function " + function + "("));
            }
        }
    }

    @Test
    public void feedbackSubmitThanksAndCloses() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndQq() {
        Activity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V1.1", ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());
        // This uses AppConfig.serviceQq, not the AppConfig.qq passed to the web pages.
        assertEquals("客服QQ: " + AppConfig.serviceQq,
                ((TextView) a.findViewById(R.id.tv_customer_service)).getText().toString());
    }
}
