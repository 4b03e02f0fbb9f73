/*
 * Feeds a two-level expandable comment list in which each group is a top-level comment from
 * commentBeanList and its children are the reply beans in that comment's children list. Group rows
 * show avatar, name, time, content and like state. They send delete and like taps to
 * LookPicInterface and report taps to OnReportListener, each with the group position. Child rows
 * show an HTML-formatted reply line, spacer strips around the first and last reply, and a "view
 * all N replies" link when the comment has more than three replies. The add methods change
 * commentBeanList or a group's children in place and then call notifyDataSetChanged so the list
 * redraws.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.model.EvaluteBean;
import com.zaltetra.qcdk.model.ReplayEvaluteBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The constructor stores the caller's list reference, so the add methods here and any outside
     * changes to that list both affect what is shown. After an outside change,
     * notifyDataSetChanged must be called before the view updates.
     */
    private List<EvaluteBean.DataBeanX.DataBean> commentBeanList;
    private int pageIndex = 1;
    private int replayNum = 0;
    private boolean isaddLine = false;
    private LookPicInterface lookPicInterface;
    OnReportListener onReportListener;

    public interface OnReportListener{
        void onReportClick(int position);
    }

    public void setOnReportListener(OnReportListener reportListener) {
        onReportListener = reportListener;
    }

    boolean isLike = false;
    public OnChildClickListner onChildClickListner;

    public void setOnChildClickListner(OnChildClickListner onChildClickListner) {
        this.onChildClickListner = onChildClickListner;
    }

    private static final String TAG = "CommentExpandAdapter";
    private List<ReplayEvaluteBean> replyBeanList;



    public void setOnLookPic(LookPicInterface lookPicInterface) {
        this.lookPicInterface = lookPicInterface;
    }

    public interface OnChildClickListner{
        void onitemchildClickListener(int groupPosition, int childPosition);
    }

    public CommentExpandAdapter(Context context, List<EvaluteBean.DataBeanX.DataBean> commentBeanList) {
        this.context = context;
        this.commentBeanList = commentBeanList;
    }

    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null children list and an empty one both give zero, so a comment without replies has
        // no child rows.
        if (commentBeanList.get(groupPosition).getChildren() == null) {
            return 0;
        } else {
            return commentBeanList.get(groupPosition).getChildren() == null ? 0
                    : commentBeanList.get(groupPosition).getChildren().size() > 0
                    ? commentBeanList.get(groupPosition).getChildren().size() : 0;
        }

    }

    @Override
    public EvaluteBean.DataBeanX.DataBean getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the raw element of the group's children list; getChildView casts it to
        // ReplayEvaluteBean.
        return commentBeanList.get(groupPosition).getChildren().get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {

        // Ids are positions, and hasStableIds reports true. Inserting a group with
        // addTheCommentData at position 0 therefore gives every older group an id one higher than
        // before.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // getCombinedChildId from BaseExpandableListAdapter packs the group id and child id into
        // one long that is kept apart from group ids.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpand, View convertView, ViewGroup viewGroup) {
        GroupHolder groupHolder = null;
        // Inflates against the parent with attachToRoot false so layout params come from the
        // parent; the holder kept in the tag lets recycled rows skip the lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, viewGroup, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }


        final EvaluteBean.DataBeanX.DataBean commentBean = commentBeanList.get(groupPosition);
        // The bottom spacer shows only when the comment has no replies, so a comment with replies
        // runs straight into its first child row.
        if (commentBean.getChildren() == null || commentBean.getChildren().size() == 0) {
            groupHolder.ll_padding.setVisibility(View.VISIBLE);
        } else {
            groupHolder.ll_padding.setVisibility(View.GONE);
        }
        ImageLoaderUtil.loadHeadImg(groupHolder.logo, commentBean.getMember_avatar());
        groupHolder.tv_name.setText(commentBean.getMember_name());
        groupHolder.tv_time.setText(commentBean.getTimeDesc());
        groupHolder.tv_content.setText(commentBean.getGeval_content());
        groupHolder.tv_zan.setText(commentBean.getThumb_count());
        // Only "1" counts as liked. Both branches set the icon and count color, so a recycled row
        // is reset.
        if (commentBean.getIs_thumb().equals("1")) {

            groupHolder.iv_like.setImageResource(R.drawable.praised_comment);
            groupHolder.tv_zan.setTextColor(context.getResources().getColor(R.color.red_point));

        } else {
            groupHolder.iv_like.setImageResource(R.drawable.unpraised_comment);
            groupHolder.tv_zan.setTextColor(context.getResources().getColor(R.color.gray_text));

        }
        // The user's own comments show delete and hide report; other comments show the reverse.
        if (commentBean.getIs_mine().equals("1")) {
            groupHolder.tv_del_comment.setVisibility(View.VISIBLE);
            groupHolder.item_tv_report.setVisibility(View.GONE);

        } else {
            groupHolder.tv_del_comment.setVisibility(View.GONE);
            groupHolder.item_tv_report.setVisibility(View.VISIBLE);
        }

        // Handlers are reassigned on each bind so a recycled row reports its current
        // groupPosition.
        groupHolder.tv_del_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookPicInterface!=null){
                    lookPicInterface.onDelComment(groupPosition);
                }

            }
        });


        groupHolder.item_tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReportListener != null){
                    onReportListener.onReportClick(groupPosition);
                }
            }
        });

        // The like tap passes the group position, even though the interface names that argument
        // childPosition.
        groupHolder.ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookPicInterface != null){
                    lookPicInterface.onZanItemClickLstner(groupPosition);
                }
            }
        });

        return convertView;
    }



    @Override
    public View getChildView(final int groupPosition, final  int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildHolder childHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_layout, viewGroup, false);

            childHolder = new ChildHolder(convertView);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Reads the reply from the group's children; the cast assumes every element is a
        // ReplayEvaluteBean.
        ReplayEvaluteBean replyBean = (ReplayEvaluteBean) commentBeanList.get(groupPosition).getChildren
                ().get(childPosition);



        String member_name = replyBean.getMember_name();
        String parent_member_name = replyBean.getParent_member_name();
        String reply_content = replyBean.getGeval_content();
        // Uses the same format as the detail list: "name 回复 parent:content" when replying to
        // someone, otherwise "name:content". Each part is HTML-escaped before Html.fromHtml.
        if (parent_member_name != null && !TextUtils.isEmpty(parent_member_name)){

            String content = "<font color='#5D7993'>" + TextUtils.htmlEncode(String.valueOf(member_name)) + "</font>" + "<font color='#222222'> 回复 </font>" + "<font color='#5D7993'>" + TextUtils.htmlEncode(parent_member_name) + ":</font>"+"<font color='#666666'>" + TextUtils.htmlEncode(String.valueOf(reply_content)) + "</font>";
            childHolder.tv_content.setText(Html.fromHtml(content));
        }else {
            String content =
                    "<font color='#5D7993'>" + TextUtils.htmlEncode(String.valueOf(member_name)) + ":</font>" + "<font color='#666666'>" + TextUtils.htmlEncode(String.valueOf(reply_content)) + "</font>";
            childHolder.tv_content.setText(Html.fromHtml(content));
        }



        // The last reply of a group shows the bottom spacers and the first reply shows the top
        // spacer, framing the block of replies; a single reply gets both. With three children,
        // position 0 gets the top spacer, position 2 the bottom ones, and position 1 neither.
        if (childPosition == commentBeanList.get(groupPosition).getChildren().size() - 1) {
            childHolder.ll_bootom_pading.setVisibility(View.VISIBLE);
            childHolder.ll_view_padding.setVisibility(View.VISIBLE);
        } else {
            childHolder.ll_bootom_pading.setVisibility(View.GONE);
            childHolder.ll_view_padding.setVisibility(View.GONE);
        }
        if (childPosition == 0) {
            childHolder.ll_view_padding_top.setVisibility(View.VISIBLE);
        } else {
            childHolder.ll_view_padding_top.setVisibility(View.GONE);
        }



        // With more than three replies, the "view all" link shows from the third child on
        if (Integer.parseInt(commentBeanList.get(groupPosition).getChildren_count()) > 3) {

            // Every loaded child from index 2 on shows the link. With children_count "7" and three
            // loaded replies, "查看全部7条回复" appears only under position 2.
            if (childPosition >= 2) {
                childHolder.tv_look_replay.setVisibility(View.VISIBLE);
            } else {
                childHolder.tv_look_replay.setVisibility(View.GONE);
            }
        } else {
            childHolder.tv_look_replay.setVisibility(View.GONE);
        }

        // The text is set even while the link is hidden, and it uses the children_count string
        // rather than the loaded list size. The tap handler passes both positions on to
        // LookAllReplay.
        childHolder.tv_look_replay.setText("查看全部" + commentBeanList.get(groupPosition).getChildren_count() + "条回复");
        childHolder.tv_look_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookPicInterface != null) {
                    lookPicInterface.LookAllReplay(groupPosition, childPosition);
                }
            }
        });

        return convertView;
    }






    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All children report themselves selectable so that child clicks are delivered.
        return true;
    }

    /**
     * With flag 0 the bean is inserted at position and later groups shift down; any other flag
     * replaces the group at position. A null bean throws IllegalArgumentException before the list
     * changes. Position must be 0 to size for an insert and 0 to size-1 for a replace, or the list
     * throws.
     */
    public void addTheCommentData(int position, EvaluteBean.DataBeanX.DataBean commentDetailBean, int flag) {
        if (commentDetailBean == null) throw new IllegalArgumentException("数据为空!");
        if (flag == 0) {
            commentBeanList.add(position, commentDetailBean);
        } else {
            commentBeanList.set(position, commentDetailBean);

        }

        notifyDataSetChanged();


    }

    /**
     * Replaces the group's replies with a new one-element list holding only this reply, so replies
     * already shown for that group disappear from the view.
     */
    public void addTheReplyData(ReplayEvaluteBean replyDetailBean, int groupPosition) {
        if (replyDetailBean == null) throw new IllegalArgumentException("回复数据为空!");
        Log.e(TAG, "addTheReplyData: >>>>该刷新回复列表了:" + replyDetailBean.toString());
        List<ReplayEvaluteBean> replyList = new ArrayList<>();
        replyList.add(replyDetailBean);
        commentBeanList.get(groupPosition).setChildren(replyList);
        notifyDataSetChanged();
    }

    /**
     * If the group already has a children list, that list is emptied and refilled in place and
     * keeps the same object. Otherwise the given list itself becomes the group's children, so
     * later changes to the caller's list show up here.
     */
    public void addReplyList(List<ReplayEvaluteBean> replyBeanList, int groupPosition) {

        if (commentBeanList.get(groupPosition).getChildren() != null){
            commentBeanList.get(groupPosition).getChildren().clear();

            commentBeanList.get(groupPosition).getChildren().addAll(replyBeanList);
        }else {
            commentBeanList.get(groupPosition).setChildren(replyBeanList);
        }
        notifyDataSetChanged();

    }

    /**
     * Callbacks for view-all, delete and like taps; the adapter calls them only when a listener
     * has been set.
     */
    public interface LookPicInterface {
        void LookAllReplay(int groupPosition, int childPosition);

        void onDelComment(int groupPosition);

        void onZanItemClickLstner(int childPosition);
    }

    /**
     * Views of one reply row, looked up once per inflated row and reused while it is recycled.
     */
    private class ChildHolder {
        private TextView tv_look_replay;
        private TextView tv_look_pic;
        private View view_pading;
        private LinearLayout ll_view_padding_top;
        private TextView tv_name;
        private TextView tv_content;
        private LinearLayout ll_bootom_pading;
        private LinearLayout ll_view_padding;
        private LinearLayout ll_content_comment;

        public ChildHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.reply_item_user);
            tv_content = (TextView) view.findViewById(R.id.reply_item_content);
            tv_look_replay = (TextView) view.findViewById(R.id.tv_look_replay);
            ll_bootom_pading = (LinearLayout) view.findViewById(R.id.ll_bootom_pading);
            ll_content_comment = (LinearLayout) view.findViewById(R.id.ll_content_comment);
            ll_view_padding_top = (LinearLayout) view.findViewById(R.id.ll_view_padding_top);
            ll_view_padding = (LinearLayout) view.findViewById(R.id.ll_view_padding);

        }
    }

    /**
     * Views of one top-level comment row, looked up once per inflated row.
     */
    private class GroupHolder {
        private TextView tv_del_comment;
        private ImageView iv_image;
        private TextView tv_time;
        private TextView tv_name;
        private TextView tv_zan;
        private CircleImageView logo;
        private TextView tv_content;
        private ImageView iv_like;
        private TextView item_tv_report;
        private LinearLayout ll_zan;
        private LinearLayout ll_padding;

        public GroupHolder(View view) {
            logo = (CircleImageView) view.findViewById(R.id.comment_item_logo);
            tv_content = (TextView) view.findViewById(R.id.comment_item_content);
            tv_name = (TextView) view.findViewById(R.id.comment_item_userName);
            tv_time = (TextView) view.findViewById(R.id.comment_item_time);
            iv_like = (ImageView) view.findViewById(R.id.comment_item_like);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan_num);
            item_tv_report = (TextView) view.findViewById(R.id.item_tv_report);
            tv_del_comment = (TextView) view.findViewById(R.id.tv_del_comment);
            ll_zan = (LinearLayout) view.findViewById(R.id.ll_dianzan);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            ll_padding = (LinearLayout) view.findViewById(R.id.ll_padding);

        }
    }
}
