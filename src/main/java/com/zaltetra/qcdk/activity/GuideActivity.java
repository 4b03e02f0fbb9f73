/*
 * Shows a guide pager whose image URLs are fetched from "api/my/guide"; once pages load, tapping
 * any page opens MainActivity and closes this screen. initview must run before initData, because
 * initData sets the adapter on the pager that initview looks up. The adapter is built over
 * imageUrlList itself, so the request callback refills that same list and notifies the adapter
 * instead of creating a new one. Both hooks write "isFirstRunning" (initview false, initData
 * true), so the stored value is whichever ran last.
 */
package com.zaltetra.qcdk.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.GuidePagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity {

    private ViewPager view_pager_guide;
    private GuidePagerAdapter guidePagerAdapter;
    private List<String> imageUrlList;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initData() {
        sp.edit().putBoolean("isFirstRunning",true).commit();
        imageUrlList = new ArrayList<>();
        guidePagerAdapter = new GuidePagerAdapter(imageUrlList,this);
        view_pager_guide.setAdapter(guidePagerAdapter);
        // The list was just created empty, so the request is made on every entry.
        if (imageUrlList.size() == 0){
            requestData();
        }
    }

    private void requestData() {
        DialogMaker.showProgressDialog(this, "正在加载中...",false);
        // The shared parameter map is cleared so the GET carries no entries left from an earlier
        // request.
        map.clear();
        okhttpRequestManager.requestAsyn("api/my/guide",
                OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("引导页面",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only state 0 fills the pager; any other state leaves it empty with the
                    // progress dialog already dismissed.
                    if (jsonObject.getInt("state") == 0){
                        JSONArray data = jsonObject.getJSONArray("data");
                        imageUrlList.clear();

                        for (int i = 0;i < data.length();i++){
                            String o = (String) data.get(i);
                            imageUrlList.add(o);
                        }

                        if (guidePagerAdapter != null){
                            guidePagerAdapter.notifyDataSetChanged();
                        }

                        if (guidePagerAdapter != null){
                            // The click handler is attached only after a successful load, so the
                            // pages cannot be tapped through before data arrives.
                            guidePagerAdapter.setOnItemClick(new GuidePagerAdapter.OnItemClickListner() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response skips the guide entirely and goes straight to the main
                    // screen.
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the screen stays open with an empty pager.
                LogUtils.i("引导页面",errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }


    @Override
    public void initListener() {

    }

    @Override
    public void initview() {
        sp.edit().putBoolean("isFirstRunning",false).commit();//不是第一次进入App
        view_pager_guide = (ViewPager) findViewById(R.id.view_pager_guide);

    }
}
