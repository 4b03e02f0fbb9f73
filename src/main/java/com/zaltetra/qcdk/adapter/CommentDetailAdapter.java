/*
 * Binds each reply in a flat list to a recycled row of item_listview_comment_list, showing avatar,
 * like count, time, name and an HTML-formatted reply line. getView reuses a ViewHolder stored in
 * the row's tag and fills it from datas at that position. It also re-attaches click handlers that
 * pass the position to OnZanClickListener for likes and deletes, and to OnReportListener for
 * reports. Both listeners are optional fields set from outside; a tap with no listener set does
 * nothing. The item's is_mine flag decides whether the row offers delete or report.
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
import com.zaltetra.qcdk.model.AllLookReplayBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class CommentDetailAdapter extends DefaultBaseAdapter<AllLookReplayBean.DataBeanX.ChildrenBean.DataBean> {

    /**
     * Receives report taps; it may stay null, and report clicks are then ignored.
     */
    OnReportListener onReportListener;

    public interface OnReportListener{
        void onReportClick(int position);
    }

    public void setOnReportListener(OnReportListener reportListener) {
        onReportListener = reportListener;
    }


    /**
     * One listener handles two row actions: like taps through onZanItemClick and delete taps
     * through onDelComment.
     */
    private OnZanClickListener onZanClickListener;

    public interface OnZanClickListener{
        void onZanItemClick(int position);

        void onDelComment(int position);
    }

    public void setOnZanClickListener(OnZanClickListener onZanClickListener) {
        this.onZanClickListener = onZanClickListener;
    }



    public CommentDetailAdapter(Context context, List<AllLookReplayBean.DataBeanX.ChildrenBean.DataBean> datas) {
        super(context, datas);
    }

    public CommentDetailAdapter(List<AllLookReplayBean.DataBeanX.ChildrenBean.DataBean> datas) {
        super(datas);
    }

    @Override
    public AllLookReplayBean.DataBeanX.ChildrenBean.DataBean getItem(int position) {
        // Returns the bean itself from datas; an index outside the list throws
        // IndexOutOfBoundsException from the list.
        return datas.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Inflates only when there is no row to recycle; the holder goes into the view's tag so
        // later binds skip the findViewById lookups.
        if (convertView == null){
            convertView = View.inflate(context,R.layout.item_listview_comment_list,null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        // The holder is read back from the tag on both paths, so vh always belongs to the row
        // being bound.
        vh = (ViewHolder) convertView.getTag();

        AllLookReplayBean.DataBeanX.ChildrenBean.DataBean dataBean = datas.get(position);
//设置datas数据

        ImageLoaderUtil.loadHeadImg(vh.comment_item_logo,dataBean.getMember_avatar());
        vh.tv_zan_num.setText(dataBean.getThumb_count());
        // This plain text is replaced further down by the HTML-formatted line, which is what the
        // row finally shows.
        vh.comment_item_content.setText(dataBean.getGeval_content());
        vh.comment_item_userName.setText(dataBean.getMember_name());
        vh.comment_item_time.setText(dataBean.getTimeDesc());

        // Only the exact string "1" counts as liked, and any other value gets the unliked icon and
        // gray count. Both branches set the icon and the color, so a recycled row does not keep
        // the previous item's look.
        if(dataBean.getIs_thumb().equals("1")){

            vh.comment_item_like.setImageResource(R.drawable.praised_comment);
            vh.tv_zan_num.setTextColor(context.getResources().getColor(R.color.red_point));

        }else{
            vh.comment_item_like.setImageResource(R.drawable.unpraised_comment);
            vh.tv_zan_num.setTextColor(context.getResources().getColor(R.color.gray_text));

        }

        String member_name = dataBean.getMember_name();
        String parent_member_name = dataBean.getParent_member_name();
        String reply_content = dataBean.getGeval_content();
        // With a parent name the line reads "name 回复 parent:content", and without one it reads
        // "name:content". Each user-supplied part goes through htmlEncode, so characters such as <
        // or & appear as text instead of being parsed as tags by Html.fromHtml. String.valueOf
        // turns a null name or content into the text "null" before encoding.
        if (parent_member_name != null && !TextUtils.isEmpty(parent_member_name)){

            String content = "<font color='#5D7993'>" + TextUtils.htmlEncode(String.valueOf(member_name)) + "</font>" + "<font color='#222222'> 回复 </font>" + "<font color='#5D7993'>" + TextUtils.htmlEncode(parent_member_name) + ":</font>"+"<font color='#666666'>" + TextUtils.htmlEncode(String.valueOf(reply_content)) + "</font>";
            vh.comment_item_content.setText(Html.fromHtml(content));
        }else {
            String content =
                    "<font color='#5D7993'>" + TextUtils.htmlEncode(String.valueOf(member_name)) + ":</font>" + "<font color='#666666'>" + TextUtils.htmlEncode(String.valueOf(reply_content)) + "</font>";
            vh.comment_item_content.setText(Html.fromHtml(content));
        }



        // Handlers are set on every bind, not only at inflation, so a recycled row reports the
        // position it now shows; the anonymous class captures the final position.
        vh.ll_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (onZanClickListener != null){
                    onZanClickListener.onZanItemClick(position);
                }

            }
        });

        // The user's own replies get a delete link and no report link, and other replies get the
        // reverse. Setting both views each time stops a recycled row from showing both links or
        // neither.
        if(dataBean.getIs_mine().equals("1")){
            vh.tv_del_comment.setVisibility(View.VISIBLE);
            vh.tv_report_answer_comment.setVisibility(View.GONE);
        }else{
            vh.tv_del_comment.setVisibility(View.GONE);
            vh.tv_report_answer_comment.setVisibility(View.VISIBLE);
        }
        vh.tv_report_answer_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReportListener != null){
                    onReportListener.onReportClick(position);
                }
            }
        });

        // Delete goes through the same OnZanClickListener as likes, using onDelComment.
        vh.tv_del_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onZanClickListener != null){
                    onZanClickListener.onDelComment(position);
                }
            }
        });



        return convertView;
    }

    /**
     * Holds the row's child views, looked up once in the constructor so that rebinding only sets
     * values.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView comment_item_logo;
        public TextView comment_item_userName;
        public TextView comment_item_time;
        public TextView tv_zan_num;
        public ImageView comment_item_like;
        public LinearLayout ll_dianzan;
        public TextView comment_item_content;
        public TextView tv_report_answer_comment;
        public TextView tv_del_comment;
        public LinearLayout ll_padding;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.comment_item_logo = (CircleImageView) rootView.findViewById(R.id.comment_item_logo);
            this.comment_item_userName = (TextView) rootView.findViewById(R.id.comment_item_userName);
            this.comment_item_time = (TextView) rootView.findViewById(R.id.comment_item_time);
            this.tv_zan_num = (TextView) rootView.findViewById(R.id.tv_zan_num);
            this.comment_item_like = (ImageView) rootView.findViewById(R.id.comment_item_like);
            this.ll_dianzan = (LinearLayout) rootView.findViewById(R.id.ll_dianzan);
            this.comment_item_content = (TextView) rootView.findViewById(R.id.comment_item_content);
            this.tv_report_answer_comment = (TextView) rootView.findViewById(R.id.tv_report_answer_comment);
            this.tv_del_comment = (TextView) rootView.findViewById(R.id.tv_del_comment);
            this.ll_padding = (LinearLayout) rootView.findViewById(R.id.ll_padding);
        }

    }
}
