/*
 * Binds lesson records into item_listview_home_lesson rows, showing cover, lesson name and
 * description, lecturer name and duty, and a subscriber count. getView reuses rows through the
 * ViewHolder stored in the view tag. It rewrites every displayed field on each call, so a recycled
 * row keeps nothing from its previous record.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.AnswerMainLessonBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class AnswerMainLessonAdapter extends DefaultBaseAdapter<AnswerMainLessonBean.DataBeanX.DataBean> {

    public AnswerMainLessonAdapter(Context context, List<AnswerMainLessonBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    public AnswerMainLessonAdapter(List<AnswerMainLessonBean.DataBeanX.DataBean > datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Inflates and tags a new row only when there is nothing to recycle; otherwise it reuses
        // the stored holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_home_lesson, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The cover view's type and round radius are applied again on every bind, with the radius
        // computed by DensityUtil.dip2px from 2.0F. The image is then reset to default_image
        // before loading, so a recycled row starts from the placeholder rather than the previous
        // lesson's cover.
        vh.iv_lesson_img.setType(1);
        vh.iv_lesson_img.setRoundRadius(DensityUtil.dip2px(context,2.0F));
        vh.iv_lesson_img.setImageResource(R.drawable.default_image);
        final AnswerMainLessonBean.DataBeanX.DataBean dataBean = datas.get(position);
        ImageLoaderUtil.loadImg(vh.iv_lesson_img, dataBean.getGroup_cover());
        vh.tv_lesson_name.setText(dataBean.getGroup_name());
        vh.tv_teacher_name.setText(dataBean.getLecturer_name());
        vh.tv_teacher_introuce.setText(dataBean.getLecturer_duty());

        // The subscriber count is joined directly with 人在学; for example, 12 gives "12人在学".
        vh.tv_study_person_num.setText(dataBean.getSubscribe_num()+"人在学");
        vh.tv_lesson_desc.setText(dataBean.getGroup_desc());

        return convertView;
    }


    /**
     * Holds the lesson row's child views, looked up once in the constructor and reused on every
     * rebind.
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
