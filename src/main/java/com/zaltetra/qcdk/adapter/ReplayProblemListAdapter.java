/*
 * Shows the replies to a question: avatar, name, time, like state and content, with row actions
 * passed to callbacks that the host sets. getView fills each recycled row and shows either delete
 * or report, depending on whether the reply is the user's own. A reply to another reply is
 * rendered as HTML that quotes the parent. Clicks go to OnZanClickListener for like, delete and
 * opening the master page, and to OnReportListener for reporting. Each click handler checks its
 * listener at click time, so a listener set after binding still takes effect.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.ReplayBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

/**
 * 回复列表适配器
 */
public class ReplayProblemListAdapter extends DefaultBaseAdapter<ReplayBean> {
    /**
     * Set through setOnReportListener and read only when the report button is clicked; while it is
     * null, report clicks do nothing.
     */
    OnReportListener onReportListener;
    public ReplayProblemListAdapter(Context context, List<ReplayBean> datas) {
        super(context, datas);
    }

    public ReplayProblemListAdapter(List<ReplayBean> datas) {
        super(datas);
    }

    @Override
    public ReplayBean getItem(int position) {
        // Returns the reply at position straight from the shared datas list, so position must be a
        // valid index.
        return  datas.get(position);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_replay, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReplayBean dataBean = datas.get(position);
        ImageLoaderUtil.loadHeadImg(holder.iv_photo_comment_person,dataBean.getMember_avatar());
        holder.tv_zan_num.setText(dataBean.getThumbs_count());
        holder.tv_user_nick.setText(dataBean.getMember_name());
        holder.tv_time_desc.setText(dataBean.getTime_desc());
        //是否点赞
        if (dataBean.getIs_thumb().equals("1")){
            // is_thumb "1" gives the pressed icon and a red count; any other value gives the
            // default icon and a gray count. Both branches set the icon and the color so a
            // recycled row does not keep the old state, and is_thumb must be non-null.
            holder.iv_zan.setImageResource(R.drawable.morereply_content_icon_press_agree);
            holder.tv_zan_num.setTextColor(context.getResources().getColor(R.color.zan_comment_red));
        }else {
            holder.iv_zan.setImageResource(R.drawable.morereply_content_icon_default_agree);
            holder.tv_zan_num.setTextColor(context.getResources().getColor(R.color.text_color_gray));
        }
        //自己的内容 显示删除
        if (dataBean.getIs_mine().equals("1")){
            // is_mine "1" shows delete and hides report, and any other value does the reverse, so
            // each row shows exactly one of the two actions. is_mine must be non-null.
            holder.tv_del_comment.setVisibility(View.VISIBLE);
            //隐藏举报
            holder.tv_report_answer.setVisibility(View.GONE);

        }else {//不是自己的 显示举报
            holder.tv_del_comment.setVisibility(View.GONE);
            holder.tv_report_answer.setVisibility(View.VISIBLE);
        }

        // These three values are used only by the HTML branch below.
        String parent_member_name =dataBean.getParent_member_name();
        String parent_content =dataBean.getParent_content();
        String reply_content = dataBean.getReply_content();

        //这是回复
        if (dataBean.getParent_member_name() != null && !TextUtils.isEmpty(dataBean.getParent_member_name())){
            // Each piece of user text is htmlEncoded before it is embedded, so markup characters
            // show as text. The reply and parent content go through String.valueOf, so a null
            // shows as "null". For example reply "ok", parent name "A" and parent content "hi"
            // render as "ok//@A：hi", with the @name in its own color.
            String replay = "<font color='#666666'>"+TextUtils.htmlEncode(String.valueOf(reply_content))+"//<font color='#286ACE'>@"+TextUtils.htmlEncode(parent_member_name)+"</font>：</font><font color='#666666'>"+TextUtils.htmlEncode(String.valueOf(parent_content))+"</font>";
            holder.tv_comment_content.setText(Html.fromHtml(replay));
        }
        //这是简单回复
        else {
            // A reply without a parent skips HTML and sets the reply text directly.
            holder.tv_comment_content.setText(dataBean.getReply_content());

        }
        //点赞
        holder.ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onZanClickListener != null){
                    // New listeners are created on each bind and capture that bind's final
                    // position and item. Calling setOnClickListener again replaces the listener
                    // from a recycled row's earlier bind.
                    onZanClickListener.onZanItemClick(position);
                }
            }
        });
        //删除评论
        holder.tv_del_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onZanClickListener != null){
                    onZanClickListener.onDelComment(position);
                }
            }
        });
        //跳转到大咖主页
        holder.iv_photo_comment_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onZanClickListener != null){
                    // A reply_master_id of "0" ends the click without calling toAnswerMain. The id
                    // must be non-null because equals is called on it.
                    if (dataBean.getReply_master_id().equals("0")){
                        return;
                    }
                    onZanClickListener.toAnswerMain(dataBean.getReply_master_id());
                }
            }
        });
        //举报回复
        holder.tv_report_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReportListener != null){
                    onReportListener.onReportClick(position);
                }
            }
        });
        return convertView;
    }

    public void setOnReportListener(OnReportListener onReportListener) {
        this.onReportListener = onReportListener;
    }

    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_photo_comment_person ;
        public TextView tv_user_nick ;
        public TextView tv_comment_content ;
        public TextView tv_time_desc ;
        public TextView tv_replay ;
        public TextView tv_del_comment ;
        public ImageView iv_zan ;
        public TextView tv_zan_num ;
        public TextView tv_report_answer;
        public LinearLayout ll_zan;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_photo_comment_person = (CircleImageView) rootView.findViewById(R.id.iv_photo_comment_person);
            this.tv_user_nick = (TextView) rootView.findViewById(R.id.tv_user_nick);
            this.tv_comment_content = (TextView)rootView.findViewById(R.id.tv_comment_content);
            this.tv_time_desc = (TextView)rootView.findViewById(R.id.tv_time_desc);
            this.tv_replay = (TextView)rootView.findViewById(R.id.tv_replay);
            this.tv_del_comment = (TextView)rootView.findViewById(R.id.tv_del_comment);
            this.iv_zan = (ImageView) rootView.findViewById(R.id.iv_zan);
            this.tv_zan_num= (TextView)rootView.findViewById(R.id.tv_zan_num);
            this.tv_report_answer = (TextView)rootView.findViewById(R.id.tv_report_answer);
            this.ll_zan = (LinearLayout)rootView.findViewById(R.id.ll_zan);
        }
    }
    /**
     * Optional. While it is null, like, delete and avatar clicks do nothing.
     */
    private ReplayProblemListAdapter.OnZanClickListener onZanClickListener;
    public void setOnZanClickListener(OnZanClickListener onZanClickListener){
        this.onZanClickListener = onZanClickListener;
    }
    /**
     * pos is the index into datas that was captured when the row was bound; masterId is the
     * reply's reply_master_id as stored.
     */
    public interface OnZanClickListener{
        void onZanItemClick(int pos);
        void onDelComment(int pos);
        void toAnswerMain(String masterId);
    }
    public interface OnReportListener{
        void onReportClick(int pos);
    }
}
