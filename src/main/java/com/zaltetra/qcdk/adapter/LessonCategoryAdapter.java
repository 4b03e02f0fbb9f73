/*
 * Renders category names as grid cells and highlights the one cell whose position equals
 * lastPosition with the selected background and white text, giving all others the normal style.
 * lastPosition starts at 0, so the first cell is highlighted before any selection. Changing it
 * does not refresh the grid, so callers must call notifyDataSetChanged afterwards.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.CategoryBean;

import java.util.List;

/**
 * 首页课程精选界面分类GridView的适配器
 */
public class LessonCategoryAdapter extends DefaultBaseAdapter<CategoryBean> {

	public int lastPosition = 0;

	private Context context;
	private List<CategoryBean> datas;

	public LessonCategoryAdapter(Context context, List<CategoryBean> datas) {
		super(context, datas);
		this.context = context;
		this.datas = datas;
	}

	public LessonCategoryAdapter(List<CategoryBean> datas) {
		super(datas);
		this.datas = datas;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// The one-argument constructor stores no context here, so the parent's context is taken on
		// first bind for inflation and colors.
		if (context == null) {
			context = parent.getContext();
		}
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.item_gridview_category, null);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content_category);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CategoryBean categoryBean = datas.get(position);
		// Names are trimmed before display; getClass_name must not return null.
		vh.tv_content.setText(categoryBean.getClass_name().trim());
		if (lastPosition == position) {
			vh.tv_content.setBackgroundResource(R.drawable.shape_category_select);
			vh.tv_content.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			vh.tv_content.setBackgroundResource(R.drawable.shape_category_nomal);
			vh.tv_content.setTextColor(context.getResources().getColor(R.color.black_light4));
		}


		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_content;
	}
}
