/*
 * Registers a new member account, either from the typed username, email and password or after
 * fetching a profile from Sina Weibo or QZone through ShareSDK. The save button picks the path
 * from the "type" extra: the direct path validates the form and posts at once, while the social
 * paths request the platform user and, in onComplete, copy nickname, avatar and sex into fields
 * before validating and posting. register() runs the HTTP call on a new thread and reports to
 * messageHandler through the shared message field and a what code: 1 shows a toast, 2 saves the
 * returned JSON profile to SharedPreferences and opens MainActivity.
 */
package com.cn.melnevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements PlatformActionListener {
	private Button btnSave;
	private Button btnBack;
	private EditText txtname;
	private EditText txtemail;
	private EditText txtpassword;
	private EditText txtconfirm;
	/**
	 * Kept as a field because the save handler reads the "id" extra from it later, not during
	 * onCreate.
	 */
	private Intent intent;
	/**
	 * Progress dialog. It is only shown on the direct-registration path, so every dismiss first
	 * checks it for null.
	 */
	private Dialog mDialog = null;
	// 判断是QQ登录还是微博登录
	private String type;
	/**
	 * These two ids and the profile fields below stay empty unless the matching platform path
	 * fills them, and register() sends all of them every time.
	 */
	private String sinaid = "";// 新浪微博id
	private String qqid = "";// QQ id
	// 取得用户信息
	private String nickname = "";
	private String userimg = "";
	private String sex = "";// 性別

	/**
	 * Shared between the worker thread and messageHandler: it is always assigned before the
	 * message is sent, so the handler reads the value for that outcome.
	 */
	private String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);

		txtname = (EditText) findViewById(R.id.txtname);
		txtemail = (EditText) findViewById(R.id.txtEmail);
		txtpassword = (EditText) findViewById(R.id.txtpassword);
		txtconfirm = (EditText) findViewById(R.id.txtconfirm);
		btnBack = (Button) findViewById(R.id.btnBack);
		intent = getIntent();

		// 返回按钮
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 返回
				finish();
			}
		});

		// 捕获传递值
		type = intent.getExtras().get("type").toString();

		// Type "2" validates and registers directly. "1" takes the Weibo id and asks Sina Weibo
		// for the user, and any other value takes the QQ id and asks QZone; each platform answers
		// through the listener methods below.
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The SDK is initialised on every click before any platform is looked up.
				// onDestroy stops it.
				ShareSDK.initSDK(RegisterActivity.this);
				if (type.equals("2")) {
					if (validate()) {
						showRequestDialog();
						// 注册
						register();
					}
				} else if (type.equals("1")) {
					// 微博
					sinaid = intent.getExtras().getString("id");
					Platform sina = ShareSDK
							.getPlatform(RegisterActivity.this,
									SinaWeibo.NAME);
					sina.setPlatformActionListener(RegisterActivity.this);
					sina.showUser(null);
				} else {
					// QQ
					qqid = intent.getExtras().getString("id");
					Platform qz = ShareSDK.getPlatform(RegisterActivity.this,
							QZone.NAME);
					qz.setPlatformActionListener(RegisterActivity.this);
					qz.showUser(null);
				}

			}
		});

	}

	/**
	 * 注册
	 */
	private void register() {
		// The network call runs off the UI thread, so every result goes back through
		// messageHandler and is never touched on the view directly.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String result;
				String[] strname = { "membername", "password", "email",
						"nickname", "imageurl", "sex", "sinaopendid",
						"qqopendid" };// 定义接口的参数名称数组
				// 定义接口的参数数组
				String[] strvalue = { txtname.getText().toString().trim(),
						txtpassword.getText().toString().trim(),
						txtemail.getText().toString().trim(), nickname,
						userimg, sex, sinaid, qqid };
				// 生成请求字符串，调用指定接口服务器端生成请求字符串，参数为：接口名称，参数名称数组，参数数组。
				String url = HttpUtil
						.CreateLoginStr("1", strname, strvalue);
				// 发送请求
				result = HttpUtil.queryStringForPost(url);
				// 处理返回结果
				if (result == null || result.equals("网络异常!")
						|| result.equals("1")) {
					if ("1".equals(result)) {
						// 显示错误信息
						message = "注册失败！用户名重复";
					} else {
						message = "连接服务器失败，请检查网络";
					}
					// 输出信息框，提示错误
					Message msg = messageHandler.obtainMessage();
					msg.what = 1;
					messageHandler.sendMessage(msg);
				} else if (result.indexOf("False：") > -1) {
					// operate error
					// 显示错误信息
					message = result.substring(6);
					// 输出信息框，提示错误
					Message msg = messageHandler.obtainMessage();
					msg.what = 1;
					messageHandler.sendMessage(msg);
				} else {
					// Any other reply is taken as success and holds the JSON that saveUserMsg
					// parses in the handler.
					message = result;
					Message msg = messageHandler.obtainMessage();
					msg.what = 2;
					messageHandler.sendMessage(msg);
				}
			}
		};
		new Thread(runnable).start();
	}

	
	/**
	 * @param retStr
	 *            参数:返回状态
	 * @return void 
	 */
	private void saveUserMsg(String retStr) {
		JSONArray array;
		try {
			// Expects a JSON array whose first element is the member object. A parse failure or a
			// missing key is only printed, and nothing is committed.
			array = new JSONArray(retStr);
			JSONObject jobj = (JSONObject) array.get(0);
			// 获取SharedPreferences对象
			Context ctx = RegisterActivity.this;
			SharedPreferences pre = ctx.getSharedPreferences("user_msg",
					Context.MODE_PRIVATE);
			// 存入数据
			Editor editor = pre.edit();
			editor.putString("memberid", jobj.getString("MemberID"));
			editor.putString("membername", jobj.getString("MemberName"));
			editor.putString("nickname", jobj.getString("NickName"));
			editor.putString("imgurl",
					"http://www.sportsite.example/Image.aspx?picid="
							+ jobj.getString("MemberID"));
			// Only "True" or "False" write a Sex entry; any other value leaves the key unset.
			if (jobj.getString("Sex").equals("True")) {
				editor.putString("Sex", "男");
			} else if (jobj.getString("Sex").equals("False")) {
				editor.putString("Sex", "女");
			}
			// The password is stored from the form field, not from the server reply.
			editor.putString("password",
					txtpassword.getText().toString().trim());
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
			// A fixed initial save time is written for every new account.
			editor.putString("MemberSaveTime", "1900-01-01--00:00:00");
			editor.commit();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 验证文本框内容
	 * 
	 * @return
	 */
	private boolean validate() {
		// Checks stop at the first failure, except the last two. For example, password "abc" with
		// confirm "abd" shows both the length dialog and the mismatch dialog and returns false.
		boolean flag = true;
		String username = txtname.getText().toString().trim();// 用户名称
		String email = txtemail.getText().toString().trim();// 邮箱
		String password = txtpassword.getText().toString().trim();// 密码
		String confim = txtconfirm.getText().toString().trim();// 确认密码

		// Lengths are counted after trimming, so "abcde" (5) and a 16-character name both fail.
		if (!(username.length() <= 15 && username.length() >= 6)) {
			showDialog("用户名称字符在6~15之间！");
			flag = false;
		} else if (!isEmail(email)) {
			showDialog("邮箱格式不正确！");
			flag = false;
		} else if (password.equals("")) {
			showDialog("密码是必填项！");
			flag = false;
		} else {
			if (!(password.length() <= 15 && password.length() >= 6)) {
				showDialog("用户密码字符在6~15之间！");
				flag = false;
			}
			if (!password.equals(confim)) {
				showDialog("两次输入的密码不一致！");
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 提示框窗口
	 * 
	 * @param msg
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * return boolean 返回是否是邮箱,不是邮箱返回false
	 * 
	 * @param strEmail
	 * @return boolean
	 */
	private boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	@Override
	public void onCancel(Platform paramPlatform, int paramInt) {
		message = "验证出错";
		// 输出信息框,提示错误
		Message msg = messageHandler.obtainMessage();
		msg.what = 1;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		// Only "0" reads QQ keys; every other type, including "1", reads Weibo keys, where sex
		// becomes one of the two values depending on whether gender is "m".
		if ("0".equals(type)) {
			// QQ
			nickname = arg2.get("nickname").toString(); // name用户昵称
			userimg = arg2.get("figureurl_qq_1").toString();// 用户头像
			sex = arg2.get("gender").toString();// 性別
		} else {
			// Weibo
			nickname = arg2.get("name").toString(); // name用户昵称
			userimg = arg2.get("profile_image_url").toString();// 用户头像
			if (arg2.get("gender").toString().equals("m")) {
				sex = "男";
			} else {
				sex = "女";
			}

		}

		// Social sign-up still passes the form validation, so the username, email and password
		// fields must be filled before the platform path can register.
		if (validate()) {
			// 注册
			register();
		}

	}

	private String query() {
		String result;
		String[] strname = { "membername", "password", "email", "nickname",
				"imageurl", "sex", "sinaopendid", "qqopendid" };// 定义接口的参数名称数组

		// 定义接口的参数数组
		String[] strvalue = { txtname.getText().toString().trim(),
				txtpassword.getText().toString().trim(),
				txtemail.getText().toString().trim(), nickname, userimg, sex,
				sinaid, qqid };
		// 生成请求字符串，调用指定接口服务器端生成请求字符串，参数为：接口名称，参数名称数组，参数数组。
		String url = HttpUtil.CreateLoginStr("2", strname, strvalue);
		// 发送请求
		result = HttpUtil.queryStringForPost(url);
		return result;
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		message = "验证出错";
		// 输出信息框,提示错误
		Message msg = messageHandler.obtainMessage();
		msg.what = 1;
		messageHandler.sendMessage(msg);
	}

	private void showRequestDialog() {
		// Dismisses any earlier dialog so that repeated clicks do not stack progress windows.
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在注册...");
		mDialog.show();
	}

	public String getResponse(String url, Map<String, String> map) {

		try {
			// 通过POST方式请求服务器端接口
			HttpPost request = new HttpPost(url);
			// 接口接受的参数列表
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			Set<String> keySet = map.keySet();

			for (Iterator<String> iter = keySet.iterator(); iter.hasNext();) {

				String name = iter.next();
				// Each map entry becomes one form field; order follows the map's key set.
				params.add(new BasicNameValuePair(name, map.get(name)));

			}

			// 设置参数为UTF-8
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			// 返回响应内容
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// Returns the same network-error string that register() checks for, so a caller can
			// treat both the same way.
			return "网络异常!";
		}

	}

	// 客户端处理事务的handler
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 is any failure and shows message as a toast; 2 is success, where message holds the
			// JSON reply.
			switch (msg.what) {
			case 1:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Toast.makeText(RegisterActivity.this, message,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:// 成功
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// 写入信息
				saveUserMsg(message);
				// 跳转到主界面
				Intent intent = new Intent(RegisterActivity.this,
						MainActivity.class);
				startActivity(intent);
				// Finishing removes registration from the back stack once MainActivity has been
				// started.
				finish();
				break;
			default:
				System.out.println("没有找到合适的跳转！");
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the initSDK call made on each save click.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
}
