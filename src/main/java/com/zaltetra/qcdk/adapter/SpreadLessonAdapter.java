/*
 * Binds a list of SpreadBean spread items to rows of R.layout.item_listview_spread. Each row shows
 * a cover image, a title, a lecturer name and an expected amount followed by 大咖币. getView reuses
 * rows through a ViewHolder stored as the view tag, then rewrites every field from
 * datas.get(position). A tap on a row's go view is reported by position to the SpreadLesson
 * listener set through setOnSpreadLesson.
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

public class SpreadLessonAdapter extends DefaultBaseAdapter<SpreadBean.DataBeanX.SpreadsBean.DataBean>{
    /**
     * The click handler reads this field when the tap happens, not when the row is bound, so
     * setting or replacing the listener later also affects rows already on screen.
     */
    private SpreadLesson spreadLesson;
    public SpreadLessonAdapter( List<SpreadBean.DataBeanX.SpreadsBean.DataBean> datas) {
        super(datas);
    }

    public SpreadLessonAdapter(Context context, List<SpreadBean.DataBeanX.SpreadsBean.DataBean> datas) {
        super(context, datas);
    }
    /**
     * Looks up each child view once per inflated row, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_spread_lesson;
        public TextView tv_name_spread;
        public TextView tv_teacher_name;
        public TextView tv_coins_num;
        public TextView tv_spread_go;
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
        // A null convertView means there is no row to recycle, so one is inflated without a parent
        // and tagged with its holder; otherwise the tag stored here is cast back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_spread,null);
            vh = new ViewHolder(convertView);
            convertView .setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.iv_spread_lesson.setType(1);
        vh.iv_spread_lesson.setRoundRadius(DensityUtil.dip2px(context,2));
        // A new listener is attached on every bind so that a recycled row reports its current
        // position and not the one it was first built for; if no SpreadLesson is set, taps do
        // nothing.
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
        // The amount is followed by the coin label, so an expect value of 30 shows as 30大咖币.
        vh.tv_coins_num.setText(dataBean.getExpect()+"大咖币");
        return convertView;
    }

    public void setOnSpreadLesson(SpreadLesson spreadLesson) {
        this.spreadLesson = spreadLesson;
    }

    public interface SpreadLesson {
        void spreadItem(int position);
    }
}
