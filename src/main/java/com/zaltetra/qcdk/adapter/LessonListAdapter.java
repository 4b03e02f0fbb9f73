/*
 * Binds lesson rows: cover image through Glide, lesson and lecturer texts, subscriber count, a
 * type label, and up to three tag labels from the bean's title list. Rows are recycled through a
 * ViewHolder stored in the view tag, so every field, tag visibility included, is set on each bind.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.LessonListBean;

import java.util.List;

/**
 * 首页课程精选-课程列表的适配器
 *
 */
public class LessonListAdapter extends DefaultBaseAdapter<LessonListBean.DataBeanX.DataBean> {
	public LessonListAdapter(Context context, List<LessonListBean.DataBeanX.DataBean> datas) {
		super(context, datas);
	}

	public LessonListAdapter(List<LessonListBean.DataBeanX.DataBean> datas) {
		super(datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (null == convertView) {
			convertView = View.inflate(this.context, R.layout.item_listview_lesson, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		LessonListBean.DataBeanX.DataBean dataBean = datas.get(position);
		// The same drawable serves as placeholder while loading and as the error image, so a
		// recycled row shows it instead of the previous lesson's cover while the new one loads or
		// if loading fails.
		RequestOptions o = new RequestOptions()
				.placeholder(R.drawable.icon_loading_fail).error(R.drawable.icon_loading_fail);
		// Glide ties the request to the context's lifecycle and cancels any earlier request on the
		// same ImageView, so a fast scroll cannot land an old cover in a reused row.
		Glide.with(context)
				.load(dataBean .getGoods_cover())
				.apply(o)
				.into(vh.iv_lesson_logo);

		vh.tv_lesson_name.setText(dataBean.getGoods_name());
		vh.tv_teacher_name.setText(dataBean.getLecturer_name());
		vh.tv_teacher_introuce.setText(dataBean.getLecturer_duty());
		// The count is joined with a text suffix, so a subscriber count of 12 shows as "12人在学".
		vh.tv_study_person_num.setText(dataBean.getSubscribe_num()+"人在学");
		vh.tv_lesson_isFree.setText(dataBean.getType_str());
		// The title list must be non-null. Each size (3 or more shows the first three) sets all three tag
		// visibilities so a recycled row shows the right count. For example, with two tags the
		// first two labels are filled and shown and the third is hidden.
		List<String> title = dataBean.getTitle();
		if (title.size()==0){
			vh.tv_biaoqian_1.setVisibility(View.GONE);
			vh.tv_biaoqian_2.setVisibility(View.GONE);
			vh.tv_biaoqian_3.setVisibility(View.GONE);
		}else if(title.size()==1){
			vh.tv_biaoqian_1.setVisibility(View.VISIBLE);
			vh.tv_biaoqian_2.setVisibility(View.GONE);
			vh.tv_biaoqian_3.setVisibility(View.GONE);
			vh.tv_biaoqian_1.setText(title.get(0));
		}else if (title.size()==2){
			vh.tv_biaoqian_1.setVisibility(View.VISIBLE);
			vh.tv_biaoqian_2.setVisibility(View.VISIBLE);
			vh.tv_biaoqian_3.setVisibility(View.GONE);
			vh.tv_biaoqian_1.setText(title.get(0));
			vh.tv_biaoqian_2.setText(title.get(1));
		}else if (title.size()>=3){
			vh.tv_biaoqian_1.setVisibility(View.VISIBLE);
			vh.tv_biaoqian_2.setVisibility(View.VISIBLE);
			vh.tv_biaoqian_3.setVisibility(View.VISIBLE);
			vh.tv_biaoqian_1.setText(title.get(0));
			vh.tv_biaoqian_2.setText(title.get(1));
			vh.tv_biaoqian_3.setText(title.get(2));
		}

		return convertView;
	}

	/**
	 * Looks up the nine child views once per inflated row so binding needs no findViewById.
	 */
	public static class ViewHolder {

		public View rootView;
		public ImageView iv_lesson_logo;
		public TextView tv_lesson_name;
		public TextView tv_teacher_name;
		public TextView tv_teacher_introuce;
		public TextView tv_study_person_num;
		public TextView tv_biaoqian_1;
		public TextView tv_biaoqian_2;
		public TextView tv_biaoqian_3;
		public TextView tv_lesson_isFree;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.iv_lesson_logo = (ImageView) rootView.findViewById(R.id.iv_lesson_logo);
			this.tv_lesson_name = (TextView) rootView.findViewById(R.id.tv_lesson_name);
			this.tv_teacher_name = (TextView) rootView.findViewById(R.id.tv_teacher_name);
			this.tv_teacher_introuce = (TextView) rootView.findViewById(R.id.tv_teacher_introuce);
			this.tv_study_person_num = (TextView) rootView.findViewById(R.id.tv_study_person_num);
			this.tv_biaoqian_1 = (TextView) rootView.findViewById(R.id.tv_biaoqian_1);
			this.tv_biaoqian_2 = (TextView) rootView.findViewById(R.id.tv_biaoqian_2);
			this.tv_biaoqian_3 = (TextView) rootView.findViewById(R.id.tv_biaoqian_3);
			this.tv_lesson_isFree = (TextView) rootView.findViewById(R.id.tv_lesson_isFree);


		}
	}
}
