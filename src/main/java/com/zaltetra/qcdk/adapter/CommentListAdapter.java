/*
 * Binds each CommentBean to a review row showing user name and avatar, a star rating parsed from
 * the score string, time and content. It also shows an HTML-formatted reply line, but only when
 * reply content exists. getView reuses a ViewHolder kept in the row's tag and rebinds every field
 * on each call.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.CommentBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.RatingBarView;

import java.util.List;

public class CommentListAdapter extends DefaultBaseAdapter<CommentBean>{

    public CommentListAdapter(Context context, List<CommentBean> datas) {
        super(context, datas);
    }

    public CommentListAdapter(List<CommentBean> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null){
            convertView = View.inflate(context,R.layout.item_listview_comment,null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();

        CommentBean commentBean = datas.get(position);
        //设置datas数据
        vh.tv_user_name.setText(commentBean.getMember_name());
        ImageLoaderUtil.loadHeadImg(vh.iv_user_photo,commentBean.getAvatar());

        // Marks the rating view not clickable while it displays the score.
        vh.ratting_comment.setClickable(false);

        // A score that fails to parse falls back to 0 stars: "4.5" gives 4.5, while "abc" prints
        // the stack trace and leaves 0.
        float score = 0;
        try {
            score = Float.parseFloat(commentBean.getScore());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        vh.ratting_comment.setStar(score);

        vh.tv_comment_time.setText(commentBean.getTimeDesc());
        vh.tv_comment_cotent.setText(commentBean.getContent());

        // The line is built even when there is no reply. The name and content are HTML-escaped and
        // joined with a full-width colon.
        String content = "<font color='#5D7993'>" + TextUtils.htmlEncode(String.valueOf(commentBean.getReply_lecturer())) + "：</font>" + "<font color='#666666'>" + TextUtils.htmlEncode(String.valueOf(commentBean.getReply_content())) +"</font>";
        vh.tv_replay_content.setText(Html.fromHtml(content));

        // The reply line is hidden for null or empty reply content and shown otherwise. Visibility
        // is set in both branches so a recycled row never keeps the last item's state.
        if (commentBean.getReply_content() == null || TextUtils.isEmpty(commentBean.getReply_content())){
            vh.tv_replay_content.setVisibility(View.GONE);
        }else {
            vh.tv_replay_content.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_user_photo;
        public TextView tv_user_name;
        public RatingBarView ratting_comment;
        public LinearLayout ll_user_message;
        public TextView tv_comment_time;
        public TextView tv_comment_cotent;
        public TextView tv_replay_content;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_user_photo = (CircleImageView) rootView.findViewById(R.id.iv_user_photo);
            this.tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
            this.ratting_comment = (RatingBarView) rootView.findViewById(R.id.ratting_comment);
            this.ll_user_message = (LinearLayout) rootView.findViewById(R.id.ll_user_message);
            this.tv_comment_time = (TextView) rootView.findViewById(R.id.tv_comment_time);
            this.tv_comment_cotent = (TextView) rootView.findViewById(R.id.tv_comment_cotent);
            this.tv_replay_content = (TextView) rootView.findViewById(R.id.tv_replay_content);

        }

    }
}
