/*
 * Login screen for phone and password. onCreate first applies a logout request, then goes straight
 * to MainActivity when DemoApplication.isLogin is set and a password is saved; otherwise it shows
 * the form. The login button runs doCheck, then login. A response with status "0" leads to
 * remoteCallback, which stores the session fields and credentials, then sets isLogin, then opens
 * the main screen.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.LoginResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import galvalio.taobao.openimui.demo.DemoApplication;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	public static String APPKEY;

	private Context context;
	private EditText inputPhone, inputPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 退出登录：下次启动不再自动登录
		if (getIntent().getStringExtra("send_notify_cancel") != null) {
			DemoApplication.isLogin = false;
			SharedPreferencesUtils.put("username", "", context);
			SharedPreferencesUtils.put("password", "", context);
		}
		// 已自动登录，直接进入主页（修改密码后已清除保存的密码，不再进入）
		if (DemoApplication.isLogin && !TextUtils.isEmpty(SharedPreferencesUtils.get("password", context))) {
			gotoMain();
			// Returning before setContentView means no form is inflated and initWidget never runs
			// on this path.
			return;
		}
		setContentView(R.layout.activity_login);
		initWidget();
	}

	@Override
	public void initWidget() {
		inputPhone = (EditText) findViewById(R.id.phone_edit);
		inputPwd = (EditText) findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.text_buttonRight).setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login:
			if (doCheck()) {
				login();
			}
			break;
		case R.id.register_btn:
			intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.text_buttonRight:
			intent = new Intent(context, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void login() {
		// Captured as finals for the callback; they are stored only after the server accepts them.
		final String phone = inputPhone.getText().toString();
		final String pwd = inputPwd.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.phone", phone);
		map.put("vo.password", pwd);
		WaitingProgress.getWaitProgree(LoginActivity.this).waitDialog(HttpConfig.loginUser, map, LoginResponse.class,
				new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						// Same convention as the other requests: a string shorter than four
						// characters is a bare status code, and anything longer is the parsed
						// LoginResponse.
						if (object.toString().length() < 4) {
							Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
						} else {
							LoginResponse r = (LoginResponse) object;
							if (r.getStatus().equals("0")) {
								// Stores the token and ids before starting MainActivity, so
								// screens opened from there can read them from preferences.
								remoteCallback(r, phone, pwd);
								DemoApplication.isLogin = true;
								gotoMain();
							} else {
								Toast.makeText(context, StructUtils.getMsg(r.getStatus(), context), 3000).show();
							}
						}
					}

					@Override
					public void onFailure() {
					}
				});
	}

	/**
	 * 保存登录信息（username/password供DemoApplication自动登录）
	 */
	private void remoteCallback(LoginResponse response, String phone, String pwd) {
		// The returned phone is stored under both "phone" and "mobile_num"; "username" keeps the
		// phone that was typed in.
		SharedPreferencesUtils.put("phone", response.getData().getPhone(), context);
		SharedPreferencesUtils.put("token", response.getData().getToken(), context);
		SharedPreferencesUtils.put("user_id", response.getData().getId(), context);
		SharedPreferencesUtils.put("babyId", response.getData().getBabyId(), context);
		SharedPreferencesUtils.put("gradeName", response.getData().getGradeName(), context);
		SharedPreferencesUtils.put("mobile_num", response.getData().getPhone(), context);
		SharedPreferencesUtils.put("username", phone, context);
		SharedPreferencesUtils.put("password", pwd, context);
	}

	private void gotoMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen from the back stack, so Back in the main screen does
		// not return here.
		finish();
	}

	/**
	 * Checks in order: phone not empty, phone exactly 11 characters, password not empty, password
	 * at least 6 characters. Only the first failing rule shows a toast; for example, a phone of
	 * "123" reports the length error without checking the password.
	 */
	private boolean doCheck() {
		boolean result = false;
		String phone = inputPhone.getText().toString();
		String pwd = inputPwd.getText().toString();
		if (phone != null && !phone.equals("")) {
			if (phone.length() != 11) {
				ToastUtil(R.string.text_phoneLength);
			} else {
				if (pwd != null && !pwd.equals("")) {
					if (pwd.length() < 6) {
						ToastUtil(R.string.text_pwdLength);
					} else {
						result = true;
					}
				} else {
					ToastUtil(R.string.text_pwdNull);
				}
			}
		} else {
			ToastUtil(R.string.text_phoneNull);
		}
		return result;
	}
}
