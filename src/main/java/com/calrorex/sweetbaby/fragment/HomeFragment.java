/*
 * Runs the home screen that shows the baby's header, opens feature screens and signs the user in
 * to instant messaging. On creation it makes two server requests through WaitingProgress. The
 * first stores a URL prefix under "headurl". The second stores the baby's grade, school and name
 * in preferences and fills the header. Most tiles just start an activity. The teacher-message tile
 * looks up the login widgets, derives an IM user id from the stored phone, and logs in at once. A
 * local broadcast receiver keeps the progress bar and login button in step with auto-login state.
 * The login widgets are shared fields that are set only by that tile, and loginSumbit, guest_login
 * and handleAutoLoginState all depend on them.
 */
package com.calrorex.sweetbaby.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.alibaba.tcms.env.YWEnvType;
import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.activity.BabyVideoActivity;
import com.calrorex.sweetbaby.activity.CampusDataActivity;
import com.calrorex.sweetbaby.activity.ChildHomeWorkActivity;
import com.calrorex.sweetbaby.activity.ChildMusicActivity;
import com.calrorex.sweetbaby.activity.ChildRecordActivity;
import com.calrorex.sweetbaby.activity.ChildSignActivity;
import com.calrorex.sweetbaby.activity.CourseListActivity;
import com.calrorex.sweetbaby.activity.LifeNewsActivity;
import com.calrorex.sweetbaby.activity.LoginActivity;
import com.calrorex.sweetbaby.activity.MainActivity;
import com.calrorex.sweetbaby.activity.MessageActicity;
import com.calrorex.sweetbaby.activity.PhotoListActivity;
import com.calrorex.sweetbaby.activity.SchoolRecipeActivity;
import com.calrorex.sweetbaby.activity.UserCenterActicity;
import com.calrorex.sweetbaby.activity.YuErXinJActivity;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.BabyInfoUpdateResponse;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;
import com.calrorex.sweetbaby.view.RoundedImageView;
import com.squareup.picasso.Picasso;

import galvalio.taobao.openimui.common.Notification;
import galvalio.taobao.openimui.demo.FragmentTabs;
import galvalio.taobao.openimui.sample.LoginSampleHelper;
import galvalio.taobao.openimui.sample.NotificationInitSampleHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

