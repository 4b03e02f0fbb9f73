/*
 * Binds comment rows into a list. getView reuses or inflates a row and fills avatar, counts, text
 * and time from the comment bean. It shows delete or report depending on ownership and tints the
 * like widgets by like state. When the comment has replies, it renders the first reply as styled
 * text, adding an image badge when the replier is the author. Row taps pass the row position or
 * master id to two optional listeners: one for like, delete and avatar taps, one for report taps.
 * update and addTheCommentData change the base class's shared data list and then call
 * notifyDataSetChanged so the list rebinds.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.CommentProblemBean;
import com.zaltetra.qcdk.model.ReplayBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

/**
 * 问题主界面的评论问题列表的适配器
 */
public class CommentProblemListAdapter extends DefaultBaseAdapter<CommentProblemBean.DataBeanX.DataBean> {

	/**
	 * Receives like, delete and avatar taps; while it is null those taps do nothing.
	 */
	private OnZanClickListener onZanClickListener;
	/**
	 * Set through setOnReportListener; while it is null report taps do nothing.
	 */
	OnReportListener onReportListener;

	public CommentProblemListAdapter(Context context, List<CommentProblemBean.DataBeanX.DataBean> datas) {
		super(context, datas);
	}

	public CommentProblemListAdapter(List<CommentProblemBean.DataBeanX.DataBean> datas) {
		super(datas);
	}


	/**
	 * Returns the typed element so callers need no cast; position must lie inside the data list.
	 */
	@Override
	public CommentProblemBean.DataBeanX.DataBean getItem (int position) {
		return datas.get(position);
	}

	/**
	 * 无闪烁更新ListView
	 */
	public void updateItemView (int index, ListView listView) {
		// Converts an adapter index to a ListView child index by subtracting the first visible
		// position, e.g. index 7 with first visible 5 gives child 2; rows above the screen give a
		// negative offset and return, and rows below it make getChildAt return null.
		int visiblePos = listView.getFirstVisiblePosition();
		int offset = index - visiblePos;
		// 只有在可见区域才更新
		if (offset < 0)
			return;
		View view = listView.getChildAt(index - visiblePos);
		if (view == null)
			return;
		view.getTag();
		CommentProblemBean.DataBeanX.DataBean data = this.datas.get(index);
	}

