package com.zaltetra.qcdk.activity.msg;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.MsgNotiBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.view.DragPointView;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity {
    private ImageView iv_comment;
    private TextView tv_comment_replay;
    private TextView tv_comment_replay_desc;
    private TextView tv_time_comment;
    private DragPointView tv_comment_num;
    private RelativeLayout rl_comment_noti;
    private ImageView iv_replay;
    private TextView tv_replay;
    private TextView tv_replay_desc;
    private TextView tv_problem;
    private DragPointView tv_problem_num;
    private RelativeLayout rl_replay_noti;
    private ImageView iv_zan;
    private TextView tv_zan;
    private TextView tv_zan_desc;
    private TextView tv_time_zan;
    private DragPointView tv_zan_num;
    private RelativeLayout rl_zan_noti;
    private ImageView iv_system;
    private DragPointView tv_system_num;
    private LinearLayout ll_sys_noti;
    private TextView tv_system_name;
    private RelativeLayout rl_answers_noti;
    private ImageView iv_answers;
    private TextView tv_answers;
    private TextView tv_answers_desc;
    private TextView tv_time_answers;
    private DragPointView tv_answers_num;
    private UserModel userModel;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_message;
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        userModel = HttpUtils.readUser(this);
        requestdata();
    }

    private void requestdata() {
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/message/index", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {

            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息列表", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JsonData(result);
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息列表", errorMsg);

            }
        });
    }

    private void JsonData(String result) {
        Gson gson = new Gson();
        MsgNotiBean msgNotiBean = gson.fromJson(result, MsgNotiBean.class);
        MsgNotiBean.DataBean.AdminMessageBean admin_message = msgNotiBean.getData().getAdmin_message();
        MsgNotiBean.DataBean.InformationEvalBean information_eval = msgNotiBean.getData().getInformation_eval();
        MsgNotiBean.DataBean.InformationEvalThumbBean information_eval_thumb = msgNotiBean.getData().getInformation_eval_thumb();
        MsgNotiBean.DataBean.LessonEvalBean lesson_eval = msgNotiBean.getData().getLesson_eval();
        MsgNotiBean.DataBean.AdminMessageBean problem = msgNotiBean.getData().getProblem();
        if(TextUtils.isEmpty(information_eval.getCount())||information_eval.getCount().equals("0")){
            tv_comment_num.setVisibility(View.GONE);
            tv_comment_replay_desc.setText("无新消息");
            tv_time_comment.setVisibility(View.GONE);
        }else {
            tv_comment_num.setVisibility(View.VISIBLE);
            tv_time_comment.setVisibility(View.VISIBLE);
            tv_comment_num.setText(information_eval.getCount());
            tv_comment_replay_desc.setText(information_eval.getFrom_member_name()+" 评论了你");
            tv_time_comment.setText(information_eval.getLast_time_str());

        }

        if(TextUtils.isEmpty(lesson_eval.getCount())||lesson_eval.getCount().equals("0")){
            tv_problem_num.setVisibility(View.GONE);
            tv_problem.setVisibility(View.GONE);
            tv_replay_desc.setText("无新消息");
        }else{
            tv_problem_num.setVisibility(View.VISIBLE);
            tv_problem_num.setText(lesson_eval.getCount());
            tv_replay_desc.setText(lesson_eval.getFrom_member_name()+" 评价了你的课程");
            tv_problem.setText(lesson_eval.getLast_time_str());
            tv_problem.setVisibility(View.VISIBLE);


        }
        if(TextUtils.isEmpty(problem.getCount())||problem.getCount().equals("0")){
            tv_answers_num.setVisibility(View.GONE);
            tv_time_answers.setVisibility(View.GONE);
            tv_answers_desc.setText("无新消息");
        }else{
            tv_answers_num.setVisibility(View.VISIBLE);
            tv_answers_num.setText(problem.getCount());
            tv_answers_desc.setText(problem.getFrom_member_name()+" "+problem.getContent());
            tv_time_answers.setText(problem.getLast_time_str());
            tv_time_answers.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(admin_message.getCount())||admin_message.getCount().equals("0")){
            tv_system_num.setVisibility(View.GONE);
        }else{
            tv_system_num.setVisibility(View.VISIBLE);
            tv_system_num.setText(admin_message.getCount());
        }
        if(TextUtils.isEmpty(information_eval_thumb.getCount())||information_eval_thumb.getCount().equals("0")){
            tv_time_zan.setVisibility(View.GONE);
            tv_zan_num.setVisibility(View.GONE);
            tv_zan_desc.setText("无新消息");
        }else{
            tv_time_zan.setVisibility(View.VISIBLE);
            tv_zan_num .setVisibility(View.VISIBLE);
            tv_zan_num.setText(information_eval_thumb.getCount());
            tv_zan_desc.setText(information_eval_thumb.getFrom_member_name()+" 赞了你");
            tv_time_zan.setText(information_eval_thumb.getLast_time_str());
        }
    }

    @Override
    public void initListener() {
        rl_comment_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(MyMessageActivity.this, ReplayNotiMessageActivity.class);
            }
        });
        rl_replay_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(MyMessageActivity.this, CommentNotiMessageActivity.class);
            }
        });
        rl_zan_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(MyMessageActivity.this, LikeNotiMessageActivity.class);
            }
        });
        ll_sys_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(MyMessageActivity.this, SystemNotiMessageActivity.class);
            }
        });
        rl_answers_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(MyMessageActivity.this, AnswerNotiMessageActivity.class);
            }
        });
        // Dragging a badge away marks that category as read on the server
        tv_comment_num.setDragListencer(new DragPointView.OnDragListencer() {
            @Override
            public void onDragOut() {
                clearMsg("information_eval");
            }
        });
        tv_problem_num.setDragListencer(new DragPointView.OnDragListencer() {
            @Override
            public void onDragOut() {
                clearMsg("lesson_eval");
            }
        });

        tv_zan_num.setDragListencer(new DragPointView.OnDragListencer() {
            @Override
            public void onDragOut() {
                clearMsg("information_eval_thumb");
            }
        });
        tv_system_num.setDragListencer(new DragPointView.OnDragListencer() {
            @Override
            public void onDragOut() {
                clearMsg("admin_message");
            }
        });
        tv_answers_num.setDragListencer(new DragPointView.OnDragListencer() {
            @Override
            public void onDragOut() {
                clearMsg("problem");
            }
        });

    }



    @Override
    public void initview() {
        setTitle(this, "我的消息");
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        tv_comment_replay = (TextView) findViewById(R.id.tv_comment_replay);
        tv_comment_replay_desc = (TextView) findViewById(R.id.tv_comment_replay_desc);
        tv_time_comment = (TextView) findViewById(R.id.tv_time_comment);
        tv_comment_num = (DragPointView) findViewById(R.id.tv_comment_num);
        rl_comment_noti = (RelativeLayout) findViewById(R.id.rl_comment_noti);
        iv_replay = (ImageView) findViewById(R.id.iv_replay);
        tv_replay = (TextView) findViewById(R.id.tv_replay);
        tv_replay_desc = (TextView) findViewById(R.id.tv_replay_desc);
        tv_problem = (TextView) findViewById(R.id.tv_problem);
        tv_problem_num = (DragPointView) findViewById(R.id.tv_problem_num);
        rl_replay_noti = (RelativeLayout) findViewById(R.id.rl_replay_noti);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        tv_zan_desc = (TextView) findViewById(R.id.tv_zan_desc);
        tv_time_zan = (TextView) findViewById(R.id.tv_time_zan);
        tv_zan_num = (DragPointView) findViewById(R.id.tv_zan_num);
        rl_zan_noti = (RelativeLayout) findViewById(R.id.rl_zan_noti);
        iv_system = (ImageView) findViewById(R.id.iv_system);
        tv_system_num = (DragPointView) findViewById(R.id.tv_system_num);
        ll_sys_noti = (LinearLayout) findViewById(R.id.ll_sys_noti);
        tv_system_name = (TextView) findViewById(R.id.tv_system_name);
        rl_answers_noti = (RelativeLayout) findViewById(R.id.rl_answers_noti);
        iv_answers = (ImageView) findViewById(R.id.iv_answers);
        tv_answers = (TextView) findViewById(R.id.tv_answers);
        tv_answers_desc = (TextView) findViewById(R.id.tv_answers_desc);
        tv_time_answers = (TextView) findViewById(R.id.tv_time_answers);
        tv_answers_num = (DragPointView) findViewById(R.id.tv_answers_num);
        rl_answers_noti = (RelativeLayout) findViewById(R.id.rl_answers_noti);
    }
    public void clearMsg(final String type) {
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("type", type);
        okhttpRequestManager.requestAsyn("api/message/readAll", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("清空消息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if(type.equals("information_eval")){
                            tv_comment_replay_desc.setText("无新消息");
                            tv_time_comment.setVisibility(View.GONE);
                        }else if(type.equals("lesson_eval")){
                            tv_replay_desc.setText("无新消息");
                            tv_problem.setVisibility(View.GONE);
                        }else if(type.equals("information_eval_thumb")){
                            tv_zan_desc.setText("无新消息");
                            tv_time_zan.setVisibility(View.GONE);
                        }else if(type.equals("problem")){
                            tv_answers_desc.setText("无新消息");
                            tv_time_answers.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });

    }
}
