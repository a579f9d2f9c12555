/*
 * Base for the app's activities. onCreate sets the status bar, plays the enter animation, then
 * calls onPreCreate, setContentView(getLayoutId()), ButterKnife binding and initViews in that
 * order. It also provides tip and loading dialogs, EventBus registration that onDestroy undoes,
 * and a hook that runs when request code 1025 returns.
 */
package com.norvidor.school.literacy.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.norvidor.school.literacy.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import foundation.core.app.util.StatusBarHelper;

public abstract class BaseActivity extends QMUIActivity {
	// 上下文
	protected BaseActivity activity;
	/**
	 * Same object as activity, set in onCreate.
	 */
	protected Context context;
	// 进度条
	private QMUITipDialog dialog;
	/**
	 * Shared by both tip methods; each delayed dismiss closes whichever tip is stored here when it
	 * runs.
	 */
	private QMUITipDialog tipDialog;


	@Override
	public void finish() {
		super.finish();
		// 关闭activity动画
		overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1025 calls onSystemPermissionReturn so subclasses can recheck permissions;
		// other codes go only to super.
		if(requestCode == 1025) {
			onSystemPermissionReturn();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before setContentView; subclasses choose the mode by overriding
		// isStatusBarTransparent.
		if (isStatusBarTransparent()) {
			StatusBarHelper.setTransparent(this);
		} else {
			StatusBarHelper.setDefault(this);
		}

		context = this;
		activity = this;

		// activity动画
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// 初始化界面
		onPreCreate();
		// onPreCreate runs just before this, before any layout is set; ButterKnife must bind after
		// the content view exists.
		setContentView(getLayoutId());
		ButterKnife.bind(this);
		// Bound views are available from here on.
		initViews();
	}

	protected void onPreCreate() {}

	@Override
	protected void onDestroy() {
		// The check lets activities that never called registerEventBus skip unregistering.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
		// Cancels any tip or loading dialog still held and drops the references.
		if (tipDialog != null) {
			tipDialog.cancel();
			tipDialog = null;
		}

		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * 注册event
	 */
	protected void registerEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 初始化界面
	 */
	protected abstract void initViews();

	protected abstract int getLayoutId();


	/**
	 * 提示，1 秒后自动关闭，无回调
	 */
	protected void showSuccessTip(View v, String msg) {
		QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
		builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
		builder.setTipWord(msg);
		tipDialog = builder.create();
		tipDialog.show();
		// Scheduled through v's message queue; after 1000 ms it closes the tip held in tipDialog
		// at that moment.
		v.postDelayed(this::dismissTipDialog, 1000);
	}

	private void dismissTipDialog() {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
	}

	/**
	 * 等待界面
	 */
	protected void showLoading(String msg) {
		dialog = null;

		QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
		builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
		builder.setTipWord(msg);
		dialog = builder.create();
		dialog.show();
	}

	protected void showUncancelableLoading(String msg) {
		dialog = null;

		QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
		builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
		builder.setTipWord(msg);
		// The only difference from showLoading is that false is passed to create.
		dialog = builder.create(false);
		dialog.show();
	}

	protected void showFailTip(View v, String msg) {
		QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
		builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
		builder.setTipWord(msg);
		tipDialog = builder.create();
		tipDialog.show();
		v.postDelayed(this::dismissTipDialog, 1000);
	}

	protected void dismissDialog() {
		// Dismisses the latest loading dialog; the reference stays until the next showLoading or
		// onDestroy.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 沉浸式状态栏：占位视图的高度设为状态栏高度
	 */
	protected void setupStatusBar(View statusBar) {
		// requestLayout is needed for the new height to take effect.
		statusBar.getLayoutParams().height = StatusBarHelper.getStatusBarHeight(this);
		statusBar.requestLayout();
	}

	/**
	 * 通过Android系统界面跳转至APP返回时唤醒，主要目的是重新检测权限
	 */
	protected void onSystemPermissionReturn() {
		System.out.println("BaseActivity-turnSystemPermissionBack");
	}

	/**
	 * 是否使用透明状态栏
	 */
	protected boolean isStatusBarTransparent() {
		// Defaults to true; override to return false for the default status bar.
		return true;
	}
}
