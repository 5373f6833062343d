/*
 * Tests of the login screen against the test service, plus helpers that other test classes reuse.
 * register creates a member directly, and await pumps the main looper until a condition holds.
 * started waits for and takes the next activity an activity launches. submit fills in the login
 * form and presses its button, and userMsg opens the user_msg preferences where a successful login
 * keeps the profile.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.cn.melnevel.activity.LoginActivity;
import com.cn.melnevel.activity.MainActivity;
import com.cn.melnevel.activity.RegisterActivity;
import com.cn.melnevel.util.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void service() throws Exception {
		TestService.start();
	}

	/** Registers a member on the service directly; the answer is the profile. */
	static String register(String name, String password, String sex) {
		// The answer is a JSON array, and its first object carries MemberID, as MainSyncTest reads
		// it.
		return HttpUtil.queryStringForPost(HttpUtil.CreateLoginStr("1",
				new String[] { "membername", "password", "sex" }, new String[] { name, password, sex }));
	}

	/** Idles the main looper until done, for at most 10 s. */
	static void await(Callable<Boolean> done) throws Exception {
		// The condition is checked first, then the 10 s deadline, and then the main looper is
		// idled so that posted work such as toasts and activity starts can run. The loop sleeps 20
		// ms between tries. On a timeout the assertion message carries the last toast.
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The next activity that the given one starts. */
	static Intent started(Activity a) throws Exception {
		// peek leaves the intent in place; the following get takes it.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static LoginActivity submit(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.membername)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.buton1).performClick();
		return login;
	}

	private static SharedPreferences userMsg(Activity a) {
		// Mode 0 is MODE_PRIVATE.
		return a.getSharedPreferences("user_msg", 0);
	}

	@Test
	public void loginStoresProfileAndOpensMain() throws Exception {
		// The nanoTime suffix, for example "i3log42137", makes a clash with a name from an earlier
		// run against the same service unlikely.
		String name = "i3log" + System.nanoTime() % 100000;
		register(name, "secret1", "女");
		LoginActivity login = submit(name, "secret1");
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		SharedPreferences pre = userMsg(login);
		assertEquals(name, pre.getString("membername", ""));
		// The member id is stored as a decimal string and must be positive.
		assertTrue(Integer.parseInt(pre.getString("memberid", "")) > 0);
		assertEquals("女", pre.getString("Sex", ""));
		// The password is kept in user_msg exactly as it was typed.
		assertEquals("secret1", pre.getString("password", ""));
	}

	@Test
	public void emptyNameUnknownNameAndWrongPasswordAreReported() throws Exception {
		// An empty name is caught on the phone and shown in an alert dialog at once, with no
		// service call.
		submit("", "secret1");
		assertEquals("用户名称是必填项！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An unknown name and a wrong password need the service's answer, so the test awaits each
		// toast.
		submit("i3nobody", "secret1");
		await(() -> "登录失败，用户名不存在！".equals(ShadowToast.getTextOfLatestToast()));
		String name = "i3pwd" + System.nanoTime() % 100000;
		register(name, "secret1", "男");
		LoginActivity login = submit(name, "secret2");
		await(() -> "登录失败，密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed login, no activity is started.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	// An id the service doesn't know opens the registration for that platform and id; registering
	// there links the member, and the next sign-in with the platform logs the member in.
	@Test
	public void unknownThirdPartyIdRegistersThenLogsIn() throws Exception {
		// Each row holds the button id, the "type" extra expected on the registration intent and
		// the ShareSDK platform name.
		Object[][] platforms = { { R.id.BtnQQ, "0", QZone.NAME }, { R.id.BtnSian, "1", SinaWeibo.NAME } };
		for (Object[] p : platforms) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById((Integer) p[0]).performClick();
			Intent intent = started(login);
			assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(p[1], intent.getStringExtra("type"));
			// The id the platform holds after the click must be passed to the registration as
			// "id".
			String openid = ShareSDK.getPlatform(login, (String) p[2]).getDb().getUserId();
			assertEquals(openid, intent.getStringExtra("id"));

			RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
			String name = "i3tp" + p[1] + System.nanoTime() % 100000;
			((EditText) register.findViewById(R.id.txtname)).setText(name);
			((EditText) register.findViewById(R.id.txtEmail)).setText("rider@example.com");
			((EditText) register.findViewById(R.id.txtpassword)).setText("secret1");
			((EditText) register.findViewById(R.id.txtconfirm)).setText("secret1");
			register.findViewById(R.id.btnSave).performClick();
			assertEquals(MainActivity.class.getName(), started(register).getComponent().getClassName());
			String memberid = userMsg(register).getString("memberid", "");
			assertEquals(name, userMsg(register).getString("membername", ""));

			// user_msg is cleared so that the second sign-in has to get the member from the
			// service.
			userMsg(register).edit().clear().commit();
			login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById((Integer) p[0]).performClick();
			assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
			// The second sign-in must give back the member id and name created by the
			// registration.
			assertEquals(memberid, userMsg(login).getString("memberid", ""));
			assertEquals(name, userMsg(login).getString("membername", ""));
		}
	}
}
