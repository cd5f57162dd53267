/*
 * Shows the installed version name, asks the server once on opening for the latest version record,
 * and offers an update only when the server's version number is above the installed version code.
 * The response callback stores the download URL, the version number and the forced flag in fields
 * that onClick reads later, so a tap before a response with data finds allVersionCode still 0 and
 * does nothing. A forced update downloads at once; an optional one goes through a confirmation
 * dialog whose handler message 1 starts the same download.
 */
package com.bm.gangneng.mime;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.base.BaseActivity;
import com.bm.dialog.UtilDialog;
import com.bm.entity.Version;
import com.bm.gangneng.R;
import com.bm.util.UpdateUtil;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.bmlib.tool.Tools;

import java.util.HashMap;

public class VersionAc extends BaseActivity implements View.OnClickListener {
    private TextView tv_sj;
    private TextView tv_verstion, tv_versionCode;
    private Context context;
    String version = "";
    /**
     * uploadUrl, allVersionCode and isHideClancle change only in a response that carries data, and
     * onClick reads them afterwards.
     */
    String uploadUrl = null;
    int allVersionCode = 0;
    boolean isHideClancle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_version);
        context = this;
        setTitleName("版本更新");
        initView();
    }

    private void initView() {
        tv_sj = findTextViewById(R.id.tv_sj);
        tv_verstion = findTextViewById(R.id.tv_verstion);
        tv_versionCode = findTextViewById(R.id.tv_versionCode);
        tv_sj.setOnClickListener(this);
        version = Tools.getVersionName(this);
        tv_versionCode.setText("当前版本 V" + version);
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        showProgressDialog();
        UserManager.getInstance().getVersionGetVersion(context, map, new ServiceCallback<CommonResult<Version>>() {
            @Override
            public void done(int what, CommonResult<Version> obj) {

                if (obj.data != null) {
                    uploadUrl = obj.data.setupAttPath;
                    // isForce and versionNum are both turned into ints by getNullIntData before
                    // any comparison.
                    int way = getNullIntData(obj.data.isForce);
                    allVersionCode = getNullIntData(obj.data.versionNum);
                    int code = Tools.getVersionCode(context);
                    // For example, server versionNum 12 against installed code 10 takes this
                    // branch, while 10 against 10 does not, since an equal number counts as up to
                    // date.
                    if (allVersionCode > code) {
                        // Only 0 means optional; any other isForce value, such as 2, marks the
                        // update as forced.
                        if (way == 0) {
                            /* 不强制更新 */
                            isHideClancle = false;
                        } else {
                            /* 强制更新 */
                            isHideClancle = true;
                        }
                        tv_sj.setText("最新版本为V" + obj.data.versionNum + ",点击升级版本");
                        tv_verstion.setText(Html.fromHtml("<font color='#f62737'>NEW</font> 当前有新版本可以更新"));
                        tv_sj.setTextColor(context.getResources().getColor(R.color.white));
                        tv_sj.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.login_btn));
                    } else {
                        tv_sj.setText("暂无最新版本");
                        tv_verstion.setText("当前是最新版本");
                        tv_sj.setTextColor(context.getResources().getColor(R.color.app_color));
                        tv_sj.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.login_aa));
                    }
                } else {
                    // With no data the button keeps its layout colors and allVersionCode stays 0,
                    // so taps on it are ignored.
                    tv_sj.setText("暂无最新版本");
                    tv_verstion.setText("当前是最新版本");
                }
                hideProgressDialog();
            }

            @Override
            public void error(String msg) {
                // After a failed request the fields keep their defaults, so the upgrade button
                // does nothing.
                hideProgressDialog();
                dialogToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sj:
                // Only a newer server version (set by the last response) is downloaded. For a
                // forced update the confirmation dialog is skipped.
                if (allVersionCode <= Tools.getVersionCode(context)) {
                    break;
                }
                if (isHideClancle) {
                    download(uploadUrl);
                } else {
                    UtilDialog.dialogTwoBtnMessage(context, "确定要更新最新版本", "取消", "确定", handler, 1);
                }
                break;
        }
    }

    /**
     * Passed to the confirmation dialog together with message code 1; only that code starts the
     * download from the uploadUrl stored by the last response.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    download(uploadUrl);
                    break;
            }
        }
    };

    /**
     * Hands the URL to UpdateUtil, whose dialog carries out the download; callers pass uploadUrl,
     * which is null until a response with data arrives.
     */
    public void download(String url) {
        UpdateUtil util = new UpdateUtil(context);
        util.showDialog(url);
    }

    protected void onDestroy() {
        super.onDestroy();

    }

}
