/*
 * First step of changing the bound phone: requests an SMS code for the logged-in user's current
 * mobile with type "2", and starts a countdown on the code button. Where READ_SMS is held, it
 * watches the SMS provider so the arriving code fills the field through the handler. Submit
 * verifies the code and then opens UpdatePhoneTwoAc. On API 23 and above the code request goes
 * through the generated dispatcher. The rationale, denied and never-ask paths all still request
 * the code, so the permission affects only auto-fill.
 */
package com.bm.gangneng.mime;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.gangneng.R;
import com.bm.util.SMSContentObserver;
import com.bm.util.TimeCount;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.StringResult;

import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * 更改绑定手机号
 */
@RuntimePermissions
public class UpdatePhoneOneAc extends BaseActivity implements View.OnClickListener {
	public static UpdatePhoneOneAc instance;
	private Context context;
	private TextView tv_authCode, tv_submit;
	private EditText et_code;

	String strPhone = "", strAuthCode = "";
	boolean isHaveData = false;
	private TimeCount count;
	private SMSContentObserver smsContentObserver;
	/**
	 * Message what 1 carries the code string from SMSContentObserver; other values are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					et_code.setText((String) msg.obj);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_update_phone_one);
		context = this;
		instance = this;
		setTitleName("更改绑定手机号");
		initView();
	}

	private void initView() {
		et_code = (EditText) findViewById(R.id.et_code);
		tv_authCode = (TextView) findViewById(R.id.tv_authCode);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		tv_authCode.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown and the SMS observer so neither acts on a finished activity.
		if (count != null) {
			count.cancel();
		}
		if (smsContentObserver != null) {
			getContentResolver().unregisterContentObserver(smsContentObserver);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_submit:
				getCheckAuthCode();
				break;
			case R.id.tv_authCode:
				// Before Android M permissions are granted at install, so the code is requested
				// directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					UpdatePhoneOneAcPermissionsDispatcher.readSmsWithCheck(this);
				else
					getAuthCode();
				break;
		}
	}

	/**
	 * 校验验证码
	 */
	private void getCheckAuthCode() {
		strAuthCode = et_code.getText().toString().trim();
		// With no logged-in user nothing is sent and no message is shown.
		if (App.getInstance().getLoginUser() != null) {
			if (strAuthCode.length() == 0) {
				dialogToast("请输入验证码");
			} else {
				HashMap<String, String> map = new HashMap<>();
				map.put("phone", "" + App.getInstance().getLoginUser().userMobile);
				map.put("code", strAuthCode);

				showProgressDialog();
				UserManager.getInstance().getUserCheckAuthCode(context, map,
						new ServiceCallback<StringResult>() {
							@Override
							public void done(int what, StringResult obj) {
								UpdatePhoneOneAc.this.finish();
								Intent intent = new Intent(context, UpdatePhoneTwoAc.class);
								intent.putExtra("phone", strPhone);
								startActivity(intent);
								hideProgressDialog();
							}

							@Override
							public void error(String msg) {
								hideProgressDialog();
								dialogToast(msg);
							}
						});
			}
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getAuthCode() {
		// Without a logged-in user the request is skipped silently.
		if (App.getInstance().getLoginUser() != null) {
			HashMap<String, String> map = new HashMap<>();
			map.put("phone", "" + App.getInstance().getLoginUser().userMobile);
			map.put("type", "2");

			showProgressDialog();
			UserManager.getInstance().getUserGetAuthCode(context, map,
					new ServiceCallback<StringResult>() {
						@Override
						public void done(int what, StringResult obj) {
							hideProgressDialog();
							// Counts down 60000 ms in 1000 ms steps on the code button, so the
							// countdown starts only after the server accepted the send.
							count = new TimeCount(60000, 1000, tv_authCode, null, context);
							count.start();

							// Watches the whole SMS provider including descendants so the arriving
							// code can fill the field; it needs READ_SMS on API 23 and above. One
							// observer, unregistered in onDestroy.
							if (smsContentObserver == null && PermissionUtils.hasSelfPermissions(context, Manifest.permission.READ_SMS)) {
								smsContentObserver = new SMSContentObserver(UpdatePhoneOneAc.this, handler);//第二个参数为收到短信后要显示的地方的Handler
								getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
										smsContentObserver);
							}
						}

						@Override
						public void error(String msg) {
							hideProgressDialog();
							dialogToast(msg);
						}
					});
		}
	}

	@NeedsPermission(Manifest.permission.READ_SMS)
	void readSms() {
		getAuthCode();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// The result must be forwarded, or the dispatcher never learns the outcome and no code is
		// requested.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		UpdatePhoneOneAcPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@OnShowRationale(Manifest.permission.READ_SMS)
	void showRationale(final PermissionRequest request) {
		new AlertDialog.Builder(this)
				.setMessage("申请读取短信权限")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.proceed();
					}
				})
				.show();
	}

	@OnPermissionDenied(Manifest.permission.READ_SMS)
	void permissionDenied() {
		Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
		getAuthCode();
	}

	@OnNeverAskAgain(Manifest.permission.READ_SMS)
	void neverAskAgain() {
		Toast.makeText(this, "因为您勾选了不再询问，所以请去权限管理开启此权限", Toast.LENGTH_SHORT).show();
		getAuthCode();
	}
}
