/*
 * Runs a search screen that pages between three fragments under a sliding tab bar. The query lives
 * only in searchKey, and the "com.zaltetra.search.problem" broadcasts carry no extras. Typing
 * sends one broadcast at once and schedules another for one second after the last edit, each edit
 * cancelling the previous schedule. A receiver for "com.zaltetra.setcurrent.viewpage" is
 * registered in initview and removed in onDestroy, and any broadcast it gets moves the pager to
 * its second page. The cancel text simply finishes the activity.
 */
package com.zaltetra.qcdk.activity.answers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.fragment.answers.SearchAllFragment;
import com.zaltetra.qcdk.fragment.answers.SearchAnswerFragment;
import com.zaltetra.qcdk.fragment.answers.SearchProblemFragment;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.EditTextWithDel;
import com.zaltetra.qcdk.view.MyViewPager;

import java.util.ArrayList;

/**
 * Search screen with three tabs. Typing, Enter or the search icon send "com.zaltetra.search.problem",
 * and searchKey holds the text to search for.
 */
public class SearchProblemAnswerActivity extends BaseActivity {


    private ImageButton btn_head_back;
    private ImageView iv_search;
    private EditTextWithDel et_input_name;
    private TextView tv_cancel_search;
    private SlidingTabLayout sliding_tabs_search;
    private MyViewPager view_pager_search;
    private String[] TITLES;
    private ArrayList<Fragment> fragments;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    private MyCurrentTabReceiver myCurrentTabReceiver;
    /**
     * Holds the trimmed field text and stays "" until the first edit or Enter press; it is public
     * and also reachable through the getter and setter.
     */
    public String searchKey = "";
    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_problem_answer;
    }

    @Override
    public void initData() {

    }


    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    private Handler  handler = new Handler();

    /**
     * Sends the same broadcast without touching searchKey, so it repeats the latest query after a
     * pause in typing.
     */
    private Runnable delayRun  = new Runnable() {
        @Override
        public void run() {
                sendBroadcast(new Intent("com.zaltetra.search.problem"));
        }
    };
    @Override
    public void initListener() {

        et_input_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
                // Acting only on ACTION_DOWN keeps the paired key-up event from sending a second
                // time, and returning false still lets the EditText handle the key.
                if(keycode==KeyEvent.KEYCODE_ENTER&&keyEvent.getAction()==KeyEvent.ACTION_DOWN){
                    searchKey = et_input_name.getText().toString().trim();
                    // searchKey is stored before this check, so a blank field clears it even
                    // though no broadcast goes out.
                    if(TextUtils.isEmpty(et_input_name.getText().toString().trim())){
                        ToastUtils.showToast(SearchProblemAnswerActivity.this,"请输入问题、答主");
                    }else{
                       sendBroadcast(new Intent("com.zaltetra.search.problem"));
                    }

                }
                return false;
            }
        });

        et_input_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                // delayRun is set when the field is initialized, so this removal runs on every
                // edit and cancels the send scheduled by the previous keystroke.
                if(delayRun != null){
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // The check uses the untrimmed text, so "  " still sends, with searchKey "".
                // Typing "ab" quickly sends after "a", after "b", and once more 1000 ms after "b".
                // Clearing the field cancels the pending send, sends nothing and leaves searchKey
                // at its old value.
                if(editable.toString().length() > 0){
                    //延迟1000ms，如果不再输入字符，则执行该线程的run方法

                    handler.postDelayed(delayRun, 1000);

                    searchKey = et_input_name.getText().toString().trim();
                    sendBroadcast(new Intent("com.zaltetra.search.problem"));

                }
                // Keeps the cursor at the end after every change.
                et_input_name.setSelection(et_input_name.getText().toString().length());
            }
        });


        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check reads the field, but searchKey is not updated here, so the broadcast
                // relies on the value last stored by the text watcher or the Enter key.
                String name = et_input_name.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    ToastUtils.showToast(SearchProblemAnswerActivity.this,"请输入问题、答主");
                }else{
                   sendBroadcast(new Intent("com.zaltetra.search.problem"));
                }
            }
        });

        tv_cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void initview() {
        btn_head_back = (ImageButton) findViewById(R.id.btn_head_back);
        iv_search = (ImageView)findViewById(R.id.iv_search);
        et_input_name = (EditTextWithDel)findViewById(R.id.et_input_name);
        tv_cancel_search = (TextView)findViewById(R.id.tv_cancel_search);
        sliding_tabs_search = (SlidingTabLayout)findViewById(R.id.sliding_tabs_search);
        view_pager_search = (MyViewPager)findViewById(R.id.view_pager_search);
        myCurrentTabReceiver = new MyCurrentTabReceiver();
        // Registered here and unregistered in onDestroy; the null check there covers a destroy
        // before initview has run.
        registerReceiver(myCurrentTabReceiver,new IntentFilter("com.zaltetra.setcurrent.viewpage"));
        initTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(myCurrentTabReceiver == null){
            return;
        }else{
            unregisterReceiver(myCurrentTabReceiver);
        }
    }

    private class MyCurrentTabReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(view_pager_search == null){
                return;
            }
            // The Intent's contents are ignored, and every broadcast selects index 1, the second
            // fragment that initTitle adds.
            view_pager_search.setCurrentItem(1);

        }
    }

    private  void initTitle(){
        // The titles from the resource array go to the adapter together with the fragments, in the
        // order the fragments are added below.
        TITLES = getResources().getStringArray(R.array.search_answer_problem);
        fragments = new ArrayList<>();
        fragments.add(new SearchAllFragment());
        fragments.add(new SearchAnswerFragment());
        fragments.add(new SearchProblemFragment());
        FragmentManager  mChildFragmentManager = getSupportFragmentManager();
        myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager,fragments,TITLES);
        view_pager_search.setAdapter(myFragmetPagerAdapter);
        sliding_tabs_search.setViewPager(view_pager_search);
        // The pager is set to its own current item and the tab bar is synced to it, so the
        // comparison below normally holds and main_color becomes the selected-text color.
        view_pager_search.setCurrentItem(view_pager_search.getCurrentItem());
        sliding_tabs_search.setCurrentTab(view_pager_search.getCurrentItem());
        if(sliding_tabs_search.getCurrentTab()==view_pager_search.getCurrentItem()){
            sliding_tabs_search.setTextSelectColor(getResources().getColor(R.color.main_color));
        }else{
            sliding_tabs_search.setTextSelectColor(getResources().getColor(R.color.title_nomal));
        }
    }
}
