/*
 * Settings screen with the title bar removed. Of its rows, only the add-host row gets a click
 * handler, and it opens SettingUserActivity.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melnevel.R;

public class SettingEqActivity extends Activity implements View.OnClickListener   {
	private RelativeLayout rladdhost,rlhostsetting,rlsportsetting,rluserinfo,rlmobilesetting,rlnoticesetting,rlsharesetting;
	private TextView txtHost;
	private TextView txtAge,txtHight,txtWeight;
	private ImageView userlog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
        setContentView(R.layout.activity_setting_eq);
        
        rladdhost=(RelativeLayout)findViewById(R.id.rladdhost);
        rladdhost.setOnClickListener(this);
        rlhostsetting=(RelativeLayout)findViewById(R.id.rlhostsetting);
        txtHost=(TextView)findViewById(R.id.txtHost);
        
		
	}
    
	@Override
	public void onClick(View arg0) {
		// Dispatch is by view id. Clicks from any other view fall through and do nothing.
		switch(arg0.getId())
		{
			case R.id.rladdhost:
			{
				Intent intent = new Intent(SettingEqActivity.this,
						SettingUserActivity.class);
				startActivity(intent);
				break;
			}

		}
	}

}
