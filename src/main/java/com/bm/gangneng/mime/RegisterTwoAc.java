/*
 * Second registration step: reads a password twice, checks it, and registers the phone number
 * passed in the launching intent's "phone" extra with that password and coordinates. On success it
 * stores the returned user, starts MainAc or refreshes the running one, and finishes this screen
 * together with RegisterAc and LoginAc through their static instance fields.
 */
package com.bm.gangneng.mime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.User;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;
import com.bm.gangneng.city.City;
import com.bm.util.Constant;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;

import java.util.HashMap;

/**
 * 注册
 */
public class RegisterTwoAc extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate so other screens can reach the live activity.
	 */
	public static RegisterTwoAc instance;
	private Context context;
	private TextView tv_submit;
	private EditText et_password, et_passwordTwo;
	String strPwdTwo = "", strPwd = "";

	boolean isHaveData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_register_two);
		context = this;
		instance = this;
		setTitleName("注册");
		initView();
	}

	private void initView() {
		et_passwordTwo = (EditText) findViewById(R.id.et_passwordTwo);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_submit:
				getSubmit();
				break;
		}
	}

	/**
	 * 注册提交
	 */
	private void getSubmit() {
		strPwdTwo = et_passwordTwo.getText().toString().trim();
		strPwd = et_password.getText().toString().trim();
		// Checks run in a fixed order: empty password, empty confirmation, length 6–20, then
		// match. For example "abc"/"abc" gets the length message, and "abcdef"/"abcdeg" gets the
		// mismatch message.
		if (strPwd.length() == 0) {
			dialogToast("请设置6-20位登录密码");
		} else if (strPwdTwo.length() == 0) {
			dialogToast("请输入确认密码");
		} else if (strPwd.length() < 6 || strPwd.length() > 20) {
			dialogToast("请设置6-20位登录密码");
		} else if (!strPwdTwo.equals(strPwd)) {
			dialogToast("两次密码不一致");
		} else {
			HashMap<String, String> map = new HashMap<>();
			map.put("phone", getIntent().getStringExtra("phone"));
			map.put("password", strPwd);
			// The app's current city supplies the coordinates when one is set; otherwise the
			// Constant defaults are sent.
			if (App.getInstance().getCity() != null) {
				City city = App.getInstance().getCity();
				map.put("lat", city.lat);
				map.put("lng", city.lng);
			} else {
				map.put("lat", Constant.LAT);
				map.put("lng", Constant.LNG);
			}

			showProgressDialog();
			UserManager.getInstance().getUserRegister(context, map,
					new ServiceCallback<CommonResult<User>>() {
						@Override
						public void done(int what, CommonResult<User> obj) {
							hideProgressDialog();
							// Only a non-null data field counts as success; with null data the
							// dialog is hidden but the screen stays open with no message.
							if (obj.data != null) {
								App.getInstance().setUser(null);
								App.getInstance().setUser(obj.data);

								// With no MainAc instance the main screen is started fresh;
								// otherwise the existing one is told to refresh its login state.
								if (MainAc.instance == null) {
									Intent intent = new Intent(context, MainAc.class);
									startActivity(intent);
								} else {
									MainAc.instance.outLoginRrefresh();
								}
								RegisterTwoAc.this.finish();
								// The earlier registration and login screens are closed through
								// their static instances, so back navigation does not return to
								// them.
								RegisterAc.instance.finish();
								LoginAc.instance.finish();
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
}
