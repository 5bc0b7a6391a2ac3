/*
 * Shows the given text as a short-duration toast from the given context.
 */
package galvalio.taobao.openimui.common;

import android.content.Context;
import android.widget.Toast;

public class Notification {

	public static void showToastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
