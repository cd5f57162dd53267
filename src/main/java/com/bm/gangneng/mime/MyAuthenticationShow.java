/*
 * Shows the user's qualification status and the four stored images without letting the slots be
 * changed, and offers an edit path when the review was rejected. It uses the same layout as
 * MyAuthentication and reads the phone and status from the login user. It fetches the stored
 * record only when the status is "1", "2" or "3". When the status is "3", setData labels the right
 * button edit and clickRight opens MyAuthentication; that screen closes this one through intances
 * after a successful submission.
 */
package com.bm.gangneng.mime;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseCaptureActivity;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.entity.AuthenticationEntity;
import com.bm.entity.Model;
import com.bm.gangneng.R;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的认证
 */
public class MyAuthenticationShow extends BaseCaptureActivity implements View.OnClickListener {

    private ImageView img_line;
    private ImageView img_one;
    private ImageView img_two;
    private ImageView img_three;
    private ImageView img_four;
    private TextView tv_states;
    private LinearLayout ll_states;
    private Context context;
    /**
     * 图片Id
     */
    public int imageId;
    private ThreeButtonDialog buttonDialog;

    private TextView tv_phone;
    private TextView tvPhone;

    /**
     * Local photo paths, one per slot, filled only by onPhotoTaked.
     */
    String strCard1Img = "";
    String strCard2Img = "";
    String strCard3Img = "";
    String strCard4Img = "";

    String strStates = "0";//u:success:1/wait:2/fail:3/none:0

    String typeTag = "";//记录请求哪个图片

    String[] imgArr = new String[2];

