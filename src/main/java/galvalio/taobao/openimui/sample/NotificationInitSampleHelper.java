package galvalio.taobao.openimui.sample;

/**
 * Sets up how new chat messages are notified. The IM SDK stand-in receives no messages, so there
 * is nothing to set up.
 */
public class NotificationInitSampleHelper {

	public static void init() {
	}
}
