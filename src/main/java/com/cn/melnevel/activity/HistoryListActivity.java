/*
 * Rebuilds the list from a fresh DBManager on every onResume, so changes made elsewhere show when
 * the user returns. The sorted rides field maps a tapped position to its ride. SynchroRecord
 * uploads from that same list on a worker thread and redraws through a Handler.
 */
package com.cn.melnevel.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.cn.melnevel.R;
import com.cn.melnevel.bean.RideInfo;
import com.cn.melnevel.db.DBManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The history tab: the member's rides from the rideinfo table, newest first, a red dot on the
 * unread ones. A tap opens the ride in DetailMainActivity, which marks it read.
 */
public class HistoryListActivity extends ListActivity {
	private int memberid;
	private List<RideInfo> rides;

	@Override
	protected void onResume() {
		super.onResume();
		ShowList();
	}

	private void ShowList() {
		// ShowList also sets memberid, which SynchroRecord checks, so uploading relies on the list
		// having been shown.
		memberid = Integer.parseInt(getSharedPreferences("user_msg", Context.MODE_PRIVATE).getString("memberid", ""));
		DBManager mgr = new DBManager(this, memberid);
		rides = mgr.getRideInfoList();
		mgr.closeDB();
		Collections.sort(rides, new Comparator<RideInfo>() {
			public int compare(RideInfo a, RideInfo b) {
				return b.StartTime.compareTo(a.StartTime);
			}
		});
		SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (RideInfo r : rides) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("dot", r.HasRead == 0 ? "●" : "");
			row.put("start", DateFormat.format(r.StartTime));
			// Example: RideDistance 1500 and RideTime 3725 give "1.50 km  01:02:05", because 3725
			// / 3600 = 1, 3725 % 3600 / 60 = 2 and 3725 % 60 = 5.
			row.put("data", String.format("%.2f km  %02d:%02d:%02d", r.RideDistance / 1000.0,
					r.RideTime / 3600, r.RideTime % 3600 / 60, r.RideTime % 60));
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.history_list_item,
				new String[] { "dot", "start", "data" }, new int[] { R.id.txtdot, R.id.txtstart, R.id.txtdata }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, DetailMainActivity.class);
		intent.putExtra("filename", rides.get(position).FileName);
		startActivity(intent);
	}

	/**
	 * Uploads the listed rides of this week (0), month (1), year (2) or all (3) that are not yet
	 * uploaded, as the detail page's upload item does, then shows the list again.
	 */
	public void SynchroRecord(final int which) {
		if (memberid == -1) {
			Toast.makeText(this, "请先登录后上传", Toast.LENGTH_SHORT).show();
			return;
		}
		// from starts as today at midnight. For which 0, 1 and 2 it then moves back to the first
		// day of the week, month or year. For example, on a Wednesday with Sunday as the first
		// weekday, 0 gives that Sunday at 00:00. For 3, from is never read.
		final Calendar from = Calendar.getInstance();
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		if (which == 0)
			from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
		else if (which == 1)
			from.set(Calendar.DAY_OF_MONTH, 1);
		else if (which == 2)
			from.set(Calendar.DAY_OF_YEAR, 1);
		// The worker walks the list as it was at this call, even if ShowList replaces rides
		// meanwhile.
		final List<RideInfo> list = rides;
		// Bound to the calling thread's looper, so the redraw and the toast run there. Message 0
		// means no upload threw; 1 means at least one did.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ShowList();
				Toast.makeText(getApplicationContext(), msg.what == 0 ? "上传完成" : "上传失败", Toast.LENGTH_LONG).show();
			}
		};
		new Thread(new Runnable() {
			public void run() {
				DBManager mgr = new DBManager(HistoryListActivity.this, memberid);
				int failed = 0;
				for (RideInfo r : list) {
					// the upload leaves a row with FileStatus 0 and CreateType 1
					if ((which == 3 || !r.StartTime.before(from.getTime())) && (r.FileStatus != 0 || r.CreateType != 1)) {
						try {
							DetailMainActivity.uploadRide(getApplicationContext(), memberid, r.FileName, mgr);
						} catch (Exception e) {
							e.printStackTrace();
							failed++;
						}
					}
				}
				mgr.closeDB();
				handler.sendEmptyMessage(failed == 0 ? 0 : 1);
			}
		}).start();
	}
}
