/*
 * Base activity for the app's screens. In onCreate it reports the app start to PushAgent,
 * registers itself with AppWholeManager (passed to finishActivity again in onDestroy), and creates
 * an ImmersionBar when isImmersionBarEnabled returns true. The header helpers look up views by
 * fixed ids (back_head_toolbar, back_header_txt, back_header_back, back_header_bottom_line), apply
 * the status-bar styling to the toolbar, set the title and wire the back button to finish() or to
 * a caller's listener. It also provides a lazily created, reused progress dialog posted to the
 * main thread, keyboard helpers, and hint dialogs whose title defaults to R.string.hint.
 * Subclasses override the boolean hooks to turn the styling off.
 */
package com.zalrotra.merit.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.zalrotra.merit.R;
import com.zalrotra.merit.manager.AppWholeManager;
import com.zalrotra.merit.util.ThreadUtils;
import com.zalrotra.merit.util.Utils;
import com.zalrotra.merit.widget.CustomProgress;
import com.umeng.message.PushAgent;

/**
 * 集成沉侵式通知，弹框对话框，上下文环境,打开关闭当前activity
 */
public class BaseActivity extends AppCompatActivity {

    public Context mContext;
    /**
     * Created on the first showCustomProgress call and reused afterwards.
     */
    private CustomProgress mProgress;
    private ImageView head_img;
    /**
     * Refreshed by every getToolBar call.
     */
    private Toolbar mToolbar;
    private TextView head_text;
    private TextView head_line;
    private ImmersionBar mImmersionBar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        mContext = this;
        // Paired with finishActivity in onDestroy, so every BaseActivity is passed to
        // AppWholeManager once on create and once on destroy.
        AppWholeManager.getInstance().addActivity(this);
        // If a subclass returns false, mImmersionBar stays null and every setImmersionBar variant
        // does nothing, but setkeyboardImmersionBar still creates one.
        if(isImmersionBarEnabled()) {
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
     *  Istartimmersionbarenabled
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
        // Applies the default style with no title bar; the setImmersionBar methods call init again
        // once a toolbar is known.
        mImmersionBar.init();
    }
    //设置沉浸式
    public void setImmersionBar() {
        // getToolBar both looks up and caches mToolbar, so a layout without back_head_toolbar
        // skips the styling entirely.
        if (mImmersionBar != null &&getToolBar()!= null) {
            if (isSetBarAlpha()) {
                //设置透明度
                mImmersionBar.titleBar(mToolbar).statusBarAlpha(0.2f).init();
            }else {
                mImmersionBar.titleBar(mToolbar).init();
            }
        }
    }
    /**
     * 带Toolbar的沉浸式父类 ， 子类统一继承该类可快速使用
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
        // Creates a new ImmersionBar every time, replacing the one from onCreate, so the keyboard
        // mode works even when isImmersionBarEnabled is false.
        initImmersionBar();
        if (mImmersionBar != null && getToolBar() != null) {
            mImmersionBar.titleBar(mToolbar).keyboardEnable(true).init();
        }
    }
    /**
     * 获取toolbar
     * @return
     */
    public Toolbar getToolBar(){
        // findViewById returns null when the current layout has no back_head_toolbar, and that
        // null is cached too.
        return mToolbar =  (Toolbar) findViewById(R.id.back_head_toolbar);
    }
    public void setHeadText(String text) {
        // findHeadId must run first, because head_text and head_img are null until it does. The
        // layout must contain back_header_txt and back_header_back, or the next calls throw a
        // NullPointerException.
        findHeadId();
        head_text.setText(text);
        setHeadFinish();
    }
    /**
     * The given listener replaces the default finish() on the back button.
     */
    public void setHeadText(String text,View.OnClickListener onClickListener) {
        findHeadId();
        head_text.setText(text);
        setHeadFinish(onClickListener);
    }
    /**
     * The int is a string resource id, which TextView resolves itself.
     */
    public void setHeadText(int text){
        findHeadId();
        head_text.setText(text);
        setHeadFinish();
    }
    public void setHeadText(int text,View.OnClickListener onClickListener){
        findHeadId();
        head_text.setText(text);
        setHeadFinish(onClickListener);
    }

