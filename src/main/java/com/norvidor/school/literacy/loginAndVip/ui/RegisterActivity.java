/*
 * Runs the account registration screen, by typed username and password or by WeChat sign-in, and
 * closes itself once a user is saved. The typed path checks the fields in a fixed order, then
 * posts to api/doRegister. The WeChat path goes from the WechatHelper code to the access token,
 * then to the user profile, then to a registration whose username and password are both the
 * openid; if the server says that account already exists, it signs in with the same openid
 * instead. Every success saves the user through UserManager, posts a UserEvent, may open
 * VipActivity when buyFlag is set, and finishes. The loading dialog opened at the start of each
 * path is dismissed on every ending branch.
 */
package com.norvidor.school.literacy.loginAndVip.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norvidor.school.literacy.R;
import com.norvidor.school.literacy.ViewIds;
import com.norvidor.school.literacy.activity.PrivacyActivity;
import com.norvidor.school.literacy.base.BaseActivity;
import com.norvidor.school.literacy.util.PasswordEncoder;
import com.norvidor.school.literacy.util.UserManager;
import com.norvidor.school.literacy.util.WechatHelper;
import com.norvidor.school.literacy.loginAndVip.model.AdConfigModel;
import com.norvidor.school.literacy.loginAndVip.model.ApiModel;
import com.norvidor.school.literacy.loginAndVip.model.User;
import com.norvidor.school.literacy.loginAndVip.model.UserEvent;
import com.norvidor.school.literacy.loginAndVip.wechatpay.WechatLoginModel;
import com.norvidor.school.literacy.loginAndVip.wechatpay.WechatUserInfo;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 注册页面
 */
public final class RegisterActivity extends BaseActivity {
  /**
   * Read from the launching intent's "isBuy" extra in initViews and forwarded to LoginActivity;
   * after a successful sign-in it decides whether VipActivity opens for a user whose getIsVip()
   * returns 0.
   */
  private boolean buyFlag;
  /**
   * Lazily created map from view id to the view found for it, filled by getCachedView.
   */
  private HashMap viewCache;

  /**
   * These static forwarders let the anonymous callbacks below reach private members and buyFlag
   * through an explicit activity argument.
   */
  public static final void requestWechatToken(RegisterActivity registerActivity, String code) {
    registerActivity.fetchWechatToken(code);
  }

  public static final void requestWechatUserInfo(RegisterActivity registerActivity, String openId, String token) {
    registerActivity.fetchWechatUserInfo(openId, token);
  }

  public static final void closeDialog(RegisterActivity registerActivity) {
    registerActivity.dismissDialog();
  }

  public static final boolean getBuyFlag(RegisterActivity registerActivity) {
    return registerActivity.buyFlag;
  }

  public static final void requestPasswordLogin(RegisterActivity registerActivity, String account, String password) {
    registerActivity.loginWithPassword(account, password);
  }

  public static final void requestWechatRegister(RegisterActivity registerActivity, WechatUserInfo wechatUserInfo) {
    registerActivity.registerWechatUser(wechatUserInfo);
  }

  public static final void showErrorTip(RegisterActivity registerActivity, View view, String message) {
    registerActivity.showFailTip(view, message);
  }