/**
 * The single click handler for every tile that initWidget wires up; onClick tells them apart by
 * view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
	private View view;
	private Context context;
	private TextView wishesTextView;
	private TextView babyName,babyAge;
	private RoundedImageView mRoundedImageView;
	
	
	
	private static final String TAG = LoginActivity.class.getSimpleName();
    private static final int GUEST = 1;
    /**
     * USER_ID and PASSWORD are the keys under which saveIdPasswordToLocal stores the last
     * successful login in IM preferences; the teacher-message tile reads them back to prefill the
     * fields.
     */
    private static final String USER_ID = "userId";
    private static final String PASSWORD = "password";

    private LoginSampleHelper loginHelper;

    private EditText userIdView;
    private EditText passwordView;

    private Button loginButton;

    private ProgressBar progressBar;

    /**
     * Bound to the main looper, so the runnables that mockConversationForDemo posts run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private YWEnvType envType = YWEnvType.ONLINE;

    private EditText appKeyView;
    /**
     * Written on every loginSumbit from the app key field's text, so other classes can read the
     * key used last.
     */
    public static String APPKEY;
    /**
     * Broadcasts with this action carry the login state as the int extra "state", which
     * mAutoLoginStateReceiver reads.
     */
    public static final String AUTO_LOGIN_STATE_ACTION = "com.openim.autoLoginStateActionn";
   private String  phone;
   private AlertDialog dialog;
   /**
    * Derived from the stored phone number in the teacher-message branch, then used as the default
    * IM account.
    */
   private long imUserId;
   private ImageView logoView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated before initWidget runs, because every lookup there goes
		// through view.
		view = inflater.inflate(R.layout.fragment_home, container, false);
		context = getActivity();
		initWidget();
		// Both requests start here. remoteCallback reads the prefix saved under "headurl", so
		// avatar URLs are built from whatever prefix is stored when the baby details come back.
		getUrlPrefix();
		getBabyDetail();
		return view;
	}
	
	/**
	 * Binds the header views that remoteCallback fills and registers this fragment as the click
	 * listener on every tile and on the menu button.
	 */
	public void initWidget(){
		mRoundedImageView = (RoundedImageView) view.findViewById(R.id.home_headImageView);
		mRoundedImageView.setOnClickListener(this);
		babyName = (TextView) view.findViewById(R.id.baby_name);
		babyAge = (TextView) view.findViewById(R.id.baby_age);
		wishesTextView = (TextView) view.findViewById(R.id.wishes_text);
		view.findViewById(R.id.sign_image).setOnClickListener(this);
		view.findViewById(R.id.baby_video_img).setOnClickListener(this);
		view.findViewById(R.id.yuerxinj_img).setOnClickListener(this);
		view.findViewById(R.id.life_img).setOnClickListener(this);
		view.findViewById(R.id.homework_image).setOnClickListener(this);
		view.findViewById(R.id.message_release_img).setOnClickListener(this);
		view.findViewById(R.id.campus_date_img).setOnClickListener(this);
		view.findViewById(R.id.campus_recipes_img).setOnClickListener(this);
		view.findViewById(R.id.left_btn).setOnClickListener(this);
		view.findViewById(R.id.course_list_img).setOnClickListener(this);
		view.findViewById(R.id.child_music_img).setOnClickListener(this);
		view.findViewById(R.id.child_record_img).setOnClickListener(this);
		view.findViewById(R.id.teacher_message_image).setOnClickListener(this);
		view.findViewById(R.id.child_album_img).setOnClickListener(this);
	}

	/**
	 * Fetches the server's URL prefix with no parameters. On status "0" it stores the data under
	 * "headurl", which this class and JiYuFragment prepend to relative icon paths.
	 */
	private void getUrlPrefix() {
		HashMap<String, String> map = new HashMap<String, String>();
		WaitingProgress.getWaitProgree(context).waitDialog("http://www.signservice.example:8579/signWS//json/getUrlPrefix.ws", map,
				Response.class, new WaitingProgress.requestCallback() {
					@Override
					public void onSuccess(Object object) {
						Response r = (Response) object;
						if (r.getStatus().equals("0")) {
							SharedPreferencesUtils.put("headurl",
									r.getData(), context);
						} else {
							// Any status other than "0" is turned into a user-facing message by
							// StructUtils.getMsg.
							Toast.makeText(context,
									StructUtils.getMsg(r.getStatus(),context), 3000).show();
						}
					}

					@Override
					public void onFailure() {
						
					}
				});
	}
	
	
	/**
	 * Requests the current baby's details, sending the baby id, phone and token held in
	 * preferences. It also runs again when the user-center screen returns result 1002.
	 */
	private void getBabyDetail(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.id", SharedPreferencesUtils.get("babyId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		WaitingProgress.getWaitProgree(context).waitDialog("http://www.signservice.example:8579/signWS/json/sign/baby_detail.ws",
				map, BabyInfoUpdateResponse.class,
				new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						// A result whose text is shorter than 4 characters is treated as a bare
						// status code, not a response object. For example, a 3-character code is
						// passed straight to StructUtils.getMsg, and no cast is attempted.
						if(object.toString().length()<4){
							Toast.makeText(context,StructUtils.getMsg(object.toString(),context),
									3000).show();
						}else{
						BabyInfoUpdateResponse r = (BabyInfoUpdateResponse) object;
							if (r.getStatus().equals("0")) {
								remoteCallback(r);
							} else {
								Toast.makeText(context,StructUtils.getMsg(r.getStatus(),context),
										3000).show();
							}
						}
					}

					@Override
					public void onFailure() {
						
					}
				});
	}
	
	/**
	 * Saves gradesId, schoolId and babyName to preferences for other screens, then fills the
	 * avatar, wishes, nickname and age.
	 */
	private void remoteCallback(BabyInfoUpdateResponse response){
		SharedPreferencesUtils.put("gradesId",response.getData().getGradesId(),context);
		SharedPreferencesUtils.put("schoolId",response.getData().getSchoolId(),context);
		SharedPreferencesUtils.put("babyName",response.getData().getName(),context);
		// A non-empty icon is a relative path, loaded by Picasso from the stored prefix plus that
		// path; an empty icon falls back to the bundled drawable.
		if(!response.getData().getIcon().equals("")){
			String headUrl=SharedPreferencesUtils.get("headurl",context);
			Picasso.with(context).load(headUrl+response.getData().getIcon()).into(mRoundedImageView);
		}else{
			mRoundedImageView.setImageResource(R.drawable.home_head);
		}
		wishesTextView.setText(response.getData().getWishes());
		babyName.setText(response.getData().getNiceName());
		
		// Age counts whole calendar years only. The first four characters of the birthday are
		// parsed as the year and subtracted from the current year. A birthday three years before
		// the current year shows "3" plus the age suffix, whatever the month.
		int currentYear=Calendar.getInstance().get(Calendar.YEAR);
		if(response.getData().getBirthday()!=null&&!response.getData().getBirthday().equals("")){
			int birthdayYear=Integer.parseInt(response.getData().getBirthday().substring(0, 4));
			String baby_Age=currentYear-birthdayYear+"";
			babyAge.setText(baby_Age+"岁");
		}else{
			// With no birthday, the age view is hidden rather than left blank.
			babyAge.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
				((MainActivity) getActivity()).openMenu();
			break;
		case R.id.home_headImageView:
			Intent intent = new Intent(context, UserCenterActicity.class);
			// Request code 1001 pairs with the check in onActivityResult, where result 1002
			// triggers a reload of the baby details.
			startActivityForResult(intent, 1001);
			break;
		case R.id.sign_image:
			intent = new Intent(context, ChildSignActivity.class);
			startActivity(intent);
			break;
		case R.id.baby_video_img:
			intent = new Intent(context, BabyVideoActivity.class);
			startActivity(intent);
			break;
		case R.id.life_img:
			intent = new Intent(context, LifeNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.yuerxinj_img:
			intent = new Intent(context, YuErXinJActivity.class);
			startActivity(intent);
			break;
		case R.id.homework_image:   //宝贝作业
			intent = new Intent(context, ChildHomeWorkActivity.class);
			startActivity(intent);
			break;
		case R.id.message_release_img:
			intent = new Intent(context, MessageActicity.class);
			startActivity(intent);
			break;
		case R.id.campus_date_img:
			intent = new Intent(context, CampusDataActivity.class);
			startActivity(intent);
			break;
		case R.id.campus_recipes_img:
			intent = new Intent(context, SchoolRecipeActivity.class);
			startActivity(intent);
			break;
		case R.id.teacher_message_image:
			// This branch is the only place the login widgets, loginHelper and progressBar are
			// assigned, so loginSumbit and the receiver handler work only after this tile has been
			// tapped once.
			loginHelper = LoginSampleHelper.getInstance();
	        userIdView = (EditText) view.findViewById(R.id.account);
	        passwordView = (EditText) view.findViewById(R.id.password);
	        appKeyView = (EditText) view.findViewById(R.id.appkey);
	        appKeyView.setVisibility(View.VISIBLE);
	        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);
	        phone = SharedPreferencesUtils.get("phone", context);
	        // The IM account is computed from the phone, which must parse as a long. For example,
	        // phone 1000 gives 1000 * 5 - 2015 = 2985.
	        imUserId = Long.parseLong(phone);
	        imUserId = imUserId * 5 - 2015;
	        String localId = IMPrefsTools.getStringPrefs(context, USER_ID, "");
	        // A stored id is shown only if it equals the derived id; otherwise the derived id
	        // replaces it. The stored password is restored whenever any id was stored, even when
	        // that id was replaced.
	        if (!TextUtils.isEmpty(localId)) {
	            if (localId.equals(imUserId + "")){
	            	userIdView.setText(localId);
	            }
	            else {
	            	userIdView.setText(imUserId + "");
	            }
	            String localPassword = IMPrefsTools.getStringPrefs(context, PASSWORD, "");
	            if (!TextUtils.isEmpty(localPassword)) {
	                passwordView.setText(localPassword);
	            }
	        }
	        // Any field still empty gets a default: the derived id, the literal default password,
	        // or LoginSampleHelper.APP_KEY.
	        if (TextUtils.isEmpty(userIdView.getText())) {
	        	userIdView.setText(imUserId + "");
	        }
	        if (TextUtils.isEmpty(passwordView.getText())) {
	            passwordView.setText("IM_DEFAULT_PASSWORD");
	        }
	        if (TextUtils.isEmpty(appKeyView.getText())) {
	            appKeyView.setText(LoginSampleHelper.APP_KEY);
	        }
	        // The IM kit must be initialised for this user id and app key before the receiver is
	        // registered and before the login call.
	        this.init(userIdView.getText().toString(), appKeyView.getText().toString());
	        myRegisterReceiver();
	        loginButton = (Button) view.findViewById(R.id.login);
	        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.login_logo);
	        logoView = (ImageView) view.findViewById(R.id.logo);
	        logoView.setImageBitmap(logo);
	        
	        userIdView.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Clearing the user id also clears the password field, so a stored password is
					// never sent with a different account typed later.
					if (TextUtils.isEmpty(s)) {
			            passwordView.setText("");
			        }
				}

				@Override
				public void afterTextChanged(Editable s) {
					
				}
	        	
			});
	        
	        loginButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                loginSumbit();
	            }
	        });

	        // Login starts right away; the button only allows a retry after a failure or
	        // re-enable.
	        loginSumbit();
			break;
		case R.id.course_list_img:
			intent = new Intent(context, CourseListActivity.class);
			startActivity(intent);
			break;
		case R.id.child_music_img:
			intent = new Intent(context, ChildMusicActivity.class);
			startActivity(intent);
			break;
		case R.id.child_record_img:
			intent = new Intent(context, ChildRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.child_album_img:
			intent = new Intent(context, PhotoListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1001&&resultCode == 1002){
			getBabyDetail();
		}
	}
	
	/**
	 * Logs in to IM with whatever the three fields hold. With no network it shows a toast and
	 * returns before changing anything.
	 */
	private void loginSumbit() {
        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            Toast.makeText(context, "网络已断开，请稍后再试哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays unclickable until a callback re-enables it. Error code 1 never
        // re-enables it here.
        loginButton.setClickable(false);
        final Editable userId = userIdView.getText();
        final Editable password = passwordView.getText();
        final Editable appKey = appKeyView.getText();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(userIdView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);

        // An empty app key field sets the shared LoginSampleHelper.APP_KEY to a fixed value. The
        // init call below still uses the field's own text.
        if (TextUtils.isEmpty(appKey)) {
        	LoginSampleHelper.APP_KEY = "cntaobao";
        }
        init(userId.toString(), appKeyView.getText().toString());

        progressBar.setVisibility(View.GONE);
        APPKEY = appKey.toString();
        loginHelper.login_Sample(userId.toString(), password.toString(), appKey.toString(), new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                // Only a successful login is saved locally, so the next tap prefills the id and
                // password that worked.
                saveIdPasswordToLocal(userId.toString(), password.toString());
                loginButton.setClickable(true);
                progressBar.setVisibility(View.GONE);
                YWLog.i(TAG, "login success!");
                Intent intent = new Intent(context,FragmentTabs.class);
                startActivity(intent);
            }

            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onError(int errCode, String description) {
                progressBar.setVisibility(View.GONE);
                // Error code 1 is the only code that is silent: no toast, and the button stays
                // disabled. Every other code re-enables the button and shows the description.
                if (errCode != 1) {
                    loginButton.setClickable(true);
                    YWLog.w(TAG, "登录失败，错误码：" + errCode + "  错误信息：" + description);
                    Notification.showToastMsg(context, description);
                }
            }
        });
    }

    /**
     * Initialises the IM kit for the given account and app key, then sets up notifications; the
     * login calls rely on this having run first.
     */
    private void init(String userId, String appKey) {
        LoginSampleHelper.getInstance().initIMKit(userId, appKey);
        NotificationInitSampleHelper.init();
    }

    private void saveIdPasswordToLocal(String userId, String password) {
        IMPrefsTools.setStringPrefs(context, USER_ID, userId);
        IMPrefsTools.setStringPrefs(context, PASSWORD, password);
    }
	
	/**
     * 游客登录
     */
    public void guest_login(){
        //登出
        loginHelper.loginOut_Sample();
        progressBar.setVisibility(View.GONE);
        // Logs out, then logs in as a random visitor, whose id runs from "visitor1" to
        // "visitor1000" because nextInt(1000) is 0 to 999 plus 1. It uses LoginActivity.APPKEY,
        // not this class's field.
        final String guestId = "visitor"+(new Random().nextInt(1000)+1);
        YWLog.d(TAG,guestId);
        LoginSampleHelper.getInstance().initIMKit(guestId, LoginActivity.APPKEY);
        loginHelper.login_Sample(guestId, "IM_DEFAULT_PASSWORD", LoginActivity.APPKEY, new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                saveIdPasswordToLocal(guestId, "IM_DEFAULT_PASSWORD");
                loginButton.setClickable(true);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onError(int errCode, String description) {
                progressBar.setVisibility(View.GONE);
                // Error codes 1, 2, 6, 41 and 42 stay silent, as does any error when the user id
                // or password field is empty. Only other failures re-enable the button and show a
                // toast.
                if (errCode != 1 && errCode != 2 && errCode != 42 && errCode != 41
                        && errCode != 6&&!TextUtils.isEmpty(userIdView.getText().toString()) && !TextUtils.isEmpty(passwordView.getText().toString())) {
                    loginButton.setClickable(true);
                    YWLog.w(TAG, "登录失败 错误码：" + errCode + "  错误信息：" + description);
                    Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * On the main thread, opens or creates conversations with two fixed test accounts and seeds
     * each with a greeting.
     */
    private void mockConversationForDemo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                YWIMKit imKit = loginHelper.getIMKit();
                String userId = "testpro81";
                String userId2 = "testpro82";
                IYWConversationService conversationService = imKit.getConversationService();
                YWConversation conversation = conversationService.getConversationCreater().createConversationIfNotExist(userId);
                YWMessage message = YWMessageChannel.createTextMessage("hello");
                // A greeting is sent only when the conversation has no latest message, so running
                // this again adds no duplicates.
                if (conversation.getLastestMessage() == null) {
                    conversation.getMessageSender().sendMessage(message, 120, null);
                }
                YWConversation conversation2 = conversationService.getConversationCreater().createConversationIfNotExist(userId2);
                YWMessage message2 = YWMessageChannel.createTextMessage("hi");
                if (conversation2.getLastestMessage() == null) {
                    conversation2.getMessageSender().sendMessage(message2, 120, null);
                }
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with myRegisterReceiver, so the receiver does not outlive the fragment.
        myUnregisterReceiver();
    }
    
    /**
     * 注册自动登录状态的监听
     */
    private void myRegisterReceiver() {
        // Unregistering first means repeated taps on the teacher-message tile leave exactly one
        // registration.
        myUnregisterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AUTO_LOGIN_STATE_ACTION);
        LocalBroadcastManager.getInstance(YWChannel.getApplication()).registerReceiver(mAutoLoginStateReceiver, filter);
    }

    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(YWChannel.getApplication()).unregisterReceiver(mAutoLoginStateReceiver);
    }
    
    /**
     * 自动登录状态监听
     */
    private BroadcastReceiver mAutoLoginStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra reads as -1 and is ignored.
            int loginState = intent.getIntExtra("state", -1);
            YWLog.i(TAG, "mAutoLoginStateReceiver, loginState = " + loginState);
            if (loginState != -1) {
                handleAutoLoginState(loginState);
            }
        }
    };
    
    /**
     * While logging in, it shows progress and blocks the button. On success, it re-enables the
     * button and opens FragmentTabs.
     */
    private void handleAutoLoginState(int loginState) {
        if (loginState == YWLoginState.logining.getValue()) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            loginButton.setClickable(false);
        } else if (loginState == YWLoginState.success.getValue()) {
            loginButton.setClickable(true);
            progressBar.setVisibility(View.GONE);
            Intent intent = new Intent(context,FragmentTabs.class);
            context.startActivity(intent);
        } else {
            // For any other state it still checks the IM core. If that core reports success,
            // FragmentTabs opens anyway; otherwise the UI is just reset for a retry.
            YWIMKit ywimKit = LoginSampleHelper.getInstance().getIMKit();
            if (ywimKit != null && ywimKit.getIMCore().getLoginState() == YWLoginState.success) {
                loginButton.setClickable(true);
                progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(context,FragmentTabs.class);
                context.startActivity(intent);
            } else {
                progressBar.setVisibility(View.GONE);
                loginButton.setClickable(true);
            }
        }
    }
    
    private String getRandAccount() {
        Random random = new Random();
        // nextInt(90) gives 0 to 89, % 81 folds 81 to 89 back to 0 to 8, and + 10 shifts the
        // result to 10 to 90. For example, 85 becomes 4, then 14, giving "testpro14".
        int result = random.nextInt(90) % (81) + 10;
        StringBuilder builder = new StringBuilder();
        builder.append("testpro");
        builder.append(result);
        return builder.toString();
    }
}
