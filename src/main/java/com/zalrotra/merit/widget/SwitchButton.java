/*
 * Draws an on/off switch whose only state is toggleOn. A click by the user goes through
 * performClick, which flips the state, redraws and posts a ConsultStatus with the new value on the
 * default EventBus. setToggleOn only turns it on and redraws, with no event. The size defaults to
 * a dp value, and drawing scales to whatever size the layout gives.
 */
package com.zalrotra.merit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalrotra.merit.model.ConsultStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap by the user flips it and posts
 * a ConsultStatus with the new state on EventBus; setToggleOn() sets it from code without posting.
 */
public class SwitchButton extends View {
    private boolean toggleOn;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    /**
     * Only ever sets true and posts nothing, so bus subscribers are not told of this change.
     */
    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The flip comes before the post, so the event carries the state the user just chose.
        toggleOn = !toggleOn;
        invalidate();
        ConsultStatus status = new ConsultStatus();
        status.setConsultStatus(toggleOn);
        EventBus.getDefault().post(status);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 50 by 28 dp, for example 100 by 56 px at density 2. resolveSize lets an
        // exact or smaller measure spec win over it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(toggleOn ? Color.parseColor("#4CAF50") : Color.parseColor("#BDBDBD"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The thumb centre sits one radius in from the active end of the track. The thumb's radius
        // is 3 px smaller, leaving a ring of track colour around it.
        float cx = toggleOn ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 3, paint);
    }
}
