/*
 * Shows one ride record in three tabs (chart, map summary and detailed data). Each tab is an
 * activity launched with the ride's filename and a shared FileParse bundle. A three-button top bar
 * picks the tab and slides a highlight image under the chosen button. The More button opens one of
 * two popup menus depending on the tab: share asks the map tab for a thumbnail, and upload posts
 * the ride file from a worker thread. The static uploadRide and addUpDatas choose and post the
 * file, then rewrite the ride's database row. A Handler created on the UI thread closes the
 * progress dialog and shows the result.
 */
package com.cn.melnevel.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melnevel.R;
import com.cn.melnevel.bean.FormFile;
import com.cn.melnevel.bean.RideInfo;
import com.cn.melnevel.calculate.FileParse;
import com.cn.melnevel.calculate.ParseFiles2igs;
import com.cn.melnevel.db.DBManager;
import com.cn.melnevel.util.SocketHttpRequester;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DetailMainActivity extends TabActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Progress dialog created in onMenuItemClick and cancelled from uphandler, so it must exist
     * before uploadFile starts the worker thread.
     */
    private AlertDialog dlg;
    private Handler uphandler;
    private Button btnBack;
    private Button btnMore;
    /**
     * Set in addTab from the launching intent's "filename" extra and later passed to uploadRide.
     */
    private String fileName;
    private int memberid;
    /**
     * Opened in onCreate and used by the upload thread through uploadRide and addUpDatas to mark
     * the uploaded ride.
     */
    DBManager mgr;
    private FileParse FParse;
    private TabHost tabHost;

    /**
     * Index of the highlighted top button (0 to 2). It starts at 1 to match the map tab that
     * onCreate selects.
     */
    private int selected_button_position = 1;

    public static final String MYTAG = "msg";

    /**
     * 百度地图截图回调
     */
    private final DetailMapActivity.IThumbnailCallback createBaiduThumbCallback = new DetailMapActivity.IThumbnailCallback() {
        @Override
        public void success() {
            if (dmpActivity != null) dmpActivity.Sharp();
        }

        @Override
        public void error(Exception ex) {
            if (dmpActivity != null) dmpActivity.testMesg("截图失败,请重试。");
        }
    };

    /**
     * Holds the map tab's activity as returned by getCurrentActivity, so the thumbnail callback
     * can reach it later.
     */
    private DetailMapActivity dmpActivity = null;

    //按钮与背景图imageview
    private Button button_1;//图表
    private Button button_2;//地图
    private Button button_3;//详细数据
    private ImageView bgImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_main);

        // tabHost and FParse must both be set before addTab, which adds tabs to tabHost and puts
        // FParse into every tab's bundle.
        tabHost = getTabHost();
        FParse = new FileParse();
        addTab();

        //获取用户memberid
        SharedPreferences preferences = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
        // The stored value must parse as an integer; with the empty default, parseInt throws
        // NumberFormatException. A value of -1 is treated as logged out by the upload menu item.
        memberid = Integer.parseInt(preferences.getString("memberid", ""));
        mgr = new DBManager(this, memberid);

        // Tab 1 is the map summary, which matches selected_button_position starting at 1 and
        // button_2 being drawn white below.
        tabHost.setCurrentTab(1);

        btnBack = (Button) findViewById(R.id.btnback_1);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(DetailMainActivity.this, HistoryListActivity.class);
                // Returns RESULT_OK to the caller; the intent carries no extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The initial listener opens showPopup, the menu for the map tab that is shown first. Each
        // top button replaces this listener when it switches tabs.
        btnMore = (Button) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });

        bgImage = (ImageView) findViewById(R.id.bg_img);
        button_1 = (Button) findViewById(R.id.button_1);
        button_2 = (Button) findViewById(R.id.button_2);
        button_3 = (Button) findViewById(R.id.button_3);

        /**获取当前屏幕的宽度，设置背景框大小为当前屏幕宽度的1/3*/
        ViewGroup.LayoutParams p = bgImage.getLayoutParams();
        // Each top button takes a third of the screen width. For a 1080 px screen the highlight is
        // 360 px wide; dividing by 3f keeps the float result until the single cast.
        p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() / 3f);//此处选择3.0防止小数点造成的截断
        bgImage.setLayoutParams(p);

        button_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                topbtnclick(v);
                tabHost.setCurrentTab(0);

                // The chart tab gets the info_map_cantshare menu; only the map tab keeps info_map.
                btnMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup2(v);
                    }

                });
            }
        });
        button_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                topbtnclick(v);
                tabHost.setCurrentTab(1);
                btnMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(v);
                    }

                });
            }
        });

        button_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                topbtnclick(v);
                tabHost.setCurrentTab(2);

                btnMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup2(v);
                    }

                });
            }
        });

        /**设置button_2为默认选中（概要显示）*/
        button_2.setTextColor(Color.WHITE);

    }

    //添加TAB
    private void addTab() {
        // Reads the same stored memberid as onCreate into local variables, because this runs
        // before onCreate sets the fields.
        Intent intent = getIntent();
        //获取用户memberid
        SharedPreferences preferences = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
        int memberid = Integer.parseInt(preferences.getString("memberid", ""));
        DBManager mgr = new DBManager(this, memberid);

        fileName = intent.getStringExtra("filename");

        // Loads the ride's row before the tabs are built, and the local manager is closed straight
        // after.
        mgr.readRideInfo(intent.getStringExtra("filename"));
        mgr.closeDB();

        long startTime = System.currentTimeMillis();
        Bundle mBundle = new Bundle();
        // The same FileParse instance is serialized into all three tab intents.
        mBundle.putSerializable("FileParse", FParse);

          /*
          图表
         */
        Intent nextintent = new Intent(this, DetailChartActivity.class);
        nextintent.putExtra("filename", intent.getStringExtra("filename"));
        nextintent.putExtras(mBundle);
        // Tabs are added in the order chart, map, detailed data, which fixes the indexes 0, 1 and
        // 2 used by setCurrentTab and the top buttons.
        tabHost.addTab(tabHost.newTabSpec("tab1")
                .setIndicator("图表")
                .setContent(nextintent));
        /*
         地图
         */
        tabHost.addTab(tabHost.newTabSpec("tab2")
                .setIndicator("概要显示")
                .setContent(new Intent(this, DetailMapActivity.class)
                        .putExtras(mBundle)
                        .putExtra("filename", intent.getStringExtra("filename"))
                        .putExtra("filenamefit", intent.getStringExtra("filenamefit"))));
        //详细数据
        Intent nextintent2 = new Intent(this, DetailDatasActivity.class);
        nextintent2.putExtra("filename", intent.getStringExtra("filename"));
        nextintent2.putExtras(mBundle);
        tabHost.addTab(tabHost.newTabSpec("tab3")
                .setIndicator("详细数据")
                .setContent(nextintent2));
        long endTime = System.currentTimeMillis();
        // Logs only the time spent building the tab intents and adding the tabs.
        Log.d("igsDebug", "历史记录显示时间：" + (endTime - startTime) + "ms");
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(DetailMainActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.info_map, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    public void showPopup2(View v) {
        PopupMenu popup = new PopupMenu(DetailMainActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.info_map_cantshare, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Handles items from both popup menus. An item id not listed here returns false, leaving the
     * click unhandled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.shareItem:
                //获取百度map
                dmpActivity = (DetailMapActivity) getCurrentActivity();
                dmpActivity.createThumb(createBaiduThumbCallback);

                return true;
            case R.id.uploadItem:
                if (memberid == -1) {
                    Toast temsg = Toast.makeText(this, "请先登录后上传", Toast.LENGTH_SHORT);
                    temsg.show();
                } else {
                    //创建窗口状态提醒
                    dlg = new AlertDialog.Builder(DetailMainActivity.this).create();
                    dlg.show();
                    Window window = dlg.getWindow();

                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 0.7f;
                    lp.height = 300;
                    lp.width = 600;
                    window.setAttributes(lp);
                    window.setContentView(R.layout.history_list_popupwindow);
                    //获取控件
                    ProgressBar bar = (ProgressBar) window.findViewById(R.id.down_pb);
                    TextView view = (TextView) window.findViewById(R.id.txtpro);
                    TextView txtname = (TextView) window.findViewById(R.id.txtname);
                    txtname.setText("正在上传");
                    // Called after dlg is shown, because either handler message cancels dlg.
                    uploadFile();
                }
                return true;
            case R.id.collectItem:
                return true;
        }

        return false;
    }

    public void uploadFile() {
        Runnable r = new Runnable() {
            public void run() {
                //判断知否存在fit文件，如存在上传fit文件
                long startTime = System.currentTimeMillis();
                long endTime = System.currentTimeMillis();
                Log.d("igsDebug", "生成XML时间：" + (endTime - startTime) + "ms");
                try {
                    // Failure of any kind, including a missing file or a post that does not
                    // succeed, reaches the catch below and sends message 1.
                    uploadRide(getApplicationContext(), memberid, fileName, mgr);
                    // uploadRide throws when no file was posted, so this means the upload went
                    // through. The dialog is closed through this message or the failure one below.
                    Message msg = new Message();
                    msg.what = 0;
                    uphandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    uphandler.sendEmptyMessage(1);
                }
            }
        };
        try {
            // 先创建handler，再启动上传线程
            uphandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        // 取消对话框
                        dlg.cancel();
                        Toast.makeText(DetailMainActivity.this.getApplicationContext(), "上传完成", Toast.LENGTH_LONG).show();
                    } else if (msg.what == 1) {
                        dlg.cancel();
                        Toast.makeText(DetailMainActivity.this.getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                    }
                }
            };
            Thread t = new Thread(r);
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one ride for the member and marks its row; also used by HistoryListActivity's sync.
     * Runs on a worker thread.
     */
    public static void uploadRide(Context context, int memberid, String fileName, DBManager mgr) throws Exception {
        // The base URL can be overridden through the melnevel.baseurl system property; otherwise
        // the default host is used.
        String requestUrl = System.getProperty("melnevel.baseurl", "http://upload.example/") + "MoblieService/UpLoadService.aspx";
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        params.put("ZipType", "1");
        // fileName must have at least 14 characters, or substring throws
        // StringIndexOutOfBoundsException. For example, 20150312083015 becomes
        // 2015-03-12-08-30-15.
        String fitName = fileName.substring(0, 4) + "-"
                + fileName.substring(4, 6) + "-" + fileName.substring(6, 8)
                + "-" + fileName.substring(8, 10) + "-"
                + fileName.substring(10, 12) + "-" + fileName.substring(12, 14);

        File file = new File(Environment.getExternalStorageDirectory() + "/melnevel/DownFile", fitName + ".fit");
        // The lookup order is the .fit file in DownFile, then the .fit file in
        // History/TEMP, then a generated .igs file. The first one found is the only
        // one posted, and only a post answered with 200 marks the ride record; otherwise this throws.
        if (file.exists()) {
            FormFile formfile = new FormFile(fitName + ".fit", file, "file", "application/octet-stream");
            params.put("filename", fitName + ".fit");
            if (!SocketHttpRequester.post(requestUrl, params, formfile)) throw new IOException("上传失败");
            addUpDatas(mgr, memberid, fileName);
        } else {
            file = new File(Environment.getExternalStorageDirectory() + "/melnevel/Data/History/TEMP", fitName + ".fit");
            if (file.exists()) {
                FormFile formfile = new FormFile(fitName + ".fit", file, "file", "application/octet-stream");
                params.put("filename", fitName + ".fit");
                if (!SocketHttpRequester.post(requestUrl, params, formfile)) throw new IOException("上传失败");
                addUpDatas(mgr, memberid, fileName);
            } else {
                //没有fit文件时生成igs文件并上传
                ParseFiles2igs Createigs = new ParseFiles2igs();
                // CreateXML is expected to write fileName.igs into History/TEMP. The .igs name
                // uses the raw fileName, not the dashed fitName.
                Createigs.CreateXML(fileName, context);

                file = new File(Environment.getExternalStorageDirectory() + "/melnevel/Data/History/TEMP", fileName + ".igs");
                if (file.exists()) {
                    FormFile formfile = new FormFile(fileName + ".igs", file, "file", "application/octet-stream");
                    params.put("filename", fileName + ".igs");
                    if (!SocketHttpRequester.post(requestUrl, params, formfile)) throw new IOException("上传失败");
                    addUpDatas(mgr, memberid, fileName);
                } else {
                    // Reached when neither .fit file exists and no .igs file was produced, so
                    // nothing is posted and the row is not updated.
                    throw new FileNotFoundException(fileName + ".igs");
                }
            }

        }
    }

    /**
     * This rewrites the ride record for fileName with fixed flag values, using the memberid given.
     * It runs on the upload thread.
     */
    public static void addUpDatas(DBManager mgr, int memberid, String fileName) {
        // Only these five fields are set on the new RideInfo before it is passed to
        // updataRideInfo.
        RideInfo rideInfo = new RideInfo();
        rideInfo.MemberID = memberid;
        rideInfo.FileName = fileName;
        rideInfo.HasRead = 1;
        rideInfo.FileType = 3;
        rideInfo.CreateType = 1;
        mgr.updataRideInfo(rideInfo);
    }

    /**
     * Places the highlight at its final spot after the slide animation, because a
     * TranslateAnimation moves only the drawing and not the layout.
     */
    private void setSelectButtonBgByPosition() {
        /**获取屏幕宽度(像素)*/
        int w = getWindowManager().getDefaultDisplay().getWidth();
        int l = 0;
        int r = 0;
        int t = bgImage.getTop();
        int b = bgImage.getBottom();

        // Casting before the multiply keeps each slot on a whole-pixel boundary. With w = 1000,
        // slot 1 gives l = 333 and r = 333 plus the image width.
        l = (int) (w / 3.0) * selected_button_position;
        r = l + bgImage.getWidth();

        // The first slot is pinned to 0 and the last slot to the screen edge, so rounding leaves
        // no gap. With w = 1000, slot 2 runs from 666 to 1000.
        if (selected_button_position == 0) {
            l = 0;
            r = (int) (w / 3.0);
        } else if (selected_button_position == 2) {
            r = w;
        }
        bgImage.layout(l, t, r, b);
        bgImage.invalidate();
    }


    /**
     * A view other than the three buttons leaves select at 0, so the highlight moves to the first
     * slot.
     */
    public void topbtnclick(View v) {
        int select = 0;
        if (v == button_1)
            select = 0;
        else if (v == button_2)
            select = 1;
        else if (v == button_3)
            select = 2;

        /**计算屏幕切割宽度*/
        int w = bgImage.getWidth();
        /**选中的tab栏的起始x坐标（绝对位置）*/
        int f = w * selected_button_position;
        Log.d(MYTAG, f + "");

        /**动画的坐标从选中的位置到前次的位置*/
        int e = w * (select - selected_button_position);
        Log.d(MYTAG, e + "");

        /**准备动画开始*/
        TranslateAnimation ta = new TranslateAnimation(0f, e, 0f, 0f);

        // Updated before the animation starts, so onAnimationEnd reads the new slot. A second
        // click before the end measures its slide from this value.
        selected_button_position = select;//当前选中ID，动画结束后据此设置背景位置
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout is set first and the animation cleared after it, so the image does
                // not jump back to its old spot between the two steps.
                setSelectButtonBgByPosition();
                bgImage.clearAnimation();
                if (selected_button_position == 0) {//清空动画后，没有上个动画的痕迹，然后在不执行translate的情况下设置为1的样式
                    button_1.setTextColor(Color.WHITE);
                    button_2.setTextColor(Color.parseColor("#8a8c8b"));
                    button_3.setTextColor(Color.parseColor("#8a8c8b"));
                } else if (selected_button_position == 1) {
                    button_2.setTextColor(Color.WHITE);
                    button_1.setTextColor(Color.parseColor("#8a8c8b"));
                    button_3.setTextColor(Color.parseColor("#8a8c8b"));
                } else if (selected_button_position == 2) {
                    button_3.setTextColor(Color.WHITE);
                    button_2.setTextColor(Color.parseColor("#8a8c8b"));
                    button_1.setTextColor(Color.parseColor("#8a8c8b"));
                }
            }
        });

        /**设置动画播放时间*/
        ta.setDuration(500);
        bgImage.startAnimation(ta);


    }
}
