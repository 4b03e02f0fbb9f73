/*
 * Loads and lists the lessons of the current course inside the play screen, and switches to the
 * lesson the user picks. initData resets lessonList and calls requestData. requestData sends a GET
 * to api/lesson/lesson with the host's lesson_id and the user's token, parses the reply into
 * LessonDetailBean and builds a LessonTableAdapter marked with the host's current position. A tap
 * checks access, starts the matching video, audio or text-and-picture screen with the same list
 * and index, and then finishes the host. The play screens therefore replace each other instead of
 * piling up.
 */
package com.zaltetra.qcdk.fragment.lessonplay;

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
    private MusicPlayDetailActivity musicPlayDetailActivity;
    /**
     * This list is replaced by the server's list on each successful reply. It is empty until then,
     * so taps made before the reply arrives are ignored.
     */
    private List<LessonTableBean> lessonList;
    private View view_no_data;
    /**
     * The adapter is created only on a successful reply with state 0, and stays null otherwise.
     */
    private LessonTableAdapter lessonTableAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson_select;
    }

    @Override
    public void initView(View view) {
        listview_lesson_select = (ListView) view.findViewById(R.id.listview_lesson_select);
        musicPlayDetailActivity = (MusicPlayDetailActivity) getActivity();
        view_no_data = (View) view.findViewById(R.id.view_no_data);
    }

    @Override
    public void initListener() {
        listview_lesson_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // This guards against taps made before the list arrives, or when the server sent
                // no lessons.
                if (lessonList == null || lessonList.size() == 0) {
                    return;
                }
                String goods_type = lessonList.get(position).getGoods_type();
                String goods_id = lessonList.get(position).getId();
                // The course id is forwarded unchanged, so a new MusicPlayDetailActivity sends the
                // same id in its own request.
                String lesson_id = musicPlayDetailActivity.lesson_id;
                // A lesson opens when is_try_see is "2" or userPurchased is "1". Otherwise a toast
                // is shown and no screen starts.
                if(lessonList.get(position).getIs_try_see().equals("2")||lessonList.get(position).getUserPurchased().equals("1")){
                    if (goods_type.equals("2")) {
                        //跳转视频播放
                        Intent intent = new Intent(getActivity(), VideoPlayDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra("lessonlist", (Serializable) lessonList);
                        intent.putExtra("position", position);
                        intent.putExtra(Contants.lesson_id, lesson_id);
                        startActivity(intent);
                        // Finishing the host after starting the next screen leaves a single play
                        // screen. An audio lesson therefore opens a fresh MusicPlayDetailActivity
                        // instead of reusing this one.
                        musicPlayDetailActivity.finish();
                    } else if (goods_type.equals("3")) {
                        //音频
                        Intent intent = new Intent(getActivity(), MusicPlayDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra("lessonlist", (Serializable) lessonList);
                        intent.putExtra("position", position);
                        intent.putExtra(Contants.lesson_id, lesson_id);
                        startActivity(intent);
                        musicPlayDetailActivity.finish();
                    } else if (goods_type.equals("1")) {
                        Intent intent = new Intent(getActivity(), TextPicDetailDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra("lessonlist", (Serializable) lessonList);
                        intent.putExtra("position", position);
                        intent.putExtra(Contants.lesson_id, lesson_id);
                        startActivity(intent);
                        musicPlayDetailActivity.finish();
                    }
                }else{
                    ToastUtils.showToast(getActivity(), "你还没有购买该课程");
                }


                // This runs after every branch, including a refused lesson, so the tapped row is
                // marked even when nothing opens.
                if (lessonTableAdapter == null) {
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
    public void onClick(View view) {

    }

    private void requestData() {
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(getActivity());
        // map is inherited and lives beyond this call, so it is cleared before this request's
        // parameters go in.
        map.clear();
        // Without a lesson_id, the request carries only api_token.
        if (musicPlayDetailActivity != null && !TextUtils.isEmpty(musicPlayDetailActivity.lesson_id)) {
            map.put("id", musicPlayDetailActivity.lesson_id);
        }
        map.put("api_token", userModel.api_token);

        okhttpRequestManager.requestAsyn("api/lesson/lesson", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // The dialog is closed before parsing, so it closes on success, on a nonzero state
                // and on a JSON error alike.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("课程详情", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // A state of 0 means success. Any other value shows the server's msg and
                    // leaves the list and the adapter as they were.
                    if (state == 0) {
                        Gson gson = new Gson();
                        LessonDetailBean lessonDetailBean = gson.fromJson(result, LessonDetailBean.class);
                        // lessonList is swapped for the parsed list, which may be null, and the
                        // click handler checks for that.
                        lessonList = lessonDetailBean.getData().getLesson();
                        if (lessonList == null || lessonList.size() == 0) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_lesson_select.setVisibility(View.GONE);
                        } else {
                            view_no_data.setVisibility(View.GONE);
                            listview_lesson_select.setVisibility(View.VISIBLE);
                        }
                        lessonTableAdapter=new LessonTableAdapter(getActivity(), lessonList);
                        // For example, host position 2 gives flag 1 and last position 2, while -1
                        // gives flag 0 and last position -1.
                        if(musicPlayDetailActivity.position==-1){
                            lessonTableAdapter.setFlag(0);
                        }else{
                            lessonTableAdapter.setFlag(1);
                        }
                        listview_lesson_select.setAdapter(lessonTableAdapter);
                        lessonTableAdapter.setLastPosition(musicPlayDetailActivity.position);
                        lessonTableAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    LogUtils.i("课程详情", e.toString());
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_lesson_select.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("课程详情", errorMsg);
                DialogMaker.dismissProgressDialog();
                view_no_data.setVisibility(View.VISIBLE);
                listview_lesson_select.setVisibility(View.GONE);
            }
        });
    }
}
