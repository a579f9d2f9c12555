package com.norvidor.school.literacy.common;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.base.BaseFragment;

/**
 * Tab whose taps go through an ad chance: a tap records the choice and calls notifyItemChosen;
 * once the host has given its interstitial a chance, onLazyLoad runs and opens the detail.
 */
public abstract class BaseActionFragment extends BaseFragment {
    protected FragmentActivity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws.
        hostActivity = (FragmentActivity) context;
    }

    protected void notifyItemChosen() {
        showAd();
    }

    /**
     * With a BaseAdActivity host, onLazyLoad waits for the interstitial chance. Any other host
     * opens the detail at once.
     */
    protected void showAd() {
        if (hostActivity instanceof BaseAdActivity) {
            ((BaseAdActivity) hostActivity).showAd(this::onLazyLoad);
        } else {
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {
        openDetail();
    }

    /**
     * Opens what the last tap chose.
     */
    protected void openDetail() {
    }

    /**
     * Closes the loading dialog.
     */
    protected void hideLoading() {
        dismissDialog();
    }

    /**
     * Hides the loading placeholder once the list is filled.
     */
    protected void reloadView() {
        // getView() is null before the view exists or after it is destroyed; then nothing happens.
        View root = getView();
        View loadView = root == null ? null : root.findViewById(R.id.loadView);
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
    }
}
