/*
 * Lets the logged-in user invite others by phone number and shows the invitations they already
 * have. The editable rows live in addList and are bound through AddInviationAdapter, which reports
 * typing and deletion back through onSeckillClick; the add button appends a blank row. Submitting
 * checks the filled rows, sends them as one comma-joined string, then resets the inputs to a
 * single blank row and reloads the invitation list. The invitation list is refilled as a whole on
 * each load, never appended to.
 */
package com.bm.gangneng.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.AddInviationAdapter;
import com.bm.base.adapter.InvitationAdapter;
import com.bm.entity.Hookentity;
import com.bm.entity.Model;
import com.bm.gangneng.R;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.http.result.StringResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请: phone rows to invite (add, edit, delete) above the user's invitations (list type "2")
 * with their status.
 */
public class InvitationListAc extends BaseActivity implements AddInviationAdapter.OnSeckillClick, View.OnClickListener {
    private ListView lv_add, lv_content;
    private TextView tv_add, tv_submit;
    private AddInviationAdapter addAdapter;
    private InvitationAdapter adapter;
    private Context context;
    /**
     * One Model per input row; its phone field is written in place as the user types, so submit()
     * reads these models rather than the row views.
     */
    List<Model> addList = new ArrayList<Model>();
    /**
     * Invitations from the server, shown by InvitationAdapter; the list is only changed in place
     * with clear and addAll, followed by notifyDataSetChanged.
     */
    List<Hookentity> list = new ArrayList<Hookentity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_invitation_list);
        context = this;
        setTitleName("邀请");
        initView();
    }

    private void initView() {
        lv_add = (ListView) findViewById(R.id.lv_add);
        lv_content = (ListView) findViewById(R.id.lv_content);
        tv_add = findTextViewById(R.id.tv_add);
        tv_submit = findTextViewById(R.id.tv_submit);
        tv_add.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // One empty row to start with; the adapter reports edits and deletes to onSeckillClick,
        // so the listener is set before the rows are bound.
        addList.add(new Model());
        addAdapter = new AddInviationAdapter(context, addList);
        addAdapter.setOnSeckillClick(this);
        lv_add.setAdapter(addAdapter);
        adapter = new InvitationAdapter(context, list);
        lv_content.setAdapter(adapter);
        initData();
    }

    /**
     * 我的邀请; one page of up to 100 invitations.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Needs a logged-in user, since the result of getLoginUser() is dereferenced directly.
        map.put("userId", App.getInstance().getLoginUser().userId);
        // Type "2" selects the invitation list; there is no paging, so only the first page of 100
        // is ever requested.
        map.put("type", "2");
        map.put("pageIndex", "1");
        map.put("pageSize", "100");
        showProgressDialog();
        UserManager.getInstance().getUserlinkGetUserLinkList(context, map, new ServiceCallback<CommonListResult<Hookentity>>() {
            @Override
            public void done(int what, CommonListResult<Hookentity> obj) {
                // Clears before adding, so a reload after a submit does not duplicate rows.
                list.clear();
                list.addAll(obj.data);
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
    public void onSeckillClick(int position, String phone, int status) {
        // A text edit only updates the model and calls no notifyDataSetChanged, so the list is not
        // redrawn on each keystroke.
        if (status == 1) { // 输入
            addList.get(position).phone = phone;
        } else if (status == 2) { // 删除
            // Rows after the removed one shift down by one position, and the notify rebinds them.
            // Deleting the last row leaves addList empty, and submit() then shows the no-number
            // message.
            addList.remove(position);
            addAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Each tap appends another blank row; the number of rows has no upper limit.
                addList.add(new Model());
                addAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * 提交挂靠申请: the filled rows go as one comma list, e.g. "13800000001,13800000002".
     */
    private void submit() {
        String phones = "";
        // Blank rows are skipped, the first invalid number stops the whole submit before any
        // request, and valid numbers are joined; e.g. rows " 13800000001 " and "" give
        // "13800000001" after trim.
        for (int i = 0; i < addList.size(); i++) {
            String phone = addList.get(i).phone.trim();
            if (phone.length() == 0) {
                continue;
            }
            if (!Util.isMobileNO(phone)) {
                dialogToast("请输入正确的手机号码");
                return;
            }
            // The comma goes in only once phones is non-empty, so the string never starts with a
            // separator.
            phones += phones.length() == 0 ? phone : "," + phone;
        }
        // Reached when there are no rows or every row is blank.
        if (phones.length() == 0) {
            dialogToast("请输入手机号码");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", App.getInstance().getLoginUser().userId);
        map.put("phones", phones);
        showProgressDialog();
        UserManager.getInstance().getUserlinkInsertUserLink(context, map, new ServiceCallback<StringResult>() {
            @Override
            public void done(int what, StringResult obj) {
                hideProgressDialog();
                dialogToast("邀请成功");
                // After success the inputs go back to one blank row and initData reloads the list
                // so the new invitations appear.
                addList.clear();
                addList.add(new Model());
                addAdapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }
        });
    }
}
