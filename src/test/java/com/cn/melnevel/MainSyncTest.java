/*
 * Checks the profile and bike sync that MainActivity runs on start, through the service's userinfo
 * request. userinfo sends a save time followed by name/value pairs. With "1900" and no pairs, the
 * tests read back the rows the service holds; with a far-future time and pairs, they store newer
 * values there. The tests compare those rows with user_msg and with the member's DBManager bikes.
 */
package com.cn.melnevel;

import static com.cn.melnevel.LoginTest.await;
import static com.cn.melnevel.LoginTest.register;
import static org.junit.Assert.assertEquals;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;

import com.cn.melnevel.activity.MainActivity;
import com.cn.melnevel.bean.BicycleInfo;
import com.cn.melnevel.db.DBManager;
import com.cn.melnevel.util.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class MainSyncTest {

	@BeforeClass
	public static void service() throws Exception {
		TestService.start();
	}

	/** userinfo with the given save time and values; the answer with its names decoded. */
	private static JSONArray userinfo(int id, String saveTime, String... nameValues) throws Exception {
		// One slot per pair plus one for the save time; for example, 16 varargs give 9 names.
		String[] names = new String[nameValues.length / 2 + 1], values = new String[names.length];
		names[0] = "membersavetime";
		values[0] = saveTime;
		for (int i = 1; i < names.length; i++) {
			// Slot i takes pair i−1, so slot 1 gets nameValues[0] and nameValues[1].
			names[i] = nameValues[2 * i - 2];
			values[i] = nameValues[2 * i - 1];
		}
		String answer = HttpUtil.queryStringForPost(HttpUtil.CreateSqlStr(id, "userinfo", names, values));
		// The answer is URL-encoded and is decoded before it is parsed.
		return new JSONArray(URLDecoder.decode(answer, "UTF-8"));
	}

	// The first start makes the two default bikes and uploads them with the profile; a later start
	// fetches the profile and takes the service's newer profile and bike into user_msg and bicycleinfo.
	@Test
	public void startUploadsBikesAndStoresNewerAnswer() throws Exception {
		String answer = register("i3sync" + System.nanoTime() % 100000, "secret1", "男");
		int id = new JSONArray(answer).getJSONObject(0).getInt("MemberID");
		SharedPreferences pre = RuntimeEnvironment.getApplication().getSharedPreferences("user_msg", 0);
		// Only memberid is written, so MainActivity starts as that member without a login.
		pre.edit().putString("memberid", String.valueOf(id)).commit();

		Robolectric.buildActivity(MainActivity.class).setup();
		// The wait lasts until both ends of the first sync are done: TimeZone is in user_msg and
		// the service holds the two default bikes.
		await(() -> pre.contains("TimeZone") && userinfo(id, "1900").length() == 2);
		JSONArray stored = userinfo(id, "1900");
		JSONObject bike1 = stored.getJSONObject(0), bike2 = stored.getJSONObject(1);
		assertEquals("自行车1|山地车|10|2090", bike1.getString("BicycleName") + "|" + bike1.getString("BicycleType")
				+ "|" + bike1.getInt("BicycleWeight") + "|" + bike1.getInt("BicycleDiameter"));
		assertEquals("自行车2|公路车|15|1520", bike2.getString("BicycleName") + "|" + bike2.getString("BicycleType")
				+ "|" + bike2.getInt("BicycleWeight") + "|" + bike2.getInt("BicycleDiameter"));
		assertEquals("男", pre.getString("Sex", ""));

		// A 2099 save time is newer than the phone's, so the next start must take these values
		// into user_msg and bike 1.
		userinfo(id, "2099-01-01--00:00:00", "sex", "女", "height", "165", "TimeZone", "9",
				"bicyclename1", "自行车1", "bicycletype1", "公路车", "bicycleweight1", "8", "bicyclediameter1", "2100");
		Robolectric.buildActivity(MainActivity.class).setup();
		DBManager mgr = new DBManager(RuntimeEnvironment.getApplication(), id);
		await(() -> mgr.getBicycleInfo().bicycleWeight == 8 && "9".equals(pre.getString("TimeZone", ""))
				&& "女".equals(pre.getString("Sex", "")));
		BicycleInfo inUse = mgr.getBicycleInfo();
		assertEquals("自行车1|公路车|2100", inUse.bicycleName + "|" + inUse.bicycleType + "|" + inUse.bicycleDiameter);
		assertEquals("165", pre.getString("Height", ""));
		// Still two bikes: the fetched bike replaced bike 1 and was not added as a third.
		assertEquals(2, mgr.getALLBicycleInfo().size());
	}

	// An edit saved on the phone stamps MemberSaveTime; the next start uploads it before it fetches
	// the profile, so the service takes the edit and the phone keeps it.
	@Test
	public void startUploadsPhoneEditBeforeFetching() throws Exception {
		int id = new JSONArray(register("i3edit" + System.nanoTime() % 100000, "secret1", "男")).getJSONObject(0).getInt("MemberID");
		SharedPreferences pre = RuntimeEnvironment.getApplication().getSharedPreferences("user_msg", 0);
		pre.edit().putString("memberid", String.valueOf(id)).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> pre.contains("TimeZone") && userinfo(id, "1900").length() == 2);

		DBManager mgr = new DBManager(RuntimeEnvironment.getApplication(), id);
		BicycleInfo bike = mgr.getBicycleInfo();
		bike.bicycleWeight = 11;
		// Bike weight and Height are changed on the phone only; the 2098 stamp marks them as
		// edited.
		mgr.updataBicycleInfo(bike);
		pre.edit().putString("Height", "181").putString("MemberSaveTime", "2098-01-01--00:00:00").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The wait ends when the phone's save time starts with 1900, which follows the upload and
		// then the fetch.
		await(() -> pre.getString("MemberSaveTime", "").startsWith("1900"));
		JSONObject stored = userinfo(id, "1900").getJSONObject(0);
		// The service and the phone must both hold the edited weight 11 and height 181.
		assertEquals("11|181", stored.getInt("BicycleWeight") + "|" + stored.getString("Height"));
		assertEquals("11|181", mgr.getBicycleInfo().bicycleWeight + "|" + pre.getString("Height", ""));
	}

}
