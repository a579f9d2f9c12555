/*
 * Base for the app's fragments. Each view creation inflates getLayoutId, binds ButterKnife and
 * calls initViews, but initData runs only after the first view creation. It also provides a
 * loading dialog, EventBus registration that onDestroy undoes, and the same request code 1025 hook
 * as BaseActivity.
 */
package com.norvidor.school.literacy.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
	/**
	 * 上下文
	 */
	protected FragmentActivity activity;
	/**
	 * 布局根视图
	 */
	protected View rootView;
	/**
	 * 是否首次载入
	 */
	private boolean firstLoad = true;

	/**
	 * Loading dialog, kept until dismissDialog or onDestroy.
	 */
	private QMUITipDialog dialog;
	private QMUITipDialog tipDialog;

	/**
	 * 加载布局并绑定视图
	 */
	@Override
	protected View onCreateView() {
		activity = getActivity();
		Context context = getContext();

		// Inflated with no parent, so the root's layout parameters are not taken from a container.
		View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
		rootView = view;
		ButterKnife.bind(this, view);
		// 界面处理
		initViews();
		return view;
	}

	/**
	 * view创建成功
	 */
	@Override
	protected void onViewCreated(View rootView) {
		super.onViewCreated(rootView);
		// firstLoad lasts as long as the fragment object, so a recreated view runs initViews again
		// but not initData.
		if (firstLoad) {
			initData();
			// 只有首次加载才会初始化数据
			firstLoad = false;
		}
	}

	protected abstract int getLayoutId();

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		// Unregisters only if registerEventBus was called, then cancels any dialogs still held
		// after super.onDestroy.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		super.onDestroy();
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
	 * 关闭等待界面
	 */
	protected void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 初始化界面显示
	 */
	protected void initViews() {
		;
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		;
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
	 * 显示等待界面
	 */
	protected void showLoading(String msg) {
		dialog = null;

		// Built on getActivity(), so the fragment must be attached when this is called.
		QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
		builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
		builder.setTipWord(msg);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 通过Android系统界面跳转至APP返回时唤醒，主要目的是重新检测权限
	 */
	protected void onSystemPermissionReturn() {
		System.out.println("BaseFragment-turnSystemPermissionBack");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same 1025 code as BaseActivity; passes control to onSystemPermissionReturn.
		if (requestCode == 1025) {
			onSystemPermissionReturn();
		}
	}
}
