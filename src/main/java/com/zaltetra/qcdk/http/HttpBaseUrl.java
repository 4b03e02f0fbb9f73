/*
 * Collects the server base address and the relative endpoint paths that the app's HTTP calls use,
 * as public static final strings with no logic. The paths are grouped by feature under the section
 * comments: home news and activities, lessons and membership, the user's own pages, search,
 * teachers and questions, sharing and promotion, login and SMS, and messages. None of the paths
 * carries the host, and all but GET_MORNING_LIST start without a slash. Several names point at one
 * and the same path, so editing a path only moves the constant you edit, not its twins.
 */
package com.zaltetra.qcdk.http;

/**
 * All members are constant variables set from string literals, so the Java compiler copies their
 * values into each class that reads them; after changing a path, every class that uses it has to
 * be recompiled, not just this one.
 */
public class HttpBaseUrl {


    /**
     * The base ends without a slash and the paths begin without one, so plain concatenation such
     * as BASEUR_URL + ZIXUN_LIST would run the host straight into api/information/list; a
     * separator has to go between them.
     */
    public static final String BASEUR_URL = "https://api.example";



    //-----------app首页-----------//
    //app首页资讯的banner
    public static final String ZIXUN_CATEGORY = "api/information/banner";
    //app首页资讯列表
    public static final String ZIXUN_LIST = "api/information/list";
    //单条资讯
    public static final String ZIXUN_NEW = "api/information/one";
    //课程咨询
    public static final String ZIXUN_NUM = "api/lesson/consult";
    //app首页资讯分享
    public static final String ZIXUN_SHARE = "api/information/share";
    //app首页资讯点赞
    public static final String LIKE = "api/information/thumb";
    //app首页资讯评论
    public static final String COMMENT_ZIXUN = "api/information/evals";
    //app首页首页资讯回复
    public static final String COMMENT_REPLAY = "api/information/eval";
    //app首页资讯评论的删除
    public static final String DEL_EVALDELETE = "api/information/evalDelete";
    //app首页资讯收藏
    public static final String COLLECT_ZIXUN = "api/information/fav";
    //删除浏览记录
    public static final String DEL_BROWSER_RECORD = "api/information/learning";
    //app首页活动列表
    public static final String ACTIVITY_LIST = "api/activity/index";
    //app首页晨论文
    public static final String MORING_PAPER = "api/information/morning";

    //资讯的详情
    public static final String ZIXUN_DETAIL = "api/information/detail";
    //我的收藏资讯
    public static final String MYCOLLECT_ZIXUN = "api/my/information";
    //我的收藏资讯(课程)
    public static final String COLLECT_LIST = "api/my/collections";

    //----------课程----------//
    //课程分类列表
    public static final String LESSON_CATEGORY = "api/lesson/category";
    //学院列表
    public static final String LESSON_LIST = "api/lesson/goods";
    //课程详情
    public static final String LESSON_DETAIL = "api/lesson/lesson";
    //单节课程内容
    public static final String LESSON_CONTENT = "api/lesson/single";
    //课程的免费专区页
    public static final String LESSON_FREE = "api/lesson/free";
    //听音频
    public static final String MUSIC_DETAIL = "api/lesson/audio";
    //看图文
    public static final String TEXTPIC_DETAIL = "api/lesson/article";
    //看视频
    public static final String VIDEO_DETAIL = "api/lesson/video";
    /**
     * Sits in the api/lesson group next to the audio, article and video detail paths above; its
     * own endpoint is learnRecord.
     */
    public static final String LEARN_PROGRESS = "api/lesson/learnRecord";
    //课程评论列表
    public static final String COMMENT_LIST = "api/evaluate/lesson";
    //课程评论
    public static final String TO_COMMENT = "api/evaluate/lessonAdd";
    //老师主页的回答列表
    public static final String REPLAY_LIST = "api/master/homeMyAnswers";
    //提交回答
    public static final String ADD_ANSWER = "api/problem/answer";
    //订阅课程
    public static final String COLLECT = "api/lesson/collect";
    //取消订阅
    public static final String CANEL_COLLECT = "api/lesson/uncollect";
    //课程分享次数链接
    public static final String SHARE = "api/lesson/share";
    //开通会员(余额)
    public static final String BUY_VIP = "api/order/vip";

