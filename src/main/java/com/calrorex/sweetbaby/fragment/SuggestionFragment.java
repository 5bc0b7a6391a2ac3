/*
 * Feedback form that checks the optional email and phone fields and the required content, then
 * posts them with the stored school id, phone and token to the suggestion service. onClick drives
 * it: the back icon opens the side menu, and submit runs checkEmail, checkPhone and the
 * empty-content check in that order before sugSubmit sends the request. A successful reply clears
 * all three fields.
 */
package com.calrorex.sweetbaby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.activity.MainActivity;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 建议
 * 
 */
public class SuggestionFragment extends Fragment implements View.OnClickListener {
	private View contentView;
	private Context context;
	private EditText phoneEditText;
	private EditText mailEditText;
	private EditText contentEditText;
	private Button submitBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_suggestion, container,
				false);
		context = getActivity();
		initWidget();
		return contentView;
	}

	private void initWidget() {
		contentView.findViewById(R.id.suggestion_left_img).setOnClickListener(
				this);
		phoneEditText = (EditText) contentView.findViewById(R.id.phone_edit);
		mailEditText = (EditText) contentView.findViewById(R.id.mail_edit);
		contentEditText = (EditText) contentView.findViewById(R.id.content_edit);
		submitBtn = (Button) contentView.findViewById(R.id.suggestion_submit);
		submitBtn.setOnClickListener(this);
	}

	private void sugSubmit() {
		HashMap<String, String> map = new HashMap<String, String>();
		String schoolId = SharedPreferencesUtils.get("schoolId", context);
		map.put("vo.schoolId", schoolId);// 学校id
		map.put("vo.telephone", phoneEditText.getText().toString());// 电话
		map.put("vo.email", mailEditText.getText().toString());// 邮箱
		map.put("vo.contents", contentEditText.getText().toString());// 内容

		// vo.phone is the logged-in number from SharedPreferences, separate from the contact phone
		// typed into vo.telephone.
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));// 手机号
		map.put("vo.token", SharedPreferencesUtils.get("token", context));// token
		WaitingProgress
				.getWaitProgree(context)
				.waitDialog(
						"http://www.campus-sign.example:8579/signWS/json/sign/suggestion_add.ws",
						map, Response.class,
						new WaitingProgress.requestCallback() {

							@Override
							public void onSuccess(Object object) {
								// A string shorter than four characters is a status code, and only
								// "0" counts as success: "0" shows the success toast and clears
								// the form, while a code such as "12" shows its message and keeps
								// the input.
								if (object.toString().length() < 4 && !object.toString().equals("0")) {
									Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
									return;
								}
								Toast.makeText(context, "提交成功",
										Toast.LENGTH_SHORT).show();
								phoneEditText.setText("");
								mailEditText.setText("");
								contentEditText.setText("");
							}

							// A failed request leaves the typed text in place.
							@Override
							public void onFailure() {

							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggestion_left_img:
			((MainActivity) getActivity()).openMenu();
			break;
		case R.id.suggestion_submit:
			// && stops at the first failing check, so at most one validation toast appears per
			// tap.
			if (checkEmail() && checkPhone()) {
				if(contentEditText.getText().toString().equals("")){
					Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					sugSubmit();
				}
			}
			break;
		}
	}

	private boolean checkEmail() {
		boolean result = false;
		String InputEmail = mailEditText.getText().toString();
		// An empty email passes because the field is optional.
		if (InputEmail != null && !InputEmail.equals("")) {
			if (!isEmail(InputEmail)) {
				Toast.makeText(context, R.string.feedback_emailer,
						Toast.LENGTH_SHORT).show();
			} else
				result = true;
		} else
			result = true;
		return result;
	}

	private boolean checkPhone() {
		boolean result = true;
		String Inputphone = phoneEditText.getText().toString();
		if (Inputphone != null && !Inputphone.equals("")) {
			// A non-empty phone must be exactly 11 characters; only the length is checked, so
			// digits are not enforced.
			if (Inputphone.length() > 11 || Inputphone.length() < 11) {
				Toast.makeText(context, R.string.text_phoneLength,
						Toast.LENGTH_SHORT).show();
				result = false;
			}
		}
		return result;
	}

	public static boolean isEmail(String email) {
		String emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(emailPattern);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
}