	/**
	 * Refills the existing list in place instead of swapping the reference, so the list must be
	 * mutable; a null argument leaves it empty, and notifyDataSetChanged makes the ListView rebind
	 * its visible rows.
	 */
	public void update (List<CommentProblemBean.DataBeanX.DataBean> picBitmapList) {
		this.datas.clear();
		if (picBitmapList != null) {
			this.datas.addAll(picBitmapList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the first reply's member name from the row bound most recently, overwritten on each
	 * bind that has replies.
	 */
	String name;

	@Override
	public View getView (final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// Only a new row is inflated and looked up; a recycled row reuses the holder in its tag,
		// so every branch below must set each view's state or values from another comment stay
		// visible.
		if (null == convertView) {
			convertView = View.inflate(this.context, R.layout.item_listview_comment_problem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final CommentProblemBean.DataBeanX.DataBean dataBean = datas.get(position);
		ImageLoaderUtil.loadHeadImg(vh.iv_photo_comment, dataBean.getMember_avatar());
		vh.tv_replay_num.setText(dataBean.getReplies_count() + " 回复");
		vh.tv_zan_num.setText(dataBean.getThumbs_count());
		vh.tv_comment_content.setText(dataBean.getComment_content());
		vh.tv_user_name.setText(dataBean.getMember_name());
		vh.tv_time_comment.setText(dataBean.getTime_desc());
		// getIs_mine and getIs_thumb must not return null since equals is called on them; only "1"
		// counts as mine or liked, any other value takes the else branch.
		if (dataBean.getIs_mine().equals("1")) {
			vh.tv_del_comment.setVisibility(View.VISIBLE);
			vh.item_tv_report.setVisibility(View.GONE);
		} else {
			vh.tv_del_comment.setVisibility(View.GONE);
			vh.item_tv_report.setVisibility(View.VISIBLE);
		}
		if (dataBean.getIs_thumb().equals("1")) {
			vh.iv_zan.setImageResource(R.drawable.asktheanswercontent_icon_press_fabulous);
			vh.tv_zan_num.setTextColor(context.getResources().getColor(R.color.zan_comment_red));
		} else {
			vh.iv_zan.setImageResource(R.drawable.asktheanswer_content_icon_default_fabulous);
			vh.tv_zan_num.setTextColor(context.getResources().getColor(R.color.text_color_gray));
		}
		// The reply line is hidden when there are no replies; otherwise only the first reply is
		// shown, and the list elements must be ReplayBean instances for the casts to succeed.
		if (dataBean.getReplies() == null || dataBean.getReplies().size() == 0) {
			vh.tv_author_replay_content.setVisibility(View.GONE);
		} else {
			vh.tv_author_replay_content.setVisibility(View.VISIBLE);
			String member_name = ((ReplayBean) dataBean.getReplies().get(0)).getMember_name();
			String reply_content = ((ReplayBean) dataBean.getReplies().get(0)).getReply_content();
			String is_author = ((ReplayBean) dataBean.getReplies().get(0)).getIs_author();
			name = member_name;
			String content;
			// "1".equals tolerates a null is_author, which then takes the non-author branch.
			if ("1".equals(is_author)) {
				LogUtils.d("----作者回复了设置作者----");
				content = "<font color='#333333';font-size:32vw;font-weight: bold >" + member_name +
						"<font color='#3685F9';border:1px solid #3685F9;padding:2px;border-radius:2px;>" + "作者" + "</font>：</font>"
						+ "<font color='#666666';font-size:28vw>" + reply_content + "</font>";
				// Cleared first because the appends below add to whatever text a recycled row last
				// showed.
				vh.tv_author_replay_content.setText("");
				SpannableString spanString = new SpannableString("作者");
				Drawable d = context.getResources().getDrawable(R.drawable.author_img);
				// An ImageSpan draws its drawable within the drawable's bounds, so they are set to
				// the image's own size; the span covers both characters of the two-character
				// string, so the badge replaces that text.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d);
				spanString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// htmlEncode escapes markup in user text before Html.fromHtml parses it, and
				// String.valueOf turns a null name into the text "null" instead of throwing.
				vh.tv_author_replay_content.append(Html.fromHtml(
						"<font color='#333333';font-size:32vw;font-weight: bold >" +
								TextUtils.htmlEncode(String.valueOf(member_name)) + "</font>"));
				vh.tv_author_replay_content.append("  ");
				vh.tv_author_replay_content.append(spanString);
				vh.tv_author_replay_content.append("：");
				vh.tv_author_replay_content.append(
						Html.fromHtml("<font color='#666666';font-size:28vw >" + TextUtils.htmlEncode(String.valueOf(reply_content)) + "</font>")
				);
			} else {
				LogUtils.d("----作者没回复----");
				// Builds one encoded HTML string and sets it in a single call, so no clearing is
				// needed in this branch.
				content = "<font color='#333333';font-size:32vw;font-weight: bold >" + TextUtils.htmlEncode(String.valueOf(member_name)) +
						"：</font>"
						+ "<font color='#666666';font-size:28vw>" + TextUtils.htmlEncode(String.valueOf(reply_content)) + "</font>";
				vh.tv_author_replay_content.setText(Html.fromHtml(content));
			}

		}
		// Listeners are reattached on every bind so a recycled row reports its current position
		// and bean, both captured as finals.
		vh.ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if (null != onZanClickListener) {
					onZanClickListener.onZanItemClick(position);
				}
			}
		});
		vh.tv_del_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if (null != onZanClickListener) {
					onZanClickListener.onDelComment(position);
				}
			}
		});
		vh.iv_photo_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if (null != onZanClickListener) {
					// A master id of "0" stops the tap before toAnswerMain is called; the id must
					// not be null.
					if (dataBean.getComment_master_id().equals("0")) {
						return;
					}
					onZanClickListener.toAnswerMain(dataBean.getComment_master_id());
				}
			}
		});
		vh.item_tv_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if (onReportListener != null) {
					onReportListener.onReportClick(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Looks up each child view once per inflated row so rebinding needs no repeated findViewById
	 * calls.
	 */
	public static class ViewHolder {

		public View rootView;
		public CircleImageView iv_photo_comment;
		public TextView tv_user_name;
		public ImageView iv_zan;
		public TextView tv_zan_num;
		public LinearLayout ll_zan;
		public TextView tv_comment_content;
		public TextView tv_time_comment;
		public TextView tv_replay_num;
		public TextView tv_del_comment;
		public LinearLayout ll_replay_time;
		public TextView tv_author_replay_content;
		public TextView item_tv_report;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.iv_photo_comment = (CircleImageView) rootView.findViewById(R.id.iv_photo_comment);
			this.tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
			this.iv_zan = (ImageView) rootView.findViewById(R.id.iv_zan);
			this.tv_zan_num = (TextView) rootView.findViewById(R.id.tv_zan_num);
			this.ll_zan = (LinearLayout) rootView.findViewById(R.id.ll_zan);
			this.tv_comment_content = (TextView) rootView.findViewById(R.id.tv_comment_content);
			this.tv_time_comment = (TextView) rootView.findViewById(R.id.tv_time_comment);
			this.tv_replay_num = (TextView) rootView.findViewById(R.id.tv_replay_num);
			this.tv_del_comment = (TextView) rootView.findViewById(R.id.tv_del_comment);
			this.item_tv_report = (TextView) rootView.findViewById(R.id.item_tv_report);
			this.ll_replay_time = (LinearLayout) rootView.findViewById(R.id.ll_replay_time);
			this.tv_author_replay_content = (TextView) rootView.findViewById(R.id.tv_author_replay_content);
		}
	}

	/**
	 * One listener covers three row actions: like by position, delete by position, and avatar by
	 * master id.
	 */
	public interface OnZanClickListener {
		public void onZanItemClick (int position);

		public void onDelComment (int position);

		public void toAnswerMain (String comment_master_id);
	}

	public interface OnReportListener {
		public void onReportClick (int position);
	}

	public void setOnReportListener(OnReportListener reportListener){
		this.onReportListener=reportListener;
	}

	public void setOnZanClickListener (OnZanClickListener onZanClickListener) {
		this.onZanClickListener = onZanClickListener;
	}

	/**
	 * 添加评论数据
	 */
	public void addTheCommentData(int position, CommentProblemBean.DataBeanX.DataBean dataBean){
		// Replaces the comment at an existing position and rebinds; a null bean throws before
		// anything changes, and position must already be inside the list since List.set never
		// appends.
		if (dataBean == null) {
			// 评论数据错误
			throw new IllegalArgumentException("评论数据为空!");
		}
		this.datas.set(position, dataBean);
		this.notifyDataSetChanged();
	}
}
