/*
 * Supplies an Android list with eighteen fixed ride-metric rows, each a map holding a drawable id,
 * a title, a string key from "0" to "17", a placeholder value and a selection type. The
 * constructor first builds the rows in init and then sets a type on every row in initchoose from
 * comma-delimited key lists. getView later reads the same maps to fill a recycled row layout and
 * pick a marker drawable from that type. mData is public, so rows edited by callers are what the
 * next getView call shows.
 */
package com.cn.melnevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melnevel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RidingProcessAdapter extends BaseAdapter {
    /**
     * Created once from the constructor's context and reused by every getView call that needs to
     * inflate a new row.
     */
    private LayoutInflater mInflater;
    public List<Map<String, Object>> mData;
    public static Map<Integer, Boolean> isSelected;

    /**
     * init must run before initchoose, because initchoose walks mData and writes a type into each
     * map; a null list argument throws as soon as a row reaches the check that searches it.
     */
    public RidingProcessAdapter(Context context, String choosed2, String choosed1, String choosed0, String choosed01) {
        mInflater = LayoutInflater.from(context);
        init();
        initchoose(choosed2, choosed1, choosed0, choosed01);
    }
    /**
     *  type=0表示正常 
     *  type=1表示选标签1区域
     *  type=2表示选标签2区域
     *  type=-1取消选择
     */
    private void initchoose(String choosed2, String choosed1, String choosed0, String choosed01) {
        Map<String, Object> ma = null;
        // Checks run in a fixed priority: a key in choosed01 becomes "-1", else in choosed2
        // becomes "2", else in choosed1 becomes "1", else "0". Example: choosed01 ",5,", choosed2
        // ",2,5,", choosed1 ",0,1," give key 5 type "-1", key 2 type "2", keys 0 and 1 type "1",
        // and the rest "0".
        for(int i=0;i<mData.size();i++)
        {
        	ma=mData.get(i);
        	// The key is wrapped in commas before searching, so each list must start and end with
        	// a comma; this keeps key "1" from matching inside ",10,", while a list such as "1,2"
        	// with no outer commas matches nothing.
        	if(choosed01.indexOf(","+ma.get("key").toString()+",")>-1){
        		ma.put("type", "-1");
        		continue;
        	}
        	 if(choosed2.indexOf(","+ma.get("key").toString()+",")>-1){
        		ma.put("type", "2");
        		continue;
        	}
        	if(choosed1.indexOf(","+ma.get("key").toString()+",")>-1){
          		ma.put("type", "1");
          		continue;
          	}
        	if(choosed2.indexOf(","+ma.get("key").toString()+",")>-1){
          		ma.put("type", "0");
          		continue;
          	}
        	// Reached only when no list names the key, so every row leaves the loop with a type
        	// set.
        	ma.put("type", "0");
        }
	}

	private void init() {
        // A fresh list is built on each call, so any type or value written earlier is dropped;
        // each row's key equals its index, from "0" to "17".
        mData = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put("img",  R.drawable.time_used);
        map.put("title", "旅程时间");
        map.put("key", "0");
        map.put("value", "00:00:00");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.time_ride);
        map.put("title", "骑行时间");
        map.put("key", "1");
        map.put("value", "00:00:00");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.speed_now);
        map.put("title", "速度 km/h");
        map.put("key", "2");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.speed_avg);
        map.put("title", "平均速度 km/h");
        map.put("key", "3");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.distance_ride);
        map.put("title", "骑行距离  m");
        map.put("key", "4");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.altitude_now);
        map.put("title", "海拔 m");
        map.put("key", "5");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.altitude_max);
        map.put("title", "最高海拔 m");
        map.put("key", "6");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.altitude_min);
        map.put("title", "最低海拔 m");
        map.put("key", "7");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.altitude_up);
        map.put("title", "总升高度 m");
        map.put("key", "8");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.altitude_down);
        map.put("title", "总降高度 m");
        map.put("key", "9");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.speed_max);
        map.put("title", "最大速度 km/h");
        map.put("key", "10");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.speed_vertica);
        map.put("title", "垂直速度 km/h");
        map.put("key", "11");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.calorie);
        map.put("title", "卡路里 kcal");
        map.put("key", "12");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.heading);
        map.put("title", "航向");
        map.put("key", "13");
        map.put("value", "0");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.time_now);
        map.put("title", "时间");
        map.put("key", "14");
        map.put("value", "00:00:00");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.time_sunset);
        map.put("title", "日落时间");
        map.put("key", "15");
        map.put("value", "00:00");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.time_sunrise);
        map.put("title", "日出时间");
        map.put("key", "16");
        map.put("value", "00:00");
        mData.add(map);
        
        map = new HashMap<String, Object>();
        map.put("img", R.drawable.temperature);
        map.put("title", "温度");
        map.put("key", "17");
        map.put("value", "xx℃");
        mData.add(map);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available for reuse, so a layout is inflated and its
        // child views are looked up once and kept in a ViewHolder tag; a recycled row returns its
        // holder from getTag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.riding_process_option_list, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.ImageView01 = (ImageView) convertView.findViewById(R.id.ImageView01);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row map must hold "img", "title" and "type"; a missing one yields a null that is
        // cast or has toString called on it.
        holder.img.setBackgroundResource((Integer) mData.get(position).get("img"));
        holder.title.setText(mData.get(position).get("title").toString());
        // The plain marker is set first so a reused row never keeps the previous row's marker;
        // types "1" and "2" then swap in choose1 or choose2.
        holder.ImageView01.setBackgroundResource(R.drawable.choose0);
        if(mData.get(position).get("type").toString()=="-1"){
        	 holder.ImageView01.setBackgroundResource(R.drawable.choose0);
        }
        if(mData.get(position).get("type").toString()=="0"){
       	    holder.ImageView01.setBackgroundResource(R.drawable.choose0);
        }
        if(mData.get(position).get("type").toString()=="1"){
      	    holder.ImageView01.setBackgroundResource(R.drawable.choose1);
        }
        if(mData.get(position).get("type").toString()=="2"){
        	holder.ImageView01.setBackgroundResource(R.drawable.choose2);
        }        
        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public ImageView ImageView01;
    }
}
