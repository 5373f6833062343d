/*
 * Opens the simpler screens and checks what they show. content reads the text of the first child
 * of the activity's content view, so it only suits screens whose root view is a TextView. The
 * ranking test checks that the tab buttons swap between the shape drawable and a transparent color
 * 0, that btnUp toggles the member's row and that the list holds four riders.
 */
package com.cn.melnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melnevel.activity.AboutActivity;
import com.cn.melnevel.activity.GroupActivity;
import com.cn.melnevel.activity.OfflineMapsListActivity;
import com.cn.melnevel.activity.RankingActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static String content(Activity a) {
		return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void aboutShowsTheAppsNameAndVersion() {
		assertEquals("Melnevel 1.0", content(Robolectric.buildActivity(AboutActivity.class).setup().get()));
	}

	@Test
	public void rankingSwitchesTabsTogglesTheMembersRowAndListsRiders() {
		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		Button total = (Button) ranking.findViewById(R.id.btnTotalRank);
		Button person = (Button) ranking.findViewById(R.id.btnPersonRank);
		person.performClick();
		// The active tab is drawn from R.drawable.shape while the other gets a ColorDrawable of
		// color 0, and clicking the other tab swaps them.
		assertEquals(R.drawable.shape, shadowOf(person.getBackground()).getCreatedFromResId());
		assertEquals(0, ((ColorDrawable) total.getBackground()).getColor());
		total.performClick();
		assertEquals(R.drawable.shape, shadowOf(total.getBackground()).getCreatedFromResId());
		assertEquals(0, ((ColorDrawable) person.getBackground()).getColor());

		View row = ranking.findViewById(R.id.llUserRank);
		// Each click on btnUp flips the member's row between GONE and VISIBLE.
		ranking.findViewById(R.id.btnUp).performClick();
		assertEquals(View.GONE, row.getVisibility());
		ranking.findViewById(R.id.btnUp).performClick();
		assertEquals(View.VISIBLE, row.getVisibility());

		ListView list = (ListView) ranking.findViewById(R.id.ranklist);
		assertEquals(4, list.getAdapter().getCount());
		// Row 1 is built straight from the adapter, so its name and distance texts can be read
		// without laying out the list.
		View rider = list.getAdapter().getView(1, null, list);
		assertEquals("测试用户二", ((TextView) rider.findViewById(R.id.txtListname)).getText().toString());
		assertEquals("4600.00/km", ((TextView) rider.findViewById(R.id.txtlistdis)).getText().toString());
	}

	@Test
	public void groupAndOfflineMapsOpen() {
		assertFalse(Robolectric.buildActivity(GroupActivity.class).setup().get().isFinishing());
		assertEquals("离线地图", content(Robolectric.buildActivity(OfflineMapsListActivity.class).setup().get()));
	}
}
