/*
 * Signs a member in with a typed username and password, or with a QQ or Sina Weibo account
 * authorized through ShareSDK. On success it stores the server's member record in the "user_msg"
 * preferences and opens MainActivity. The login button goes through validate() and then login().
 * The third-party buttons call authorize(), whose onComplete callback later reaches theirLogin(),
 * or go straight to theirLogin() when the platform already holds a user id. Both login paths run
 * the HTTP request on a new thread and report only through messageHandler, so the shared fields
 * message, plat, type and id must be set before a message is sent.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.cn.melnevel.R;
import com.cn.melnevel.layout.DialogFactory;
import com.cn.melnevel.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,
		PlatformActionListener {

	private Button login_Button, regist, btnQQ, btnsina;
	private EditText userEditText, pwdEditText;
	/**
	 * Progress dialog shown while an account is checked; every non-default handler branch
	 * dismisses it, so each request path calls showRequestDialog() before any message can arrive.
	 */
	private Dialog mDialog = null;
	/**
	 * Toast text written by a worker thread or SDK callback just before a what=1 message; the
	 * handler reads it on the main thread.
	 */
	private String message;
	/**
	 * Third-party user id, kept so the what=3 branch can pass it to RegisterActivity.
	 */
	String id;
	/**
	 * Platform whose stored user data theirLogin() reads; set either by the click branch or by
	 * onComplete.
	 */
	private Platform plat;
	/**
	 * "0" for QQ and "1" for Sina; picks the request type and openid field in theirLogin() and is
	 * forwarded to RegisterActivity.
	 */
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK must be initialized before onClick looks up any platform; onDestroy stops it
		// again.
		ShareSDK.initSDK(this);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		login_Button = (Button) findViewById(R.id.buton1);
		login_Button.setOnClickListener(this);
		regist = (Button) findViewById(R.id.regist);
		regist.setOnClickListener(this);
		btnQQ = (Button) findViewById(R.id.BtnQQ);
		btnQQ.setOnClickListener(this);
		btnsina = (Button) findViewById(R.id.BtnSian);
		btnsina.setOnClickListener(this);
		userEditText = (EditText) findViewById(R.id.membername);
		pwdEditText = (EditText) findViewById(R.id.password);

		// Prefills the form with credentials saved by saveUserMsg; a stored membername of "-1"
		// leaves the fields untouched, and with nothing saved both fields are set to "".
		SharedPreferences pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		if (!pre.getString("membername", "").equals("-1")) {
			userEditText.setText(pre.getString("membername", ""));
			pwdEditText.setText(pre.getString("password", ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buton1:
			// 登录按钮
			boolean vali = validate();
			if (vali) {
				login();
			}
			break;
		/* sina微博登陆 */
		case R.id.BtnSian: {
			// The dialog is shown first so the handler's dismiss() finds it, whether the flow ends
			// in an SDK callback or in theirLogin().
			showRequestDialog();
			Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			sina.setPlatformActionListener(this);
			// An empty stored user id means this account was not yet authorized here, so
			// authorize() starts the platform flow and the listener callbacks continue it;
			// otherwise the cached identity is used at once.
			if (sina.getDb().getUserId().equals("")) {
				sina.authorize();
			} else {
				plat = sina;
				type = "1";
				theirLogin();
			}
			break;
		}
		/* QQ登陆 */
		case R.id.BtnQQ: {
			showRequestDialog();
			Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
			qq.setPlatformActionListener(this);
			// Same split as the Sina branch, with type "0" marking QQ.
			if (qq.getDb().getUserId().equals("")) {
				qq.authorize();
			} else {
				plat = qq;
				type = "0";
				theirLogin();
			}
			break;
		}
		case R.id.regist:
			Intent registerintent = new Intent(this, RegisterActivity.class);
			// Type "2" marks a plain registration, as opposed to the "0"/"1" values the handler
			// passes after a third-party login.
			registerintent.putExtra("type", "2");
			startActivity(registerintent);
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses any dialog still open before creating a new one, so repeated clicks leave a single
	 * progress dialog and mDialog points at the visible one.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在验证账号...");
		mDialog.show();
	}

	/**
	 * Checks the username first and the password only if it passed, showing an alert for the first
	 * broken rule and returning true only when both pass. The trimmed username needs 4 to 16
	 * characters with no spaces; the untrimmed password needs 6 to 16 with no spaces. For example,
	 * "abc" fails the length rule and no password check runs.
	 */
	private boolean validate() {
		boolean flag = false;
		boolean isName = true;
		boolean isPwd = false;
		String membername = userEditText.getText().toString().trim();
		isName = false;
		if (membername.equals("")) {
			showDialog("用户名称是必填项！");
		} else if (membername.contains(" ")) {
			showDialog("用户名称中不能含有空格！");
		} else if (membername.length() > 16 || membername.length() < 4) {
			showDialog("用户名称字符在4~16之间！");
		} else {
			isName = true;
		}
		if (isName) {
			String pwd = pwdEditText.getText().toString();
			if (pwd.equals("")) {
				showDialog("用户密码是必填项！");
			} else if (pwd.contains(" ")) {
				showDialog("用户密码中不能含有空格！");
			} else if (pwd.length() > 16 || pwd.length() < 6) {
				showDialog("用户密码字符在5~10之间！");
			} else {
				isPwd = true;
			}
			if (isPwd) {
				flag = true;
			}
		}
		return flag;
	}

	/* 账号登陆 */
	private void login() {
		// The dialog is created on the main thread; the blocking POST then runs on a new thread
		// that touches the UI only through messageHandler.
		showRequestDialog();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				if (userEditText.getText().toString().trim()
						.equalsIgnoreCase("")
						|| userEditText.getText().toString().trim()
								.equalsIgnoreCase("")) {
					message = "请输入用户名或密码！";
					Message msg = messageHandler.obtainMessage();
					msg.what = 1;
					messageHandler.sendMessage(msg);
				} else {
					// Request type "2" selects account login; HttpUtil pairs names and values by
					// index.
					String strtype = "2";
					String[] strname = { "membername", "password" };
					String[] strvalue = {
							userEditText.getText().toString().trim(),
							pwdEditText.getText().toString().trim() };
					String url = HttpUtil.CreateLoginStr(strtype, strname,
							strvalue);
					String result = HttpUtil.queryStringForPost(url);
					// Known failure replies become toasts: null means no reply, "0" an unknown
					// user, "1" a wrong password, and the network-error string a connection
					// failure.
					if (result == null || result.equals("网络异常!")
							|| result.equals("0") || result.equals("1")) {
						if (result == null) {
							message = "登录失败，服务器故障！";
						} else {
							if (result.equals("0")) {
								message = "登录失败，用户名不存在！";
							} else if (result.equals("1")) {
								message = "登录失败，密码错误！";
							} else {
								message = "连接服务器失败，请检查网络";
							}
						}
						Message msg = messageHandler.obtainMessage();
						msg.what = 1;
						messageHandler.sendMessage(msg);
					} else {
						// A reply containing "False：" carries its own message; substring(6) drops
						// six characters, which is exactly that marker when it starts the reply.
						// Any other reply is parsed as the member record.
						if (result.indexOf("False：") > -1) {
							message = result.substring(6);
							Message msg = messageHandler.obtainMessage();
							msg.what = 1;
							messageHandler.sendMessage(msg);
						} else {
							// Preferences are written on the worker thread before what=2 is sent,
							// so MainActivity starts with the stored record.
							saveUserMsg(result);
							Message msg = messageHandler.obtainMessage();
							msg.what = 2;
							messageHandler.sendMessage(msg);
						}
					}
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	// 根据接口返回json字符串，将用户信息存入sharepreferences
	private void saveUserMsg(String retStr) {
		try {

			// Takes the first element of the JSON array as the member record; a malformed reply or
			// missing field throws JSONException before commit(), so nothing from this call is
			// stored.
			JSONArray array = new JSONArray(retStr);
			JSONObject jobj = (JSONObject) array.get(0);
			SharedPreferences pre = getSharedPreferences("user_msg",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("memberid", jobj.getString("MemberID"));
			editor.putString("nickname", jobj.getString("NickName"));

			editor.putString("membername", jobj.getString("MemberName"));
			editor.putString("imgurl", "http://www.sportapp.example/Image.aspx?picid="+jobj.getString("MemberID"));

			// "True" and "False" become the Chinese words for male and female; any other value
			// leaves the existing Sex entry unchanged.
			if (jobj.getString("Sex").equals("True")) {
				editor.putString("Sex", "男");
			} else if (jobj.getString("Sex").equals("False")) {
				editor.putString("Sex", "女");
			}

			// The password comes from the form, not from the reply.
			editor.putString("password", pwdEditText.getText().toString()
					.trim());

			editor.putString("Brith", jobj.getString("Brith"));
			editor.putString("Height", jobj.getString("Height"));
			editor.putString("Weight", jobj.getString("Weight"));
			editor.putString("MHR", jobj.getString("MHR"));
			editor.putString("LTHR", jobj.getString("LTHR"));

			editor.putString("MemberRideTime",
					jobj.getString("MemberRideTime"));
			editor.putString("MemberRideDistance",
					jobj.getString("MemberRideDistance"));
			editor.putString("MemberRideCalorie",
					jobj.getString("MemberRideCalorie"));

			editor.putString("MemberLevel", jobj.getString("MemberLevel"));
			editor.putString("MemberSaveTime", "1900-01-01--00:00:00");

			// commit() writes synchronously, so the record is saved before the handler opens
			// MainActivity.
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/********* 两方账号登陆 *************/
	private void theirLogin() {
		// Type "0" posts request type "3" under qqopenid, and anything else posts type "4" under
		// sinaopenid. Along with the id, the platform's stored name, gender and icon URL are sent
		// under the other three names.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String strtype = "";
				String strnametype = "";
				if (type == "0") {
					strtype = "3";
					strnametype = "qqopenid";
				} else {
					strtype = "4";
					strnametype = "sinaopenid";
				}
				// A null or empty id, or the text NULL in any case, ends with a generic failure
				// toast and no request.
				if (plat.getDb().getUserId() != null
						&& !plat.getDb().getUserId().equalsIgnoreCase("")
						&& !plat.getDb().getUserId().equalsIgnoreCase("NULL")) {
					id = plat.getDb().getUserId();
					String[] strname = { strnametype, "nickname", "gender",
							"figureurl" };
					String[] strvalue = { plat.getDb().getUserId(),
							plat.getDb().getUserName(),
							plat.getDb().getUserGender(),
							plat.getDb().getUserIcon() };
					String url = HttpUtil.CreateLoginStr(strtype, strname,
							strvalue);
					String result = HttpUtil.queryStringForPost(url);
					
					// If any of the four platform values is null, the reply is ignored and an
					// invalid-verification toast is shown.
					if (plat.getDb().getUserId() != null
							&& plat.getDb().getUserName() != null
							&& plat.getDb().getUserGender() != null
							&& plat.getDb().getUserIcon() != null) {
						if (result == null || result.equals("网络异常!")) {
							message = "连接服务器失败，请检查网络";
							Message msg = messageHandler.obtainMessage();
							msg.what = 1;
							messageHandler.sendMessage(msg);
						} else {
							if (result.indexOf("False：") > -1) {
								message = result.substring(6);
								Message msg = messageHandler.obtainMessage();
								msg.what = 1;
								messageHandler.sendMessage(msg);
							} else {
								// The exact reply meaning "login failed" is sent to registration
								// via what=3, carrying id and type, instead of showing a toast.
								if (result.equals("登陆失败")) {
									Message msg = messageHandler
											.obtainMessage();
									msg.what = 3;
									messageHandler.sendMessage(msg);
								} else {
									saveUserMsg(result);
									Message msg = messageHandler
											.obtainMessage();
									msg.what = 2;
									messageHandler.sendMessage(msg);
								}
							}
						}
					} else {
						message = "网络验证无效，登陆失败";
						Message msg = messageHandler.obtainMessage();
						msg.what = 1;
						messageHandler.sendMessage(msg);
					}
				} else {
					message = "登陆失败！";
					Message msg = messageHandler.obtainMessage();
					msg.what = 1;
					messageHandler.sendMessage(msg);
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; what 1 toasts message, 2
	 * opens MainActivity and closes this screen, and 3 opens registration.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialog.dismiss();
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				mDialog.dismiss();
				// 跳到首页
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			// Unlike case 2, this screen stays open under RegisterActivity.
			case 3: {
				mDialog.dismiss();
				Intent registerintent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				registerintent.putExtra("id", id);
				registerintent.putExtra("type", type);
				startActivity(registerintent);
				break;
			}
			default:
				System.out.println("没有找到合适的跳转！");
				break;
			}
		}
	};

	/**
	 * Non-cancelable alert whose OK button only closes it; validate() uses it for rule messages.
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Authorization cancel and error end with the same toast through the handler, which also
	 * dismisses the progress dialog shown at click time.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		message = "验证出错";
		Message msg = messageHandler.obtainMessage();
		msg.what = 1;
		messageHandler.sendMessage(msg);
	}

	/**
	 * After authorization, QZone gets type "0": the SDK is stopped and reinitialized, the platform
	 * is fetched again and the listener is re-attached. Any other platform keeps arg0 and gets
	 * type "1". theirLogin() then reads plat's stored user data.
	 */
	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		plat = arg0;
		 if(arg0.getName().equals("QZone")){//如果是登陆qq账号
			type = "0";
			// 重新初始化ShareSDK后再取QQ平台
		    ShareSDK.stopSDK(this);
		  	ShareSDK.initSDK(this);
		  	plat = ShareSDK.getPlatform(getApplication(),QZone.NAME);
		  	plat.setPlatformActionListener(this);
		 }else{
			 type = "1";
		 }
		theirLogin();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		message = "验证出错";
		Message msg = messageHandler.obtainMessage();
		msg.what = 1;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Pairs with initSDK in onCreate.
	 */
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

}
