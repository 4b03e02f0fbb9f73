/*
 * Lists a teacher's courses from TeacherBean in rows of R.layout.item_listview_collect. Each row
 * shows a cover, a course name, a description and a subscriber count. getView recycles rows
 * through a tagged ViewHolder and rebinds all four fields from datas.get(position) on each call.
 * An OnCancelAttentionInterface listener can be stored through its setter.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.TeacherBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class TeacherLessonAdapter extends DefaultBaseAdapter<TeacherBean.DataBeanX.CourseBean.DataBean>{
    private OnCancelAttentionInterface onCancelAttentionInterface;
    public TeacherLessonAdapter(List<TeacherBean.DataBeanX.CourseBean.DataBean> datas) {
        super(datas);
    }

    public TeacherLessonAdapter(Context context, List<TeacherBean.DataBeanX.CourseBean.DataBean> datas) {
        super(context, datas);
    }
    /**
     * Keeps the row's four child views, found once per inflated row.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_collect;
        public TextView tv_collect_goodname;
        public TextView tv_desc_collect;
        public TextView tv_learn_num;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_collect = (CircleImageView) rootView.findViewById(R.id.iv_collect);
            this.tv_collect_goodname = (TextView) rootView.findViewById(R.id.tv_collect_goodname);
            this.tv_desc_collect = (TextView) rootView.findViewById(R.id.tv_desc_collect);
            this.tv_learn_num = (TextView) rootView.findViewById(R.id.tv_learn_num);
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh ;
        // A row is inflated only when no recycled view is offered, and its holder is stored as the
        // tag for later calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_collect,null);
            vh = new ViewHolder(convertView);
            convertView .setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The image shape is applied again on every bind, so fresh and recycled rows look alike.
        vh.iv_collect.setType(1);
        vh.iv_collect.setRoundRadius(DensityUtil.dip2px(context,2));
        //数据处理
        TeacherBean.DataBeanX.CourseBean.DataBean dataBean = datas.get(position);
        ImageLoaderUtil.loadImg(vh.iv_collect,dataBean.getGoods_cover());
        vh.tv_collect_goodname.setText(dataBean.getGoods_name());
        // The count is followed by a label, so a subscribe_num of 12 shows as 12人在学.
        vh.tv_learn_num.setText(dataBean.getSubscribe_num()+"人在学");
        vh.tv_desc_collect.setText(dataBean.getGoods_desc());
        return convertView;
    }
    /**
     * Callback that takes a row position.
     */
    public interface OnCancelAttentionInterface {
        void cancleAttention(int position);
    }

    /**
     * The listener is held in a single field, so each call replaces the one set before.
     */
    public void setOnCancelAttentionInterface(OnCancelAttentionInterface onCancelAttentionInterface) {
        this.onCancelAttentionInterface = onCancelAttentionInterface;
    }
}
