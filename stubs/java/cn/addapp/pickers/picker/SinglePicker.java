// Stand-in for AndroidPicker's single-choice wheel (cn.addapp.pickers.picker.SinglePicker): a dialog
// that lists the items (toString()) and reports the checked one when confirmed. The wheel's look
// (loop, wheel mode, divider line) does not apply to a list.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;

/**
 * Lists the items in a single-choice dialog and, on OK, passes the checked index and its item to
 * the listener. A kept index outside the list reports nothing.
 */
public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private int selectedIndex;
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setCanLoop(boolean canLoop) {
    }

    public void setWheelModeEnable(boolean wheelMode) {
    }

    public void setLineVisible(boolean visible) {
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
                            listener.onItemPicked(selectedIndex, items.get(selectedIndex));
                        }
                    }
                })
                .show();
    }
}
