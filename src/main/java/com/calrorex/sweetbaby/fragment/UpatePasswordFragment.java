/*
 * Lets a signed-in user change their password from a form with phone, old password and new
 * password. onCreateView inflates the layout and initWidget wires the views, filling the phone
 * field from the stored "phone" preference. Tapping OK runs the local checks in doCheck (which
 * calls checkPhone) and, only if they pass, posts the three values through WaitingProgress. A "0"
 * reply clears the form and hands off to remoteCallback, which logs the user out. Both onClick and
 * remoteCallback cast the host to MainActivity, so the fragment must live inside that activity.
 */
package com.calrorex.sweetbaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.activity.LoginActivity;
import com.calrorex.sweetbaby.activity.MainActivity;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.HashMap;

public class UpatePasswordFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onCreateView; initWidget and every later findViewById depend on it, so nothing may
     * touch it before inflation.
     */
    private View contentView;
    private Context context;
    private EditText inputPhone,inputOldPwd,inputNewPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_update_pwd,container,false);
        // Kept for toasts, preference reads and the Intent, all of which run after the fragment is
        // attached.
        context =getActivity();
        // Must follow the inflate call, because initWidget looks up its views inside contentView.
        initWidget();
        return contentView;
    }


    private void initWidget(){

        contentView.findViewById(R.id.update_pwd_left_img).setOnClickListener(this);
        contentView.findViewById(R.id.update_pwd_ok).setOnClickListener(this);

        inputPhone = (EditText) contentView.findViewById(R.id.update_input_mobile);
        inputOldPwd = (EditText) contentView.findViewById(R.id.input_old_pwd);
        inputNewPwd = (EditText) contentView.findViewById(R.id.input_new_pwd);

        // get returns "" when no phone was ever stored, so the field then starts empty.
        inputPhone.setText(SharedPreferencesUtils.get("phone", context));
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Opens the host's side menu; the cast throws ClassCastException if the host is not
            // MainActivity.
            case R.id.update_pwd_left_img:

                ((MainActivity)getActivity()).openMenu();
                break;
            case R.id.update_pwd_ok:

                // doCheck shows its own toast for the first rule that fails, so nothing more is
                // needed when it returns false.
                if(doCheck()){

                    HashMap<String,String> map = new HashMap<>();
                    map.put("vo.phone", inputPhone.getText().toString());
                    map.put("oldPassword", inputOldPwd.getText().toString());
                    map.put("vo.password",inputNewPwd.getText().toString());

                    WaitingProgress.getWaitProgree(context)
                            .waitDialog("http://www.sign-server.example:8579/signWS/json/sign/user_updatePassWordByOldPassword.ws",map,Response.class,
                                    new WaitingProgress.requestCallback() {
                                @Override
                                public void onSuccess(Object object) {

                                    // A short reply text (fewer than 4 characters) is read as a
                                    // status code, with "0" meaning success; any other code is
                                    // turned into a message by StructUtils.getMsg, and longer
                                    // replies are ignored.
                                    if(object.toString().length()<4){

                                        if (object.toString().equals("0")){
                                            Toast.makeText(context, "修改密码成功",Toast.LENGTH_SHORT).show();
                                            inputPhone.setText("");
                                            inputOldPwd.setText("");
                                            inputNewPwd.setText("");
                                            // Runs only after the fields are cleared, and ends
                                            // this screen by logging out.
                                            remoteCallback();
                                        }else
                                            Toast.makeText(context,StructUtils.getMsg(object.toString(),context),3000).show();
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
     * Blanks the stored username and password, opens LoginActivity and finishes MainActivity, so
     * the user has to sign in again with the new password.
     */
    private void remoteCallback(){

        SharedPreferencesUtils.put("username", "", context);
        SharedPreferencesUtils.put("password", "", context);

        Intent intent = new Intent(context,LoginActivity.class);
        startActivity(intent);
        ((MainActivity)getActivity()).finish();
    }


    /**
     * Rules are checked in order and stop at the first failure: a valid phone, then an old
     * password, then a new password, then old and new passwords that differ, then a new password
     * of 6 to 15 characters inclusive. For example, new "abc12" (5 characters) fails the length
     * check and "abc123" passes.
     */
    public boolean doCheck(){

        boolean doCheck = false;

        String oldPwd = inputOldPwd.getText().toString();
        String newPwd = inputNewPwd.getText().toString();

        if(checkPhone()){

            if(oldPwd==null||oldPwd.equals("")){

                Toast.makeText(context,R.string.text_old_pwdNull,Toast.LENGTH_SHORT).show();

            }else if(newPwd==null||newPwd.equals("")){

                Toast.makeText(context,R.string.text_new_pwdNull,Toast.LENGTH_SHORT).show();

            }else if(oldPwd.equals(newPwd)){

                Toast.makeText(context,R.string.text_update_pws,Toast.LENGTH_SHORT).show();

            }else if(newPwd.length()<6||newPwd.length()>15){

                Toast.makeText(context,R.string.text_pwdLength,Toast.LENGTH_SHORT).show();

            }else {
                doCheck=true;
            }
        }

        return doCheck;
    }



    /**
     * Requires exactly 11 characters and does not check that they are digits; for example
     * "1380013800" (10 characters) shows the length toast.
     */
    private boolean checkPhone(){

        boolean checkPhone = false;

        String phone = inputPhone.getText().toString();

        if(phone==null||phone.equals("")){

            Toast.makeText(context,R.string.text_phoneNull,Toast.LENGTH_SHORT).show();

        }else if(phone.length()>11||phone.length()<11){

            Toast.makeText(context,R.string.text_phoneLength,Toast.LENGTH_SHORT).show();

        }else checkPhone=true;

        return checkPhone;
    }




}
