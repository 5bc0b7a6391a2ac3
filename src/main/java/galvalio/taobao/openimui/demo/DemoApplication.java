/*
 * Application subclass that always records itself for getApp. Outside the SDK's TCMS service
 * process, it also keeps the application context, initializes the SDK through InitHelper and tries
 * an automatic login with saved credentials. The login posts the stored phone and password to a
 * sign-in service and sets the static isLogin flag when the response status is "0". A SQLHelper is
 * created on first use, shared through getSQLHelper and closed in onTerminate.
 */
package galvalio.taobao.openimui.demo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SysUtil;
import com.calrorex.sweetbaby.app.AppApplication;
import com.calrorex.sweetbaby.db.SQLHelper;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.LoginResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;

import galvalio.taobao.openimui.sample.InitHelper;

import java.util.HashMap;

public class DemoApplication extends AppApplication {
    /**
     * Set only outside the TCMS service process, so getContext returns null inside it.
     */
    private static Context sContext;
    private SQLHelper sqlHelper;
    private static AppApplication mAppApplication;
    /*是否已经登录*/
    public static boolean isLogin = false;

    public static Context getContext() {
        return sContext;
    }


    /**
     * SDK 的 TCMS 后台服务进程中不做下面的初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the process check, so getApp works in every process, unlike getContext.
        mAppApplication = this;
        SysUtil.setApplication(this);
        if (!SysUtil.isTCMSServiceProcess(this)) {
            sContext = this.getApplicationContext();
            /**
             * 初始化云旺 SDK
             */
            InitHelper.initYWSDK(this);

            /**
             * 使用已保存的账号自动登录
             */
            initLogin();

        }
    }

    public static AppApplication getApp() {
        return mAppApplication;
    }


    /**
     * Built on the first call from mAppApplication, so onCreate must have run, and then reused
     * until onTerminate closes it.
     */
    public SQLHelper getSQLHelper() {
        if (sqlHelper == null) {
            sqlHelper = new SQLHelper(mAppApplication);
        }
        return sqlHelper;
    }

    @Override
    public void onTerminate() {
        if (sqlHelper != null) {
            sqlHelper.close();
        }
        super.onTerminate();
    }

    private void initLogin() {
        String password = SharedPreferencesUtils.get("password", this);
        String username = SharedPreferencesUtils.get("username", this);
        // Both saved values must be non-empty. Otherwise no login is attempted and isLogin stays
        // false.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)) {
            login(username, password);
        }
    }

    private void login(String userName, String userPwd) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("vo.phone", userName);
        map.put("vo.password", userPwd);
        WaitingProgress.getWaitProgree(this).waitDialog2("http://www.signservice.example:8579/signWS/json/sign/user_login.ws", map, LoginResponse.class, new WaitingProgress.requestCallback() {
            @Override
            public void onSuccess(Object object) {
                // A response whose string form is shorter than 4 characters is ignored. onFailure
                // does nothing, so a failed request also leaves isLogin false.
                if (object.toString().length() >= 4) {
                    LoginResponse r = (LoginResponse) object;
                    if (r.getStatus().equals("0")) {
                        isLogin = true;
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });

    }


}
