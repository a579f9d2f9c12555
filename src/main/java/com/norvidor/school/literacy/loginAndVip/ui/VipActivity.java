/*
 * Runs the VIP purchase page: three plan slots whose names and prices come from a server query,
 * one selected plan, and a button that pays for it. initViews selects the lifetime plan and calls
 * loadVipPrices, which fills vipList and then the price views. vipBtnClick either changes the
 * selection or starts payWithWechat. After a successful payment, updateVip reports the order,
 * OrderCallback and OrderErrorCallback retry through the shared retryCount, and onVipOpenSuccess
 * saves the user and closes the page. The static helpers let those separate callback classes reach
 * this activity's private state and methods.
 */
package com.norvidor.school.literacy.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.school.literacy.App;
import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.activity.PrivacyActivity;
import com.norvidor.school.literacy.base.BaseActivity;
import com.norvidor.school.literacy.ad.AppState;
import com.norvidor.school.literacy.util.UserManager;
import com.norvidor.school.literacy.util.VipTypeFormatter;
import com.norvidor.school.literacy.loginAndVip.model.AdConfigModel;
import com.norvidor.school.literacy.loginAndVip.model.ApiModel;
import com.norvidor.school.literacy.loginAndVip.model.User;
import com.norvidor.school.literacy.loginAndVip.model.VipConfigModel;
import com.norvidor.school.literacy.loginAndVip.model.VipGoodsModel;
import com.norvidor.school.literacy.loginAndVip.wechatpay.WechatModel;
import com.norvidor.school.literacy.loginAndVip.wechatpay.WechatPayTools;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipActivity extends BaseActivity {
    /**
     * Lazily created map from view id to the view found for it, using raw types with boxed Integer
     * keys.
     */
    private HashMap viewCache;

    // Caches views looked up by id
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // findViewById runs only on a miss. A null result is stored too, but it reads as a miss
        // again on the next call, so the lookup repeats.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Plans returned by the price query. refreshVipPriceViews and getSelectedPrice match entries
     * to slots by product name.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    /**
     * Name of the selected plan, compared as an exact string with product names. The String
     * switches in refreshVipPriceViews and payWithWechat throw NullPointerException on null, so
     * initViews sets it before calling loadVipPrices.
     */
    private String curVipType;
    /**
     * Update retries left after a payment; reset to 3 in payWithWechat and decremented by both
     * order callbacks.
     */
    private int retryCount = 3;

    /**
     * These static bridges are called by the callback classes and anonymous listeners to read or
     * change private fields and to run private methods of the given activity.
     */
    public static final String getCurVipType(VipActivity activity) {
        return activity.curVipType;
    }

    public static final int getRetryCount(VipActivity activity) {
        return activity.retryCount;
    }

    public static final ArrayList getVipList(VipActivity activity) {
        return activity.vipList;
    }

    public static final void reloadVipPrices(VipActivity activity) {
        activity.loadVipPrices();
    }

    public static final void dismissLoading(VipActivity activity) {
        activity.dismissDialog();
    }

    public static final void retryUpdateVip(VipActivity activity, String orderNo) {
        activity.updateVip(orderNo);
    }

    public static final void setRetryCount(VipActivity activity, int retryCount) {
        activity.retryCount = retryCount;
    }

    public static final void showErrorTip(VipActivity activity, View view, String message) {
        activity.showFailTip(view, message);
    }

    public static final void showLoadFailDialog(VipActivity activity) {
        activity.showVipLoadFailDialog();
    }

    public static final void onVipOpened(VipActivity activity, User user) {
        activity.onVipOpenSuccess(user);
    }

    public static final void showVipPrices(VipActivity activity) {
        activity.refreshVipPriceViews();
    }

    private final String createOrderNo() {
        // Math.random() lies in [0,1), so the product lies in [1000,10000) and the int cast gives
        // a four-digit number; for example, 0.5 gives (4.5+1)*1000 = 5500.
        int current = ((int) ((Math.random() * 9 + 1) * 1000));
        // The order number is currentTimeMillis, an underscore, the four-digit value, an
        // underscore, then the channel string resource, so it is never empty.
        StringBuilder sb = new StringBuilder();
        long j = System.currentTimeMillis();
        sb.append(j);
        sb.append('_');
        sb.append(current);
        sb.append('_');
        sb.append(getString(R.string.channel));
        return sb.toString();
    }

    /**
     * Looks up this app's own package through PackageManager and returns its package name; any
     * exception is printed and gives null, which payWithWechat passes into the payment model as
     * is.
     */
    private final String getAppPackageName() {
        String packageName;
        try {
            PackageInfo info = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
            packageName = info.packageName;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return packageName;
    }

    /**
     * Linear search for the entry whose product name equals curVipType. Returns its price, or null
     * when nothing matches, as when prices have not loaded yet.
     */
    private final String getSelectedPrice() {
        int i, l = this.vipList.size();
        for (i = 0; i < l; i++) {
            VipGoodsModel vipModel = this.vipList.get(i);
            // TextUtils.equals does not throw when either side is null.
            if (TextUtils.equals(this.curVipType, vipModel.getProductName()))
                return vipModel.getProductPrice();
        }
        return null;
    }

    /**
     * Shows the loading dialog, posts the price query and appends the returned plans to vipList.
     */
    private final void loadVipPrices() {
        showLoading("请稍后...");
        RxHttpFormParam request = RxHttp.postForm("api/queryVipPriceByKey");
        request.add("key", "YOUR_WECHAT_APP_ID");
        // RxLife.toMain delivers the result on the main thread and binds the subscription to this
        // activity's lifecycle, so the callbacks may touch views.
        request.asClass(
                VipConfigModel.class)
                .to(RxLife.toMain(this))
        .subscribe(new Consumer<VipConfigModel>() {
            @Override
            public final void accept(VipConfigModel model) {
                // Only a success code is acted on. The list must be non-empty and vipList must
                // then hold exactly three entries, one per slot, for prices to be shown; otherwise
                // the failure dialog offers exit or retry.
                if (model.getCode() == AdConfigModel.SUCCESSCODE) {
                    Collection tmpList = model.getObj();
                    if (!tmpList.isEmpty()) {
                        // addAll appends to whatever vipList already holds, so the size check also
                        // counts entries from earlier loads.
                        VipActivity.getVipList(VipActivity.this).addAll(tmpList);
                        // The page shows exactly three plans
                        if (VipActivity.getVipList(VipActivity.this).size() == 3) {
                            VipActivity.showVipPrices(VipActivity.this);
                        } else {
                            VipActivity.showLoadFailDialog(VipActivity.this);
                        }
                    } else {
                        VipActivity.showLoadFailDialog(VipActivity.this);
                    }
                    VipActivity.dismissLoading(VipActivity.this);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                // A network or parsing error closes the loading dialog and shows the same failure
                // dialog.
                VipActivity.dismissLoading(VipActivity.this);
                VipActivity.showLoadFailDialog(VipActivity.this);
            }
        });
    }

    /**
     * Reports a paid order with the current user's name and password, the formatted plan type and
     * the order number. Replies go to OrderCallback and errors to OrderErrorCallback; both keep
     * orderNo, so every retry resends the same order.
     */
    private final void updateVip(String orderNo) {
        RxHttpFormParam request = RxHttp.postForm("api/updateVip");
        request.add("appid", "YOUR_APP_ID");
        User curUser = UserManager.getInstance().getCurUser();
        request.add("username", curUser.getUsername());
        request.add("psw", curUser.getPassword());
        request.add("vipType", VipTypeFormatter.format(this.curVipType));
        request.add("orderNo", orderNo);
        request.asClass(
                ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new OrderCallback(this, orderNo), new OrderErrorCallback(this, orderNo));
    }

    private final void showVipLoadFailDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("会员数据加载失败");
        // The dialog cannot be cancelled, so the user must choose: exit finishes the activity, and
        // retry runs loadVipPrices again.
        builder.setCancelable(false);
        builder.addAction("退出", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int i) {
                dialog.dismiss();
                VipActivity.this.finish();
            }
        });
        builder.addAction(0, "重试", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int i) {
                dialog.dismiss();
                VipActivity.reloadVipPrices(VipActivity.this);
            }
        });
        builder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * i is the payment amount, already multiplied by 100 in vipBtnClick. The order description is
     * the selected slot's name text, a dash and the app name; for example, name text 年度会员 gives
     * 年度会员- followed by the app name.
     */
    private final void payWithWechat(int i) {
        String orderNo = createOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            finish();
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        WechatModel wechatModel = null;
        // Plan names map to slots in reverse order: monthly uses slot 3, yearly slot 2 and
        // lifetime slot 1, matching refreshVipPriceViews.
        switch (this.curVipType) {
            case "月度会员":
                String amount = String.valueOf(i);
                TextView textView = (TextView) this.findViewCached(ViewIds.name3);
                wechatModel = new WechatModel(orderNo, amount, String.valueOf(textView.getText()) + '-' + getString(R.string.app_name), getAppPackageName(), "https://www.baidu.com/");
                break;

            case "年度会员":
                String amount1 = String.valueOf(i);
                TextView textView1 = (TextView) this.findViewCached(ViewIds.name2);
                wechatModel = new WechatModel(orderNo, amount1, String.valueOf(textView1.getText()) + '-' + getString(R.string.app_name), getAppPackageName(), "https://www.baidu.com/");
                break;

            case "永久会员":
                String amount2 = String.valueOf(i);
                TextView textView2 = (TextView) this.findViewCached(ViewIds.name1);
                wechatModel = new WechatModel(orderNo, amount2, String.valueOf(textView2.getText()) + '-' + this.getString(R.string.app_name), getAppPackageName(), "https://www.baidu.com/");
                break;

        }
        // Only reached when curVipType matches none of the three plan names; the page then closes
        // with a toast.
        if (wechatModel == null) {
            finish();
            Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading("正在支付，请稍后...");
        // The retry budget is reset at each payment, so the update that follows gets three retries
        // again.
        this.retryCount = 3;
        // PayCallback receives the payment result and carries this orderNo into updateVip.
        WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID", "YOUR_MCH_ID", "YOUR_PARTNER_KEY", wechatModel, new PayCallback(this, orderNo));
    }

    /**
     * Shared end of the purchase flow, reached both after the server confirms and from the retry
     * fallback, where the user carries the open-failed flag. In both cases the user is saved and
     * AppState.limited is cleared.
     */
    private final void onVipOpenSuccess(User user) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();
        UserManager.getInstance().saveUser(user);
        AppState.limited = false;
        // The result is set before finish so the calling screen receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Fills each slot's name, price and original price from vipList, prefixing prices with ¥;
     * entries with a null or unknown name are skipped. It then copies the selected slot's price
     * text into the open button; for example, price 30 shows ¥30  开通VIP.
     */
    @SuppressLint("SetTextI18n")
    private final void refreshVipPriceViews() {
        int i, l = this.vipList.size();
        String str;
        for (i = 0; i < l; i++) {
            Object vipModel = this.vipList.get(i);
            VipGoodsModel vipModel2 = (VipGoodsModel) vipModel;
            String productName = vipModel2.getProductName();
            if (productName != null) {
                switch (productName) {
                    case "月度会员":
                        TextView textView = (TextView) this.findViewCached(ViewIds.name3);
                        textView.setText(vipModel2.getProductName());
                        TextView textView2 = (TextView) this.findViewCached(ViewIds.price3);
                        textView2.setText("¥" + vipModel2.getProductPrice());
                        TextView textView3 = (TextView) this.findViewCached(ViewIds.originalPrice3);
                        textView3.setText("¥" + vipModel2.getProductOriginalPrice());
                        break;

                    case "年度会员":
                        TextView textView4 = (TextView) this.findViewCached(ViewIds.name2);
                        textView4.setText(vipModel2.getProductName());
                        TextView textView5 = (TextView) this.findViewCached(ViewIds.price2);
                        textView5.setText("¥" + vipModel2.getProductPrice());
                        TextView textView6 = (TextView) this.findViewCached(ViewIds.originalPrice2);
                        textView6.setText("¥" + vipModel2.getProductOriginalPrice());
                        break;

                    case "永久会员":
                        TextView textView7 = (TextView) this.findViewCached(ViewIds.name1);
                        textView7.setText(vipModel2.getProductName());
                        TextView textView8 = (TextView) this.findViewCached(ViewIds.price1);
                        textView8.setText("¥" + vipModel2.getProductPrice());
                        TextView textView9 = (TextView) this.findViewCached(ViewIds.originalPrice1);
                        textView9.setText("¥" + vipModel2.getProductOriginalPrice());
                        break;
                }
            }
        }
        // The button text is read back from the price view the loop just set, so this step must
        // come after the loop.
        str = this.curVipType;
        switch (str) {
            case "月度会员":
                TextView textView = (TextView) this.findViewCached(ViewIds.openVip);
                textView.setText(((TextView) this.findViewCached(ViewIds.price3)).getText() + "  开通VIP");
                break;

            case "年度会员":
                TextView textView2 = (TextView) this.findViewCached(ViewIds.openVip);
                textView2.setText(((TextView) this.findViewCached(ViewIds.price2)).getText() + "  开通VIP");
                break;

            case "永久会员":
                TextView textView3 = (TextView) this.findViewCached(ViewIds.openVip);
                textView3.setText(((TextView) this.findViewCached(ViewIds.price1)).getText() + "  开通VIP");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setBackgroundAlpha(0);
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VipActivity.this.finish();
            }
        });
        // The lifetime plan and its first slot start selected, giving curVipType a value before
        // loadVipPrices can refresh the views.
        this.curVipType = "永久会员";
        LinearLayout linearLayout = (LinearLayout) findViewCached(ViewIds.vipLayout1);
        linearLayout.setSelected(true);
        // Strike through the original prices
        TextView textView = (TextView) findViewCached(ViewIds.originalPrice1);
        // OR-ing STRIKE_THRU_TEXT_FLAG adds the strike-through while keeping the view's other
        // paint flags.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView textView3 = (TextView) findViewCached(ViewIds.originalPrice2);
        textView3.setPaintFlags(textView3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView textView5 = (TextView) findViewCached(ViewIds.originalPrice3);
        textView5.setPaintFlags(textView5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        loadVipPrices();
    }

    @SuppressLint("SetTextI18n")
    public final void vipBtnClick(View view) {
        View selected;
        // Each plan branch sets curVipType, copies that slot's price text into the open button and
        // marks only that slot selected. Slot 1 uses its own check1 and normal1 backgrounds, while
        // slots 2 and 3 share check and normal.
        if (view == findViewCached(ViewIds.vipLayout1)) {
            this.curVipType = "永久会员";
            TextView textView = (TextView) findViewCached(ViewIds.openVip);
            StringBuilder sb = new StringBuilder();
            TextView textView2 = (TextView) findViewCached(ViewIds.price1);
            sb.append(textView2.getText());
            sb.append("  开通VIP");
            textView.setText(sb.toString());
            LinearLayout linearLayout = (LinearLayout) findViewCached(ViewIds.vipLayout1);
            linearLayout.setSelected(true);
            LinearLayout linearLayout2 = (LinearLayout) findViewCached(ViewIds.vipLayout2);
            linearLayout2.setSelected(false);
            LinearLayout linearLayout3 = (LinearLayout) findViewCached(ViewIds.vipLayout3);
            linearLayout3.setSelected(false);
            selected = (LinearLayout) findViewCached(ViewIds.vipLayout1);
            selected.setBackgroundResource(R.mipmap.login_vip_price_check1);
            selected = (LinearLayout) findViewCached(ViewIds.vipLayout2);
            selected.setBackgroundResource(R.mipmap.login_vip_price_normal);
            selected = (LinearLayout) findViewCached(ViewIds.vipLayout3);
            selected.setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view == findViewCached(ViewIds.vipLayout2)) {
            this.curVipType = "年度会员";
            TextView textView3 = (TextView) findViewCached(ViewIds.openVip);
            StringBuilder sb2 = new StringBuilder();
            TextView textView4 = (TextView) findViewCached(ViewIds.price2);
            sb2.append(textView4.getText());
            sb2.append("  开通VIP");
            textView3.setText(sb2.toString());
            LinearLayout linearLayout4 = (LinearLayout) findViewCached(ViewIds.vipLayout1);
            linearLayout4.setSelected(false);
            LinearLayout linearLayout5 = (LinearLayout) findViewCached(ViewIds.vipLayout2);
            linearLayout5.setSelected(true);
            LinearLayout linearLayout6 = (LinearLayout) findViewCached(ViewIds.vipLayout3);
            linearLayout6.setSelected(false);
            selected = (LinearLayout) findViewCached(ViewIds.vipLayout1);
            selected.setBackgroundResource(R.mipmap.login_vip_price_normal1);
            selected = (LinearLayout) findViewCached(ViewIds.vipLayout2);
            selected.setBackgroundResource(R.mipmap.login_vip_price_check);
            selected = (LinearLayout) findViewCached(ViewIds.vipLayout3);
            selected.setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view == findViewCached(ViewIds.vipLayout3)) {
            this.curVipType = "月度会员";
            TextView textView5 = (TextView) findViewCached(ViewIds.openVip);
            StringBuilder sb3 = new StringBuilder();
            TextView textView6 = (TextView) findViewCached(ViewIds.price3);
            sb3.append(textView6.getText());
            sb3.append("  开通VIP");
            textView5.setText(sb3.toString());
            LinearLayout linearLayout7 = (LinearLayout) findViewCached(ViewIds.vipLayout1);
            linearLayout7.setSelected(false);
            LinearLayout linearLayout8 = (LinearLayout) findViewCached(ViewIds.vipLayout2);
            linearLayout8.setSelected(false);
            LinearLayout linearLayout9 = (LinearLayout) findViewCached(ViewIds.vipLayout3);
            linearLayout9.setSelected(true);
            selected = (LinearLayout) findViewCached(ViewIds.vipLayout1);
            selected.setBackgroundResource(R.mipmap.login_vip_price_normal1);
            selected = (LinearLayout) findViewCached(ViewIds.vipLayout2);
            selected.setBackgroundResource(R.mipmap.login_vip_price_normal);
            selected = (LinearLayout) findViewCached(ViewIds.vipLayout3);
            selected.setBackgroundResource(R.mipmap.login_vip_price_check);
        } else if (view == findViewCached(ViewIds.openVip)) {
            UserManager instance = UserManager.getInstance();
            // Users who are already VIP are stopped before any price lookup or payment.
            if (instance.isVip()) {
                showFailTip((QMUITopBarLayout) findViewCached(ViewIds.topBar), "您已经是会员了");
                return;
            }
            String price = getSelectedPrice();
            // Null or empty means the plans have not loaded or none matches the selection. A
            // non-empty price must parse as a whole number: 30 becomes an amount of 3000, while
            // 9.9 makes parseInt throw NumberFormatException.
            boolean noPrice = price == null || price.length() == 0;
            if (noPrice) {
                showFailTip((QMUITopBarLayout) findViewCached(ViewIds.topBar), "会员数据加载失败");
                return;
            }
            // The listed price is multiplied by 100 for the payment order
            payWithWechat(Integer.parseInt(price) * 100);
        } else if (view == findViewCached(ViewIds.privacyText)) {
            PrivacyActivity.Companion.start(this, 2);
        }
    }
}
