/*
 * Registers an account by phone number in two steps. The user first asks for an SMS code, then
 * submits the phone number, password and code. checkPhone guards the code request and doCheck
 * guards the registration request, and each shows a toast for the first rule that fails. When the
 * code request succeeds, a Timer counts down from 120 on a background thread and posts a message
 * each second to mHandler, which updates the button on the main thread. When registration
 * succeeds, the returned phone, user id and token are saved to shared preferences and the screen
 * closes.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.LoginResponse;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
	private Timer timer;
	private TimerTask task;
	private Context context;

	private EditText input_phone, inputCode, inputPwd, inputOkPwd;
	private Button inputCodeBtn;

	/**
	 * Seconds left before another code can be requested. startTime resets it to 120, the timer
	 * task decrements it, and mHandler reads it.
	 */
	private int timeTmp = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		initWidget();
	}

	@Override
	public void initWidget() {
		findViewById(R.id.register_back_btn).setOnClickListener(this);
		inputCodeBtn = (Button) findViewById(R.id.register_sent_code);
		inputCodeBtn.setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		input_phone = (EditText) findViewById(R.id.register_phone_edit);
		inputCode = (EditText) findViewById(R.id.register_verification_code_edit);
		inputPwd = (EditText) findViewById(R.id.register_inputpwd);
		inputOkPwd = (EditText) findViewById(R.id.register_okpwd_edit);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.register_back_btn:
			finish();
			break;
		case R.id.register_sent_code:
			String url = "http://www.backend.example:8579/signWS/json/sMSAuthCode_send.ws";
			// checkPhone shows its own toast on failure, so an invalid number just skips the
			// request.
			if (checkPhone()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", input_phone.getText().toString());
				map.put("type", "1");
				WaitingProgress.getWaitProgree(RegisterActivity.this).waitDialog(url, map, Response.class,
						new WaitingProgress.requestCallback() {

							@Override
							public void onSuccess(Object object) {
								ToastUtil(R.string.text_sendSucc);
								// The countdown starts only after the server reports success, so a
								// failed send leaves the button enabled.
								startTime();
							}

							@Override
							public void onFailure() {
							}
						});
			}
			break;
		case R.id.register_btn:
			if (doCheck()) {
				String url_register = "http://www.backend.example:8579/signWS/json/sign/user_regist.ws";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("vo.phone", input_phone.getText().toString());
				map.put("vo.password", inputPwd.getText().toString());
				map.put("code", inputCode.getText().toString());
				WaitingProgress.getWaitProgree(RegisterActivity.this).waitDialog(url_register, map, LoginResponse.class,
						new WaitingProgress.requestCallback() {

							@Override
							public void onSuccess(Object object) {
								// The branch depends on the string length of the result. A string
								// shorter than four characters is treated as a status code and
								// turned into a message by StructUtils.getMsg. Anything longer is
								// cast to LoginResponse.
								if (object.toString().length() < 4) {
									Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
								} else {
									LoginResponse r = (LoginResponse) object;
									// Only status "0" counts as success. Any other status is
									// mapped to a message and the screen stays open.
									if (r.getStatus().equals("0")) {
										Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
										Log.i("注册成功", r.getStatus());
										// Credentials are stored before finish() so that later
										// screens can read them.
										remoteCallback(r);

										finish();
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

			break;
		}
	}

	/**
	 * Writes the preference keys "phone", "user_id" and "token". SchoolRecipeActivity reads
	 * "phone" and "token" back when it sends its request.
	 */
	private void remoteCallback(LoginResponse response) {
		SharedPreferencesUtils.put("phone", response.getData().getPhone(), RegisterActivity.this);
		SharedPreferencesUtils.put("user_id", response.getData().getId(), RegisterActivity.this);
		SharedPreferencesUtils.put("token", response.getData().getToken(), RegisterActivity.this);
	}

	/**
	 * Checks stop at the first failure, in this order: phone, code not empty, code exactly 4
	 * characters, password at least 6 characters, both passwords equal. For example, code "123"
	 * shows text_codeLength and returns false.
	 */
	public boolean doCheck() {
		boolean result = false;
		String code = inputCode.getText().toString();
		String pwd = inputPwd.getText().toString();
		String pwd_again = inputOkPwd.getText().toString();
		if (checkPhone()) {
			if (code != null && !code.equals("")) {
				if (code.length() != 4) {
					ToastUtil(R.string.text_codeLength);
				} else {
					if (pwd.length() < 6) {
						ToastUtil(R.string.text_pwdLength);
					} else {
						if (pwd != null && !pwd.equals("")) {
							if (pwd_again.equals(pwd)) {
								result = true;
							} else {
								ToastUtil(R.string.text_pwdSame);
							}
						} else {
							ToastUtil(R.string.text_pwdNull);
						}
					}
				}
			} else {
				ToastUtil(R.string.text_codeNull);
			}

		}

		return result;
	}

	/**
	 * Only emptiness and length are checked, and the length must be exactly 11. A 10-character
	 * entry shows text_phoneLength.
	 */
	private boolean checkPhone() {
		boolean result = false;
		String phone = input_phone.getText().toString();
		if (phone != null && !phone.equals("")) {
			if (phone.length() != 11) {
				ToastUtil(R.string.text_phoneLength);
			} else {
				result = true;
			}
		} else {
			ToastUtil(R.string.text_phoneNull);
		}
		return result;
	}

	/**
	 * The Message.what value that tags countdown ticks between the timer task and mHandler.
	 */
	private static final int TIME = 0x67;
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it. This field is
	 * initialised while the activity is constructed, so button updates run on the main thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME:
				// The task decrements before it posts, so the first label shown is "119秒". The
				// tick that brings the count to 0 calls stopTime instead of showing a label.
				if (timeTmp > 0) {
					inputCodeBtn.setText(timeTmp + "秒");
				} else {
					stopTime();
				}
				break;
			}
		};
	};

	public void startTime() {
		timeTmp = 120;
		task = new TimerTask() {
			public void run() {
				timeTmp--;
				mHandler.sendEmptyMessage(TIME);
			}
		};
		timer = new Timer();
		// The first run has zero delay and later runs follow every 1000 ms. The button is disabled
		// so the user cannot start a second countdown while this one runs.
		timer.schedule(task, 0, 1000);
		inputCodeBtn.setClickable(false);
	}

	public void stopTime() {
		// This does nothing if no countdown was ever started. Otherwise it stops further ticks and
		// restores the button's clickability and label.
		if (timer != null) {
			timer.cancel();
			inputCodeBtn.setClickable(true);
			inputCodeBtn.setText(getResources().getString(R.string.text_sentCode));
		}
	}
}
