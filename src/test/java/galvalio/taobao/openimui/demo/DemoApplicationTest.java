/*
 * Tests of DemoApplication's login at start. startWithSaved writes an account into preferences and
 * runs onCreate again, as on a restart. The static DemoApplication.isLogin flag then shows whether
 * the saved account was accepted, and a freshly built LoginActivity shows whether it forwards to
 * MainActivity or keeps its form.
 */
package galvalio.taobao.openimui.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.activity.LoginActivity;
import com.calrorex.sweetbaby.activity.MainActivity;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Auto-login at start. */
@RunWith(RobolectricTestRunner.class)
public class DemoApplicationTest {

	private DemoApplication app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = (DemoApplication) RuntimeEnvironment.getApplication();
	}

	/** The app starts again (as after a restart) with the account a login saved. */
	private void startWithSaved(String username, String password) {
		SharedPreferencesUtils.put("username", username, app);
		SharedPreferencesUtils.put("password", password, app);
		// onCreate is called again on the application Robolectric already created, so it reads the
		// account just saved.
		app.onCreate();
	}

	@Test
	public void savedAccountLogsInAtStartAndLoginOpensMain() throws Exception {
		startWithSaved(TestSupport.PHONE, TestSupport.PASSWORD);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return DemoApplication.isLogin;
			}
		});
		// Built without an intent, as on a normal launch, the login screen forwards straight to
		// MainActivity once the account is logged in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void changedPasswordLeavesTheLoginForm() throws Exception {
		startWithSaved(TestSupport.PHONE, "999999");
		// A refused login gives no condition to wait for. The loop instead sleeps 20 ms and idles
		// the main looper 50 times, about one second, so a late reply would have been handled
		// before isLogin is checked.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(DemoApplication.isLogin);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNotNull(login.findViewById(R.id.login));
	}
}
