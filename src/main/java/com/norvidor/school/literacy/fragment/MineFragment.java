/*
 * Hosts a screen of four image buttons that open the feedback page, the about page, and the
 * agreement or privacy text. initData makes the fragment itself the click listener for each
 * button. onClick tells the buttons apart by comparing the clicked view with the same instances
 * found through findView. findView keeps an id-to-view map that onDestroyView empties, so lookups
 * after the view is rebuilt search the new hierarchy.
 */
package com.norvidor.school.literacy.fragment;

import android.view.View;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.activity.AboutUsActivity;
import com.norvidor.school.literacy.activity.FeedbackActivity;
import com.norvidor.school.literacy.activity.PrivacyActivity;
import com.norvidor.school.literacy.base.BaseFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Maps a view id to the view found for it; created on the first findView call and cleared, not
     * dropped, when the view is destroyed.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        ((QMUIAlphaImageButton) this.findView(ViewIds.btnquestion)).setOnClickListener(this);
        ((QMUIAlphaImageButton) this.findView(ViewIds.btnabout)).setOnClickListener(this);
        ((QMUIAlphaImageButton) this.findView(ViewIds.btnagreement)).setOnClickListener(this);
        ((QMUIAlphaImageButton) this.findView(ViewIds.btnprivacy)).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; clearing them stops findView from
        // returning them once the view is recreated.
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks up a view by id once and caches it for later calls
    public View findView(int idRes) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View rootView = (View) viewCache.get(idRes);

        if (rootView == null) {
            View view = this.getView();
            if (view == null) {
                // Without a fragment view there is nothing to search, so the call returns null and
                // caches nothing.
                return null;
            }
            rootView = view.findViewById(idRes);
            // An id not in the layout stores null, which the get above treats as a miss, so the
            // search is repeated on the next call.
            viewCache.put(idRes, rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Identity comparison works because findView returns the cached instance that initData
        // registered with this listener.
        if (v == findView(ViewIds.btnquestion)) {
            // The empty Pair array starts the activity with no extras.
            AnkoInternals.internalStartActivity(this.requireActivity(), FeedbackActivity.class, new Pair[0]);
        } else if (v == findView(ViewIds.btnabout)) {
            AnkoInternals.internalStartActivity(this.requireActivity(), AboutUsActivity.class, new Pair[0]);
        } else if (v == findView(ViewIds.btnagreement)) {
            // The same page serves both documents; 0 selects the privacy text and 1 the agreement.
            PrivacyActivity.Companion.start(this.getContext(), 1);
        } else if (v == findView(ViewIds.btnprivacy)) {
            PrivacyActivity.Companion.start(this.getContext(), 0);
        }
    }
}
