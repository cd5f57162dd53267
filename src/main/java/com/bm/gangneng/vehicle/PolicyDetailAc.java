/*
 * Loads one news item by the policyNewsId extra and shows its title, date and HTML body; the
 * detail request is made once, when the screen is created.
 */
package com.bm.gangneng.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.base.BaseActivity;
import com.bm.entity.NewEntity;
import com.bm.gangneng.R;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.bmlib.widget.AdvancedWebView;

import java.util.HashMap;

/**
 * 资讯详情 of the news item given by the "policyNewsId" extra.
 */
public class PolicyDetailAc extends BaseActivity {
    private Context context;
    private TextView tv_title, tv_time;
    private AdvancedWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_policy_detail);
        context = this;
        setTitleName("资讯详情");
        initView();
    }

    private void initView() {
        tv_title = findTextViewById(R.id.tv_title);
        tv_time = findTextViewById(R.id.tv_time);
        webview = (AdvancedWebView) findViewById(R.id.webview);
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("policyNewsId", getIntent().getStringExtra("policyNewsId"));
        showProgressDialog();
        UserManager.getInstance().getPolicyNewsGetPolicyNewsInfo(context, map, new ServiceCallback<CommonResult<NewEntity>>() {
            @Override
            public void done(int what, CommonResult<NewEntity> obj) {
                // With null data the fields keep their layout contents, but the progress dialog
                // still closes.
                if (obj.data != null) {
                    tv_title.setText(getNullData(obj.data.title));
                    // createTime has to be a numeric timestamp string, because Long.valueOf throws
                    // NumberFormatException on anything else, including null.
                    tv_time.setText(Util.timeStamp2Date(Long.valueOf(obj.data.createTime), "yyyy-MM-dd"));
                    // The body is HTML, so it is rendered in the web view rather than in a
                    // TextView.
                    webview.loadHtml(getNullData(obj.data.content));
                }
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
