/*
 * Shows the logged-in user's profile in a side drawer and routes taps on its rows to other
 * screens. refreshData copies phone, nickname, QR image, avatar, role badge and member card from
 * App's login user into the views. Logout is confirmed through a dialog that posts message 1 to
 * the handler, which clears the user and resets MainAc and IndexFm. The avatar dialog asks MainAc
 * to take or pick a photo, and the chosen path is uploaded through putImage. The scan row first
 * passes the camera check in PersonFragmentPermissionsDispatcher. setDrawerLayout must be called
 * before a logout is confirmed, because the handler closes that drawer.
 */
package com.bm.gangneng.mime;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.api.BaseApi;
import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.dialog.UtilDialog;
import com.bm.entity.User;
import com.bm.gangneng.ImageViewActivity;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;
import com.bm.gangneng.fm.IndexFm;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.bmlib.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PersonFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set on every onCreateView, so it points at the most recently created instance, and cleared
	 * when that instance is destroyed. Other classes can reach it after its view is gone.
	 */
	public static PersonFragment intances;

	/**
	 * The host activity, taken in onCreateView; every Intent and dialog here is built from it.
	 */
	private Context context;

	/**
	 * Only set through setDrawerLayout; handler case 1 dereferences it with no null check.
	 */
	private DrawerLayout drawerLayout;

	private CircleImageView ivHead;
	private ImageView ivV;
	private TextView tvName;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;
	private ImageView iv4;
	private LinearLayout ll5;
	private LinearLayout ll6;
	private TextView tvUpdate;
	private TextView tvYj;
	private TextView tv_outLogin;
	private TextView tv_phone;
	private LinearLayout ll_qrCode;

	private LinearLayout ll_cy;
	private TextView tv_card;

	/**
	 * One-element array holding the QR code path, rebuilt by each refreshData that finds a user;
	 * it stays null if no user has been loaded.
	 */
	private String[] images;
	/** 文件名字List */
	private List<String> filesname = new ArrayList<String>();
	/** 文件路径List */
	private List<String> files = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_fm, container, false);
		this.context = getActivity();
		initView(view);
		// Assigned after initView, so while initView and refreshData run, the static still points
		// at the previous instance, if any.
		intances = this;
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The identity check lets an older instance be destroyed after a newer one without wiping
		// the newer reference.
		if (intances == this) intances = null;
	}

	public void setDrawerLayout(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	private ThreeButtonDialog mThreeButtonDialog;
	private void initView(View v) {
		ll_cy = (LinearLayout) v.findViewById(R.id.ll_cy);
		tv_card = (TextView) v.findViewById(R.id.tv_card);
		tv_phone = (TextView) v.findViewById(R.id.tv_phone);
		ll_qrCode = (LinearLayout) v.findViewById(R.id.ll_qrCode);

		ivHead = (CircleImageView) v.findViewById(R.id.iv_head);
		ivV = (ImageView) v.findViewById(R.id.iv_v);
		tvName = (TextView) v.findViewById(R.id.tv_name);
		ll1 = (LinearLayout) v.findViewById(R.id.ll_1);
		ll2 = (LinearLayout) v.findViewById(R.id.ll_2);
		ll3 = (LinearLayout) v.findViewById(R.id.ll_3);
		iv4 = (ImageView) v.findViewById(R.id.iv_4);
		ll5 = (LinearLayout) v.findViewById(R.id.ll_5);
		ll6 = (LinearLayout) v.findViewById(R.id.ll_6);
		tvUpdate = (TextView) v.findViewById(R.id.tv_update);
		tvYj = (TextView) v.findViewById(R.id.tv_yj);
		tv_outLogin = (TextView) v.findViewById(R.id.tv_outLogin);

		ll_qrCode.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		ll5.setOnClickListener(this);
		ll6.setOnClickListener(this);
		tvUpdate.setOnClickListener(this);
		tvYj.setOnClickListener(this);
		tvName.setOnClickListener(this);
		tv_outLogin.setOnClickListener(this);
		ivHead.setOnClickListener(this);

		// Both buttons go through MainAc.instance, so the dialog works only while that activity
		// instance is alive. The capture result is later passed back to putImage.
		mThreeButtonDialog = new ThreeButtonDialog(context).setFirstButtonText("拍照")
				.setBtn1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainAc.instance.takep();
					}
				}).setThecondButtonText("从手机相册选择").setBtn2Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainAc.instance.pickp();
					}
				}).autoHide();

		// Runs last so that every view field is already bound when the user data is written into
		// it.
		refreshData();
	}

	/**
	 * Public so other classes can redraw the header after login state changes. With no user it
	 * clears the phone and hides the QR and card views, but the name, avatar and badge keep
	 * whatever was shown before.
	 */
	public void refreshData() {
		user = App.getInstance().getLoginUser();
		if (user != null) {
			tv_phone.setText(user.userMobile);
			if (!TextUtils.isEmpty(user.userNickName)) {
				tvName.setText(user.userNickName);
			}
			images = new String[1];
			images[0] = user.twobarcodePath;
			iv4.setVisibility(View.VISIBLE);

			// The QR image URL is API_IMG_URL followed by the stored path, so a path "q.png" loads
			// API_IMG_URL + "q.png". The avatar URL below is used exactly as stored.
			ImageLoader.getInstance().displayImage(
					BaseApi.API_IMG_URL + user.twobarcodePath,
					iv4, App.getInstance().getListViewDisplayImageOptions());

			ImageLoader.getInstance().displayImage(
					user.userHeadImg, 
					ivHead,
					App.getInstance().getHeadImageOptions());
			// The badge shows only for role "1"; levels "1", "2" and "3" pick dj_a, dj_b and dj_c.
			// Any other level leaves the badge visible with its previous image.
			if ("1".equals(user.userRoleId)) {
				ivV.setVisibility(View.VISIBLE);
				if ("1".equals(user.userLevelId)) {
					ivV.setImageResource(R.drawable.dj_a);
				} else if ("2".equals(user.userLevelId)) {
					ivV.setImageResource(R.drawable.dj_b);
				} else if ("3".equals(user.userLevelId)) {
					ivV.setImageResource(R.drawable.dj_c);
				}

			} else {
				ivV.setVisibility(View.GONE);
			}

			// The member-card row appears only when userVipcard is non-empty, so a null or "" card
			// hides it.
			if(!TextUtils.isEmpty(user.userVipcard)){
				ll_cy.setVisibility(View.VISIBLE);
				tv_card.setText(user.userVipcard);
			}else{
				ll_cy.setVisibility(View.GONE);
			}
		} else {
			tv_phone.setText("");
			iv4.setVisibility(View.GONE);
			ll_cy.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs when the logout confirmation fires, since onClick passes this handler and what=1 to
	 * UtilDialog. At MainAc position 0 it hides leftCenterButtonTwo and shows leftCenterButton; at
	 * any other position both are hidden.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				App.getInstance().setUser(null);
				drawerLayout.closeDrawers();
				if (MainAc.instance.position == 0) {
					if (MainAc.instance.leftCenterButtonTwo != null) {
						MainAc.instance.leftCenterButtonTwo.setVisibility(View.GONE);
					}
					if (MainAc.instance.leftCenterButton != null) {
						MainAc.instance.leftCenterButton.setVisibility(View.VISIBLE);
					}
				} else {
					if (MainAc.instance.leftCenterButtonTwo != null) {
						MainAc.instance.leftCenterButtonTwo.setVisibility(View.GONE);
					}
					if (MainAc.instance.leftCenterButton != null) {
						MainAc.instance.leftCenterButton.setVisibility(View.GONE);
					}
				}
				// This branch reads the static MainAc.position, while the branch above reads it
				// through the instance. Only position 2 resets the title and reloads the type
				// list.
				if (MainAc.position == 2) {
					MainAc.tv_sh_1.setText("分类");
					MainAc.instance.getTypeData();
				}
				MainAc.instance.outLoginRrefresh();
				// IndexFm is reset only if an instance exists, and isClick is set before
				// defaultData runs.
				if (IndexFm.instance != null) {
					IndexFm.isClick = true;
					IndexFm.instance.defaultData();
				}
				break;
			}
		};
	};

	/**
	 * The user last read by refreshData, or null after a refresh made while logged out.
	 */
	User user;

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_head:
			mThreeButtonDialog.show();
			
			break;
		case R.id.tv_name:
			intent = new Intent(context, UpdateNickNameAc.class);
			context.startActivity(intent);

			break;
		case R.id.ll_1:
			intent = new Intent(context, UpdatePhoneOneAc.class);
			context.startActivity(intent);

			break;
		case R.id.ll_2:
			intent = new Intent(context, UpdatePwdAc.class);
			context.startActivity(intent);

			break;
		case R.id.ll_3:
			// Without a login user, nothing opens. qualificationStatus "1", "2" or "3" opens the
			// read-only view; any other value, null included, opens the editable form.
			if (App.getInstance().getLoginUser() != null) {
				String strStates = App.getInstance().getLoginUser().qualificationStatus;
				if ("1".equals(strStates) || "2".equals(strStates) || "3".equals(strStates)) {
					intent = new Intent(context, MyAuthenticationShow.class);
					context.startActivity(intent);
				}else {
					intent = new Intent(context, MyAuthentication.class);
					context.startActivity(intent);
				}
				
			}
			break;
		case R.id.ll_qrCode:
			intent = new Intent(context, ImageViewActivity.class);
			Bundle b = new Bundle();
			// images is null here if refreshData never found a user.
			b.putSerializable("images", images);
			b.putInt("position", 0);
			intent.putExtras(b);
			context.startActivity(intent);

			break;
		case R.id.ll_5:

			intent = new Intent(context, OrderListAc.class);
			context.startActivity(intent);

			break;
		case R.id.ll_6:
			// SYSAc opens from showCamera, once the camera is granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PersonFragmentPermissionsDispatcher.showCameraWithCheck(this);
			} else {
				showCamera();
			}
			break;
		case R.id.tv_update:

			intent = new Intent(context, VersionAc.class);
			context.startActivity(intent);
			break;
		case R.id.tv_yj:

			intent = new Intent(context, YJFKAc.class);
			context.startActivity(intent);
			break;
		case R.id.tv_outLogin:

			UtilDialog.dialogTwoBtnMessage(context, "确定要退出登录", "取消", "确定", handler, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads the file at a local path as the "avatar" part. It needs a logged-in user, because
	 * getLoginUser() is dereferenced here.
	 */
	public void putImage(final String photoPath) {
		// Both lists are cleared first, so each upload sends exactly one part: "avatar" paired
		// with photoPath at index 0.
		filesname.clear();
		files.clear();
		filesname.add("avatar");
		files.add(photoPath);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getLoginUser().userId);

		// The progress dialog belongs to MainAc and is hidden in both callbacks.
		MainAc.instance.showProgressDialog();
		UserManager.getInstance().getUserUpdateUserImage(context, map,
				filesname, files, new ServiceCallback<CommonResult<User>>() {
					@Override
					public void done(int what, CommonResult<User> obj) {
						ImageLoader.getInstance().displayImage("file://" + photoPath,
								ivHead,
								App.getInstance().getBigImageOptions());
						MainAc.instance.hideProgressDialog();
					}

					@Override
					public void error(String msg) {
						MainAc.instance.hideProgressDialog();
						MainAc.instance.dialogToast(msg);
					}
				});
	}


    boolean isShowCarem = true;
	@NeedsPermission(android.Manifest.permission.CAMERA)
	void showCamera() {
		context.startActivity(new Intent(context, SYSAc.class));
    }
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code, so other results pass through
        // unchanged.
        PersonFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@OnShowRationale(android.Manifest.permission.CAMERA)
	void onShowRationale(final PermissionRequest request) {
        // No explanation is shown; proceed sends the system permission request straight away.
        isShowCarem = false;
		request.proceed();
	}

	@OnPermissionDenied(android.Manifest.permission.CAMERA)
	void onPermissionDenied() {
		MainAc.instance.dialogToast("权限被拒绝");
	}

	@OnNeverAskAgain(android.Manifest.permission.CAMERA)
	void onNeverAskAgain() {
        // Shown when the system will no longer ask, so the user is directed to system settings
        // instead.
        isShowCarem = false;
		MainAc.instance.dialogToast("权限被拒绝，所以请您可以进入系统“设置>应用管理>绿擎汇”开启拍照权限.");

	}

}