    /**
     * Counterpart of BUY_VIP on the bccVip order path; the lesson purchase pair ORDER_CREATE and
     * PAY_BCC follows the same lesson versus bccLesson split.
     */
    public static final String PAY_BCC_VIP = "api/order/bccVip";
    //开通会员续费
    public static final String VIP_BUY_AGIN = "api/order/vipRenewals";
    //会员课程专区
    public static final String VIP_FREE_LESSON = "api/lesson/vipFree";
    //-----------我的----------------//
    //查看我是否已经购买了此课程
    public static final String BUYED_LESSON= "api/my/lesson";
    /**
     * Reads the api/my/browse list, while deleting entries goes through DEL_BROWSER_RECORD at
     * api/information/learning, a different group, so the two must be changed separately.
     */
    public static final String STUDING_LESSON = "api/my/browse";
    //我关注的老师
    public static final String MY_ATTENTION = "api/lecturer/focuses";
    //关注我的人
    public static final String ATTENTION_ME = "api/lecturer/follower";
    /**
     * The myProblems list sits under api/problem rather than under api/my with most of the
     * personal lists.
     */
    public static final String MY_PROBLEM_LIST = "api/problem/myProblems";
    //上传图片的签名
    public static final String GET_SIGN = "api/my/signature";
    /**
     * The entries from here to ABOUT form one api/my block; ACCOUNT_RECORD_AMOUNT and
     * ACCOUNT_RECORD_COIN are split over the accountRecord and bccRecord paths, matching the
     * balance and bcc split of the order calls.
     */
    public static final String MY_ACCPUNT = "api/my/account";
    public static final String GET_USER_INFO = "api/my/info";
    public static final String GET_VIP_INFO = "api/my/vipInfo";
    /**
     * Not the same endpoint as SHARE_SALE, which uses api/lesson/spread, nor SPREAD_LESSON_RECORD
     * under api/shareMan.
     */
    public static final String SPREAD_LESSON = "api/my/spread";
    public static final String ACCOUNT_RECORD_AMOUNT = "api/my/accountRecord";
    public static final String ACCOUNT_RECORD_COIN = "api/my/bccRecord";
    public static final String ABOUT = "api/my/about";

    //邀请好友问老师和回复老师的生成分享图
    public static final String INVITE_FRIEND_ASK = "api/problem/inviteAnswerer";
    /**
     * Same path as INVITE_FRIEND_ASK, so both names reach one endpoint; the comment above covers
     * both share images.
     */
    public static final String INVITE_FRIEND_REPLAY = "api/problem/inviteAnswerer";
    //得到用户协议
    public static final String USER_AGREEMENT = "api/my/document";
    //提交举报
    public static final String REPORT= "api/report/index";
    //获取举报的理由
    public static final String REPORT_REASON = "api/report/reportReason";
    //--------课程搜索--------//
    //推荐的课程和资讯
    public static final String CLASS_AND_NEWS = "api/recommend/getLessonAndInformation";
    //热门课程
    public static final String GET_LESSONS = "api/recommend/getLessons";
    //热门资讯
    public static final String GET_INFORMATION = "api/recommend/getInformation";
    //晨读
    public static final String GET_MORNING_RECOMMEND = "api/recommend/getMorningRecommend";
    //获取搜索记录
    public static final String GET_LESSON_SEARCH = "api/lesson/getSearch";
    //添加搜索记录
    public static final String GET_ALL_SEARCH = "api/lesson/search";
    //清空搜索记录
    public static final String CLEAR_SEARCH = "api/lesson/clearSearch";


    //老师空间的搜索
    public static final String GET_TEACHER_SEARCH = "api/lecturer/search";

    //---------老师相关-----------
    public static final String HOME = "api/information/index";
    /**
     * Same path as MASTER_MAIN_INFO further down; both must be edited together if that home page
     * endpoint moves.
     */
    public static final String ANSWER_INFO = "api/master/homePage";
    public static final String ANSWER_LIST = "api/problem/answers";
    /**
     * Focus and unfocus form a pair on api/lecturer; ATTENTION_PROBLEM and UNATTENTION_PROBLEM
     * repeat the pattern for questions under api/problem.
     */
    public static final String ATTENTION_TEACHER = "api/lecturer/focus";
    public static final String UNATTENTION_TEACHER = "api/lecturer/unfocus";
    /**
     * Single-item reads under api/problem: REPLAY_ITEM uses commentOne, ANSWER_ITEM uses answerOne
     * and PROBLEM_ITEM uses indexOne.
     */
    public static final String REPLAY_ITEM = "api/problem/commentOne";
    public static final String COMMENT_LIST_PROBLEM = "api/problem/comments";
    /**
     * Posts under api/master/answer, which differs from ADD_ANSWER at api/problem/answer; picking
     * the other constant sends the request to the other endpoint.
     */
    public static final String REPLAY_PROBLEM = "api/master/answer";
    //提交问题
    public static final String ASK_PAY_MONEY = "api/master/ask";
    //删除回复的内容
    public static final String DEL_COMMENT = "api/problem/deleteComment";
    /**
     * Paired with DEL_COMMENT just above; both delete under api/problem, one through deleteComment
     * and one through deleteAnswer.
     */
    public static final String DEL_ANSWER = "api/problem/deleteAnswer";
    //补充回答
    public static final String TO_ZHUIDA = "api/master/answerAgain";
    //继续提问
    public static final String TO_ZHUIWEN = "api/master/questAgain";
    //获取按照首字母排序的的回答的分类
    public static final String getAnswerName = "api/master/getAllMaster";
    //问题评价
    public static final String TO_EVALUTE_PROBLEM = "api/problem/evaluate";
    //问题投诉
    public static final String TOUSU = "api/master/complain";
    //继续提问的问题
    public static final String QUESTION_AGIN = "api/master/questAgain";
    /**
     * Duplicate path of ANSWER_INFO.
     */
    public static final String MASTER_MAIN_INFO = "api/master/homePage";
    public static final String ASK_PROBLEM_LIST = "api/master/questMe";
    public static final String ASK_PROBLEM_DETAIL = "api/master/master";
    /**
     * Same path as TO_ZHUIDA, and QUESTION_AGIN just above repeats the questAgain path of
     * TO_ZHUIWEN.
     */
    public static final String ANSWER_AGIN = "api/master/answerAgain";

