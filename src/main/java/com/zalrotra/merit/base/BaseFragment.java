/*
 * Fragment counterpart of the base activity. It captures the context and host activity in
 * onCreate, finds the toolbar in the fragment's view in onViewCreated, and creates an ImmersionBar
 * when isImmersionBarEnabled returns true. The header helpers take the fragment's root view, set
 * the title, reapply the toolbar styling and wire the back button to finish the host activity or
 * to a caller's listener. Unlike the activity version, it does no push or AppWholeManager
 * registration, it null-checks the back button, and it has no bottom-line view.
 */
package com.zalrotra.merit.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.zalrotra.merit.R;

/**
 * 集成沉侵式通知，上下文环境,关闭当前activity
 */
public class BaseFragment extends Fragment {
    public Context mContext;
    private ImmersionBar mImmersionBar;
    private ImageView head_img;
    private Toolbar mToolbar;
    private TextView head_text ;
    /**
     * Host activity, whose finish() the default back handler calls.
     */
    public  FragmentActivity mActivity;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured once in onCreate, while the fragment is attached to its host.
        mContext = getContext();
        mActivity = getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Looked up once per view creation. A layout without back_head_toolbar leaves it null, and
        // the toolbar styling calls are then skipped.
        mToolbar = (Toolbar) view.findViewById(R.id.back_head_toolbar);
        if(isImmersionBarEnabled()) {
            // ImmersionBar.with(this) binds the bar to this fragment.
            initImmersionBar();
        }
    }
    /**
     * 是否可以使用沉浸式
     * Is immersion bar enabled boolean.
     *
     * @return the boolean
     */
    public boolean isImmersionBarEnabled() {
        return true;
    }
    /**
     * 是否开启沉侵式
     *  Is_startimmersionbar_enabled
     * @return
     */
    public boolean isStartImmersionBar(){
        return true;
    }
    /**
     * 是否 设置沉侵式透明
     * @return
     */
    public boolean isSetBarAlpha(){return true;}
    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    protected void initImmersionBar() {
       //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    //设置沉浸式
    public void setImmersionBar() {
        if (mImmersionBar != null && mToolbar != null) {
            if (isSetBarAlpha()) {
                //设置透明度
                mImmersionBar.titleBar(mToolbar).statusBarAlpha(0.2f).init();
            }else {
                mImmersionBar.titleBar(mToolbar).init();
            }
        }
    }

    /**
     * 带Toolbar的沉浸式父类
     */
    public void setImmersionBar(Toolbar toolbar) {
        if (mImmersionBar != null && toolbar != null) {
            // Always uses alpha 0.2, whatever isSetBarAlpha returns.
            mImmersionBar.titleBar(toolbar).statusBarAlpha(0.2f).init();
        }
    }

    /**
     * 带键盘操作的沉浸式父类
     */
    public void setkeyboardImmersionBar(){
        // Creates a new ImmersionBar each call, even when isImmersionBarEnabled is false.
        initImmersionBar();
        if (mImmersionBar != null && mToolbar != null) {
            mImmersionBar.titleBar(mToolbar).keyboardEnable(true).init();
        }
    }

    public  void setHeadText(View view ,String text){
        findHeadId(view);
        // Only head_img is null-checked, so the view must contain back_header_txt or this line
        // throws.
        head_text.setText(text);
        setHeadFinish();
    }
    public void setHeadText(View view ,String text,View.OnClickListener onClickListener) {
        findHeadId(view);
        head_text.setText(text);
        setHeadFinish(onClickListener);
    }

    public  void setHeadText(View view ,int text){
        findHeadId(view);
        head_text.setText(text);
        setHeadFinish();
    }
    public  void setHeadText(View view ,int text,View.OnClickListener onClickListener){
        findHeadId(view);
        head_text.setText(text);
        setHeadFinish(onClickListener);
    }

    public void findHeadId(View view){
        // Looked up in the given view on each call, so it can be a different root each time.
        head_text = (TextView) view.findViewById(R.id.back_header_txt);
        head_img = (ImageView) view.findViewById(R.id.back_header_back);

        if(isStartImmersionBar()) {
            setImmersionBar();
        }

    }
    public void setHeadFinish(){
        // Without a back button in the view, no click handler is set and nothing fails.
        if(head_img!=null) {
            head_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the whole host activity, not just this fragment.
                    mActivity.finish();
                }
            });
        }
    }
    public void setHeadFinish(View.OnClickListener onClickListener){
        if(head_img!=null) {
            head_img.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            // Releases the ImmersionBar that belongs to this fragment.
            mImmersionBar.destroy();
        }
    }


}
