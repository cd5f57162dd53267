/*
 * Lets a logged-in user attach four qualification photos and submit them for review. On creation
 * it reads the user's phone and qualification status, then fetches the stored qualification record
 * and shows its status and four saved images. Tapping a picture slot while the status is "0" or
 * "3" records the slot in typeTag and opens a camera/album dialog. The base capture class then
 * reports the chosen file to onPhotoTaked, which stores the local path for that slot. The right
 * button runs saveImage, which uploads all four local files and, on success, closes this screen
 * and any open MyAuthenticationShow.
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
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

    /**
     * 我的认证
     */
    public class MyAuthentication extends BaseCaptureActivity implements View.OnClickListener {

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
         * Local file paths of the photos chosen on this screen, one per slot. They start empty and
         * are filled only by onPhotoTaked, never by the images loaded from the server, so
         * saveImage needs four fresh picks.
         */
        String strCard1Img = "";
        String strCard2Img = "";
        String strCard3Img = "";
        String strCard4Img = "";

        String strStates = "0";//u:success:1/wait:2/fail:3/none:0

        /**
         * Holds "1" to "4", matching img_one to img_four. onClick sets it before the dialog opens
         * and onPhotoTaked reads it later, so it must be set before a photo arrives.
         */
        String typeTag = "";//记录请求哪个图片

        String[] imgArr = new String[2];

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            contentView(R.layout.ac_my_authentication);
            context = this;
            setTitleName("认证");
            // The save label on the right is how the user reaches saveImage through clickRight;
            // setData blanks it when the status is approved or pending.
            setRightName("保存");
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
         * Runs the base-class handling first, then tries the upload.
         */
        public void clickRight() {
            super.clickRight();
            saveImage();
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

            // One dialog serves all four slots. The first button starts the camera and the second
            // opens the album, both through the base capture class, which later calls
            // onPhotoTaked.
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

            // Without a logged-in user the phone line stays unset and strStates keeps "0", which
            // leaves every slot editable. strStates drives both onClick and setData.
            if (App.getInstance().getLoginUser() != null) {
                tvPhone.setText("联系方式：" + App.getInstance().getLoginUser().userMobile);
                strStates = App.getInstance().getLoginUser().qualificationStatus;
            }
            // Must come after strStates is set, because setData, reached through the request,
            // picks the status text from it.
            initData();
        }

        /**
         * 获取服务者信息
         */
        private void getQualification() {

            // The request is keyed only by the login user's id; callers must make sure a user is
            // logged in, as initData does.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", App.getInstance().getLoginUser().userId);

            showProgressDialog();
            UserManager.getInstance().getQualificationGetQualification(
                    context, map,
                    new ServiceCallback<CommonResult<AuthenticationEntity>>() {
                        @Override
                        public void done(int what,
                                         CommonResult<AuthenticationEntity> obj) {
                            // A non-null record shows the status panel and its images. A null
                            // record hides the panel and leaves the slots empty for a first
                            // submission. The progress dialog is hidden in both branches and on
                            // error.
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

        /**
         * The status text comes from strStates, read from the login user, not from the entity; the
         * entity supplies only the four image URLs.
         */
        private void setData(AuthenticationEntity entity) {

            // Approved ("1") and pending ("2") clear the save label so the user cannot resubmit.
            // Rejected ("3") keeps it, and "0" sets no text.
            if ("1".equals(strStates)) {
                tv_states.setText("审核通过");
                setRightName("");
            } else if ("2".equals(strStates)) {
                tv_states.setText("审核中");
                setRightName("");
            } else if ("3".equals(strStates)) {
                tv_states.setText("审核拒绝");
            }
            ll_states.setVisibility(View.VISIBLE);
            img_line.setVisibility(View.VISIBLE);
            // These remote images only fill the views; they do not set strCard1Img to strCard4Img.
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
         * Fetches the record only when a user is logged in.
         */
        private void initData() {
            if (App.getInstance().getLoginUser() != null) {
                getQualification();
            }
        }


        @Override
        protected void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_one:
                    // A slot accepts a new photo only when nothing has been submitted ("0") or the
                    // review was rejected ("3"); while approved or pending, a tap does nothing.
                    if(strStates.equals("0")||strStates.equals("3")){
                        typeTag = "1";
                        buttonDialog.show();
                    }
                    break;
                case R.id.img_two:
                    if(strStates.equals("0")||strStates.equals("3")){
                        typeTag = "2";
                        buttonDialog.show();
                    }
                    break;
                case R.id.img_three:
                    if(strStates.equals("0")||strStates.equals("3")){
                    typeTag = "3";
                    buttonDialog.show();
                    }
                    break;
                case R.id.img_four:
                    if(strStates.equals("0")||strStates.equals("3")){
                    typeTag = "4";
                    buttonDialog.show();
                    }
                    break;
            }
        }

        private void saveImage() {

            // Checks run in order and stop at the first gap: slots 1 and 2 first, then slots 3 and
            // 4. E.g. with only slot 2 empty, the first message shows and nothing is sent.
            if(strCard1Img.length()==0||strCard2Img.length()==0){
                dialogToast("身份证/驾驶证必须2张照片");
            }
            else if(strCard3Img.length()==0||strCard4Img.length()==0){
                dialogToast("名片/车辆必须2张照片");
            }
            else if(Util.isLogin(context)){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userId", App.getInstance().getLoginUser().userId);
                // Field names and file paths are paired by index, so both lists must keep the same
                // order: card1Img goes with strCard1Img, card2Img with strCard2Img, and so on.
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
                                // On success this screen closes. If a MyAuthenticationShow is
                                // still open, it is closed too through its static handle, so the
                                // user does not return to a stale status view.
                                hideProgressDialog();
                                dialogToast("提交成功");
                                finish();
                                if (MyAuthenticationShow.intances != null) {
                                    MyAuthenticationShow.intances.finish();
                                }
                            }

                            @Override
                            public void error(String msg) {
                                hideProgressDialog();
                                // On failure the screen stays open and keeps the chosen photos, so
                                // the user can retry.
                                dialogToast(msg);
                            }
                        });
            }
        }
    }
