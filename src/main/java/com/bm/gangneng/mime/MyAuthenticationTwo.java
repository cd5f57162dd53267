/*
 * Lets the logged-in user choose two ID/licence photos and two business-card/vehicle photos, then
 * submits all four as a qualification request. Each grid shows a list of ImageTag tiles that
 * notifyList rebuilds from a matching list of photo paths, adding an "add" tile while fewer than
 * two paths are held. The shared typeTag field records which grid last acted: "1" for the ID grid,
 * "2" for the card grid. The photo callback and the delete callback use it to choose which pair of
 * lists to change. Tapping an add tile opens a dialog whose buttons call the base class's
 * takePhoto or pickPhoto, and onPhotoTaked files each returned path under the current typeTag.
 */
package com.bm.gangneng.mime;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseCaptureActivity;
import com.bm.base.adapter.AddImgCardAdapter;
import com.bm.base.adapter.AddImgMpAdapter;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.entity.AuthenticationEntity;
import com.bm.entity.ImageTag;
import com.bm.entity.Model;
import com.bm.gangneng.R;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.bmlib.widget.FuGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAuthenticationTwo extends BaseCaptureActivity  implements AddImgCardAdapter.OnItemClickListener, AddImgMpAdapter.OnItemClickListener  {
    private Context context;
    private FuGridView fgv_addImage_mp, fgv_addImage;
    private TextView tvPhone;
    private TextView tv_phone, tv_states;
    private LinearLayout ll_states;
    private ImageView imgMp;
    private ThreeButtonDialog buttonDialog;
    /**
     * Read only to build the id passed to uploadImage; at its default of 0 that id is "file_1".
     */
    public int imageId;
    private AddImgCardAdapter adapterPic = null;
    private AddImgMpAdapter adapterMp = null;
    private List<ImageTag> listImg = new ArrayList<>();  //身份证
    /**
     * Paths of the chosen ID photos, in the order they were added. notifyList rebuilds listImg
     * from this list, saveImage counts it, and the delete callback removes from it by tile
     * position.
     */
    private List<String> uploadListImg = new ArrayList<>();
    private List<ImageTag> listImgTwo = new ArrayList<>(); //名片
    /**
     * Paths of the chosen card photos, playing the same role for listImgTwo that uploadListImg
     * plays for listImg.
     */
    private List<String> uploadListImgTwo = new ArrayList<>();
    private boolean isShowDelete = false; // 控制删除按钮的显示状态
    private boolean isShowDeleteMp = false; // 控制删除按钮的显示状态
    /**
     * Empty until the first grid tap. While it is empty, onPhotoTaked and notifyList leave every
     * list unchanged.
     */
    String typeTag = "";// 身份证或者名片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_my_authentication);
        context = this;
        setTitleName("认证");
        setRightName("保存");
        showLeftText();
        hideLeft();
        initView();
    }

    @Override
    protected void onPhotoTaked(String photoPath) {
        // The photo goes to whichever grid set typeTag most recently, because both grids share one
        // picker dialog.
        if ("1".equals(typeTag)) {
            uploadListImg.add(photoPath);
        } else if ("2".equals(typeTag)) {
            uploadListImgTwo.add(photoPath);
        }
        uploadImage(photoPath, "file_" + (imageId + 1));
    }

    /**
     * The title bar's right-hand "保存" button set in onCreate lands here and starts the submission.
     */
    @Override
    public void clickRight() {
        super.clickRight();
        saveImage();
    }

    private void initView() {
        tv_states = findTextViewById(R.id.tv_states);
        ll_states = findLinearLayoutById(R.id.ll_states);
        fgv_addImage_mp = (FuGridView) findViewById(R.id.fgv_addImage_mp);
        fgv_addImage = (FuGridView) findViewById(R.id.fgv_addImage);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        // One dialog serves both grids, so each grid's click listener sets typeTag before calling
        // show() to mark where the picked photo belongs.
        buttonDialog = new ThreeButtonDialog(context)
                .setFirstButtonText("拍照")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        takePhoto();
                    }
                })
                .setThecondButtonText("从手机相册选择")
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        pickPhoto();
                    }
                })
                .autoHide();
        // A cached qualificationStatus of "1" shows the status row at once, without a request; any
        // other value asks the server through getQualification. With no logged-in user, the phone
        // text and status row are left untouched.
        if (App.getInstance().getLoginUser() != null) {
            tvPhone.setText("联系方式："+App.getInstance().getLoginUser().userMobile);
            if ("1".equals(App.getInstance().getLoginUser().qualificationStatus)){
                ll_states.setVisibility(View.VISIBLE);

            }else {
                getQualification();
            }
        }
        // initData must run before initDataMp, because initDataMp registers click listeners on
        // adapterPic and adapterMp, which initData creates; in the other order both would still be
        // null.
        initData();
        initDataMp();
    }

    /**
     * Looks up the user's qualification record by userId. The status row is shown whenever a
     * record comes back and hidden when the data is null, and the progress dialog is dismissed on
     * both success and error.
     */
    private void getQualification() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", App.getInstance().getLoginUser().userId);
        showProgressDialog();
        UserManager.getInstance().getQualificationGetQualification(
                context, map, new ServiceCallback<CommonResult<AuthenticationEntity>>() {
                    @Override
                    public void done(int what, CommonResult<AuthenticationEntity> obj) {
                        if (obj.data != null) {
                            ll_states.setVisibility(View.VISIBLE);
                            if ("0".equals(obj.data.status)){
                                ll_states.setVisibility(View.VISIBLE);
                            }else  if ("2".equals(obj.data.status)) {
                                ll_states.setVisibility(View.VISIBLE);

                            }else  if ("1".equals(obj.data.status)) {
                                ll_states.setVisibility(View.VISIBLE);
                            }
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
     * Seeds each grid with a single add tile (empty image string, tag true) so an empty grid still
     * has something to tap. notifyList later clears and refills these same list objects and then
     * calls notifyDataSetChanged on the matching adapter.
     */
    private void initData() {
        ImageTag tag = new ImageTag();
        tag.setImageStr("");
        tag.setImgTag(true);
        listImg.add(tag);
        adapterPic = new AddImgCardAdapter(context, listImg);
        fgv_addImage.setAdapter(adapterPic);

        ImageTag tagMp = new ImageTag();
        tagMp.setImageStr("");
        tagMp.setImgTag(true);
        listImgTwo.add(tagMp);
        adapterMp = new AddImgMpAdapter(context, listImgTwo);
        fgv_addImage_mp.setAdapter(adapterMp);
    }

    private void initDataMp() {

        // With one entry only the add tile exists, so any tap opens the picker. With more entries,
        // only a tap on the last position acts: it opens the picker if that tile is an add tile
        // and always turns delete mode off. Example: one photo gives [photo, add]; a tap at 1
        // opens the dialog, a tap at 0 does nothing.
        fgv_addImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                typeTag = "1";
                if (listImg.size() - 1 > 2) {
                    dialogToast("最多只能上传2张图片！");
                } else if (listImg.size() == 1) {
                    buttonDialog.show();
                } else if (listImg.size() > 1) {
                    if (position == listImg.size() - 1) {
                        if (listImg.get(position).isImgTag()) {
                            buttonDialog.show();
                        }
                        if (isShowDelete) {
                            isShowDelete = false;
                        }
                        adapterPic.setIsShowDelete(isShowDelete);
                    }
                }
            }
        });
        fgv_addImage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // A long press toggles the delete buttons. Returning true keeps the click listener
                // from also receiving the event and turning them off again.
                if (isShowDelete) {
                    isShowDelete = false;
                } else {
                    isShowDelete = true;
                }
                adapterPic.setIsShowDelete(isShowDelete);
                return true;
            }
        });
        // The adapter's delete callback lands in onItemClick below, which sets typeTag from the
        // badge's grid to choose the list.
        adapterPic.setClickListener(this);

        // Card-grid counterparts of the ID-grid handlers above, using listImgTwo, isShowDeleteMp
        // and adapterMp with typeTag "2".
        fgv_addImage_mp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                typeTag = "2";
                if (listImgTwo.size() - 1 > 2) {
                    dialogToast("最多只能上传2张图片！");
                } else if (listImgTwo.size() == 1) {
                    buttonDialog.show();
                } else if (listImgTwo.size() > 1) {
                    if (position == listImgTwo.size() - 1) {
                        if (listImgTwo.get(position).isImgTag()) {
                            buttonDialog.show();
                        }
                        if (isShowDeleteMp) {
                            isShowDeleteMp = false;
                        }
                        adapterMp.setIsShowDelete(isShowDeleteMp);
                    }
                }
            }
        });
        fgv_addImage_mp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (isShowDeleteMp) {
                    isShowDeleteMp = false;
                } else {
                    isShowDeleteMp = true;
                }
                adapterMp.setIsShowDelete(isShowDeleteMp);
                return true;
            }
        });
        adapterMp.setClickListener(this);
    }

    /**
     * Rebuilds the display list for the grid named by typeTag: one photo tile per stored path in
     * path order, then an add tile only while fewer than two paths are held. Example: deleting one
     * of two ID photos leaves one path, so listImg becomes [photo, add]; with two paths it becomes
     * [photo, photo] and the grid offers no add tile.
     */
    public void notifyList() {
        if ("1".equals(typeTag)) {
            listImg.clear();
            for (int i = 0; i < uploadListImg.size(); i++) {
                ImageTag tag = new ImageTag();
                tag.setImageStr(uploadListImg.get(i));
                tag.setImgTag(false);
                listImg.add(tag);
            }
            if (uploadListImg.size() < 2) {
                ImageTag tag = new ImageTag();
                tag.setImageStr("");
                tag.setImgTag(true);
                listImg.add(tag);
            }
            adapterPic.notifyDataSetChanged();
        } else if ("2".equals(typeTag)) {
            listImgTwo.clear();
            for (int i = 0; i < uploadListImgTwo.size(); i++) {
                ImageTag tag = new ImageTag();
                tag.setImageStr(uploadListImgTwo.get(i));
                tag.setImgTag(false);
                listImgTwo.add(tag);
            }
            if (uploadListImgTwo.size() < 2) {
                ImageTag tag = new ImageTag();
                tag.setImageStr("");
                tag.setImgTag(true);
                listImgTwo.add(tag);
            }
            adapterMp.notifyDataSetChanged();
        }

    }

    /**
     * 添加图片后刷新图片列表
     *
     * @param photoPath 图片路径
     * @param id        图片标示
     */
    public void uploadImage(String photoPath, String id) {
        // Only redraws the grid for the current typeTag; onPhotoTaked has already stored the path.
        notifyList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delete callback shared by both adapters. The position indexes straight into the path list,
     * which lines up with tile positions because notifyList places photo tiles first, in path
     * order, and any add tile last.
     */
    @Override
    public void onItemClick(ImageView view, final int position) {
        // The badge's tile is a child of the grid it was tapped in, which picks the list.
        typeTag = view.getParent().getParent() == fgv_addImage ? "1" : "2";
        if ("1".equals(typeTag)) {
            uploadListImg.remove(position);
        } else if ("2".equals(typeTag)) {
            uploadListImgTwo.remove(position);
        }
        notifyList();
    }

    String [] imgArr = new String[2];

    /**
     * Checks the ID list before the card list, so at most one message appears per tap, and sends
     * nothing until both hold at least two paths.
     */
    private void saveImage() {
        if (uploadListImg.size()<2) {
            dialogToast("身份证/驾驶证必须2张照片");
        } else if (uploadListImgTwo.size()<2) {
            dialogToast("名片/车辆必须2张照片");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", App.getInstance().getLoginUser().userId);
            // Field names pair with files by index: the two ID photos go to card1Img and card2Img,
            // and the two card photos go to card3Img and card4Img.
            List<String> strFileName = new ArrayList<>();
            strFileName.add("card1Img");
            strFileName.add("card2Img");
            strFileName.add("card3Img");
            strFileName.add("card4Img");
            List<String> files = new ArrayList<>();
            // Paths are read from the display lists; once a path list holds two entries,
            // notifyList has made its first two tiles photo tiles.
            files.add(listImg.get(0).getImageStr());
            files.add(listImg.get(1).getImageStr());
            files.add(listImgTwo.get(0).getImageStr());
            files.add(listImgTwo.get(1).getImageStr());

            showProgressDialog();
            UserManager.getInstance().getQualificationQualificationUser(context, map, strFileName, files,
                    new ServiceCallback<CommonResult<Model>>() {
                        @Override
                        public void done(int what, CommonResult<Model> obj) {
                            hideProgressDialog();
                            // A successful submission closes the screen. On error the screen stays
                            // open with the chosen photos, so the user can tap save again.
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
