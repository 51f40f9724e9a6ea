package com.zalrotra.merit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RadioButton;

/**
 * A RadioButton that may sit at any depth inside an MRadioGroup: checking it, by a tap or from
 * code, unchecks the other MRadioButtons of the nearest enclosing MRadioGroup.
 */
public class MRadioButton extends RadioButton {

    public MRadioButton(Context context) {
        super(context);
    }

    public MRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked) {
            ViewParent parent = getParent();
            while (parent != null && !(parent instanceof MRadioGroup)) {
                parent = parent.getParent();
            }
            if (parent != null) {
                ((MRadioGroup) parent).check(this);
            }
        }
    }
}