  /**
   * Checks run in this order and stop at the first failure, each showing its tip near agreeLayout.
   * For example, account "abc" fails on length 3 < 6 before the password is read. Password
   * "123456" with confirmation "123457" fails on mismatch. The agreement checkbox is checked only
   * after all text checks pass.
   */
  private final void validateAndRegister() {
      EditText et_account = (EditText) getCachedView(ViewIds.et_account);
      String account = et_account.getText().toString();
      if (account.length() == 0) {
        showFailTip((LinearLayout) getCachedView(ViewIds.agreeLayout), "请输入账号");
      } else if (account.length() < 6) {
        showFailTip((LinearLayout) getCachedView(ViewIds.agreeLayout), "账号的长度不能少于6个字符");
      } else {
        EditText et_password = (EditText) getCachedView(ViewIds.et_password);
        String password = et_password.getText().toString();
        if (password.length() == 0) {
          showFailTip((LinearLayout) getCachedView(ViewIds.agreeLayout), "请输入密码");
        } else if (password.length() < 6) {
          showFailTip((LinearLayout) getCachedView(ViewIds.agreeLayout), "密码的长度不能少于6个字符");
        } else {
          EditText et_password1 = (EditText) getCachedView(ViewIds.et_password1);
          if (!password.equals(et_password1.getText().toString())) {
            showFailTip((LinearLayout) getCachedView(ViewIds.agreeLayout), "密码不一致");
          } else {
            ImageView iv_agree = (ImageView) getCachedView(ViewIds.agree);
            if (iv_agree.isSelected()) {
              // Reached only with a 6+ character account, a matching 6+ character password and the
              // agreement box selected.
              registerWithPassword(account, password);
            } else {
              showFailTip((LinearLayout) getCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
            }
          }
        }
      }
  }

  private final void fetchWechatToken(String wechatCode) {
      showLoading("正在登录...");
      // Swaps the sign-in code for an access token and openid. RxLife.toMain delivers the result
      // on the main thread and ties the subscription to this activity's lifecycle. The loading
      // dialog opened above stays up until a later step of the chain closes it.
      RxHttp.get(String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", wechatCode)).asClass(WechatLoginModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatLoginModel>() {
          @Override
          public final void accept(WechatLoginModel wechatLoginModel) {
            RegisterActivity.requestWechatUserInfo(RegisterActivity.this, wechatLoginModel.openid, wechatLoginModel.access_token);
          }
      }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
              RegisterActivity.closeDialog(RegisterActivity.this);
              Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
      });
  }

  private final void fetchWechatUserInfo(String openId, String token) {
    RxHttp.get(String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", token, openId)).asClass(WechatUserInfo.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatUserInfo>() {
      @Override
        public final void accept(WechatUserInfo wechatUserInfo) {
          // A null or empty errcode counts as success. Only a non-empty value aborts, closing the
          // dialog the token step opened.
          CharSequence errcode = wechatUserInfo.errcode;
          if (errcode != null) {
              if (errcode.length() != 0) {
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                RegisterActivity.closeDialog(RegisterActivity.this);
                return;
              }
          }
          RegisterActivity.requestWechatRegister(RegisterActivity.this, wechatUserInfo);
        }
      }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
              RegisterActivity.closeDialog(RegisterActivity.this);
              Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
      });
  }

  private final void loginWithPassword(String phone, String password) {
      // The same encoded value is sent to the server and stored on the saved user, so the stored
      // password is never the plain text.
      final String encode = PasswordEncoder.encode(password);
      RxHttpFormParam request = RxHttp.postForm("api/dologin");
      request.add("appid", "YOUR_APP_ID");
      request.add("username", phone);
      request.add("pwd", encode);
      request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
          @Override
          public final void accept(ApiModel apiModel) {
            RegisterActivity.closeDialog(RegisterActivity.this);
            // The branch order is success, then a generic message when the server text is empty,
            // then the server's own message. The dialog is closed first, so it is gone in every
            // branch.
            if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
              Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
              User user = apiModel.getObj();
              user.setPassword(encode);
              UserManager.getInstance().saveUser(user);
              EventBus.getDefault().post(new UserEvent());
              // A VipActivity is opened before finishing only when this screen was opened for a
              // purchase and the returned user has getIsVip() == 0.
              if (RegisterActivity.getBuyFlag(RegisterActivity.this) && user.getIsVip() == 0) {
                AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
              }
              RegisterActivity.this.finish();
            } else if (TextUtils.isEmpty(apiModel.getMsg())) {
              RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout) RegisterActivity.this.getCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            } else {
              RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout) RegisterActivity.this.getCachedView(ViewIds.agreeLayout), apiModel.getMsg());
            }
          }
      }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
              RegisterActivity.closeDialog(RegisterActivity.this);
              RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout) RegisterActivity.this.getCachedView(ViewIds.agreeLayout), "登录失败");
            }
      });
  }

  private final void registerWithPassword(String phone, String password) {
      // Unlike the WeChat chain, the typed path opens its own loading dialog here. The response
      // and error handlers both close it.
      showLoading("请稍后...");
      final String encode = PasswordEncoder.encode(password);
      RxHttpFormParam request = RxHttp.postForm("api/doRegister");
      request.add("appid", "YOUR_APP_ID");
      request.add("username", phone);
      request.add("pwd", encode);
      // loginType "1" marks a typed account, and the WeChat registration below sends "2" to the
      // same endpoint.
      request.add("loginType", "1");
      request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
          @Override
          public final void accept(ApiModel apiModel) {
            RegisterActivity.closeDialog(RegisterActivity.this);
            if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
              Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
              User user = apiModel.getObj();
              user.setPassword(encode);
              UserManager.getInstance().saveUser(user);
              EventBus.getDefault().post(new UserEvent());
              if (RegisterActivity.getBuyFlag(RegisterActivity.this) && user.getIsVip() == 0) {
                AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
              }
              RegisterActivity.this.finish();
            } else if (apiModel.getCode() == AdConfigModel.USEREXISTCODE) {
              RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout) RegisterActivity.this.getCachedView(ViewIds.agreeLayout), "账号已存在");
            } else if (!TextUtils.isEmpty(apiModel.getMsg())) {
              RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout) RegisterActivity.this.getCachedView(ViewIds.agreeLayout), apiModel.getMsg());
            } else {
              RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout) RegisterActivity.this.getCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            }
          }
      }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
              RegisterActivity.closeDialog(RegisterActivity.this);
              RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout) RegisterActivity.this.getCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            }
      });
  }

  private final void registerWechatUser(final WechatUserInfo userInfo) {
      // The openid serves as both username and password here. The later login call passes the raw
      // openid, which loginWithPassword encodes the same way, so both requests send the same pwd
      // value.
      final String encode = PasswordEncoder.encode(userInfo.openid);
      RxHttpFormParam request = RxHttp.postForm("api/doRegister");
      request.add("appid", "YOUR_APP_ID");
      request.add("username", userInfo.openid);
      request.add("pwd", encode);
      request.add("loginType", "2");
      request.add("nickName", userInfo.nickname);
      request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
          @Override
          public final void accept(ApiModel apiModel) {
            // The dialog is closed only inside the success and failure branches. On the
            // user-exists branch it stays open, because loginWithPassword closes it when its own
            // response or error arrives.
            if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
              RegisterActivity.closeDialog(RegisterActivity.this);
              Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
              User user = apiModel.getObj();
              user.setPassword(encode);
              UserManager.getInstance().saveUser(user);
              EventBus.getDefault().post(new UserEvent());
              if (RegisterActivity.getBuyFlag(RegisterActivity.this) && user.getIsVip() == 0) {
                AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
              }
              RegisterActivity.this.finish();
            } else if (apiModel.getCode() == AdConfigModel.USEREXISTCODE) {
              // 微信账号已注册，改用 openid 登录
              RegisterActivity.requestPasswordLogin(RegisterActivity.this, userInfo.openid, userInfo.openid);
            } else {
              RegisterActivity.closeDialog(RegisterActivity.this);
              if (TextUtils.isEmpty(apiModel.getMsg())) {
                RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout) RegisterActivity.this.getCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
              } else {
                RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout) RegisterActivity.this.getCachedView(ViewIds.agreeLayout), apiModel.getMsg());
              }
            }
          }
      }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
              RegisterActivity.closeDialog(RegisterActivity.this);
              RegisterActivity.showErrorTip(RegisterActivity.this, (LinearLayout) RegisterActivity.this.getCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            }
      });
  }

  /**
   * WeChat sign-in is gated on the same agreement checkbox as typed registration. The helper is
   * initialised before getInstance is used.
   */
  private final void startWechatLogin() {
      ImageView iv_agree = (ImageView) getCachedView(ViewIds.agree);
      if (!iv_agree.isSelected()) {
        showFailTip((LinearLayout) getCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
      } else {
        WechatHelper.init(this, "YOUR_WECHAT_APP_ID");
          WechatHelper.getInstance().login(new WechatHelper.Callback() {
              @Override
              public void onFail() {
                // No loading dialog is open yet at this point, so the fail and cancel callbacks
                // only show a toast.
                Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_LONG).show();
              }

              @Override
              public void onCancel() {
                Toast.makeText(RegisterActivity.this, "用户取消", Toast.LENGTH_LONG).show();
              }

              @Override
              public void onSuccess(String code) {
                // Only a successful code starts the token, profile and registration chain.
                RegisterActivity.requestWechatToken(RegisterActivity.this, code);
              }
          });
      }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.login_activity_register;
  }

  @Override
  protected void initViews() {
      ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            RegisterActivity.this.finish();
          }
      });
      ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
      // Registered during initViews so it exists before any click launches it. When LoginActivity
      // returns RESULT_OK, this screen finishes too.
      final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
          @Override
          public final void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
              RegisterActivity.this.finish();
            }
          }
      });
      Button alphaButton = ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
      alphaButton.setTextColor(Color.parseColor("#212832"));
      alphaButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
          // Passes the purchase flag on, so the login screen can make the same VipActivity
          // decision.
          intent.putExtra("isBuy", RegisterActivity.getBuyFlag(RegisterActivity.this));
          launcher.launch(intent);
        }
      });
      WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
      // Set last in initViews; it is read only from later click and network callbacks, so it is
      // already filled when needed.
      this.buyFlag = getIntent().getBooleanExtra("isBuy", false);
  }

  @Override
  protected boolean isStatusBarTransparent() {
    return true;
  }

  /**
   * On a miss the view is looked up and stored. If findViewById returns null, that null is stored,
   * but because get then returns null the view is looked up again on the next call.
   */
  public View getCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    if (view != null) {
      return view;
    }
    view = findViewById(id);
    this.viewCache.put(id, view);
    return view;
  }

  /**
   * Dispatches by comparing the clicked view's identity with each cached view, so only clicks on
   * these exact views act. Any other view falls through every branch and does nothing.
   */
  public final void registerBtnClick(View v) {
      if (v == (QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp)) {
          QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp);
          // The selected state doubles as the "password visible" flag: selected shows the text
          // with HideReturnsTransformationMethod, unselected masks it.
          passwordOp.setSelected(!passwordOp.isSelected());
          if (passwordOp.isSelected()) {
            ((QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
            EditText et_password = (EditText) getCachedView(ViewIds.et_password);
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          } else {
            ((QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
            EditText et_password2 = (EditText) getCachedView(ViewIds.et_password);
            et_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
          }
          EditText et_password3 = (EditText) getCachedView(ViewIds.et_password);
          ((EditText) getCachedView(ViewIds.et_password)).setSelection(et_password3.length());
      } else if (v == (QMUIAlphaImageButton) getCachedView(ViewIds.password1Op)) {
          QMUIAlphaImageButton password1Op = (QMUIAlphaImageButton) getCachedView(ViewIds.password1Op);
          // Same toggle as above, applied to the confirmation field and its own button, so the two
          // fields show or hide independently.
          password1Op.setSelected(!password1Op.isSelected());
          if (password1Op.isSelected()) {
            ((QMUIAlphaImageButton) getCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
            EditText et_password12 = (EditText) getCachedView(ViewIds.et_password1);
            et_password12.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          } else {
            ((QMUIAlphaImageButton) getCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
            EditText et_password13 = (EditText) getCachedView(ViewIds.et_password1);
            et_password13.setTransformationMethod(PasswordTransformationMethod.getInstance());
          }
          EditText et_password14 = (EditText) getCachedView(ViewIds.et_password1);
          ((EditText) getCachedView(ViewIds.et_password1)).setSelection(et_password14.length());
      } else if (v == (QMUIAlphaImageButton) getCachedView(ViewIds.registerBtn)) {
        validateAndRegister();
      } else if (v == (QMUIAlphaImageButton) getCachedView(ViewIds.wechatLogin)) {
        startWechatLogin();
      } else if (v == (LinearLayout) getCachedView(ViewIds.agreeLayout)) {
          ImageView agree = (ImageView) getCachedView(ViewIds.agree);
          // The agreement flag lives only in the ImageView's selected state, which the
          // registration and WeChat checks read; the icon is switched to match it.
          agree.setSelected(!agree.isSelected());
          boolean isSelected = agree.isSelected();
          ((ImageView) getCachedView(ViewIds.agree)).setImageResource(isSelected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
      } else if (v == (TextView) getCachedView(ViewIds.userAgreement)) {
        // Argument 1 opens the user agreement and 0 opens the privacy policy, matching the two
        // views that trigger them.
        PrivacyActivity.Companion.start(this, 1);
      } else if (v == (TextView) getCachedView(ViewIds.privacyPolicy)) {
        PrivacyActivity.Companion.start(this, 0);
      }
  }
}
