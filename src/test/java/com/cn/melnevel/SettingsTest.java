/*
 * Tests the settings screens. The user-settings screen shows the member's current bike, stores
 * changes in that member's DBManager data and passes the profile editor's result back onto its own
 * fields. Leaving the profile editor saves to the "user_msg" preferences and uploads the profile
 * with both bikes through HttpUtil. The add-host rows open the other settings screens.
 * TestService.start runs once before the class, and member seeds a full profile for the id each
 * test uses.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melnevel.activity.LoginActivity;
import com.cn.melnevel.activity.OfflineMapsListActivity;
import com.cn.melnevel.activity.SettingEqActivity;
import com.cn.melnevel.activity.SettingMemberActivity;
import com.cn.melnevel.activity.SettingSportActivity;
import com.cn.melnevel.activity.SettingUserActivity;
import com.cn.melnevel.bean.BicycleInfo;
import com.cn.melnevel.db.DBManager;
import com.cn.melnevel.util.HttpUtil;
import com.michaelnovakjr.numberpicker.NumberPickerDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void service() throws Exception {
		TestService.start();
	}

	private static void member(String memberid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_msg", 0).edit()
				.putString("memberid", memberid).putString("nickname", "i6骑手").putString("Sex", "男")
				.putString("Brith", "1985-03-20").putString("Height", "175").putString("Weight", "65")
				.putString("MHR", "180").putString("LTHR", "160").putString("TimeZone", "8").commit();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pickNumber(Activity a, int row, int number) {
		// Opens the row's number dialog, sets the picker value, confirms with the positive button
		// and runs the work that posts.
		a.findViewById(row).performClick();
		NumberPickerDialog dialog = (NumberPickerDialog) ShadowDialog.getLatestDialog();
		dialog.getNumberPicker().setValue(number);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void chooseItem(Activity a, int row, int index) {
		// Opens the row's choice dialog and clicks the item at index on the latest alert dialog.
		a.findViewById(row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String started(Activity a) {
		// Consumes the next started activity and returns its class name.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void userSettingsShowAndStoreTheCurrentBike() {
		member("6");
		SharedPreferences pre = RuntimeEnvironment.getApplication().getSharedPreferences("user_msg", 0);
		SettingUserActivity user = Robolectric.buildActivity(SettingUserActivity.class).setup().get();
		// the seeded bike on screen is the one in use
		assertEquals("自行车2", text(user, R.id.txtbicycleName));
		assertEquals("公路车", text(user, R.id.txtbicycleType));
		assertEquals("15", text(user, R.id.txtbicycleWeight));
		assertEquals("1520", text(user, R.id.txtbicycleDiameter));
		// A DBManager for member 6 reads the same bike data the screen wrote.
		DBManager db = new DBManager(user, 6);
		assertEquals("自行车2", db.getBicycleInfo().bicycleName);

		// Choosing item 0 switches to the first bike and makes it the current one in the database
		// too.
		chooseItem(user, R.id.rlbicycleName, 0);
		assertEquals("自行车1", text(user, R.id.txtbicycleName));
		assertEquals("山地车", text(user, R.id.txtbicycleType));
		assertEquals("自行车1", db.getBicycleInfo().bicycleName);

		// Type item 4, weight 12 and diameter 2100 are stored on the current bike only; the other
		// bike keeps its weight of 15.
		chooseItem(user, R.id.rlbicycleType, 4);
		pickNumber(user, R.id.rlWeight, 12);
		pickNumber(user, R.id.rlDiameter, 2100);
		assertEquals("12", text(user, R.id.txtbicycleWeight));
		assertEquals("2100", text(user, R.id.txtbicycleDiameter));
		BicycleInfo bike = db.getBicycleInfo("自行车1");
		assertEquals("公路车", bike.bicycleType);
		assertEquals(12, bike.bicycleWeight);
		assertEquals(2100, bike.bicycleDiameter);
		// Saving also stamps a non-empty MemberSaveTime.
		assertNotEquals("", pre.getString("MemberSaveTime", ""));
		assertEquals(15, db.getBicycleInfo("自行车2").bicycleWeight);

		// reopened, the screen shows the chosen bike as stored, without seeding again
		SettingUserActivity again = Robolectric.buildActivity(SettingUserActivity.class).setup().get();
		assertEquals("自行车1", text(again, R.id.txtbicycleName));
		assertEquals("2100", text(again, R.id.txtbicycleDiameter));

		// the profile editor's result is shown
		user.findViewById(R.id.rluserinfo).performClick();
		// The profile editor is started for a result; its intent is reused to build the editor
		// below.
		Intent editor = shadowOf(user).getNextStartedActivityForResult().intent;
		SettingMemberActivity member = Robolectric.buildActivity(SettingMemberActivity.class, editor).setup().get();
		((EditText) member.findViewById(R.id.txthight)).setText("181");
		((EditText) member.findViewById(R.id.txtweight)).setText("72");
		// The back button sets the editor's result, which is handed to the settings screen by hand
		// because the two activities are built separately.
		member.findViewById(R.id.btnback_1).performClick();
		shadowOf(user).receiveResult(editor, shadowOf(member).getResultCode(), shadowOf(member).getResultIntent());
		assertEquals("181", text(user, R.id.txtHight));
		assertEquals("72", text(user, R.id.txtWeight));
		assertEquals("181", pre.getString("Height", ""));

		user.findViewById(R.id.rllogin).performClick();
		assertEquals(LoginActivity.class.getName(), started(user));
		user.findViewById(R.id.rlbikeheight02).performClick();
		assertEquals(OfflineMapsListActivity.class.getName(), started(user));
	}

	@Test
	public void profileBackSavesAndUploadsWithBothBikes() throws Exception {
		// Registers a member through HttpUtil and takes the new MemberID from the first object in
		// the JSON reply.
		JSONObject p = new JSONArray(HttpUtil.queryStringForPost(HttpUtil.CreateLoginStr("1",
				new String[] { "membername", "password", "email", "nickname", "imageurl", "sex", "sinaopendid", "qqopendid" },
				new String[] { "i6member", "pw", "", "i6", "", "男", "", "" }))).getJSONObject(0);
		int id = p.getInt("MemberID");
		member(String.valueOf(id));
		// the bikes as user settings seed them
		Robolectric.buildActivity(SettingUserActivity.class).setup();

		// The date picker is filled from the stored birth date 1985-03-20; months are zero-based,
		// so March is 2.
		SettingMemberActivity member = Robolectric.buildActivity(SettingMemberActivity.class).setup().get();
		DatePicker dp = (DatePicker) member.findViewById(R.id.dpbrith);
		assertEquals(1985, dp.getYear());
		assertEquals(2, dp.getMonth());
		assertEquals(20, dp.getDayOfMonth());
		((EditText) member.findViewById(R.id.txtname)).setText("i6新名");
		((EditText) member.findViewById(R.id.txtmhr)).setText("185");
		// Month 11 is December, so the stored birth date becomes "1986-12-05".
		dp.updateDate(1986, 11, 5);
		// The hardware back key saves the profile and starts the upload.
		member.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		SharedPreferences pre = member.getSharedPreferences("user_msg", 0);
		assertEquals("1986-12-05", pre.getString("Brith", ""));
		assertEquals("i6新名", pre.getString("nickname", ""));
		assertEquals("185", pre.getString("MHR", ""));

		String query = HttpUtil.CreateSqlStr(id, "userinfo", new String[] { "membersavetime" }, new String[] { "1900-01-01--00:00:00" });
		JSONArray stored = null;
		// Polls up to 100 times, idling and sleeping 100 ms, about ten seconds, until the uploaded
		// birth date appears.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			stored = new JSONArray(HttpUtil.queryStringForPost(query));
			if (stored.getJSONObject(0).getString("Brith").equals("1986-12-05")) {
				break;
			}
			Thread.sleep(100);
		}
		JSONObject one = stored.getJSONObject(0);
		assertEquals("1986-12-05", one.getString("Brith"));
		// Text fields come back URL-encoded and are decoded as UTF-8 before comparing.
		assertEquals("i6新名", java.net.URLDecoder.decode(one.getString("NickName"), "UTF-8"));
		assertEquals("185", one.getString("MHR"));
		// The seeded Sex value is expected to come back as "True".
		assertEquals("True", one.getString("Sex"));
		// Row 0 is the first bike with diameter 2090 and row 1 the second with 1520, both as user
		// settings seeded them.
		assertEquals("自行车1", java.net.URLDecoder.decode(one.getString("BicycleName"), "UTF-8"));
		assertEquals(2090, one.getInt("BicycleDiameter"));
		assertEquals("自行车2", java.net.URLDecoder.decode(stored.getJSONObject(1).getString("BicycleName"), "UTF-8"));
		assertEquals(1520, stored.getJSONObject(1).getInt("BicycleDiameter"));
	}

	@Test
	public void addHostRowsOpenUserSettingsAndProfile() {
		// Member id -1 is set before both screens open.
		member("-1");
		Activity eq = Robolectric.buildActivity(SettingEqActivity.class).setup().get();
		eq.findViewById(R.id.rladdhost).performClick();
		assertEquals(SettingUserActivity.class.getName(), started(eq));
		Activity sport = Robolectric.buildActivity(SettingSportActivity.class).setup().get();
		sport.findViewById(R.id.rladdhost).performClick();
		assertEquals(SettingMemberActivity.class.getName(), started(sport));
	}
}
