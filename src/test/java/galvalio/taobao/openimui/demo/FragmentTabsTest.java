package galvalio.taobao.openimui.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;
import com.calrorex.sweetbaby.activity.MainActivity;
import com.calrorex.sweetbaby.fragment.HomeFragment;
import com.calrorex.sweetbaby.fragment.HomeFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Chat with the teachers, through the IM login on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTabsTest {

	/** The seeded parent's phone 13800138000, times 5, less 2015. */
	private static final String IM_ID = "69000687985";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** Taps the teacher-message shortcut; returns the account the chat screen it opens shows. */
	private String openChat(MainActivity main) throws Exception {
		main.findViewById(R.id.teacher_message_image).performClick();
		Intent chat = TestSupport.nextStarted(main);
		assertEquals(FragmentTabs.class.getName(), chat.getComponent().getClassName());
		FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, chat).setup().get();
		// The title text is the IM account the chat screen was opened for, which the tests compare
		// with IM_ID.
		return ((TextView) tabs.findViewById(R.id.chat_title)).getText().toString();
	}

	@Test
	public void teacherMessageLogsInWithPhoneAccountAndOpensChat() throws Exception {
		assertSame(RuntimeEnvironment.getApplication(), YWChannel.getApplication());
		MainActivity main = HomeFragmentTest.home();
		assertEquals(IM_ID, openChat(main));
		assertEquals(IM_ID, IMPrefsTools.getStringPrefs(main, "userId", ""));
		// With nothing saved beforehand, the login stores the phone-derived id together with the
		// literal "IM_DEFAULT_PASSWORD".
		assertEquals("IM_DEFAULT_PASSWORD", IMPrefsTools.getStringPrefs(main, "password", ""));
		// A second tap, with the account already saved and logged in, still opens the chat for the
		// same id.
		assertEquals(IM_ID, openChat(main));
	}

	@Test
	public void loginStateIsHandledOnceAndNoMoreOnceTheHomeScreenIsGone() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, TestSupport.login()).setup();
		MainActivity main = controller.get();
		openChat(main);
		openChat(main);
		// The extra carries YWLoginState.success's value, 2 in the enum, as the login outcome.
		Intent state = new Intent(HomeFragment.AUTO_LOGIN_STATE_ACTION).putExtra("state", YWLoginState.success.getValue());
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(state);
		assertEquals(FragmentTabs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Two earlier taps took place, yet the broadcast started exactly one chat screen, so the
		// success state is acted on once.
		assertNull(shadowOf(main).getNextStartedActivity());
		controller.pause().stop().destroy();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(state);
		// After the controller destroys the home screen, the same broadcast starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void savedPasswordIsUsedAndAnotherSavedIdGivesWayToThePhones() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		IMPrefsTools.setStringPrefs(app, "userId", IM_ID);
		IMPrefsTools.setStringPrefs(app, "password", "saved-pw");
		assertEquals(IM_ID, openChat(HomeFragmentTest.home()));
		// A saved password is used as it stands and not replaced by the default.
		assertEquals("saved-pw", IMPrefsTools.getStringPrefs(app, "password", ""));

		IMPrefsTools.setStringPrefs(app, "userId", "12345");
		// A MainActivity built without the login intent still opens the chat for the phone's id,
		// not the saved "12345".
		assertEquals(IM_ID, openChat(Robolectric.buildActivity(MainActivity.class).setup().get()));
		// The foreign saved id is overwritten with the phone-derived one, while the saved password
		// is left unchanged.
		assertEquals(IM_ID, IMPrefsTools.getStringPrefs(app, "userId", ""));
		assertEquals("saved-pw", IMPrefsTools.getStringPrefs(app, "password", ""));
	}
}
