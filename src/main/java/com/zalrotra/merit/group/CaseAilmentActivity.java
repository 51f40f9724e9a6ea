/*
 * Shows the case folder as a swipeable list where each row has a right-side delete menu and
 * tapping a row opens CaseDetailActivity. bindViews finds the SwipeRecyclerView and hands off to
 * setRecyclerAdapter, which installs the layout manager, swipe menu creator, menu click listener,
 * divider and adapter. The creator and listener are field initializers, so they already exist when
 * onCreate runs.
 */
package com.zalrotra.merit.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.ViewGroup;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.group.adapter.CaseAilmentAdapter;
import com.zalrotra.merit.model.CaseAilmentBean;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.recycler.SimpleDividerDecoration;
import com.zalrotra.merit.util.Density;
import com.zalrotra.merit.util.Utils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;

/**
 * ===============================================
 * <p>
 * 类的作用: 病历夹
 * <p>
 *
 * ===============================================
 */
public class CaseAilmentActivity extends BaseActivity {
    private SwipeRecyclerView mCase_ailment_recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_ailment);
        setHeadText("病历夹");

        bindViews();
    }

    private void bindViews() {
        mCase_ailment_recycler = findViewById(R.id.case_ailment_recycler);

        setRecyclerAdapter();
    }

    private void setRecyclerAdapter() {
        // The list holds just two CaseAilmentBean objects made with the default constructor, so
        // two rows are shown and nothing is loaded.
        ArrayList<CaseAilmentBean> data = new ArrayList<>();
        CaseAilmentBean bean1 = new CaseAilmentBean();
        data.add(bean1);
        CaseAilmentBean bean2 = new CaseAilmentBean();
        data.add(bean2);
        CaseAilmentAdapter adaper = new CaseAilmentAdapter(mContext, data);
        mCase_ailment_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        mCase_ailment_recycler.setSwipeMenuCreator(mSwipeMenuCreator);
        mCase_ailment_recycler.setOnItemMenuClickListener(mItemMenuClickListener);
        SimpleDividerDecoration simpleDividerDecoration = new SimpleDividerDecoration(mContext);
        mCase_ailment_recycler.addItemDecoration(simpleDividerDecoration);
        mCase_ailment_recycler.setAdapter(adaper);
        // Every row click opens CaseDetailActivity with no extras, whatever the position.
        adaper.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                startActivity(new Intent(mContext, CaseDetailActivity.class));
            }
        });
    }

    /**
     * Adds one right-side item to every row regardless of view type: red background, full row
     * height, 75 dp wide, white "删除" text.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.red))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(Density.dp2px(75))
                    .setText("删除")
                    .setTextColor(Utils.getResourceColor(R.color.white))
                    .setTextSize(Density.sp2px(6));
            rightMenu.addMenuItem(deleteItem);

        }
    };
    /**
     * Closes the open menu and only logs the swipe direction, the menu item index and the row
     * position; no row is removed from the adapter.
     */
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();

            int menuPosition = menuBridge.getPosition();

            Log.d("TAG",direction+"...."+menuPosition+"..."+position);
        }
    };
}
