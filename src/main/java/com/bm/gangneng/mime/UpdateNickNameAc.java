/*
 * Edits the logged-in user's nickname. The field is prefilled with the current nickname; on submit
 * the trimmed text is checked to be at most 8 characters and sent with the user id. When the reply
 * carries data, the cached user's nickname is updated locally and the profile screen is refreshed
 * through PersonFragment's static instance.
 */
package com.bm.gangneng.mime;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.User;
import com.bm.gangneng.R;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;

import java.util.HashMap;

/**
 * 修改昵称
 */
public class UpdateNickNameAc extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate so other code can reach the open screen.
	 */
	public static UpdateNickNameAc instance;
	private Context context;
	private TextView tv_submit;
	private EditText et_code;

	boolean isHaveData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_update_nikename);
		context = this;
		instance = this;
		setTitleName("修改昵称");
		initView();
	}

	private void initView() {
		et_code = (EditText) findViewById(R.id.et_code);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		// Prefills only when a user is logged in and already has a non-empty nickname.
		if (App.getInstance().getLoginUser() != null && !TextUtils.isEmpty(App.getInstance().getLoginUser().userNickName)) {
			et_code.setText(App.getInstance().getLoginUser().userNickName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_submit:
				getUpdateNickName();
				break;
		}
	}

	/**
	 * 修改昵称提交
	 */
	private void getUpdateNickName() {
		final String strNickName = et_code.getText().toString().trim();
		// Counts Java chars after trimming, so nine characters are rejected, while an empty
		// nickname passes and is sent.
		if (strNickName.length() > 8) {
			dialogToast("昵称不可以超过8个字符");
		} else {
			HashMap<String, String> map = new HashMap<>();
			// Assumes a logged-in user; getLoginUser is used here without the null check that
			// initView makes.
			map.put("userId", App.getInstance().getLoginUser().userId);
			map.put("userNickname", strNickName);

			showProgressDialog();
			UserManager.getInstance().getUserUpdateUser(context, map,
					new ServiceCallback<CommonResult<User>>() {
						@Override
						public void done(int what, CommonResult<User> obj) {
							// The cached user gets the text that was typed, not the returned
							// object. The screen finishes in done whether or not data came back.
							if (obj.data != null) {
								User user = App.getInstance().getLoginUser();
								user.userNickName = strNickName;
								App.getInstance().setUser(user);
								PersonFragment.intances.refreshData();
							}
							UpdateNickNameAc.this.finish();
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
