package galvalio.taobao.openimui.sample;

import android.app.Application;

import com.alibaba.mobileim.YWChannel;

/**
 * Sets up the IM SDK once, when the application starts.
 */
public class InitHelper {

	public static void initYWSDK(Application application) {
		YWChannel.prepare(application);
	}
}
