/*
 * Static info screen: a title bar with a back button, a version label, a customer service line
 * built from AppConfig.serviceQq, and a fixed service-hours text. All views are reached through
 * findCachedView.
 */
package com.norvidor.school.literacy.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.config.AppConfig;
import com.norvidor.school.literacy.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("关于我们");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Back goes through onBackPressed rather than finish, so any back handling in the
                // activity chain still runs.
                AboutUsActivity.this.onBackPressed();
            }
        });
        TextView textView = (TextView) findCachedView(ViewIds.tv_app_version);
        textView.setText("V1.1");
        TextView textView3 = (TextView) findCachedView(ViewIds.tv_customer_service);
        textView3.setText("客服QQ: " + AppConfig.serviceQq);
        TextView textView2 = (TextView) findCachedView(ViewIds.tv_service_des);
        textView2.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Memoizes findViewById per id in a lazily created map; for example, the topbar id is looked
     * up once and reused on the second call. An id with no view is stored as null and looked up
     * again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }


}
