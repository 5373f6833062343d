/*
 * Shows a ranking screen with a header stat, two tab-style buttons, a collapsible user-rank panel
 * and a list of ranked riders. The tab buttons only swap which one carries the highlighted
 * background. The up button shows or hides the panel, and initList fills the list from four
 * hard-coded rows through a SimpleAdapter. No data is loaded from the network.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cn.melnevel.R;
import com.cn.melnevel.layout.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingActivity extends Activity implements View.OnClickListener{
	
	private ListView listview;
	private LinearLayout llUserRank;
	private Button btnUp,btnTotalRank,btnPersonRank;
	private TextView txttemp1,txttemp2,txttemp3,txttemp4,txttemp5,txttemp6;
	private TextView txttempname1,txttempname2,txttempname3,txttempname4,txttempname5,txttempname6;
	RoundImageView imguserlogo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ranking);
		
		btnUp = (Button)findViewById(R.id.btnUp);
		btnTotalRank = (Button)findViewById(R.id.btnTotalRank);
		btnPersonRank = (Button)findViewById(R.id.btnPersonRank);
		
		btnUp.setOnClickListener(this);
		btnTotalRank.setOnClickListener(this);
		btnPersonRank.setOnClickListener(this);

		llUserRank = (LinearLayout)findViewById(R.id.llUserRank);
		txttemp1 = (TextView)findViewById(R.id.txttemp1);
		txttemp2 = (TextView)findViewById(R.id.txttemp2);
		txttemp3 = (TextView)findViewById(R.id.txttemp3);
		txttemp4 = (TextView)findViewById(R.id.txttemp4);
		txttemp5 = (TextView)findViewById(R.id.txttemp5);
		txttemp6 = (TextView)findViewById(R.id.txttemp6);
		
		txttempname1 = (TextView)findViewById(R.id.txttempname1);
		txttempname2 = (TextView)findViewById(R.id.txttempname2);
		txttempname3 = (TextView)findViewById(R.id.txttempname3);
		txttempname4 = (TextView)findViewById(R.id.txttempname4);
		txttempname5 = (TextView)findViewById(R.id.txttempname5);
		txttempname6 = (TextView)findViewById(R.id.txttempname6);
		
		
		// Only the first stat pair is set here; the other five text pairs are looked up but not
		// written.
		txttemp1.setText("23.4"+" km/h");
		txttempname1.setText("最快速度");
		
		getSharedPreferences("user_msg", MODE_PRIVATE);
		
		new DisplayImageOptions.Builder()
		.cacheInMemory(true) 
		.cacheOnDisc(true)
		.build();
		
		imguserlogo = (RoundImageView) findViewById(R.id.imguserlogo);
		initList();
	}
	@Override
	public void onClick(View arg0) {
	      switch (arg0.getId()) {
	      // Each tab clears the other button's background to transparent and gives itself the
	      // shape drawable, so the clicked one looks active; the list is not changed.
	      case R.id.btnTotalRank:
	    	  
	    	  btnPersonRank.setBackgroundColor(Color.TRANSPARENT);
	    	  btnTotalRank.setBackgroundResource(R.drawable.shape);
	    	 
	    	  break;
	      case R.id.btnPersonRank:
	    	  btnTotalRank.setBackgroundColor(Color.TRANSPARENT);
	    	  btnPersonRank.setBackgroundResource(R.drawable.shape);
	    	 
	    	  break;
	      case R.id.btnUp:
                    // Toggles the panel between VISIBLE and GONE; GONE also frees its layout
                    // space, and a panel in any other state becomes VISIBLE.
                    if (llUserRank.getVisibility() == View.VISIBLE) {
                    	llUserRank.setVisibility(View.GONE);
                    } else {
                    	llUserRank.setVisibility(View.VISIBLE);
                    }
            break;
	      }
	}
	private void initList() {
		listview = (ListView) findViewById(R.id.ranklist);
	      // The WRAP_CONTENT values from the constructor are overwritten right away, so the list
	      // fills its parent in both directions.
	      LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	      layoutParam.height = LinearLayout.LayoutParams.MATCH_PARENT;  
	      layoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;  
	      listview.setLayoutParams(layoutParam);
		
		// Four sample rows, each a map keyed by the adapter's from-names; rows three and four
		// repeat rows one and two.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("logo", R.drawable.icon_1_n);
		map.put("name", "测试用户一");
		map.put("city", "湖北省武汉市");
		map.put("dis","3600.00/km");
		map.put("rank", "1");
		list.add(map);
		
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("logo", R.drawable.icon_2_n);
		map1.put("name", "测试用户二");
		map1.put("city", "湖北省武汉市");
		map1.put("dis","4600.00/km");
		map1.put("rank", "2");
		list.add(map1);
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("logo", R.drawable.icon_1_n);
		map3.put("name", "测试用户一");
		map3.put("city", "湖北省武汉市");
		map3.put("dis","3600.00/km");
		map3.put("rank", "1");
		list.add(map3);
		
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("logo", R.drawable.icon_2_n);
		map4.put("name", "测试用户二");
		map4.put("city", "湖北省武汉市");
		map4.put("dis","4600.00/km");
		map4.put("rank", "2");
		list.add(map4);
		
		
		// SimpleAdapter binds from[i] to to[i] for each view id, so with five ids the sixth key
		// "location" is never shown; the logo drawable id fills the image view and the other
		// strings fill text views.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.ranking_item,
				new String[] {"logo" , "name" , "city" , "dis" ,"rank","location" }, 
				new int[] { R.id.imguserListlogo, R.id.txtListname, R.id.txtlistcity,
						R.id.txtlistdis, R.id.txtlistrank});

		listview.setAdapter(adapter);		
			
	}
}
