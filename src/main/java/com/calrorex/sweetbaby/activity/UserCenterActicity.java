/*
 * Shows and edits a baby's profile: name, birthday, gender, a short wish text and an avatar. On
 * create it requests the profile from the baby_detail service with the id, phone and token held in
 * shared preferences, then fills the widgets. Save posts the edited fields to baby_update and
 * finishes with result code 1002. Tapping the avatar opens an action sheet for camera or gallery,
 * and onActivityResult decodes the chosen image into picPath. A CROP_IMAGE result uploads the file
 * at ImageUtils.cropImageUri, and the returned URL parts are kept in preferences for the next
 * save.
 */
package com.calrorex.sweetbaby.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.BabyInfoUpdateResponse;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.AndroidUtils;
import com.calrorex.sweetbaby.util.DateUtile;
import com.calrorex.sweetbaby.util.ImageUtils;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;
import com.calrorex.sweetbaby.view.ActionSheet;
import com.calrorex.sweetbaby.view.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * @Title: UserCenterActicity.java
 * @Package com.calrorex.sweetbaby.activity
 * @Description: 用户中心
 */

public class UserCenterActicity extends FragmentActivity implements View.OnClickListener 
{
   private Context context;
    
   //出生时间
   private int currYear;
   private int currMonth;
   private int currDay;
   /**
    * Today's date as year-month-day text, rebuilt on every picker change; currMonth is zero-based,
    * so it is written as currMonth+1.
    */
   private String currDate;
   
   private RoundedImageView mRoundedImageView;
   private EditText babyName;
   private TextView babyBirthday;
   private RadioGroup sex;
   private RadioButton male,female;
   private EditText babySignature;
   /**
    * Gender code sent as vo.gender, either "M" or "W", set only by the RadioGroup listener; it
    * stays null until a radio button is checked, by the user or by remoteCallback.
    */
   private String groupStr;
   
   //图片的裁剪
	File sdcardTempFile;
	/**
	 * Target JPEG path chosen in ShowActionSheet before either image source is launched;
	 * onActivityResult writes the decoded bitmap here, so the sheet has to run first.
	 */
	private String picPath;
	/**
	 * Media entry the camera writes into; it is read back in onActivityResult for
	 * SELECT_PIC_BY_TAKE_PHOTO.
	 */
	private Uri photoUri;
	/**
	 * 拍照
	 */
	public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
	/**
	 * 从相册中选择
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	
	private Dialog takeDialog;
	private View takeView;
	private LayoutInflater takeLayout;
	
	//生日选择
	private DatePicker datePicker;
	private Dialog dataPickerDialog;
	private View dataPickerView;
	private LayoutInflater dataPickerLayout;
	
	/**
	 * Request code whose result starts the avatar upload; it is handled in onActivityResult next
	 * to the two image source codes.
	 */
	public static final int CROP_IMAGE = 5003;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        
        sdcardTempFile = new File("/mnt/sdcard/", "tmp_pic.jpg");
        context = this;
        
