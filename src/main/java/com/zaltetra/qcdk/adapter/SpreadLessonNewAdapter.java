/*
 * Binds SpreadBean spread items to rows of R.layout.item_listview_spread_lesson, showing a cover,
 * a title, a lecturer name and an expected amount shown as a ¥ price. Rows are recycled through a
 * ViewHolder kept as the view tag, and all four fields are rewritten from datas.get(position) on
 * every call. Taps on a row's go view go to the SpreadLesson listener held in one field, and the
 * position is captured when the row is bound.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.SpreadBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class SpreadLessonNewAdapter extends DefaultBaseAdapter<SpreadBean.DataBeanX.SpreadsBean.DataBean>{
    /**
     * Read at tap time, so a listener set after rows are shown still receives their taps; it stays
     * null until setOnSpreadLesson is called.
     */
    private SpreadLesson spreadLesson;
    public SpreadLessonNewAdapter(List<SpreadBean.DataBeanX.SpreadsBean.DataBean> datas) {
        super(datas);
    }

    public SpreadLessonNewAdapter(Context context, List<SpreadBean.DataBeanX.SpreadsBean.DataBean> datas) {
        super(context, datas);
    }
    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_spread_lesson;
        public TextView tv_name_spread;
        public TextView tv_teacher_name;
        public TextView tv_coins_num;
        public TextView tv_spread_go;
        /**
         * Resolves the row's child views once, when the row is first inflated.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_spread_lesson = (CircleImageView) rootView.findViewById(R.id.iv_spread_lesson);
            this.tv_name_spread = (TextView) rootView.findViewById(R.id.tv_name_spread);
            this.tv_teacher_name = (TextView) rootView.findViewById(R.id.tv_teacher_name);
            this.tv_coins_num = (TextView) rootView.findViewById(R.id.tv_coins_num);
            this.tv_spread_go = (TextView) rootView.findViewById(R.id.tv_spread_go);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh ;
        // Inflates only when no recycled row is offered; otherwise the holder is taken back from
        // the tag set on inflation.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_spread_lesson,null);
            vh = new ViewHolder(convertView);
            convertView .setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.iv_spread_lesson.setType(1);
        // The shape settings are applied on every bind, both to fresh rows and to recycled ones.
        vh.iv_spread_lesson.setRoundRadius(DensityUtil.dip2px(context,2));
        // The listener is replaced on each bind because a recycled row would otherwise report the
        // position it showed before.
        vh.tv_spread_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spreadLesson != null) {
                    spreadLesson.spreadItem(position);
                }
            }
        });
        //数据处理
        SpreadBean.DataBeanX.SpreadsBean.DataBean dataBean = datas.get(position);
        ImageLoaderUtil.loadImg(vh.iv_spread_lesson,dataBean.getPic());
        vh.tv_name_spread.setText(dataBean.getTitle());
        vh.tv_teacher_name.setText(dataBean.getLecturer_name());
        // The price gets a ¥ prefix, so an expect value of 30 shows as ¥30.
        vh.tv_coins_num.setText("¥"+dataBean.getExpect());
        return convertView;
    }

    public void setOnSpreadLesson(SpreadLesson spreadLesson) {
        this.spreadLesson = spreadLesson;
    }

    public interface SpreadLesson {
        void spreadItem(int position);
    }
}