    /**
     * Shares api/master/index with SEARCH_ANSWERS, so list and search requests reach one endpoint.
     */
    public static final String ANSWERS_LIST = "api/master/index";
    //查看回答的所有问题
    public static final String REPLAY_LIST_PROBLEM = "api/problem/replies";
    //满意回答
    public static final String AGREE_ANSWER = "api/problem/approval";
    //取消满意回答
    public static final String CANCEL_AGREE_ANSWER = "api/problem/unapproval";
    /**
     * Same path as ASK_PAY_MONEY; the other ask variants are askPublic under api/problem and
     * askFree under api/master.
     */
    public static final String ASK_PROBLEM = "api/master/ask";
    public static final String ASK_PROBLEM_PUBLIC = "api/problem/askPublic";
    public static final String ASK_FREE = "api/master/askFree";
    /**
     * Teacher home page lessons, the sibling of the homeMyAnswers path in REPLAY_LIST.
     */
    public static final String ANSWER_MAIN_LESSON = "api/master/homeMyLessons";
    /**
     * Singular reply path, one letter away from the replies path in REPLAY_LIST_PROBLEM.
     */
    public static final String TO_REPLAY = "api/problem/reply";
    public static final String ANSWER_MASTER_LIST = "api/problem/masters";
    public static final String ANSWER_ITEM = "api/problem/answerOne";
    //关注问题
    public static final String ATTENTION_PROBLEM = "api/problem/focus";
    public static final String UNATTENTION_PROBLEM = "api/problem/unfocus";
    //已关注的问题列表
    public static final String ATTENTION_LIST_PROBLEM = "api/problem/indexFocus";
    //追问
    public static final String ZHUIWEN = "api/problem/answerChase";
    //问题详情
    public static final String PROBLEM_DETAIL = "api/master/questionDetail";
    //分享相关
    //回答分享
    public static final String ZXING_CODE_ANSWER = "api/share/answer";
    //老师分享
    public static final String ZXING_CODE_MASTER = "api/share/master";
    //问题分享
    public static final String ZXING_CODE_PROBLEM= "api/share/problem";
    /**
     * Unlike the api/share group just above, this share path lives under api/master.
     */
    public static final String ANSWERS_SHARE = "api/master/share";
    //推广员
    public static final String APPLAY_OFFICER = "api/shareMan/apply";
    /**
     * The promotion entries from here to VIP_SPREAD_RECORD span three groups: api/lesson/spread,
     * several api/shareMan paths, and api/my/spreadDesc.
     */
    public static final String SHARE_SALE = "api/lesson/spread";
    public static final String SPREAD_LESSON_RECORD = "api/shareMan/lessonLog";
    public static final String VIP_SHARE = "api/shareMan/vipShare";
    public static final String OFFICER_INTRODUCE = "api/my/spreadDesc";
    public static final String Spread_Agrement = "api/shareMan/document";
    public static final String VIP_SPREAD_RECORD = "api/shareMan/vipLog";
    /**
     * GUIDE belongs to the api/my group even though it sits among the promotion entries.
     */
    public static final String GUIDE = "api/my/guide";
    //点赞
    public static final String ZAN_PROBLEM = "api/problem/thumb";
    //取消点赞
    public static final String CANCEL_ZAN_PROBLEM = "api/problem/unthumb";
    //评论问题
    public static final String TO_COMMENT_PROBLEM = "api/problem/comment";
    //单个问题
    public static final String PROBLEM_ITEM = "api/problem/indexOne";

