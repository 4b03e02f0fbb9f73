/*
 * Binds lesson items from LessonListBean to rows of R.layout.item_listview_vip_lesson. Each row
 * shows a cover, a lesson name, a lecturer name and duty, a learner count, a type label and up to
 * three tag views. getView recycles rows through a ViewHolder kept as the view tag, resets the
 * cover to a default image, and then rewrites every field from datas.get(position). The number of
 * tag views shown follows the size of the item's title list.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.LessonListBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

/**
 * 大咖Vip--Vip免费课程适配器
 */
public class VipFreeLessonAdapter extends DefaultBaseAdapter<LessonListBean.DataBeanX.DataBean>{
    public VipFreeLessonAdapter(List<LessonListBean.DataBeanX.DataBean> datas) {
        super(datas);
    }

    public VipFreeLessonAdapter(Context context, List<LessonListBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }
    /**
     * Holds the nine child views that are looked up once per inflated row, including the three tag
     * views.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh ;
        // A row is inflated only when no recycled view is offered; otherwise the holder is read
        // back from the tag stored here.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_vip_lesson,null);
            vh = new ViewHolder(convertView);
            convertView .setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The shape is set on every bind, for fresh and recycled rows alike.
        vh.iv_lesson_logo.setType(1);
        vh.iv_lesson_logo.setRoundRadius(DensityUtil.dip2px(context,2));
        // The image is reset to the default drawable before loadImg is asked for this item's
        // cover, so a recycled row starts from the default image rather than from the previous
        // item's image.
        vh.iv_lesson_logo.setImageResource(R.drawable.default_image);
        //数据处理
        LessonListBean.DataBeanX.DataBean dataBean = datas.get(position);
        ImageLoaderUtil.loadImg(vh.iv_lesson_logo,dataBean.getGoods_cover());
        vh.tv_lesson_name.setText(dataBean.getGoods_name());
        vh.tv_teacher_name.setText(dataBean.getLecturer_name());
        vh.tv_teacher_introuce.setText(dataBean.getLecturer_duty());
        // The count is followed by a label, so a subscribe_num of 12 shows as 12人在学.
        vh.tv_study_person_num.setText(dataBean.getSubscribe_num() + "人在学");
        // The type label comes straight from getType_str and is set on every bind.
        vh.tv_lesson_isFree.setText(dataBean.getType_str());
        // getTitle supplies the tag texts; a null list would throw NullPointerException at the
        // size check that follows.
        List<String> title = dataBean.getTitle();
        // Each branch sets the visibility of all three tag views, because a recycled row would
        // otherwise keep tags shown for an earlier item. A list of more than 3 shows its first 3.
        if(title.size() == 0){
            vh.tv_biaoqian_1.setVisibility(View.GONE);
            vh.tv_biaoqian_2.setVisibility(View.GONE);
            vh.tv_biaoqian_3.setVisibility(View.GONE);
        }else if(title.size() == 1){
            vh.tv_biaoqian_1.setVisibility(View.VISIBLE);
            vh.tv_biaoqian_2.setVisibility(View.GONE);
            vh.tv_biaoqian_3.setVisibility(View.GONE);
            vh.tv_biaoqian_1.setText(title.get(0));
        }else if(title.size() == 2){
            vh.tv_biaoqian_1.setVisibility(View.VISIBLE);
            vh.tv_biaoqian_2.setVisibility(View.VISIBLE);
            vh.tv_biaoqian_3.setVisibility(View.GONE);
            vh.tv_biaoqian_1.setText(title.get(0));
            vh.tv_biaoqian_2.setText(title.get(1));
        }else if(title.size() >= 3){
            vh.tv_biaoqian_1.setVisibility(View.VISIBLE);
            vh.tv_biaoqian_2.setVisibility(View.VISIBLE);
            vh.tv_biaoqian_3.setVisibility(View.VISIBLE);
            vh.tv_biaoqian_1.setText(title.get(0));
            vh.tv_biaoqian_2.setText(title.get(1));
            vh.tv_biaoqian_3.setText(title.get(2));
        }
        return convertView;
    }
}
