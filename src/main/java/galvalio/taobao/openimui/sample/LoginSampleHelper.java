package galvalio.taobao.openimui.sample;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Holds the IM kit of the account that logs in to the chat, and logs it in and out.
 */
public class LoginSampleHelper {

	private static LoginSampleHelper sInstance = new LoginSampleHelper();

	/** The app key shown on the chat login; HomeFragment puts "cntaobao" here when none is entered. */
	public static String APP_KEY = "sweetbaby";

	private YWIMKit mIMKit;

	public static LoginSampleHelper getInstance() {
		return sInstance;
	}

	public void initIMKit(String userId, String appKey) {
		mIMKit = new YWIMKit(userId, appKey);
	}

	public YWIMKit getIMKit() {
		return mIMKit;
	}

	/**
	 * Logs in the account of the kit that initIMKit made for userId and appKey; the callback runs
	 * on the main thread.
	 */
	public void login_Sample(String userId, String password, String appKey, IWxCallback callback) {
		mIMKit.getIMCore().login(password, callback);
	}

	public void loginOut_Sample() {
		mIMKit.getIMCore().logout();
	}
}
