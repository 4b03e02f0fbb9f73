/*
 * Binds a table of lessons to rows of item_listview_timetable, with an optional highlight on one
 * row. Callers steer that highlight through the public flag and lastPosition fields or their
 * setters; getView reads both on every bind, so a change shows once the list redraws its rows.
 * Each bind resets the cover image, sets the highlight, prints the sort value as a two-digit
 * number, maps goods_type to a label and chooses between the free-preview tag and the lock icon.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.LessonTableBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class LessonTableAdapter extends DefaultBaseAdapter<LessonTableBean> {
    /**
     * Zero turns the row highlight off for every row; any other value enables it for the row at
     * lastPosition.
     */
    public int flag = 0;
    /**
     * Position of the single row that gets the highlight background when flag is non-zero.
     */
    public int lastPosition = 0;
    public String haveCourse = "0";//是否有已购买的课程

    public LessonTableAdapter(Context context, List<LessonTableBean> datas) {
        super(context, datas);
    }

    public LessonTableAdapter(List<LessonTableBean> datas) {
        super(datas);
    }


    public int getLastPosition() {
        return lastPosition;
    }

    public String getHaveCourse() {
        return haveCourse;
    }

    public void setHaveCourse(String haveCourse) {
        this.haveCourse = haveCourse;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @SuppressWarnings("deprecation")
    @Override

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_timetable, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //处理具体的view
        viewHolder.iv_lesson_table.setType(1);
        viewHolder.iv_lesson_table.setRoundRadius(DensityUtil.dip2px(context, 2));
        viewHolder.iv_lesson_table.setImageResource(R.drawable.default_image);
        //背景设置
        if (flag == 0) {
            viewHolder.iv_bg.setVisibility(View.GONE);
        } else {
            if (lastPosition == i) {
                viewHolder.iv_bg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_bg.setVisibility(View.GONE);
            }
        }
        //根据position得到列表中相应的数据
        LessonTableBean lessonTableBean = datas.get(i);
        //设置对应的值以及状态
        String order = lessonTableBean.getSort();
        // If sort is null or not an integer, parseInt throws, the exception is logged and
        // order_num stays 0, so the row shows "00".
        int order_num = 0;
        try {
            order_num = Integer.parseInt(order);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Values below ten get a leading zero: a sort of "7" shows "07", while "12" shows "12".
        if (order_num < 10) {
            viewHolder.tv_order_number.setText("0" + order_num);
        } else {
            viewHolder.tv_order_number.setText(order_num + "");
        }
        ImageLoaderUtil.loadImg(viewHolder.iv_lesson_table, lessonTableBean.getGoods_cover());
        viewHolder.tv_name_lesson.setText(lessonTableBean.getGoods_name());
        String goods_type = lessonTableBean.getGoods_type();
        if (goods_type.equals("1")) {
            viewHolder.tv_type_table.setText("图文");
        } else if (goods_type.equals("2")) {
            viewHolder.tv_type_table.setText("视频");
        } else if (goods_type.equals("3")) {
            viewHolder.tv_type_table.setText("音频");
        } else {
            viewHolder.tv_type_table.setText("");
        }
        // An is_try_see of "2" shows the free-preview tag and hides the lock; otherwise the lock
        // appears only when userPurchased is "0".
        if (lessonTableBean.getIs_try_see().equals("2")) {
            viewHolder.tv_free_look.setVisibility(View.VISIBLE);
            viewHolder.iv_lock.setVisibility(View.GONE);
        } else {
            viewHolder.tv_free_look.setVisibility(View.GONE);
            if (lessonTableBean.getUserPurchased().equals("0")) {
                viewHolder.iv_lock.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_lock.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_lesson_table;
        public ImageView iv_bg;
        public TextView tv_order_number;
        public TextView tv_type_table;
        public TextView tv_name_lesson;
        public ImageView iv_lock;
        public TextView tv_free_look;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_lesson_table = (CircleImageView) rootView.findViewById(R.id.iv_lesson_table);
            this.iv_bg = (ImageView) rootView.findViewById(R.id.iv_bg);
            this.tv_order_number = (TextView) rootView.findViewById(R.id.tv_order_number);
            this.tv_type_table = (TextView) rootView.findViewById(R.id.tv_type_table);
            this.tv_name_lesson = (TextView) rootView.findViewById(R.id.tv_name_lesson);
            this.iv_lock = (ImageView) rootView.findViewById(R.id.iv_lock);
            this.tv_free_look = (TextView) rootView.findViewById(R.id.tv_free_look);
        }

    }

}
