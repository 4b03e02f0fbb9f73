/*
 * Supplies pages to a ViewPager from a list of LessonListBean. instantiateItem inflates a fresh
 * item_listview_lesson view for each requested page, gives its logo image the default picture,
 * adds the view to the container and returns it as the page's key object. A click callback can be
 * registered through setOnItemClick and is held in a single field.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultPagerAdapter;
import com.zaltetra.qcdk.model.LessonListBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class LessonPagerAdapter extends DefaultPagerAdapter<LessonListBean> {


    /**
     * Holds the same list reference that was handed to the superclass constructor.
     */
    private List<LessonListBean> datas;
    private OnItemClickListner onItemClickListner;

    public LessonPagerAdapter(List<LessonListBean> datas, Context context) {
        super(datas, context);
        this.datas = datas;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //view设置数据
        final View view = View.inflate(context, R.layout.item_listview_lesson, null);
        final ViewHolder viewHolder = new ViewHolder(view);
        //处理具体的显示问题
        //默认的状态值
        viewHolder.iv_lesson_logo.setType(1);
        viewHolder.iv_lesson_logo.setRoundRadius(DensityUtil.dip2px(context, 2));
        viewHolder.iv_lesson_logo.setImageResource(R.drawable.default_image);
        //将view加入到ViewPager中
        container.addView(view);
        return view;
    }


    /**
     * Replaces any earlier callback; only one listener is kept.
     */
    public void setOnItemClick(OnItemClickListner onItemClickListner){
        this.onItemClickListner = onItemClickListner;
    }

    public interface OnItemClickListner{
        void onItemClick(int position);
    }



    /**
     * Looks up every child view of one inflated page in its constructor.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_lesson_logo;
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
            this.iv_lesson_logo = (CircleImageView) rootView.findViewById(R.id.iv_lesson_logo);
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
