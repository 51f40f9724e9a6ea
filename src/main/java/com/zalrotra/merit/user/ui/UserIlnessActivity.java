/*
 * Edits the doctor's disease list. Stored entries from SPUtils key Diseases are shown in a
 * RecyclerView with a flow layout, plus a trailing empty slot. Tapping the header's right text
 * sends the entries as a JSON array through UserPresenter. On success the list, without the slot,
 * is saved back under the same key; on failure the slot is restored so editing can continue.
 */
package com.zalrotra.merit.user.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.user.adapter.FlowAdapter;
import com.zalrotra.merit.user.presenter.UserPresenter;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.widget.FlowLayoutManager;

import java.util.List;

public class UserIlnessActivity extends BaseActivity implements View.OnClickListener, UserView{

    private UserPresenter mPresenter;

    private TextView mBack_header_text_right;
    private RecyclerView mUser_ilness_recycler;
    private FlowAdapter mAdapter;
    private List<String> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ilness);

        setHeadText("病种");

        bindViews();

        initFlowLayout();

        mPresenter = new UserPresenter(this);
    }

    private void bindViews() {
        mBack_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        mUser_ilness_recycler = (RecyclerView) findViewById(R.id.user_ilness_recycler);
        mBack_header_text_right.setOnClickListener(this);
    }

    private void initFlowLayout() {
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        mAdapter = new FlowAdapter(mContext, getStrings());
        mUser_ilness_recycler.setLayoutManager(flowLayoutManager);
        mUser_ilness_recycler.setAdapter(mAdapter);
    }

    private List<String> getStrings() {
        List<String> dataList = SPUtils.getDataList("Diseases");
        // trailing empty entry serves as the input slot
        dataList.add("");
        return dataList;
    }

    /**
     * Commits the adapter's edits, then drops the trailing slot before sending, so ["A", "B", ""]
     * is sent as ["A","B"]. A list holding a single empty entry sends nothing.
     */
    @Override
    public void onClick(View v) {
        mAdapter.saveFlowContent();
        itemList = mAdapter.getList();
        if (itemList.size() > 0) {
            if (itemList.size() == 1) {
                if (TextUtils.isEmpty(itemList.get(0))) {
                    return;
                }
            }

            itemList.remove(itemList.size() - 1);

            String diseases = new Gson().toJson(itemList);
            mPresenter.updateDoctorDiseases(SPUtils.getString("token", ""), diseases);
        }
    }

    @Override
    public void postDataSuccess() {
        dismissCustomProgress();
        // The slot was removed in onClick, so the stored list holds only real entries.
        SPUtils.setDataList("Diseases", itemList);
        if (isKeyboardOpen()) {
            hideKeyboard();
        }
        finish();
    }

    @Override
    public void postDataFail(String msg) {
        dismissCustomProgress();
        // Puts back the empty slot that onClick removed before sending.
        itemList.add("");
        mAdapter.notifyDataSetChanged();
        showHintDialog(null, "病种修改失败，请重新尝试");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
