/*
 * Main screen that builds a bottom bar of four icon tabs and links it to a pager of four fragments
 * in the same order. Tab taps are the only way to change pages. On first start it also sets up ads
 * and shows a splash ad. initViews builds the tabs before the pager because setupWithViewPager is
 * called with false, so the tabs added here are kept and not rebuilt from the adapter. All views
 * are fetched through findViewCached.
 */
package com.norvidor.school.literacy.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.adapter.PagerFragmentAdapter;
import com.norvidor.school.literacy.base.BaseFragment;
import com.norvidor.school.literacy.common.AdManager;
import com.norvidor.school.literacy.ad.AppState;
import com.norvidor.school.literacy.common.BaseAdActivity;
import com.norvidor.school.literacy.fragment.MineFragment;
import com.norvidor.school.literacy.fragment.OssFileFragment;
import com.norvidor.school.literacy.fragment.PinyinFragment;
import com.norvidor.school.literacy.fragment.WordCategoryFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends BaseAdActivity {
    /**
     * Map from view id to found view, created on first use by findViewCached.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Fade animation for the transition into this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setupTabs();
        setupViewPager();
        initAds();
    }

    /**
     * Reuses the one shared builder, so the styling set in setupTabs applies to every tab; each
     * call replaces only the two icons and the text.
     */
    private final QMUITab createTab(QMUITabBuilder builder, int normalIcon, int selectedIcon, String title) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalIcon));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedIcon));
        builder.setText(title);
        QMUITab tab = builder.build(this);
        return tab;
    }

    private final void setupViewPager() {
        // The fragment order here must match the tab order in setupTabs: video, characters, stroke
        // order, mine.
        ArrayList<BaseFragment> arrayList = new ArrayList<>();
        arrayList.add(new OssFileFragment());
        arrayList.add(new WordCategoryFragment());
        arrayList.add(new PinyinFragment());
        arrayList.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) findViewCached(ViewIds.pager);
        pager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), arrayList));
        QMUIViewPager pager2 = (QMUIViewPager) findViewCached(ViewIds.pager);
        // A limit of 4 (the list size) keeps every page alive, so switching tabs does not recreate
        // fragments.
        pager2.setOffscreenPageLimit(arrayList.size());
        ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).setupWithViewPager((QMUIViewPager) findViewCached(ViewIds.pager), false);
    }

    private final void setupTabs() {
        ((QMUIViewPager) findViewCached(ViewIds.pager)).setSwipeable(false);
        QMUITabBuilder builder = ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).tabBuilder();
        builder.setSelectedIconScale(1.0f);
        // The same 10sp size for normal and selected text, so only colour and icon change on
        // selection.
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 10), QMUIDisplayHelper.sp2px(this, 10));
        // The first colour is for unselected tabs and the second for the selected tab.
        builder.setColor(Color.parseColor("#999999"), Color.parseColor("#B4802A"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITabSegment qMUITabSegment = (QMUITabSegment) findViewCached(ViewIds.tabSegment);
        qMUITabSegment.addTab(createTab(builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "视频"));
        ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).addTab(createTab(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "识字"));
        ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).addTab(createTab(builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "笔顺"));
        ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).addTab(createTab(builder, R.mipmap.tab4_nor, R.mipmap.tab4_sel, "我的"));
        ((QMUITabSegment) findViewCached(ViewIds.tabSegment)).notifyDataChanged();
    }

    private final void initAds() {
        // Runs only while AppState.initialized is false; the splash is shown in adContainer, then
        // the base class's showAd runs.
        if (!AppState.initialized) {
            AdManager instance = AdManager.getInstance();
            instance.init(this);
            instance.setEnabled(false);
            AdManager instance2 = AdManager.getInstance();
            instance2.init(this);
            instance2.showSplash((FrameLayout) findViewCached(ViewIds.adContainer));
            showAd();
        }
    }

    /**
     * Looks the id up in the map first and falls back to findViewById. A null result is stored
     * too, but get then returns null, so that id is searched again on every call.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
