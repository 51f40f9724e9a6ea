/*
 * Lets the user pick a name from a list passed in by the caller, through an autocomplete field
 * with a drop-down of matches. Tapping a drop-down entry returns it with RESULT_OK, the right
 * header button returns the typed text with result code 111, and the header back control closes
 * without a result; each returned text travels under "register_name_item". The right header button
 * is hidden unless the caller sets isHospital.
 */
package com.zalrotra.merit.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.login.adapter.SearchItemAdapter;
import com.zalrotra.merit.util.Density;
import com.zalrotra.merit.util.InputFilterUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterItemSearchActivity extends BaseActivity {

    private AutoCompleteTextView mItem_data_search;
    private SearchItemAdapter<String> adapter;
    private ArrayList<String> dataList;
    private TextView back_header_text_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_item_search);

        bindViews();
        if(getIntent().getBooleanExtra("isHospital",false)){
            mItem_data_search.setText(getIntent().getStringExtra("standardHospitalName"));
        }else{
            // Hidden for non-hospital lists, so only a hospital pick can come back with code 111.
            back_header_text_right.setVisibility(View.INVISIBLE);
            mItem_data_search.setText(getIntent().getStringExtra("office"));
        }
        setkeyboardImmersionBar();
        // Must run before setSearchAdapter, which builds the adapter from dataList.
        setIntentData();
        setSearchAdapter();
        showTimeKeyboard();
    }

    private void bindViews() {
        mItem_data_search = (AutoCompleteTextView) findViewById(R.id.register_select_edit);
        mItem_data_search.setFilters(new InputFilter[]{InputFilterUtil.emojiFilter, new InputFilter.LengthFilter(100)});
        // Opens the drop-down 10 dp below the field and as wide as the screen.
        mItem_data_search.setDropDownVerticalOffset(Density.dp2px(10));
        mItem_data_search.setDropDownWidth(getScreenWidth());

        back_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        back_header_text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = mItem_data_search.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("register_name_item", item);
                setResult(111, intent);
                if(isKeyboardOpen()) hideKeyboard();
                finish();
            }
        });
    }

    /**
     * showKeyboard runs 200 ms later on the Timer's own thread, not the UI thread; the timer is
     * cancelled by its one task, so its thread ends.
     */
    private void showTimeKeyboard() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                showKeyboard();
            }
        }, 200);
    }

    private void setIntentData() {
        dataList = getIntent().getStringArrayListExtra("register_name_list");
        // A missing list becomes an empty one so the adapter always has a list to work on.
        if (dataList == null) dataList = new ArrayList<>();
        // Header back finishes without setResult, so the caller sees RESULT_CANCELED and keeps its
        // current values.
        setHeadText("选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isKeyboardOpen()) hideKeyboard();
                finish();
            }
        });
    }

    private void setSearchAdapter() {
        adapter = new SearchItemAdapter<>(RegisterItemSearchActivity.this, android.R.layout.simple_list_item_1, dataList, -1);
        mItem_data_search.setAdapter(adapter);
        setItemClickListener();
    }

    /**
     * 自动补全的下拉框，点击后得到点击的下拉选项
     */
    private void setItemClickListener() {
        mItem_data_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current drop-down entries, which may be a
                // filtered subset of dataList, so the item is read from the adapter.
                String item = adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("register_name_item", item);
                // RESULT_OK marks a list entry, which the caller maps to an id.
                setResult(RESULT_OK, intent);
                if(isKeyboardOpen()) hideKeyboard();
                finish();
            }
        });
    }
}
