/*
 * First registration step: the user enters a phone number, requests an SMS code and submits both
 * for checking. A successful send starts a 60-second countdown, locks the phone field and, if
 * READ_SMS is held, registers an SMS observer that returns the code through the handler into
 * et_code. A correct code opens RegisterTwoAc with the phone number. From API 23 the send button
 * passes through the READ_SMS check in RegisterAcPermissionsDispatcher, and every outcome of that
 * check still sends the code.
 */
package com.bm.gangneng.mime;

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
import com.bm.base.BaseActivity;
import com.bm.gangneng.R;
import com.bm.util.SMSContentObserver;
import com.bm.util.TimeCount;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.StringResult;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class RegisterAc extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate to the newest activity and not cleared in onDestroy.
	 */
	public static RegisterAc instance;

	private GoogleApiClient client;

	private Context context;

	private EditText et_phone;
	/** 手机验证码 **/
	private EditText et_code;
	private TextView tv_next;
	private TextView tv_authCode;

	/**
	 * Created on each successful send; onDestroy cancels the one held last.
	 */
	private TimeCount count;
	/**
	 * Stays null until a send succeeds while READ_SMS is held; the null check in done keeps it to
	 * one registration.
	 */
	private SMSContentObserver smsContentObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView(R.layout.ac_register);
		context = this;
		instance = this;
		setTitleName("注册");
		initView();

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_authCode = (TextView) findViewById(R.id.tv_authCode);

		tv_next.setOnClickListener(this);
		tv_authCode.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (count != null) {
			count.cancel();
		}
		if (smsContentObserver != null) {
			getContentResolver().unregisterContentObserver(smsContentObserver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next:

				getRegister();

				break;
			case R.id.tv_authCode:

				// From API 23 on, sending the code goes through the READ_SMS check; readSms calls
				// getAuthCode once it is granted. On older versions it is called directly. If the
				// permission is denied, the code is still sent, only not filled in.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					RegisterAcPermissionsDispatcher.readSmsWithCheck(this);
				} else {
					getAuthCode();
				}
				break;
		}

	}

	/**
	 * Fields rather than locals, so the async callbacks read the value from the latest click when
	 * the response arrives.
	 */
	String strPhone = "";
	String strAuthCode = "";
	boolean isHaveData = false;

	/**
	 * Message what=1 carries the code as a String from SMSContentObserver; it overwrites whatever
	 * is in et_code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 1:
					et_code.setText((String) msg.obj); // 这个msg.obj我传递的是string类型
					break;
			}
		}
	};

	private void getAuthCode() {

		strPhone = et_phone.getText().toString().trim();

		// The value is trimmed first, so a number of only spaces counts as empty.
		if ("".equals(strPhone)) {
			dialogToast("请输入手机号码");
			return;
		}
		if (!Util.isMobileNO(strPhone)) {
			dialogToast("请输入正确的手机号码");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", strPhone);
		// The request carries type "1" along with the phone number.
		map.put("type", "1");
		showProgressDialog();
		UserManager.getInstance().getUserGetAuthCode(context, map,
				new ServiceCallback<StringResult>() {
					@Override
					public void done(int what, StringResult obj) {
						hideProgressDialog();
						// 60000 ms total with 1000 ms ticks gives 60 one-second steps; the button
						// and phone field are handed to TimeCount.
						count = new TimeCount(60000, 1000, tv_authCode, et_phone, context);
						count.start();
						// Stops edits to the number once a code has been sent for it.
						et_phone.setFocusable(false);

						// One observer, registered on the first send while READ_SMS is held and
						// unregistered in onDestroy.
						if (smsContentObserver == null && PermissionUtils.hasSelfPermissions(context, android.Manifest.permission.READ_SMS)) {
							smsContentObserver = new SMSContentObserver(RegisterAc.this,
									handler);
							getContentResolver().registerContentObserver(
									Uri.parse("content://sms/"), true,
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

	private void getRegister() {

		strPhone = et_phone.getText().toString().trim();
		strAuthCode = et_code.getText().toString().trim();
		if ("".equals(strPhone)) {
			dialogToast("请输入手机号码");
			return;
		}
		if (!Util.isMobileNO(strPhone)) {
			dialogToast("请输入正确的手机号码");
			return;
		}
		// The code is only checked for being non-empty here; the server judges whether it is
		// correct.
		if (strAuthCode.length() == 0) {
			dialogToast("请输入验证码");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", strPhone);
		map.put("code", strAuthCode);
		showProgressDialog();
		UserManager.getInstance().getUserCheckAuthCode(context, map,
				new ServiceCallback<StringResult>() {
					@Override
					public void done(int what, StringResult obj) {
						hideProgressDialog();
						Intent intent = new Intent(context,
								RegisterTwoAc.class);
						// RegisterTwoAc receives the checked phone number under the "phone" key.
						intent.putExtra("phone", strPhone);
						startActivity(intent);
					}

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}
				});
	}

	@NeedsPermission(android.Manifest.permission.READ_SMS)
	void readSms() {
		getAuthCode();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		RegisterAcPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@OnShowRationale(android.Manifest.permission.READ_SMS)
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

	@OnPermissionDenied(android.Manifest.permission.READ_SMS)
	void permissionDenied() {
		// A refusal only stops auto-fill; the code is still requested.
		Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
		getAuthCode();
	}

	@OnNeverAskAgain(android.Manifest.permission.READ_SMS)
	void neverAskAgain() {
		// As with a plain denial, the code is still sent, and the user can type it in by hand.
		Toast.makeText(this, "因为您勾选了不再询问，所以请去权限管理开启此权限", Toast.LENGTH_SHORT).show();
		getAuthCode();
	}
}
