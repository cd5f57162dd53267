/*
 * Lease screen in two parts. initData fills the list with the server's type-2 policy news, and
 * each row opens PolicyDetailAc. The form below sends a name and phone number as a lease
 * application. submit validates the fields before any request and clears them only after the
 * server accepts.
 */
package com.bm.gangneng.vehicle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.FinancingAdapter;
import com.bm.entity.NewEntity;
import com.bm.gangneng.R;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.http.result.StringResult;
import com.bmlib.widget.FuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 融资租赁: the financing items (news type "2") and the lease application form.
 */
public class FinancingAc extends BaseActivity implements View.OnClickListener {
    private Context context;
    private FuListView lv_content;
    private EditText et_name, et_phone;
    private TextView tv_submit;
    private FinancingAdapter adapter;
    /**
     * Shared with FinancingAdapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    List<NewEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_financing);
        context = this;
        setTitleName("融资租赁");
        initView();
    }

    private void initView() {
        lv_content = (FuListView) findViewById(R.id.lv_content);
        et_name = findEditTextById(R.id.et_name);
        et_phone = findEditTextById(R.id.et_phone);
        tv_submit = findTextViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        adapter = new FinancingAdapter(context, list);
        lv_content.setAdapter(adapter);
        lv_content.setFocusable(false);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PolicyDetailAc.class);
                // Appending an empty string turns the id into the String extra that PolicyDetailAc
                // is sent.
                intent.putExtra("policyNewsId", list.get(position).policyNewsId + "");
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        showProgressDialog();
        UserManager.getInstance().getPolicyNewsGetPolicyNewsList(context, map, new ServiceCallback<CommonListResult<NewEntity>>() {
            @Override
            public void done(int what, CommonListResult<NewEntity> obj) {
                // Old rows are dropped before each load. A null data field leaves the list empty
                // rather than failing.
                list.clear();
                if (obj.data != null) {
                    list.addAll(obj.data);
                }
                adapter.notifyDataSetChanged();
                hideProgressDialog();
            }

            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the submit button is handled; other ids fall through.
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty name, empty phone, bad phone
        // format, then login. Only a logged-in user with valid input reaches the request.
        if (name.length() == 0) {
            dialogToast("请输入姓名");
        } else if (phone.length() == 0) {
            dialogToast("请输入手机号码");
        } else if (!Util.isMobileNO(phone)) {
            dialogToast("请输入正确的手机号码");
        } else if (Util.isLogin(context)) {
            HashMap<String, String> map = new HashMap<>();
            // The application is tied to the logged-in user's id as well as to the typed name and
            // phone.
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("name", name);
            map.put("phone", phone);
            showProgressDialog();
            UserManager.getInstance().getFinanceLeaseApplyInsertFinanceLeaseApply(context, map, new ServiceCallback<StringResult>() {
                @Override
                public void done(int what, StringResult obj) {
                    hideProgressDialog();
                    dialogToast("提交成功");
                    // Fields are cleared only on success. On error they are kept so the user can
                    // send again.
                    et_name.setText("");
                    et_phone.setText("");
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