    public void findHeadId(){
        // The views are looked up again on each call, so header setup after another setContentView
        // picks up the new views.
        head_text = (TextView) findViewById(R.id.back_header_txt);
        head_img = (ImageView) findViewById(R.id.back_header_back);
        head_line = (TextView) findViewById(R.id.back_header_bottom_line);

        // Header setup also reapplies the toolbar status-bar styling as a side effect.
        if(isStartImmersionBar()) {
            setImmersionBar();
        }
    }
    /**
     * Does nothing until findHeadId has run, or when the layout has no bottom-line view.
     */
    public void setToolbarLineVisible(boolean isVisible) {
        if (head_line != null) {
            if (isVisible) {
                head_line.setVisibility(View.VISIBLE);

            } else {
                head_line.setVisibility(View.GONE);
            }
        }
    }
    public void setHeadFinish(){
        head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    public void setHeadFinish(View.OnClickListener onClickListener){
        head_img.setOnClickListener(onClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of addActivity in onCreate.
        AppWholeManager.getInstance().finishActivity(this);
        if (mImmersionBar != null) {
            // Releases the ImmersionBar that belongs to this activity.
            mImmersionBar.destroy();
        }
    }

    public void showCustomProgress() {
        // Posted to the main thread so background work can call it directly.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Hides a dialog that is already showing before it is shown again.
                dismissCustomProgress();
                if (mProgress == null) {
                    mProgress = CustomProgress.show(mContext, null, true, null);
                    // A tap outside the dialog does not dismiss it.
                    mProgress.setCanceledOnTouchOutside(false);
                } else {
                    mProgress.show();
                }
            }

        });

    }

    public void showCustomProgress(final String msg) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismissCustomProgress();
                if (mProgress == null) {
                    mProgress = CustomProgress.show(mContext, msg, true, null);
                    mProgress.setCanceledOnTouchOutside(false);
                } else {
                    // The reused dialog gets the new message before it is shown again.
                    mProgress.setMessage(msg);
                    mProgress.show();
                }
            }

        });

    }
    /**
     * Runs on the calling thread, unlike the show methods. It does nothing when no dialog exists
     * or the dialog is already hidden.
     */
    public void dismissCustomProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
    /**
     * 隐藏输入键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard is hidden whichever view has
            // focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    /**
     * 判断键盘是否开启
     * @return
     */
    protected boolean isKeyboardOpen() {
        // The keyboard's own insets from API 30; before that, whether it cuts off part of the
        // window's visible frame.
        View decor = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = decor.getRootWindowInsets();
            // Insets are null when the decor view is not attached to a window, which counts as
            // closed.
            return insets != null && insets.isVisible(WindowInsets.Type.ime());
        }
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // The keyboard counts as open when it covers more than a quarter of the window. With a
        // height of 2000 and frame.bottom of 1400, 600 > 500 gives true; with frame.bottom of
        // 1900, 100 gives false.
        return decor.getHeight() - frame.bottom > decor.getHeight() / 4;
    }
    /**
     * 显示输入键盘
     */
    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Shows the keyboard for the focused view if there is one; otherwise it toggles it
            // with SHOW_FORCED.
            if (getCurrentFocus() != null) {
                imm.showSoftInput(getCurrentFocus(), 0);
                return;
            }
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
    /**
     * 显示提示对话框
     *
     * @param title
     * @param message
     */
    public void showHintDialog(String title, int message) {
        // message is a string resource id resolved through Utils.getResourceString.
        showHintDialog(title, Utils.getResourceString(message));
    }
    public void showHintDialog(String title, String message) {
        AlertDialog dialog = null;
        // A null or empty title falls back to the R.string.hint text.
        String dialogtitle = TextUtils.isEmpty(title) ? Utils.getResourceString(R.string.hint) : title;
        try {
            dialog = new AlertDialog.Builder(this).setTitle(dialogtitle).setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            // show() comes before getButton, because the dialog's buttons are only set up once it
            // is shown.
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Utils.getResourceColor(R.color.button_Blue));
        } catch (Exception e) {
            // Any exception while building or showing the dialog is swallowed, and no dialog
            // appears.
            dialog = null;
        }
    }

    /**
     * 显示提示对话框
     *
     * @param title
     * @param message
     */
    public AlertDialog showHintDialog(String title, int message, DialogInterface.OnClickListener onClickListener) {
        return showHintDialog(title, Utils.getResourceString(message), onClickListener);
    }
    /**
     * The positive button runs the caller's listener and the negative button only dismisses. The
     * result is null if building or showing threw, so callers must check for null.
     */
    public AlertDialog showHintDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog = null;
        String dialogtitle = TextUtils.isEmpty(title) ? Utils.getResourceString(R.string.hint) : title;
        try {
            dialog = new AlertDialog.Builder(this).setTitle(dialogtitle).setMessage(message).setPositiveButton(R.string.confirm, onClickListener)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Utils.getResourceColor(R.color.button_Blue));
            // Only the negative button is coloured black; the positive one uses button_Blue.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        } catch (Exception e) {
            dialog = null;
        }
        return dialog;
    }
    /**
     * 显示确认对话框
     *
     * @param title
     * @param message
     */
    public AlertDialog showHintConfirmDialog(String title, int message, DialogInterface.OnClickListener onClickListener) {
        return showHintConfirmDialog(title, Utils.getResourceString(message), onClickListener);
    }
    /**
     * Same as showHintDialog with a listener, but without the cancel button.
     */
    public AlertDialog showHintConfirmDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog = null;
        String dialogtitle = TextUtils.isEmpty(title) ? Utils.getResourceString(R.string.hint) : title;
        try {
            dialog = new AlertDialog.Builder(this).setTitle(dialogtitle).setMessage(message).setPositiveButton(R.string.confirm, onClickListener).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Utils.getResourceColor(R.color.button_Blue));
        } catch (Exception e) {
            dialog = null;
        }
        return dialog;
    }
   /**
    * Sets the whole window's alpha, from 0 (transparent) to 1 (opaque).
    */
   public void setBackgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.alpha=bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 获取屏幕宽度
     * @return 屏幕宽度
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width of the default display in pixels.
        return display.getWidth();
    }
     /**
      * If finishSelf is true, this activity finishes right after the target activity is started.
      */
     public void startActivity ( Class<? extends BaseActivity> clazz, boolean finishSelf){
     // The intent carries no extras or flags.
     Intent intent = new Intent(this, clazz);

     startActivity(intent);
    // finish() runs after startActivity, so the current screen closes while the new one opens.
    if (finishSelf) {
        finish();
    }
     }
}
