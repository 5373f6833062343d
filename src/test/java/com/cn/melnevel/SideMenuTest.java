/*
 * Drives MainActivity under Robolectric and checks that the slide-out menu and the bottom bar
 * switch its TabHost. The first test checks that imgOpen toggles the left layout. Then, for each
 * menu entry, it opens the menu, clicks the entry and drains the main looper. It checks the tab
 * tag, the activity class behind that tab, that the menu closed, and how the title bar looks. The
 * second test checks only the tab tag after each bottom-bar click.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cn.melnevel.activity.AboutActivity;
import com.cn.melnevel.activity.BlueMainActivity;
import com.cn.melnevel.activity.HistoryListActivity;
import com.cn.melnevel.activity.MainActivity;
import com.cn.melnevel.activity.RidingStartActivity;
import com.cn.melnevel.activity.SettingUserActivity;
import com.cn.melnevel.layout.SlidingLayout;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	@Test
	public void menuItemsSelectTheirTabsAndCloseTheMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SlidingLayout menu = (SlidingLayout) main.findViewById(R.id.slidingLayout);
		TextView title = (TextView) main.findViewById(R.id.txttitle);
		// A fresh start must show this default text in the name label.
		assertEquals("新手上路", ((TextView) main.findViewById(R.id.txtname)).getText().toString());

		main.findViewById(R.id.imgOpen).performClick();
		assertTrue(menu.isLeftLayoutVisible());
		main.findViewById(R.id.imgOpen).performClick();
		assertFalse(menu.isLeftLayoutVisible());

		// Each row holds the menu entry's view id, the expected tab tag, the expected title text
		// and the activity class the tab holds; a null title means the title hides and the logo
		// shows instead.
		Object[][] items = {
				{ R.id.llusersetting, "setting", "用户设置", SettingUserActivity.class },
				{ R.id.llabout, "about", "关于我们", AboutActivity.class },
				{ R.id.lldevice, "device", "设备", BlueMainActivity.class },
				{ R.id.llhistory, "msg", "骑游信息", HistoryListActivity.class },
				{ R.id.llhome, "home", null, RidingStartActivity.class } };
		for (Object[] item : items) {
			// The menu is reopened on every pass because each selection closes it, as the
			// assertion below checks.
			main.findViewById(R.id.imgOpen).performClick();
			main.findViewById((Integer) item[0]).performClick();
			// Runs whatever the click posted to the main looper, so the tab switch and menu close
			// are done before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(item[1], main.getTabHost().getCurrentTabTag());
			// Robolectric's TabHost keeps the tab's intent instead of starting it
			assertEquals(((Class<?>) item[3]).getName(), shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec())
					.getContentAsIntent().getComponent().getClassName());
			assertFalse(menu.isLeftLayoutVisible());
			// Only the home row has no title text.
			if (item[2] == null) {
				assertEquals(View.GONE, title.getVisibility());
				assertEquals(View.VISIBLE, main.findViewById(R.id.imagelogo).getVisibility());
			} else {
				assertEquals(View.VISIBLE, title.getVisibility());
				assertEquals(item[2], title.getText().toString());
			}
		}
	}

	@Test
	public void bottomBarButtonsSelectTheirTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Pairs of button id and tab tag; "msg" and "home" are the same tags that the history and
		// home menu entries select.
		Object[][] buttons = { { R.id.bt_main_happy, "happy" }, { R.id.bt_main_friend, "friend" },
				{ R.id.bt_main_msg, "msg" }, { R.id.bt_main_home, "home" } };
		for (Object[] button : buttons) {
			main.findViewById((Integer) button[0]).performClick();
			// No looper idle is done here, so the tab must change within the click itself.
			assertEquals(button[1], main.getTabHost().getCurrentTabTag());
		}
	}
}
