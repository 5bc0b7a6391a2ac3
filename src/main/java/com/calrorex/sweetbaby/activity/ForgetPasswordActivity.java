/*
 * Resets a password using a phone verification code. The send-code button checks the phone number,
 * asks the server for a code and, on success, starts a 120-second countdown that disables the
 * button. A background Timer decrements the shared counter each second and posts a message to
 * mHandler, which updates the label on the main thread and calls stopTime at zero. The next button
 * runs doCheck and then submits phone, new password and code; a success opens LoginActivity.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码模块
 */
public class ForgetPasswordActivity extends BaseActivity
{
    private Context context;

    private EditText inputPhone;

    private EditText inputVerificationCode;

    private EditText inputPwd;

    private EditText OkPwd;

    private Button inputCodeBtn;

    private TimerTask task;

    private Timer timer;
    
    /**
     * Message id that the timer posts and mHandler matches.
     */
    private static final int TIME = 103;
    
    /**
     * Seconds left on the countdown; written by the timer thread and read by mHandler.
     */
    private int timeTmp = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        context = this;
        initWidget();
    }

    @Override
    public void initWidget()
    {
        findViewById(R.id.forgetpwd_back_btn).setOnClickListener(this);
        inputPwd = (EditText) findViewById(R.id.forgetpwd_input_pwd);
        OkPwd = (EditText) findViewById(R.id.forgetpwd_ok_pwd);
        inputCodeBtn = (Button) findViewById(R.id.forgetpwd_sent_code);
        inputCodeBtn.setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
        inputPhone = (EditText) findViewById(R.id.forgetpwd_phone_edit);
        inputVerificationCode = (EditText) findViewById(R.id.forgetpwd_verification_code_edit);
        // Prefills the phone field with the number stored under "phone".
        inputPhone.setText(SharedPreferencesUtils.get("phone", context));
    }

    @Override
    public void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.forgetpwd_back_btn:
                finish();
                break;
            case R.id.forgetpwd_sent_code:
                if (checkPhone())
                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("phone", inputPhone.getText().toString());
                    // The request sends the entered phone and a type of "2".
                    map.put("type", "2");
                    WaitingProgress.getWaitProgree(this).waitDialog(
                            "http://api.example:8579/signWS/json/sMSAuthCode_send.ws", map, Response.class,
                            new WaitingProgress.requestCallback()
                            {
                                @Override
                                public void onSuccess(Object object)
                                {
                                    // Results under four characters are bare status codes turned
                                    // into a message. Longer ones are cast to Response, where
                                    // status "0" confirms the send and starts the countdown.
                                    if(object.toString().length()<4){
                                        Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
                                    } else {
                                        Response r = (Response) object;
                                        if (r.getStatus().equals("0"))
                                        {
                                            ToastUtil(R.string.text_sendSucc);
                                            startTime();
                                        }
                                        else
                                        {
                                        	Toast.makeText(context, StructUtils.getMsg(r.getStatus(), context), 3000).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure()
                                {
                                }

                            });
                }
                break;
            case R.id.next_btn:
                if (doCheck())
                {
                    doUpdatePassword();
                }
                break;
        }

    }
    
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch the button. Each TIME message shows the remaining seconds, and once
     * timeTmp reaches 0 the countdown stops.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case TIME:
                if (timeTmp > 0)
                {
                    inputCodeBtn.setText(timeTmp + "秒");
                }
                else
                {
                    stopTime();
                }
                break;
            }
        }
    };

    private void doUpdatePassword()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("vo.phone", inputPhone.getText().toString());
        map.put("vo.password", inputPwd.getText().toString());
        map.put("code", inputVerificationCode.getText().toString());
        WaitingProgress.getWaitProgree(this).waitDialog(
                "http://api.example:8579/signWS/json/sign/user_updatePassWordByCode.ws", map, Response.class,
                new WaitingProgress.requestCallback()
                {
                    @Override
                    public void onSuccess(Object object)
                    {
                        // Only short status codes are handled: "0" reports success and opens
                        // LoginActivity while this screen stays open, and any other code is shown
                        // via StructUtils.getMsg.
                        if(object.toString().length()<4){
                            if(object.toString().equals("0")){
                                ToastUtil(R.string.update_password);
                                Intent intent=new Intent(ForgetPasswordActivity.this,LoginActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(context,StructUtils.getMsg(object.toString(), context), 3000)
                                .show();
                            }
                        }
                    }

                    @Override
                    public void onFailure()
                    {
                    }
                });
    }

    /**
     * Requires a non-empty value of exactly 11 characters; the characters themselves are not
     * checked to be digits.
     */
    private boolean checkPhone()
    {
        String phone = inputPhone.getText().toString();
        if (phone == null || phone.equals(""))
        {
            ToastUtil(R.string.text_phoneNull);
            return false;
        }
        if (phone.length() != 11)
        {
            ToastUtil(R.string.text_phoneLength);
            return false;
        }
        return true;
    }

    /**
     * Checks phone, code, password and confirmation in that order, showing a toast and returning
     * false at the first failure. The code must be exactly 4 characters and the password 6 to 15
     * characters inclusive, so a 5-character password fails and a 15-character one passes. The
     * confirmation must match the password exactly.
     */
    public boolean doCheck()
    {
        String pwd = inputPwd.getText().toString();
        String pwd_again = OkPwd.getText().toString();
        String code = inputVerificationCode.getText().toString();
        if (!checkPhone())
        {
            return false;
        }
        else
        {

            if (code == null || code.equals(""))
            {
                ToastUtil(R.string.text_codeNull);
                return false;
            }
            else if (code.length() != 4)
            {
                ToastUtil(R.string.text_codeLength);
                return false;
            }
            else
            {

                if (pwd == null || pwd.equals(""))
                {
                    ToastUtil(R.string.text_pwdNull);
                    return false;
                }
                else if (pwd.length() < 6 || pwd.length() > 15)
                {
                    ToastUtil(R.string.text_pwdLength);
                    return false;
                }
                else
                {
                    if (!pwd_again.equals(pwd))
                    {
                        ToastUtil(R.string.text_pwdSame);
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
            }
        }
    }
    
    public void startTime()
    {
        // Resets to 120 so each new send starts a full countdown.
        timeTmp=120;
        task = new TimerTask()
        {
            public void run()
            {
                timeTmp--;
                mHandler.sendEmptyMessage(TIME);
            }
        };
        timer = new Timer();
        // The first run at delay 0 decrements at once, so the label first shows 119 seconds. The
        // 120th run brings the counter to 0, and the handler stops the timer about two minutes
        // after the send.
        timer.schedule(task, 0, 1000);
        // Blocks further sends until stopTime restores the button.
        inputCodeBtn.setClickable(false);
    }

    public void stopTime()
    {
        // Does nothing if no countdown was ever started.
        if (timer != null)
        {
            timer.cancel();
            inputCodeBtn.setClickable(true);
            inputCodeBtn.setText(getResources().getString(R.string.text_sentCode));
        }
    }

}