    /**
     * Static handle so MyAuthentication can finish this screen after a successful resubmission.
     * Assigned in onCreate and cleared in onDestroy.
     */
    public static MyAuthenticationShow intances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_my_authentication);
        context = this;
        // Publishes this instance before anything else so MyAuthentication can close it.
        intances = this;
        // No right label is set here; one appears only when setData finds a rejected status.
        setTitleName("认证");
        showLeftText();
        hideLeft();
        initView();
    }

    @Override
    protected void onPhotoTaked(String photoPath) {
        if (typeTag.equals("1")) {
            strCard1Img = photoPath;
            ImageLoader.getInstance().displayImage("file://" + photoPath, img_one, App.getInstance().getListViewDisplayImageOptions());
        } else if (typeTag.equals("2")) {
            strCard2Img = photoPath;
            ImageLoader.getInstance().displayImage("file://" + photoPath, img_two, App.getInstance().getListViewDisplayImageOptions());
        } else if (typeTag.equals("3")) {
            strCard3Img = photoPath;
            ImageLoader.getInstance().displayImage("file://" + photoPath, img_three, App.getInstance().getListViewDisplayImageOptions());
        } else if (typeTag.equals("4")) {
            strCard4Img = photoPath;
            ImageLoader.getInstance().displayImage("file://" + photoPath, img_four, App.getInstance().getListViewDisplayImageOptions());
        }

    }

    /**
     * After the base handling, only a rejected status ("3") opens the editable MyAuthentication
     * screen; other statuses do nothing more.
     */
    public void clickRight() {
        super.clickRight();
        if ("3".equals(strStates)) {
            openActivity(MyAuthentication.class);
        }
    }

    private void initView() {

        img_line = findImageViewById(R.id.img_line);
        img_one = findImageViewById(R.id.img_one);
        img_two = findImageViewById(R.id.img_two);
        img_three = findImageViewById(R.id.img_three);
        img_four = findImageViewById(R.id.img_four);
        tv_states = findTextViewById(R.id.tv_states);
        ll_states = findLinearLayoutById(R.id.ll_states);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        img_one.setOnClickListener(this);
        img_two.setOnClickListener(this);
        img_three.setOnClickListener(this);
        img_four.setOnClickListener(this);

        // Camera and album dialog, built the same way as in MyAuthentication.
        buttonDialog = new ThreeButtonDialog(context).setFirstButtonText("拍照").setBtn1Listener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                takePhoto();
            }
        }).setThecondButtonText("从手机相册选择").setBtn2Listener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pickPhoto();
            }
        }).autoHide();

        // With no logged-in user, neither the phone nor the status is read and no request is made.
        if (App.getInstance().getLoginUser() != null) {
            tvPhone.setText("联系方式：" + App.getInstance().getLoginUser().userMobile);
            strStates = App.getInstance().getLoginUser().qualificationStatus;

            // Status "0" (nothing submitted) skips the fetch, so the status panel and slots stay
            // as the layout defines them.
            if ("1".equals(strStates) || "2".equals(strStates) || "3".equals(strStates)) {
                getQualification();
            }
        }
        initData();
    }

    /**
     * 获取服务者信息
     */
    private void getQualification() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", App.getInstance().getLoginUser().userId);

        showProgressDialog();
        // A returned record shows and fills the panel; null data hides it. Errors show the server
        // message. The progress dialog is hidden on every path.
        UserManager.getInstance().getQualificationGetQualification(
                context, map,
                new ServiceCallback<CommonResult<AuthenticationEntity>>() {
                    @Override
                    public void done(int what,
                                     CommonResult<AuthenticationEntity> obj) {
                        if (obj.data != null) {
                            ll_states.setVisibility(View.VISIBLE);
                            setData(obj.data);
                        } else {
                            ll_states.setVisibility(View.GONE);
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void error(String msg) {
                        dialogToast(msg);
                        hideProgressDialog();
                    }
                });
    }

    private void setData(AuthenticationEntity entity) {

        // The text comes from strStates set in initView. Approved and pending clear the right
        // label, while rejected sets it to edit, which is what lets the user reach clickRight with
        // status "3".
        if ("1".equals(strStates)) {
            tv_states.setText("审核通过");
            setRightName("");
        } else if ("2".equals(strStates)) {
            tv_states.setText("审核中");
            setRightName("");
        } else if ("3".equals(strStates)) {
            tv_states.setText("审核拒绝");
            setRightName("编辑");
        }
        ll_states.setVisibility(View.VISIBLE);
        img_line.setVisibility(View.VISIBLE);
        // Loads the four stored images straight from the entity's URLs; the local path fields stay
        // untouched.
        ImageLoader
                .getInstance()
                .displayImage(entity.card1Img, img_one,
                        App.getInstance()
                                .getListViewDisplayImageOptions());
        ImageLoader
                .getInstance()
                .displayImage(entity.card2Img, img_two,
                        App.getInstance()
                                .getListViewDisplayImageOptions());
        ImageLoader
                .getInstance()
                .displayImage(entity.card3Img, img_three,
                        App.getInstance()
                                .getListViewDisplayImageOptions());
        ImageLoader
                .getInstance()
                .displayImage(entity.card4Img, img_four,
                        App.getInstance()
                                .getListViewDisplayImageOptions());
    }

    /**
     * Does nothing; the fetch happens in initView.
     */
    private void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        intances = null;
    }

    @Override
    public void onClick(View v) {
        // No slot ids are handled, so tapping a picture opens nothing on this screen.
        switch (v.getId()) {
        }
    }

    private void saveImage() {

        // Same checks as in MyAuthentication: slots 1 and 2 first, then slots 3 and 4, stopping at
        // the first gap.
        if (strCard1Img.length() == 0 || strCard2Img.length() == 0) {
            dialogToast("身份证/驾驶证必须2张照片");
        } else if (strCard3Img.length() == 0 || strCard4Img.length() == 0) {
            dialogToast("名片/车辆必须2张照片");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", App.getInstance().getLoginUser().userId);
            // Names and paths pair by index, from card1Img with strCard1Img through card4Img with
            // strCard4Img.
            List<String> strFileName = new ArrayList<String>();
            strFileName.add("card1Img");
            strFileName.add("card2Img");
            strFileName.add("card3Img");
            strFileName.add("card4Img");

            List<String> files = new ArrayList<String>();
            files.add(strCard1Img);
            files.add(strCard2Img);
            files.add(strCard3Img);
            files.add(strCard4Img);

            showProgressDialog();
            UserManager.getInstance().getQualificationQualificationUser(
                    context, map, strFileName, files,
                    new ServiceCallback<CommonResult<Model>>() {
                        @Override
                        public void done(int what,
                                         CommonResult<Model> obj) {
                            // Success closes only this screen; on failure it stays open and shows
                            // the message.
                            hideProgressDialog();
                            dialogToast("提交成功");
                            finish();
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
