/*
 * Hosts the app's three bottom tabs, ConsultFragment, GroupFragment and UserFragment, in a
 * TabFragmentHost. onCreate inflates the layout, registers on EventBus, requests runtime
 * permissions and asks UserDataPresenter for the doctor's data. The tabs are built only when that
 * request reports back, on success or on failure, through the UserDataView callbacks. An
 * UnreadMessage event shows the unread badge, and the back key moves the task to the background.
 */
package com.zalrotra.merit.main.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.application.Application;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.group.GroupFragment;
import com.zalrotra.merit.main.presenter.UserDataPresenter;
import com.zalrotra.merit.model.UnreadMessage;
import com.zalrotra.merit.user.UserFragment;
import com.zalrotra.merit.util.Constant;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.ToastUtil;
import com.zalrotra.merit.util.Utils;
import com.zalrotra.merit.widget.TabFragmentHost;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements UserDataView {

    private TabFragmentHost mDt_main_tabHost;
    private UserDataPresenter mPresenter;
    private TextView round;
    /**
     * fragmentArray, mImageViewArray and the tab_name array are read by the same index, and the
     * loop length comes from fragmentArray, so the other two need at least as many entries.
     */
    private Class[] fragmentArray = {ConsultFragment.class, GroupFragment.class, UserFragment.class};
    private int[] mImageViewArray = {R.drawable.dt_main_home, R.drawable.dt_main_course,
            R.drawable.dt_main_user};

    /**
     * Labels are added in tab order as each indicator is built, so list index k is tab index k in
     * the click handler.
     */
    private ArrayList<TextView> mTextview = new ArrayList<TextView>();
    /**
     * A field initializer runs at construction, before onCreate, which is why it reads the
     * application context's resources.
     */
    private String[] mTextviewArray = Application.mContext.getResources().getStringArray(R.array.tab_name);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        EventBus.getDefault().register(this);//注册到事件主线
        requestPremissionSd();
        mPresenter = new UserDataPresenter(this);
        // Sends the stored token, or "" when none is saved; either callback then builds the tabs.
        mPresenter.getDoctorData(SPUtils.getString("token", ""));
    }

    private void bindViews() {
        mDt_main_tabHost = (TabFragmentHost) findViewById(R.id.dt_main_tabhost);
    }


    @Override
    public void getUserDataSuccess() {
        initFragment();

    }

    @Override
    public void getUserDataFail() {
        Log.d("TAG", "获取数据失败");
        // Tabs are built on failure too, so the screen still gets its tabs.
        initFragment();
    }


    /**
     * Each call overwrites round, so after the loop it holds the badge of the last tab built.
     */
    private View getTabItemView(int index) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_item_img);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.tab_item_text);
        round = (TextView) view.findViewById(R.id.tab_item_round);

        mTextview.add(textView);
        textView.setText(mTextviewArray[index]);
        // The unread count is requested once per tab built, three times at startup.
        mPresenter.unreadmessage();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shouRound(UnreadMessage unreadMessage) {
        // round stays null until the tabs are built, so this event must arrive after initFragment
        // has run.
        round.setVisibility(View.VISIBLE);
    }

    private void initFragment() {
        mDt_main_tabHost.setup(Application.mContext, getSupportFragmentManager(), R.id.dt_main_content);
        // Removes the divider drawn between tab indicators.
        mDt_main_tabHost.getTabWidget().setDividerDrawable(null);

        int fragmentCount = fragmentArray.length;
        for (int i = 0; i < fragmentCount; ++i) {
            TabHost.TabSpec tabSpec = mDt_main_tabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mDt_main_tabHost.addTab(tabSpec, fragmentArray[i], null);
            final int finalI = i;
            // The child is fetched right after addTab, so index i is the tab just added.
            final View view = mDt_main_tabHost.getTabWidget().getChildAt(i);
            // Replaces the tab's click handling: the clicked label gets the selected color, every
            // other label the normal color, and the host switches to the clicked tab.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int k = 0; k < mTextview.size(); k++) {
                        if (k == finalI) {
                            mTextview.get(k).setTextColor(Utils.getResourceColor(R.color.host_text_select_color));
                            mDt_main_tabHost.setCurrentTab(k);
                        } else {
                            mTextview.get(k).setTextColor(Utils.getResourceColor(R.color.host_text_normall_color));

                        }
                    }
                }
            });
        }
        // Starts on the first tab, consult, and highlights its label, since no click has set the
        // colors yet.
        mDt_main_tabHost.setCurrentTab(0);
        mTextview.get(0).setTextColor(Utils.getResourceColor(R.color.host_text_select_color));
    }

    private void requestPremissionSd() {
        // Runtime permissions are requested only from API 23 (M) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(Application.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // If any one of the four is missing, all four are requested together.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_TASKS) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS, Manifest.permission.CAMERA}, Constant.REQUEST_SDCARD);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constant.REQUEST_SDCARD:
                // Only the first result, for storage, is checked; a denial shows a toast.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(R.string.SD_premission_null);
                }
                break;
            default:
                break;
        }
    }

    // Back key sends the app to the background instead of finishing the activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
