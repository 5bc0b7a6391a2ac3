/*
 * Handles the last step of a password reset: the phone number and verification code arrive as
 * intent extras, and the user types a new password twice. When the complete button is tapped,
 * doCheck validates the entries, and only if they pass does doUpdatePassword post phone, password
 * and code to the reset endpoint through a waiting-progress request. A "0" reply gives a toast and
 * opens the login screen, and any other short code is shown as text from StructUtils.getMsg.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.HashMap;

public class InputNewPwdActivity extends BaseActivity{
	private String userPhone, sendCode;
	private EditText  inputPwd, OkPwd;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_newpwd);
		context=this;
		initWidget();
		// Either extra may be null if the starting intent lacks it, and both are sent to the
		// server unchanged.
		userPhone=getIntent().getStringExtra("phone");
		sendCode=getIntent().getStringExtra("code");
	}
	
	@Override
	public void initWidget() {
		findViewById(R.id.forgetpwd_back_btn).setOnClickListener(this);
		findViewById(R.id.complete_btn).setOnClickListener(this);
		
		inputPwd=(EditText) findViewById(R.id.forgetpwd_input_pwd);
		OkPwd=(EditText) findViewById(R.id.forgetpwd_ok_pwd);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpwd_back_btn:
			finish();
			break;
		case R.id.complete_btn:
			if(doCheck()){
				doUpdatePassword();
			}
			break;
		}
	}
	
	private void doUpdatePassword() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.phone", userPhone);
		map.put("vo.password", inputPwd.getText().toString());
		map.put("code",sendCode);
		WaitingProgress.getWaitProgree(this).waitDialog("http://api.sweetbaby.example:8579/signWS/json/sign/user_updatePassWordByCode.ws", map, Response.class,
				new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						// short responses are status codes; "0" means success
						if (object.toString().length() < 4) {
							if (object.toString().equals("0")) {
								ToastUtil(R.string.update_password);
								Intent intent=new Intent(InputNewPwdActivity.this,LoginActivity.class);
								// This activity is not finished, so it stays on the back stack
								// below the login screen.
								startActivity(intent);
							} else {
								Toast.makeText(
										context,
										StructUtils.getMsg(
												object.toString(),
												context), 3000)
										.show();
							}
						}
					}

					@Override
					public void onFailure() {
					}
				});
	}
	
	public boolean doCheck() {
		String pwd=inputPwd.getText().toString();
		String pwd_again=OkPwd.getText().toString();
		boolean ispass=false;
		// The checks run in order and only the first failure is shown. For example, "12345" with a
		// confirmation of "abc" reports the length rule, not the mismatch. getText().toString()
		// does not return null, so the empty-string test is the one that applies.
		if (pwd == null || pwd.equals("")) {
			ToastUtil(R.string.text_pwdNull);
		} else if (pwd.length() < 6) {
			ToastUtil(R.string.text_pwdLength);
		} else if (!pwd_again.equals(pwd)) {
			ToastUtil(R.string.text_pwdSame);
		}else{
			ispass=true;
		}
		return ispass;
	}
}