    //回复的详情
    public static final String PROBLEM_DETAIL_SINGLE = "api/problem/detailOne";
    //问题概况（广场）
    public static final String PROBLEM_LIST = "api/problem/index";
    //问题的公共详情
    public static final String PROBLEM_DETAIL_PUBLIC = "api/problem/detailOne";
    //删除问题
    public static final String DELPROBLEM = "api/problem/delete";
    //app更新
    public static final String CHECK_UPDATE = "api/my/checkVersionUpdate";

    /**
     * Lives in the api/information group with the home news calls, not with the shareMan promotion
     * paths.
     */
    public static final String CLOSE_BANNER_DIALOG = "api/information/closeSharemanBanner";
    //申请成为答主
    public static final String APPLAY_MASTER = "api/master/apply";

    //搜索问题
    public static final String SEARCH_PROBLEM = "api/problem/search";
    //搜索回答汇总
    public static final String SEARCH_ANSWERS = "api/master/index";

    //老师主页
    public static final String TEACHER_MAIN = "api/lecturer/index";

    //----用户相关-----//
    //微信登录
    public static final String LOGIN = "api/login/wechat";
    //密码的登录
    public static final String PWD_LOGIN = "api/login/login";
    //退出登录
    public static final String EXIT_LOGIN= "api/login/logout";
    //注册
    public static final String REGIST= "api/login/register";
    //微信绑定手机
    public static final String BIND_PHONE = "api/login/bindPhone";
    /**
     * SMS companion of BIND_PHONE: this path is api/sms/bind while BIND_PHONE posts to
     * api/login/bindPhone.
     */
    public static final String BIND_PHONE_VALIDATE = "api/sms/bind";

    //买课程（余额）
    public static final String ORDER_CREATE = "api/order/lesson";
    /**
     * The bccLesson counterpart of the lesson order path in ORDER_CREATE.
     */
    public static final String PAY_BCC = "api/order/bccLesson";

    //提交意见反馈
    public static final String ADVICE_RETURN = "api/my/feedback";
    /**
     * Same path as Clear_msg near the end of the class.
     */
    public static final String READ_ALL = "api/message/readAll";
    //消息通知列表
    public static final String MSG_NOTI = "api/message/index";
    //更新设置的通知
    public static final String MSG_NOTI_SETTING = "api/my/notify";
    //修改个人资料
    public static final String UPDATE_USER_MESSAGE = "api/my/editInfo";
    //获取验证码
    public static final String GET_CODE = "api/sms/register";
    //找回密码的短息的验证
    public static final String SEND_SMS = "api/sms/find";
    /**
     * The api/sms paths here (register, find, check, change) sit beside the api/login ones; this
     * is the check path.
     */
    public static final String ALETRE_PWD = "api/sms/check";
    //登录忘记密码的验证码
    public static final String UPDATE_PWD = "api/login/password";
    //修改密码的验证码
    public static final String SENDSMS_UPDATE_PWD= "api/sms/change";
    /**
     * Pairs with SENDSMS_UPDATE_PWD: both end in change, one under api/sms and one under
     * api/login.
     */
    public static final String UPDATE_PWD_SETTING = "api/login/change";
    //绑定微信
    public static final String CONTACT_WECHAT = "api/login/bindWechat";
    /**
     * 活动相关
     */
    //活动详情
    public static final String ACTIVITY_DETAIL = "api/activity/show";
    //点赞活动和取消点赞
    public static final String ACTIVITY_USER = "api/activity/user";
    //获取快速报名参数
    public static final String ACTIVITY_FORM_GET = "api/activity/activityForm";
    //报名活动
    public static final String SIGN_UP = "api/activity/sign_up";
    //会员说明
    public static final String VIP_CONTACT = "api/my/vipDesc";
    /**
     * Distinct from MSG_NOTI at api/message/index, though both are list reads in the same group.
     */
    public static final String MSG_LIST = "api/message/list";
    /**
     * Unlike every other path here, this one starts with a slash, so joining it to the base with
     * an added separator yields two slashes in a row.
     */
    public static final String GET_MORNING_LIST = "/api/information/mornings";
    //资讯评论的回复列表
    public static final String GET_REPLAY_LIST= "api/information/comments";
    public static final String IS_NO_MESSAGE = "api/message/unreadCount";
    /**
     * Marks messages read on api/message/read, while READ_ALL and Clear_msg share readAll.
     */
    public static final String MSG_STATUES = "api/message/read";
    public static final String Clear_msg = "api/message/readAll";
    /**
     * Single news comment, alongside the evals path of COMMENT_ZIXUN and the eval path of
     * COMMENT_REPLAY on api/information.
     */
    public static final String COMMENT_NEW = "api/information/evalOne";
    //领取免费会员
    public static final String VIP_GET = "api/problem/receiveFreeVip";
}
