/*
 * Lists the lessons of the current course, fetched from api/lesson/lesson, and opens the detail
 * screen that matches a tapped lesson's type. initData resets the list and calls requestData,
 * which sends the host activity's lesson_id and the stored user's api_token. The success callback
 * parses the JSON and builds a LessonTableAdapter, passing it the host's current position. The
 * click listener reads the same lessonList field, so taps made before the response arrives do
 * nothing. Opening another lesson finishes the host, which replaces the screen instead of stacking
 * a new one.
 */
package com.zaltetra.qcdk.fragment.lessonvideoplay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.lessonplay.MusicPlayDetailActivity;
import com.zaltetra.qcdk.activity.detail.lessonplay.TextPicDetailDetailActivity;
import com.zaltetra.qcdk.activity.detail.lessonplay.VideoPlayDetailActivity;
import com.zaltetra.qcdk.adapter.LessonTableAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.LessonDetailBean;
import com.zaltetra.qcdk.model.LessonTableBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonSelectFragment extends AppBaseFragment {

    private ListView listview_lesson_select;
    private VideoPlayDetailActivity videoPlayDetailActivity;
    /**
     * Holds the empty list from initData until a successful response replaces it with the server's
     * list, which may be null.
     */
    private List<LessonTableBean> lessonList;
    private LessonTableAdapter lessonTableAdapter;
    private View view_no_data;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson_select;
    }

    @Override
    public void initView(View view) {
        listview_lesson_select = (ListView) view.findViewById(R.id.listview_lesson_select);
        videoPlayDetailActivity = (VideoPlayDetailActivity) getActivity();
        view_no_data = view.findViewById(R.id.view_no_data);
    }

    @Override
    public void initListener() {
        listview_lesson_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Debounces taps so that a quick double tap cannot start two activities.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if(lessonList == null || lessonList.size() == 0 ){
                    return;
                }
                    String goods_type = lessonList.get(position).getGoods_type();
                String goods_id = lessonList.get(position).getId();
                String lesson_id=videoPlayDetailActivity.lesson_id;
                /**
                 * 1.图文  2.视频 3.音频
                 */
                if(lessonList.get(position).getIs_try_see().equals("2") || lessonList.get(position).getUserPurchased().equals("1")){
                    // Each branch passes the same extras: the tapped lesson's goods id, the whole
                    // list as Serializable, its index and the course id. A goods_type other than
                    // "1", "2" or "3" starts nothing, but the position is still passed to the
                    // adapter below.
                    if (goods_type.equals("2")) {
                        Intent intent = new Intent(getActivity(), VideoPlayDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra("lessonlist", (Serializable) lessonList);
                        intent.putExtra("position", position);
                        intent.putExtra(Contants.lesson_id,lesson_id);
                        startActivity(intent);
                        // Finishing the host means tapping a video lesson replaces this screen
                        // with a fresh VideoPlayDetailActivity for that lesson.
                        videoPlayDetailActivity.finish();
                    }else if (goods_type.equals("3")){
                        Intent intent = new Intent(getActivity(), MusicPlayDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra("lessonlist", (Serializable) lessonList);
                        intent.putExtra("position", position);
                        intent.putExtra(Contants.lesson_id,lesson_id);
                        startActivity(intent);
                        videoPlayDetailActivity.finish();
                    }else if (goods_type.equals("1")){
                        Intent intent = new Intent(getActivity(), TextPicDetailDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra("lessonlist", (Serializable) lessonList);
                        intent.putExtra("position", position);
                        intent.putExtra(Contants.lesson_id,lesson_id);
                        startActivity(intent);
                        videoPlayDetailActivity.finish();
                    }
                }else{
                    ToastUtils.showToast(getActivity(), "你还没有购买该课程");
                }
                // Reached in the not-purchased branch as well, so the tapped position goes to
                // setLastPosition even when no screen opened.
                if (lessonTableAdapter ==null){
                    return;
                }
                lessonTableAdapter.setLastPosition(position);
                lessonTableAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        lessonList = new ArrayList<>();

        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    private void requestData() {
        // The dialog is not cancelable, and each callback dismisses it before doing anything else.
        DialogMaker.showProgressDialog(getActivity(),"正在加载中...",false);
        UserModel userModel =  HttpUtils.readUser(getActivity());
        // The map is inherited and may still hold earlier parameters, so it is cleared before
        // reuse. The id is omitted when the host has no lesson_id.
        map.clear();
        if(videoPlayDetailActivity != null && !TextUtils.isEmpty(videoPlayDetailActivity.lesson_id) ){
            map.put("id", videoPlayDetailActivity.lesson_id);
        }
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/lesson/lesson", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("课程详情",result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A state of 0 is handled as success. Any other state shows the server's msg
                    // text as a toast and leaves the list and the views untouched.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        LessonDetailBean lessonDetailBean = gson.fromJson(result, LessonDetailBean.class);
                        lessonList = lessonDetailBean.getData().getLesson();

                        if (lessonList == null || lessonList.size() == 0){
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_lesson_select.setVisibility(View.GONE);
                        }else{
                            view_no_data.setVisibility(View.GONE);
                            listview_lesson_select.setVisibility(View.VISIBLE);
                        }

                        // A new adapter is built on every successful response. A host position of
                        // -1 selects flag 0 and any other position selects flag 1. That same
                        // position, for example 2 for the third lesson, is also passed to
                        // setLastPosition.
                        lessonTableAdapter = new LessonTableAdapter(getActivity(), lessonList);
                        if(videoPlayDetailActivity.position == -1){
                            lessonTableAdapter.setFlag(0);
                        }else{
                            lessonTableAdapter.setFlag(1);
                        }
                        listview_lesson_select.setAdapter(lessonTableAdapter);
                        lessonTableAdapter.setLastPosition(videoPlayDetailActivity.position);
                        lessonTableAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_lesson_select.setVisibility(View.GONE);
                    LogUtils.i("课程详情", e.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                // Network or server failures show the no-data view without any toast.
                view_no_data.setVisibility(View.VISIBLE);
                listview_lesson_select.setVisibility(View.GONE);
                LogUtils.i("课程详情",errorMsg);
            }
        });
    }
}
