package galvalio.taobao.openimui.demo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.calrorex.sweetbaby.R;

import galvalio.taobao.openimui.sample.LoginSampleHelper;

/**
 * The chat screen, opened once the IM login has succeeded. It shows the logged-in IM account.
 */
public class FragmentTabs extends FragmentActivity {

	private TextView accountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_fragment_tabs);
		accountText = (TextView) findViewById(R.id.chat_title);
		accountText.setText(LoginSampleHelper.getInstance().getIMKit().getIMCore().getLoginUserId());
	}
}
