package com.zalrotra.merit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose MRadioButtons stay exclusive even when they sit in nested rows, which a
 * RadioGroup (direct children only) does not do.
 */
public class MRadioGroup extends LinearLayout {

    public MRadioGroup(Context context) {
        super(context);
    }

    public MRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Unchecks every MRadioButton of this group except the given one. */
    public void check(MRadioButton checked) {
        uncheckOthers(this, checked);
    }

    private void uncheckOthers(ViewGroup group, MRadioButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MRadioButton) {
                if (child != checked && ((MRadioButton) child).isChecked()) {
                    ((MRadioButton) child).setChecked(false);
                }
            } else if (child instanceof ViewGroup && !(child instanceof MRadioGroup)) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }
}
