package com.zaltetra.qcdk.activity.answers;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.activity.msg.MyMessageActivity;
import com.zaltetra.qcdk.adapter.AreaListAdapter;
import com.zaltetra.qcdk.adapter.MasterListAdapter;
import com.zaltetra.qcdk.adapter.ProblemListAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CategoryBean;
import com.zaltetra.qcdk.model.MasterBeanList;
import com.zaltetra.qcdk.model.ProblemListBean;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.NestRadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemAnswerActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_head_back;
    private TextView tv_title;
    private ImageView iv_nav_updown;
    private LinearLayout ll_all_area;
    private LinearLayout ll_title;
    private TextView tv_noti_msg;
    private RelativeLayout rl_my_msg;
    private RadioButton rb_hot_problem;
    private ImageView iv_arrow_hot;
    private RadioButton rb_problem_new;
    private ImageView iv_arrow_new;
    private RadioButton rb_attention;
    private ImageView iv_arrow_attention;
    private RadioButton rb_answer_master;
    private ImageView iv_arrow_answer;
    private RadioButton rb_applay_answer;
    private ListView listview_problem_list;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private ImageView iv_search;
    private View view_no_data;
    private NestRadioGroup group_main;
    private PopupWindow popupWindow;
    private ImageView tv_problem_ask;
    private RelativeLayout rl_hot_problme;
    private RelativeLayout rl_new_problem;
    private RelativeLayout rl_attention_problem;
    private RelativeLayout rl_answerr_list;
    private LinearLayout ll_line_view;
    private int page = 1;
    private String type = "hot";
    private Handler mHandler = new Handler();
    private int flag = 0;
    private String httpUrl = "";
    private String class_id = "";
    private int selectPosition = 0;
    private int radio;
    private List<ProblemListBean.DataBeanX.DataBean> problemList;
    private ProblemListAdapter problemListAdapter;
    private List<MasterBeanList.DataBeanX.ListBean.DataBean> answerList;
    private MasterListAdapter masterListAdapter;
    private List<CategoryBean> category_typeList;
    private AreaListAdapter areaListAdapter;
    private String problem_id;
    private boolean isRedresh = false;
    private int postionItem = -1;
    private boolean isupdateMsg = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_problem_answer;
    }

    @Override
    public void initData() {
        iv_nav_updown.setBackgroundResource(R.drawable.nav_icon_all);
        radio = getIntent().getIntExtra("radio", 0);
        setRadio(radio);
        problemList = new ArrayList<>();
        answerList = new ArrayList<>();
        category_typeList = new ArrayList<>();
        problemListAdapter = new ProblemListAdapter(this, problemList);
        masterListAdapter = new MasterListAdapter(this, answerList);
        if (radio != 3) {
            listview_problem_list.setAdapter(problemListAdapter);
        } else {
            listview_problem_list.setAdapter(masterListAdapter);
        }
        requestdata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRedresh) {
            if (!type.equals("answer")) {
                if (postionItem != -1) {
                    requestRefeshItem(postionItem, problem_id, type);
                }
            }
        } else {
            if (isupdateMsg) {
                requestMessage();
            }
        }
    }

    @Override
    public void initListener() {
        btn_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        group_main.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                switchTitleTab(checkedId);
            }
        });
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;

                        if (type.equals("answer")) {
                            answerList.clear();
                        } else {
                            problemList.clear();
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestdata();

                            }
                        }, 500);

                        refreshLayout.finishRefreshing();
                        if (type.equals("answer")) {
                            if (masterListAdapter == null) return;
                            masterListAdapter.notifyDataSetChanged();
                        } else {
                            if (problemListAdapter == null) return;
                            problemListAdapter.notifyDataSetChanged();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        page++;
                        requestdata();

                        refreshLayout.finishLoadmore();
                    }
                }, 1000);

            }
        });
        ll_all_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    iv_nav_updown.setBackgroundResource(R.drawable.nav_icon_all);
                } else {
                    show_popupwindow();
                    iv_nav_updown.setBackgroundResource(R.drawable.nav_icon_all_up);
                }
            }
        });
        rl_my_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                isupdateMsg = true;
                UserModel userModel = HttpUtils.readUser(ProblemAnswerActivity.this);
                if (userModel.islogin) {
                    jumpToActivity(ProblemAnswerActivity.this, MyMessageActivity.class);
                } else {
                    jumpToActivity(ProblemAnswerActivity.this, LoginActivity.class);
                }
            }
        });
        tv_problem_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                //发布问题
                UserModel userModel = HttpUtils.readUser(ProblemAnswerActivity.this);
                if (userModel.islogin) {
                    jumpToActivity(ProblemAnswerActivity.this, AskProblemPublicActivity.class);
                } else {
                    jumpToActivity(ProblemAnswerActivity.this, LoginActivity.class);
                }
            }
        });
        rb_applay_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(ProblemAnswerActivity.this);
                if (userModel.islogin) {
                    getUserInfo();
                } else {
                    jumpToActivity(ProblemAnswerActivity.this, LoginActivity.class);
                }
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(ProblemAnswerActivity.this, SearchProblemAnswerActivity.class);
            }
        });

    }
    private void switchTitleTab(int checkedId) {
        class_id = getClass_id();
        switch (checkedId) {
            case R.id.rb_hot_problem:
                type = "hot";
                httpUrl = "api/problem/index";
                iv_arrow_hot.setVisibility(View.VISIBLE);
                iv_arrow_new.setVisibility(View.INVISIBLE);
                iv_arrow_attention.setVisibility(View.INVISIBLE);
                iv_arrow_answer.setVisibility(View.INVISIBLE);
                tv_problem_ask.setVisibility(View.VISIBLE);
                page = 1;
                if (problemList == null) return;
                listview_problem_list.setAdapter(problemListAdapter);
                problemList.clear();
                requestdata();
                break;
            case R.id.rb_problem_new:
                type = "new";
                httpUrl = "api/problem/index";
                iv_arrow_hot.setVisibility(View.INVISIBLE);
                iv_arrow_new.setVisibility(View.VISIBLE);
                iv_arrow_attention.setVisibility(View.INVISIBLE);
                iv_arrow_answer.setVisibility(View.INVISIBLE);
                tv_problem_ask.setVisibility(View.VISIBLE);
                page = 1;
                if (problemList == null) return;
                listview_problem_list.setAdapter(problemListAdapter);
                problemList.clear();
                requestdata();
                break;
            case R.id.rb_attention:
                type = "attention";
                httpUrl = "api/problem/indexFocus";
                iv_arrow_hot.setVisibility(View.INVISIBLE);
                iv_arrow_new.setVisibility(View.INVISIBLE);
                iv_arrow_attention.setVisibility(View.VISIBLE);
                iv_arrow_answer.setVisibility(View.INVISIBLE);
                tv_problem_ask.setVisibility(View.VISIBLE);
                page = 1;
                if (problemList == null) return;
                listview_problem_list.setAdapter(problemListAdapter);
                problemList.clear();
                requestdata();
                break;
            case R.id.rb_answer_master:
                type = "answer";
                httpUrl = "api/problem/masters";
                iv_arrow_hot.setVisibility(View.INVISIBLE);
                iv_arrow_new.setVisibility(View.INVISIBLE);
                iv_arrow_attention.setVisibility(View.INVISIBLE);
                iv_arrow_answer.setVisibility(View.VISIBLE);
                tv_problem_ask.setVisibility(View.GONE);
                page = 1;
                if (answerList == null) return;
                listview_problem_list.setAdapter(masterListAdapter);
                answerList.clear();
                requestdata();
                break;
        }
    }
    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    private void requestdata() {
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        final UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("class_id", getClass_id());
        map.put("page", String.valueOf(page));
        if (type.equals("new") || type.equals("hot")) {
            map.put("type", type);
            httpUrl = "api/problem/index";
        } else if (type.equals("attention")) {
            httpUrl = "api/problem/indexFocus";
        } else if (type.equals("answer")) {
            httpUrl = "api/problem/masters";
        }
        LogUtils.i("请求url", httpUrl);
        okhttpRequestManager.requestAsyn(httpUrl, OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("问题列表", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        //问题列表
                        if (type.equals("new") || type.equals("hot") || type.equals("attention")) {
                            ProblemListBean problemListBean = gson.fromJson(result, ProblemListBean.class);
                            List<ProblemListBean.DataBeanX.DataBean> data = problemListBean.getData().getData();
                            if (data.size() != 0) {
                                refreshLayout.setEnableLoadmore(true);
                                view_no_data.setVisibility(View.GONE);
                                listview_problem_list.setVisibility(View.VISIBLE);
                                problemList.addAll(data);
                                if (problemListAdapter != null) {
                                    problemListAdapter.notifyDataSetChanged();
                                }

                            } else {
                                if (page == 1) {
                                    view_no_data.setVisibility(View.VISIBLE);
                                    listview_problem_list.setVisibility(View.GONE);
                                    refreshLayout.setEnableLoadmore(false);
                                } else {
                                    if (flag == 1) {
                                        ToastUtils.showToast(ProblemAnswerActivity.this, "没有数据了");
                                        refreshLayout.setEnableLoadmore(false);
                                    }
                                    view_no_data.setVisibility(View.GONE);
                                    listview_problem_list.setVisibility(View.VISIBLE);
                                }
                            }
                            //答主列表
                        } else if (type.equals("answer")) {
                            MasterBeanList masterBeanList = gson.fromJson(result, MasterBeanList.class);
                            List<MasterBeanList.DataBeanX.ListBean.DataBean> data = masterBeanList.getData().getList().getData();
                            if (data.size() != 0) {
                                refreshLayout.setEnableLoadmore(true);
                                view_no_data.setVisibility(View.GONE);
                                listview_problem_list.setVisibility(View.VISIBLE);
                                answerList.addAll(data);
                                if (masterListAdapter != null) {
                                    masterListAdapter.notifyDataSetChanged();
                                }

                            } else {
                                if (page == 1) {
                                    view_no_data.setVisibility(View.VISIBLE);
                                    listview_problem_list.setVisibility(View.GONE);
                                    refreshLayout.setEnableLoadmore(false);
                                } else {
                                    if (flag == 1) {
                                        ToastUtils.showToast(ProblemAnswerActivity.this, "没有数据了");
                                        refreshLayout.setEnableLoadmore(false);
                                    }
                                    view_no_data.setVisibility(View.GONE);
                                    listview_problem_list.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        askProblem();
                        initAdaperListener();
                    } else if (flag == 1 && page > 1) {
                        page--;
                    } else {
                        view_no_data.setVisibility(View.VISIBLE);
                        listview_problem_list.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_problem_list.setVisibility(View.GONE);
                }
                requestLessonCategory();

            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                if (flag == 1 && page > 1) {
                    page--;
                } else {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_problem_list.setVisibility(View.GONE);
                }

            }
        });
    }

    private void initAdaperListener() {
        if (type.equals("answer")) {
            listview_problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (StringUtils.isFastDoubleClick()) {
                        return;
                    }
                    //不为空,被点击后的操作;
                    if (answerList == null || answerList.size() == 0) return;
                    Intent intent = new Intent(ProblemAnswerActivity.this, AnswerMainActivity.class);
                    intent.putExtra("master_id", answerList.get(position).getId());
                    startActivity(intent);
                }
            });
        } else {
            listview_problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (StringUtils.isFastDoubleClick()) {
                        return;
                    }
                    //不为空,被点击后的操作;
                    if (problemList == null || problemList.size() == 0) return;
                    isRedresh = true;
                    postionItem = position;
                    problem_id = problemList.get(position).getProblem_id();
                    if (problemList.get(position).getProblem_type().equals("3")) {
                        //公开问题
                        Intent intent = new Intent(ProblemAnswerActivity.this, ProblemDetailPublicActivity.class);
                        intent.putExtra(Contants.problem_id, problemList.get(position).getProblem_id());
                        startActivity(intent);

                    } else {
                        //单人问题
                        Intent intent = new Intent(ProblemAnswerActivity.this, ProblemDetailSingleActivity.class);
                        intent.putExtra(Contants.problem_id, problemList.get(position).getProblem_id());
                        intent.putExtra(Contants.answers_id, problemList.get(position).getAnswer_id());
                        startActivity(intent);
                    }


                }
            });
        }
    }
    private void askProblem() {
        if (masterListAdapter != null) {
            masterListAdapter.setOnAskProblemInterface(new MasterListAdapter.AskProblemInterface() {
                @Override
                public void ToAskProblem(String master_id, String price) {
                    UserModel userModel = HttpUtils.readUser(ProblemAnswerActivity.this);
                    if (userModel.islogin) {
                        //不为空,被点击后的操作;
                        if (answerList == null || answerList.size() == 0) return;
                        Intent intent = new Intent(ProblemAnswerActivity.this, AskProblemSingleActivity.class);
                        //答主ID，金额
                        intent.putExtra("master_id", master_id);
                        intent.putExtra("price", price);
                        startActivity(intent);

                    } else {
                        jumpToActivity(ProblemAnswerActivity.this, LoginActivity.class);
                    }
                }
            });
        }

    }
    public void setRadio(int position) {
        switch (position) {
            case 0:
                type = "hot";
                httpUrl = "api/problem/index";
                group_main.check(R.id.rb_hot_problem);
                break;
            case 1:
                type = "new";
                httpUrl = "api/problem/index";
                group_main.check(R.id.rb_problem_new);
                break;
            case 2:
                type = "attention";
                httpUrl = "api/problem/indexFocus";
                group_main.check(R.id.rb_attention);
                break;
            case 3:
                type = "answer";
                httpUrl = "api/problem/masters";
                group_main.check(R.id.rb_answer_master);
                break;
        }
    }

    private void getUserInfo() {
        final UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        if (userInfo.getData().getIs_master().equals("0")) {
                            //未申请
                            jumpToActivity(ProblemAnswerActivity.this, ApplayMasterActivity.class);
                        } else {
                            ToastUtils.showToast(ProblemAnswerActivity.this, "您已经是答主了，无需申请");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }
    @Override
    public void initview() {
        btn_head_back = (ImageButton) findViewById(R.id.btn_head_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_nav_updown = (ImageView) findViewById(R.id.iv_nav_updown);
        ll_all_area = (LinearLayout) findViewById(R.id.ll_all_area);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        tv_noti_msg = (TextView) findViewById(R.id.tv_noti_msg);
        rl_my_msg = (RelativeLayout) findViewById(R.id.rl_my_msg);
        rb_hot_problem = (RadioButton) findViewById(R.id.rb_hot_problem);
        iv_arrow_hot = (ImageView) findViewById(R.id.iv_arrow_hot);
        rb_problem_new = (RadioButton) findViewById(R.id.rb_problem_new);
        iv_arrow_new = (ImageView) findViewById(R.id.iv_arrow_new);
        rb_attention = (RadioButton) findViewById(R.id.rb_attention);
        iv_arrow_attention = (ImageView) findViewById(R.id.iv_arrow_attention);
        rb_answer_master = (RadioButton) findViewById(R.id.rb_answer_master);
        iv_arrow_answer = (ImageView) findViewById(R.id.iv_arrow_answer);
        rb_applay_answer = (RadioButton) findViewById(R.id.rb_applay_answer);
        listview_problem_list = (ListView) findViewById(R.id.listview_problem_list);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        view_no_data = findViewById(R.id.view_no_data);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        group_main = (NestRadioGroup) findViewById(R.id.group_main);
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        tv_problem_ask = (ImageView) findViewById(R.id.tv_problem_ask);
        rl_hot_problme = (RelativeLayout) findViewById(R.id.rl_hot_problme);
        rl_new_problem = (RelativeLayout) findViewById(R.id.rl_new_problem);
        rl_attention_problem = (RelativeLayout) findViewById(R.id.rl_attention_problem);
        rl_answerr_list = (RelativeLayout) findViewById(R.id.rl_answerr_list);
        ll_line_view = (LinearLayout) findViewById(R.id.ll_line_view);
        rl_hot_problme.setOnClickListener(this);
        rl_new_problem.setOnClickListener(this);
        rl_attention_problem.setOnClickListener(this);
        rl_answerr_list.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_hot_problme:
                group_main.check(R.id.rb_hot_problem);
                break;
            case R.id.rl_new_problem:
                group_main.check(R.id.rb_problem_new);
                break;
            case R.id.rl_attention_problem:
                group_main.check(R.id.rb_attention);
                break;
            case R.id.rl_answerr_list:
                group_main.check(R.id.rb_answer_master);
                break;
            default:
                switchTitleTab(view.getId());
                break;
        }
    }

    public void show_popupwindow() {
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.poup_area, null);
        GridView gv_area = (GridView) view.findViewById(R.id.gv_area);
        LinearLayout ll_poup_dismiss = (LinearLayout) view.findViewById(R.id.ll_poup_dismiss);
        areaListAdapter = new AreaListAdapter(this, category_typeList);
        gv_area.setAdapter(areaListAdapter);
        ll_poup_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        areaListAdapter.setLastPosition(selectPosition);
        areaListAdapter.notifyDataSetChanged();
        gv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                areaListAdapter.setLastPosition(selectPosition);
                areaListAdapter.notifyDataSetChanged();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                //不为空,被点击后的操作;
                if (category_typeList == null || category_typeList.size() == 0) return;
                class_id = category_typeList.get(position).getCid();
                setClass_id(class_id);
                tv_title.setText(category_typeList.get(position).getClass_name());
                page = 1;
                if (type.equals("answer")) {
                    answerList.clear();
                    requestdata();
                } else {
                    problemList.clear();
                    requestdata();
                }

            }
        });

        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });

        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.MyPopupWindow);
        // 在分隔线下方显示
        popupWindow.showAsDropDown(ll_line_view, 0, 0);
        if (popupWindow.isShowing()) {
            iv_nav_updown.setBackgroundResource(R.drawable.nav_icon_all_up);
        } else {
            iv_nav_updown.setBackgroundResource(R.drawable.nav_icon_all);
        }
        if (popupWindow == null) return;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                iv_nav_updown.setBackgroundResource(R.drawable.nav_icon_all);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (popupWindow == null) return;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 刷新适配器
     *
     * @param position
     * @param problem_id
     */
    private void requestRefeshItem(final int position, String problem_id, final String type) {
        isRedresh = false;
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/indexOne", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("更新item", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if (problemListAdapter == null) return;
                        if (type.equals("attention")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            Gson gson = new Gson();
                            ProblemListBean.DataBeanX.DataBean dataBean = gson.fromJson(data.toString(), ProblemListBean.DataBeanX.DataBean.class);
                            if (dataBean.getIs_focus().equals("0")) {
                                problemList.remove(position);
                                if (problemListAdapter == null) return;
                                problemListAdapter.notifyDataSetChanged();
                                if (problemList.size() == 0) {
                                    view_no_data.setVisibility(View.VISIBLE);
                                    listview_problem_list.setVisibility(View.GONE);
                                } else {
                                    view_no_data.setVisibility(View.GONE);
                                    listview_problem_list.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (problemListAdapter == null) return;
                                problemListAdapter.updateItemData(position, dataBean);
                                problemListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            JSONObject data = jsonObject.getJSONObject("data");
                            Gson gson = new Gson();
                            ProblemListBean.DataBeanX.DataBean dataBean = gson.fromJson(data.toString(), ProblemListBean.DataBeanX.DataBean.class);
                            if (problemListAdapter == null) return;
                            problemListAdapter.updateItemData(position, dataBean);
                            problemListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.toString().equals("{}")) {
                            //问题不存在
                            problemList.remove(position);
                            if (problemListAdapter == null) return;
                            problemListAdapter.notifyDataSetChanged();
                            if (problemList.size() == 0) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_problem_list.setVisibility(View.GONE);
                            } else {
                                view_no_data.setVisibility(View.GONE);
                                listview_problem_list.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }


    private void requestLessonCategory() {
        map.clear();
        okhttpRequestManager.requestAsyn("api/lesson/category", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("课程分类", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray category = data.getJSONArray("category");
                        category_typeList.clear();
                        for (int i = 0; i < category.length(); i++) {
                            CategoryBean categoryBean = new CategoryBean();
                            JSONObject categoryObject = (JSONObject) category.get(i);
                            String cid = categoryObject.getString("cid");
                            String class_name = categoryObject.getString("class_name");
                            categoryBean.setCid(cid);
                            categoryBean.setClass_name(class_name);
                            category_typeList.add(categoryBean);
                        }
                        CategoryBean categoryBeanOne = new CategoryBean();
                        categoryBeanOne.setCid("");
                        categoryBeanOne.setClass_name("全部");
                        category_typeList.add(0, categoryBeanOne);
                        class_id = category_typeList.get(selectPosition).getCid();
                        setClass_id(class_id);
                    }
                } catch (JSONException e) {

                }
                requestMessage();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("课程分类", errorMsg);
            }
        });
    }
    private void requestMessage() {
        isupdateMsg = false;
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("type", "problem");
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/message/unreadCount", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("消息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String count = data.getString("count");
                    if (count != null) {
                        if (count.equals("0")) {
                            tv_noti_msg.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(count)) {
                                tv_noti_msg.setVisibility(View.VISIBLE);
                            } else {
                                tv_noti_msg.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        tv_noti_msg.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }
}
