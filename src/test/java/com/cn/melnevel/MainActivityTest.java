/*
 * A first start with no member in user_msg stores a guest profile: member id "-1", a default
 * nickname and a default birth date. It then launches the login screen.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.SharedPreferences;

import com.cn.melnevel.activity.LoginActivity;
import com.cn.melnevel.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startWithoutMemberStoresGuestAndOpensLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SharedPreferences pre = main.getSharedPreferences("user_msg", 0);
		assertEquals("-1", pre.getString("memberid", ""));
		// The stored key is spelled "Brith", and the test reads it under that key.
		assertEquals("新手上路", pre.getString("nickname", ""));
		assertEquals("1993-01-01", pre.getString("Brith", ""));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
