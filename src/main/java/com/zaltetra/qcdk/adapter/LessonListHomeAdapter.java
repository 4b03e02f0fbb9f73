/*
 * Binds each recommended lesson in a home-screen list to a row built from
 * item_listview_home_lesson. getView follows the holder pattern: a row is inflated only when the
 * list offers no view to reuse, its child views are looked up once into a ViewHolder stored as the
 * row's tag, and later calls take that holder back from the tag. Every bind first resets the cover
 * image, then copies cover, name, lecturer, duty, subscriber count and description from the item
 * at the given position.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.HomeBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class LessonListHomeAdapter extends DefaultBaseAdapter<HomeBean.DataBean.RecommendBean>{

    public LessonListHomeAdapter(Context context, List<HomeBean.DataBean.RecommendBean> datas) {
        super(context, datas);
    }

    public LessonListHomeAdapter(List<HomeBean.DataBean.RecommendBean> datas) {
        super(datas);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = View.inflate(context,R.layout.item_listview_home_lesson,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //处理具体的view
        viewHolder.iv_lesson_img.setType(1);
        viewHolder.iv_lesson_img.setRoundRadius(DensityUtil.dip2px(context, 2));
        viewHolder.iv_lesson_img.setImageResource(R.drawable.default_image);
        //根据position得到列表中相应的数据
        HomeBean.DataBean.RecommendBean dataBean = datas.get(i);
        //设置对应的值以及状态
        ImageLoaderUtil.loadImg(viewHolder.iv_lesson_img,dataBean.getGoods_cover());
        viewHolder.tv_lesson_name.setText(dataBean.getGoods_name());
        viewHolder.tv_teacher_name.setText(dataBean.getLecturer_name());
        viewHolder.tv_teacher_introuce.setText(dataBean.getLecturer_duty());
        // The count is concatenated as text, so a subscribe_num of 12 shows "12人在学".
        viewHolder.tv_study_person_num.setText(dataBean.getSubscribe_num()+"人在学");
        viewHolder.tv_lesson_desc.setText(dataBean.getGoods_desc());
        return convertView;


    }



    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind while scrolling.
     */
    public static class ViewHolder {

        public View rootView;
        public CircleImageView iv_lesson_img;
        public TextView tv_lesson_name;
        public TextView tv_lesson_desc;
        public RelativeLayout rl_lesson_message;
        public TextView tv_teacher_name;
        public TextView tv_teacher_introuce;
        public TextView tv_study_person_num;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_lesson_img = (CircleImageView) rootView.findViewById(R.id.iv_lesson_img);
            this.tv_lesson_name = (TextView) rootView.findViewById(R.id.tv_lesson_name);
            this.tv_lesson_desc = (TextView) rootView.findViewById(R.id.tv_lesson_desc);
            this.rl_lesson_message = (RelativeLayout) rootView.findViewById(R.id.rl_lesson_message);
            this.tv_teacher_name = (TextView) rootView.findViewById(R.id.tv_teacher_name);
            this.tv_teacher_introuce = (TextView) rootView.findViewById(R.id.tv_teacher_introuce);
            this.tv_study_person_num = (TextView) rootView.findViewById(R.id.tv_study_person_num);
        }

    }

}