        // Widgets must be bound before getBabyDetail, because its success callback writes into
        // them.
        initWidget();
        getBabyDetail();
    }
    
    public void initWidget() 
    {
    	sex = (RadioGroup)findViewById(R.id.sex);
        male = (RadioButton)findViewById(R.id.male);
        female = (RadioButton)findViewById(R.id.female);
        
    	findViewById(R.id.user_center_back).setOnClickListener(this);
    	findViewById(R.id.user_center_save).setOnClickListener(this);
    	
    	babyBirthday = (TextView)findViewById(R.id.child_birthday_text);
    	babyBirthday.setOnClickListener(this);
    	
    	babyName = (EditText)findViewById(R.id.child_name_edit);
    	babySignature = (EditText)findViewById(R.id.child_signature_edit);
    	
    	mRoundedImageView = (RoundedImageView) findViewById(R.id.user_center_headImageView);
    	mRoundedImageView.setOnClickListener(this);
    	
    	// Keeps groupStr in step with the checked button; the setChecked calls in remoteCallback
    	// also pass through here.
    	sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				if(checkedId == R.id.male)
				{
					groupStr = "M";
				}
				else if(checkedId == R.id.female)
				{
					groupStr = "W";
				}
			}
		});
    }

    //获取宝宝信息
    private void getBabyDetail()
    {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.id", SharedPreferencesUtils.get("babyId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		
		// The callback treats a result whose toString has fewer than 4 characters as a bare status
		// code and shows its message; otherwise the result is the parsed response, and only status
		// "0" fills the form.
		WaitingProgress.getWaitProgree(this).waitDialog("http://www.service-host.example:8579/signWS/json/sign/baby_detail.ws", map, BabyInfoUpdateResponse.class,
				new WaitingProgress.requestCallback() {
					@Override
					public void onSuccess(Object object) {
						if (object.toString().length() < 4) {
							Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
						} else {
							BabyInfoUpdateResponse r = (BabyInfoUpdateResponse) object;
							if (r.getStatus().equals("0")) 
							{
								remoteCallback(r);
							} 
							else 
							{
								Toast.makeText(context, StructUtils.getMsg(r.getStatus(), context), 3000).show();
							}

						}
					}
					@Override
					public void onFailure() {
					}
				});
    	
    }
    
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.user_center_back:
			finish();
			break;
			
		case R.id.user_center_save:
			// Only wish text of 1 to 20 chars reaches saveBabyInfo; longer or empty text is
			// refused with a toast and nothing is sent.
			if(babySignature.getText().toString().length() > 20)
			{
				//宝宝寄语字符大于20个
				Toast.makeText(context, "宝宝寄语不能超过20个字符", Toast.LENGTH_SHORT).show();
			}
			else if(babySignature.getText().toString().length() == 0)
			{
				//宝宝寄语为空
				Toast.makeText(context, "宝宝寄语不能为空", Toast.LENGTH_SHORT).show();
			}
			else
			{
				
				saveBabyInfo();
			}
			break;
			
		case R.id.user_center_headImageView:
			//弹出底部操作弹出框
			ShowActionSheet();
			break;
			
		case R.id.child_birthday_text:
			//生日选择
			DataPicker();
			break;
			
		default:
			break;
		}
	}
	
	//保存宝宝信息
	private void saveBabyInfo()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.id", SharedPreferencesUtils.get("babyId", context));
		map.put("vo.niceName",babyName.getText().toString());
		map.put("vo.birthday", babyBirthday.getText().toString());
		// Holds null if no radio button was ever checked.
		map.put("vo.gender", groupStr);
		
		map.put("vo.wishes", babySignature.getText().toString());
		
		// Prefers the path saved by the last upload under uplaodurl; when none is stored it falls
		// back to the headurl value.
		if(!SharedPreferencesUtils.get("uplaodurl", context).equals(""))
		{
			map.put("vo.icon",SharedPreferencesUtils.get("uplaodurl", context));
		}
		else
		{
			map.put("vo.icon", SharedPreferencesUtils.get("headurl", context));
		}
		
		
		WaitingProgress.getWaitProgree(this).waitDialog("http://www.service-host.example:8579/signWS/json/sign/baby_update.ws", map, BabyInfoUpdateResponse.class,
				new WaitingProgress.requestCallback() {
					@Override
					public void onSuccess(Object object) {
						// A short string other than "0" is an error code shown as a message; "0"
						// or a full response object counts as success, which closes the screen
						// with result code 1002 for the caller.
						if (object.toString().length() < 4 && !object.toString().equals("0")) {
							Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
							return;
						}
						Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
						setResult(1002);
						finish();
					}
					@Override
					public void onFailure() {
						
					}
				});
		
	}
	
	//上传图片
	private void uploadImage(File file)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		params.put("vo.token",  SharedPreferencesUtils.get("token", context));
		params.put("type", "1");

		// Multipart upload of the file; a short result is an error code, otherwise the Response
		// goes to modifyIconUrl, and onFailure shows the text_repeat string.
		WaitingProgress.getWaitProgree(context).waitDialogUpFile("http://www.service-host.example:8579/signWS/uploadFile", params, file, Response.class,
				new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						if (object.toString().length() < 4) {
							Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
							return;
						}
						Response r = (Response) object;
						modifyIconUrl(r);
					}

					@Override
					public void onFailure() {
						Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();
					}
				});

	}
	
	private void modifyIconUrl(Response response) 
	{
		// 保存上传的头像地址
		SharedPreferencesUtils.put("uplaodurl", response.getExpand1(), this);
		SharedPreferencesUtils.put("headurl", response.getData(), this);
		Picasso.with(context).load(response.getData() + response.getExpand1()).into(mRoundedImageView);
	}
	
	private void remoteCallback(BabyInfoUpdateResponse response) 
	{
		// schoolId is read from these same preferences by VideoChargeActivity to fetch the fee
		// list.
		SharedPreferencesUtils.put("gradesId", response.getData().getGradesId() ,context);
		SharedPreferencesUtils.put("schoolId", response.getData().getSchoolId() ,context);
		
		//赋值
		babyName.setText(response.getData().getNiceName());
	 	babyBirthday.setText(response.getData().getBirthday());
		// Any gender other than "W" checks the male button, which through the listener sets
		// groupStr to "M".
		if(response.getData().getGender().equals("W"))
		{
			female.setChecked(true);
		}
		else
		{
			male.setChecked(true);
		}
		babySignature.setText(response.getData().getWishes());
		
		// The icon is a relative path joined to the stored headurl prefix; an empty icon shows the
		// bundled default picture.
		if(!response.getData().getIcon().equals(""))
		{
			String headUrl = SharedPreferencesUtils.get("headurl", context);
			Picasso.with(context).load(headUrl+response.getData().getIcon()).into(mRoundedImageView);
		}
		else
		{
			//默认图片，可以通用
			mRoundedImageView.setImageResource(R.drawable.default_femel);
		}
		
	}
	
	//采用DatePicker
	private void DataPicker()
	{
		// A new dialog and picker are built on each tap of the birthday text.
		dataPickerLayout = getLayoutInflater();
		dataPickerView = dataPickerLayout.inflate(R.layout.date_picker_dialog, null);
		dataPickerDialog = new Dialog(context, R.style.myDialogTheme);
		dataPickerDialog.setContentView(dataPickerView);
		dataPickerDialog.show();
		
		datePicker = (DatePicker)dataPickerView.findViewById(R.id.dpPicker);
		
		// DatePicker months are zero-based, so 8 opens on the ninth month; the listener fires only
		// on a change, so the text updates once the user moves the picker.
		datePicker.init(2008, 8, 8, new DatePicker.OnDateChangedListener(){
            @SuppressLint("SimpleDateFormat")
			@Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth){
            	Calendar ca = Calendar.getInstance();
    			currYear = ca.get(Calendar.YEAR);
    			currMonth = ca.get(Calendar.MONTH);
    			currDay = ca.get(Calendar.DAY_OF_MONTH);
    			currDate = currYear + "-" +(currMonth+1) + "-" + currDay;
    			
    			// Caps the picker at today on every change, parsed back from currDate with the
    			// yyyy-MM-dd pattern.
    			datePicker.setMaxDate(DateUtile.stringToLong(currDate, "yyyy-MM-dd"));
    			
            	// The chosen day is formatted with two-digit month and day, e.g. month index 2 and
            	// day 5 give "-03-05"; this text is what saveBabyInfo sends as vo.birthday.
            	ca.set(year, monthOfYear, dayOfMonth);
    			SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd");
    			
    			babyBirthday.setText(dfm.format(ca.getTime()));
            }
        });
	}
	
	// 弹出底部选项框
	private void ShowActionSheet() 
	{
		// 文件名
		DateFormat df = new DateFormat();
		// The name is a timestamp plus .jpg, so each opening of the sheet picks a new target file
		// under CROP_AVATAR_PATH.
		String fileName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		picPath = HttpConfig.CROP_AVATAR_PATH + fileName;
		setTheme(R.style.ActionSheetStyleIOS7);
		
		ActionSheet.createBuilder(context, getSupportFragmentManager())
				.setCancelButtonTitle(getResources().getString(R.string.text_cancel))
				.setOtherButtonTitles(getResources().getString(R.string.text_takephoto),
						getResources().getString(R.string.text_selectPhoto))
				.setCancelableOnTouchOutside(true).setListener(new actionSheetListener()).show();
	}
	
	// 选择图片来源后的监听器
	class actionSheetListener implements ActionSheet.ActionSheetListener {

		@Override
		public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		}

		@Override
		public void onOtherButtonClick(ActionSheet actionSheet, int index) {
			// Index 0 is the take-photo button and 1 the gallery button, matching the order passed
			// to setOtherButtonTitles.
			switch (index) {
			case 0:
				// 相机
				takePhoto();
				break;
			case 1:
				// 图库
				pickPhoto();
				break;
			}
		}
	}
	
	private void takePhoto()
	{
		// 执行拍照前，应该先判断SD卡是否存在
		String SDState = Environment.getExternalStorageState();
		// The camera starts only when external storage is mounted; otherwise a toast is shown and
		// photoUri keeps its previous value.
		if (SDState.equals(Environment.MEDIA_MOUNTED)) 
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 用于保存调用相机拍照后所生成的文件
			ContentValues values = new ContentValues();
			// Inserting empty ContentValues creates a new media entry whose URI is handed to the
			// camera as EXTRA_OUTPUT, so the full image lands there instead of in the result
			// intent.
			photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// 相机拍摄
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
		} 
		else 
		{
			Toast.makeText(context, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}
	
	private void pickPhoto()
	{
		Intent intent = new Intent();
		intent.setType("image/*"); // 只选择图片
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);

	}
	
	//获取返回值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bmp = null;
		
		// Cancelled results are ignored for all three request codes.
		if (resultCode == RESULT_OK) 
		{
			if (requestCode == SELECT_PIC_BY_TAKE_PHOTO) 
			{
				Log.i("photoUri===>", photoUri + "--");
				if (photoUri != null) 
				{
					try 
					{
						bmp = ImageUtils.decodeFile(photoUri.toString(), context);
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
						// A decode failure returns before anything is written to picPath.
						return;
					}
					// The bitmap is saved as JPEG at picPath, then that path is passed to
					// AndroidUtils.getUriFile.
					ImageUtils.saveJPGE_After(bmp, picPath);
					AndroidUtils.getUriFile(picPath, context);
				}
			} 
			else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) 
			{
				// ACTION_GET_CONTENT returns the chosen image as the intent's data URI.
				Uri uri = data.getData();
				if (uri != null)
				{
					try 
					{
						bmp = ImageUtils.decodeFile(uri.toString(), context);
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
						return;
					}
					ImageUtils.saveJPGE_After(bmp, picPath);
					AndroidUtils.getUriFile(picPath, context);
				}
			} 
			else if (requestCode == CROP_IMAGE) 
			{
				// The crop result is read from the static ImageUtils.cropImageUri rather than from
				// data, and converted to a File before upload.
				Uri url = ImageUtils.cropImageUri;
				uploadImage(AndroidUtils.getRealPathFromURI(url, context));
			}
		}
	}

}
