/*
 * Tests the registration screen against the test service. submit opens RegisterActivity with type
 * "2", fills in name, email, password and confirmation, and presses save. A new name must open the
 * main screen and store the member in user_msg. A name that is already taken must only produce a
 * toast.
 */
package com.cn.melnevel;

import static com.cn.melnevel.LoginTest.await;
import static com.cn.melnevel.LoginTest.register;
import static com.cn.melnevel.LoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.cn.melnevel.activity.MainActivity;
import com.cn.melnevel.activity.RegisterActivity;
import com.cn.melnevel.util.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@BeforeClass
	public static void service() throws Exception {
		TestService.start();
	}

	private static RegisterActivity submit(String name) {
		// The "type" extra is "2" here; LoginTest shows the registrations opened from the QQ and
		// Weibo buttons with "0" and "1".
		Intent intent = new Intent().putExtra("type", "2");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		((EditText) register.findViewById(R.id.txtname)).setText(name);
		((EditText) register.findViewById(R.id.txtEmail)).setText("rider@example.com");
		((EditText) register.findViewById(R.id.txtpassword)).setText("secret1");
		((EditText) register.findViewById(R.id.txtconfirm)).setText("secret1");
		register.findViewById(R.id.btnSave).performClick();
		return register;
	}

	@Test
	public void registerCreatesMemberAndOpensMain() throws Exception {
		String name = "i3reg" + System.nanoTime() % 100000;
		RegisterActivity register = submit(name);
		assertEquals(MainActivity.class.getName(), started(register).getComponent().getClassName());
		SharedPreferences pre = register.getSharedPreferences("user_msg", 0);
		assertEquals(name, pre.getString("membername", ""));
		assertEquals("secret1", pre.getString("password", ""));
		// A login query with the new name and password must return the same MemberID that the
		// screen stored.
		String answer = HttpUtil.queryStringForPost(HttpUtil.CreateLoginStr("2",
				new String[] { "membername", "password" }, new String[] { name, "secret1" }));
		assertEquals(pre.getString("memberid", ""), new JSONArray(answer).getJSONObject(0).getString("MemberID"));
	}

	@Test
	public void takenNameIsReported() throws Exception {
		String name = "i3dup" + System.nanoTime() % 100000;
		// The name is taken first, with a different password, so submit meets a duplicate.
		register(name, "other1", "男");
		RegisterActivity register = submit(name);
		await(() -> "注册失败！用户名重复".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(register).getNextStartedActivity());
		// memberid stays unset, so the "" default comes back.
		assertTrue(register.getSharedPreferences("user_msg", 0).getString("memberid", "").isEmpty());
	}
}
