/*
 * Binds each row of the purchased-course list from MyLessonBean entries. A row's layout is
 * inflated only when no recycled view is supplied, and its child views are cached in a ViewHolder
 * stored as the view's tag. getView reads goods_type, and for series courses item_type, to decide
 * which of the lesson count, type label, progress text, progress bar and finished label are shown.
 * Column rows measure learnt lessons against lesson_count. Series video and audio rows measure
 * learn_record_time against duration. Rows are read by position from the inherited datas list, and
 * the inherited context is used for inflation and sizing.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.MyLessonBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

/**
 * 描述：我的课程适配器
 */

public class MyLessonAdapter extends DefaultBaseAdapter<MyLessonBean.DataBeanX.DataBean> {
    /**
     * Hands the context and the row list to DefaultBaseAdapter; getView later reads them as the
     * inherited context and datas fields.
     */
    public MyLessonAdapter(Context context, List<MyLessonBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    /**
     * Takes only the list, but getView still calls View.inflate and dip2px with the inherited
     * context, so that field must be non-null before any row is bound.
     */
    public MyLessonAdapter(List<MyLessonBean.DataBeanX.DataBean> datas) {
        super(datas);
    }

    /**
     * Binds one purchased-course row. Row views are reused, so a text or visibility set here stays
     * on the next row bound to this view unless that row's branch sets it again. Goods type "1"
     * sets the cover, name and lesson count and hides the play time, progress bar and type label.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no recycled row, so a fresh item_listview_my_lesson is
        // inflated and its holder is attached as the tag. Otherwise the holder cached on the
        // reused view is read back.
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_my_lesson, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //控件赋值
        //设置图片为圆角样式
        vh.iv_lesson_cover.setType(1);
        // The cover style and radius are set on every bind rather than only at inflation, so each
        // row gets the same 2-unit rounded corners whether its view is new or recycled.
        vh.iv_lesson_cover.setRoundRadius(DensityUtil.dip2px(context, 2));
        //赋值
        MyLessonBean.DataBeanX.DataBean dataBean = datas.get(position);

        ImageLoaderUtil.loadImg(vh.iv_lesson_cover, dataBean.getGoods_cover());
        vh.tv_lesson_name.setText(dataBean.getGoods_name());
        //由商品类型取商品类别,1,单个图文,2商品专栏,3系列课程(图文,视频,音频列表)
        String goods_type = datas.get(position).getGoods_type();

        // Builds the label 共N節课 from the raw lesson_count text, so "12" gives 共12节课. The text is
        // set on every row but only shows where a branch leaves tv_lesson_num visible.
        vh.tv_lesson_num.setText("共" + dataBean.getLesson_count() + "节课");//总共多少节课
        // A reused row starts unfinished; the branches below show 已学完 when the last lesson is learnt.
        vh.tv_lesson_finished.setVisibility(View.GONE);
        // Play time is made visible again so that a row which hid it, such as a single article or
        // a finished course, doesn't pass that state on; the single-article and series-article
        // branches hide it again.
        vh.tv_lesson_play_time.setVisibility(View.VISIBLE);
        /**
         * 商品状态有：
         * 单图文:不做处理
         * 商品专栏:显示学习进度(第XX节课学习中、学习完成、开始学习)最后一节课学完就显示学习完成
         * 系列课程:根据课程类别显示不同样式(1 图文、2 视频、3 音频)
         */
        if (goods_type.equals("1")) {
            //单个图文隐藏进度相关控件
            vh.tv_lesson_num.setVisibility(View.VISIBLE);
            // A single article has no progress to show, so the play text, bar and type label are
            // hidden and only the lesson count stays.
            vh.tv_lesson_play_time.setVisibility(View.GONE);
            vh.progress_bar.setVisibility(View.GONE);
            vh.tv_lesson_type.setVisibility(View.GONE);
        } else if (goods_type.equals("2")) {
            //商品专栏
            //动态改变控件属性
            vh.tv_lesson_num.setVisibility(View.VISIBLE);
            // Column rows show the count and the bar but never a type label.
            vh.tv_lesson_type.setVisibility(View.GONE);
            vh.progress_bar.setVisibility(View.VISIBLE);
            //课程进度,课次学习到哪里了
            if (dataBean.getLearn_record_lesson().equals("0")) {
                //学习 0 课次都是未学习
                vh.tv_lesson_play_time.setText("开始学习");
                // Zero lessons learnt gives a bar at 0 of lesson_count. Setting progress 0 before
                // the max is harmless because 0 fits any max. A non-numeric lesson_count makes
                // Integer.parseInt throw here.
                vh.progress_bar.setProgress(Integer.parseInt(dataBean.getLearn_record_lesson()));
                vh.progress_bar.setMax(Integer.parseInt(dataBean.getLesson_count()));
            } else {
                // For example, learn_record_lesson "3" reads 第3节课学习中.
                vh.tv_lesson_play_time.setText("第" + dataBean.getLearn_record_lesson() + "节课学习中");
                // The max is set before the progress because ProgressBar clamps progress to the
                // current max. For example, a recycled bar with max 10, reused for 30 lessons with
                // 20 learnt, would stop at 10 if the progress came first.
                vh.progress_bar.setMax(Integer.parseInt(dataBean.getLesson_count()));
                vh.progress_bar.setProgress(Integer.parseInt(dataBean.getLearn_record_lesson()));
                //如果是最后一课,说明学完了
                if (dataBean.getLearn_record_lesson().equals(dataBean.getLesson_count())) {
                    // The course counts as finished only when the learnt-lesson text equals the
                    // lesson_count text, such as "12" and "12". The label then replaces the play
                    // time.
                    vh.tv_lesson_finished.setVisibility(View.VISIBLE);
                    vh.tv_lesson_play_time.setVisibility(View.GONE);
                } else {
                    vh.tv_lesson_finished.setVisibility(View.GONE);
                    vh.tv_lesson_play_time.setVisibility(View.VISIBLE);
                }
            }
        } else if (goods_type.equals("3")) {
            //系列课程
            //课程类别 1 图文、2 视频、3 音频
            String item_type = datas.get(position).getItem_type();
            // item_type must be non-null, since equals is called on it. A value other than "1",
            // "2" or "3" leaves the row as the shared reset above made it.
            if (item_type.equals("1")) {
                //动态改变控件属性
                vh.tv_lesson_type.setVisibility(View.VISIBLE);
                // A series article shows only its type label, so every progress-related view is
                // hidden, including a finished label left by an earlier row.
                vh.tv_lesson_num.setVisibility(View.GONE);
                vh.tv_lesson_finished.setVisibility(View.GONE);
                vh.tv_lesson_play_time.setVisibility(View.GONE);
                vh.progress_bar.setVisibility(View.GONE);
                vh.tv_lesson_type.setText("图文");
                //文字内容直接显示类型,隐藏其余控件
            } else if (item_type.equals("2")) {
                //动态改变控件属性
                vh.tv_lesson_type.setVisibility(View.VISIBLE);
                // The count is hidden twice in this branch; the repeat changes nothing.
                vh.tv_lesson_num.setVisibility(View.GONE);
                vh.progress_bar.setVisibility(View.VISIBLE);
                vh.tv_lesson_type.setText("视频");
                //动态改变控件属性
                vh.tv_lesson_num.setVisibility(View.GONE);
                vh.tv_lesson_type.setVisibility(View.VISIBLE);
                //系列视频
                if (dataBean.getLearn_record_time().equals("0")) {
                    //未学习
                    vh.tv_lesson_play_time.setText("开始学习");
                    // An untouched video starts with a bar at 0 of duration. Both strings must
                    // parse as integers or parseInt throws.
                    vh.progress_bar.setProgress(Integer.parseInt(dataBean.getLearn_record_time()));
                    vh.progress_bar.setMax(Integer.parseInt(dataBean.getDuration()));
                } else {
                    // The text shows the preformatted learn_time_str, while the bar uses the
                    // numeric fields. For example, duration "300" with learn_record_time "120"
                    // fills 120 of 300.
                    vh.tv_lesson_play_time.setText(dataBean.getLearn_time_str());
                    vh.progress_bar.setMax(Integer.parseInt(dataBean.getDuration()));
                    vh.progress_bar.setProgress(Integer.parseInt(dataBean.getLearn_record_time()));
                    // The video counts as watched only when the duration text equals the
                    // learn_record_time text exactly, and then the finished label replaces the
                    // play time.
                    if (dataBean.getDuration().equals(dataBean.getLearn_record_time())) {
                        vh.tv_lesson_finished.setVisibility(View.VISIBLE);
                        vh.tv_lesson_play_time.setVisibility(View.GONE);
                    } else {
                        vh.tv_lesson_finished.setVisibility(View.GONE);
                        vh.tv_lesson_play_time.setVisibility(View.VISIBLE);
                    }
                }
            } else if (item_type.equals("3")) {
                //动态改变控件属性
                vh.tv_lesson_type.setVisibility(View.VISIBLE);
                vh.tv_lesson_num.setVisibility(View.GONE);
                vh.progress_bar.setVisibility(View.VISIBLE);
                // The audio branch repeats the video logic step for step; only the label text 音频
                // differs.
                vh.tv_lesson_type.setText("音频");
                //代码和视频如出一辙,只是控制了type的文字内容
                //动态改变控件属性
                vh.tv_lesson_num.setVisibility(View.GONE);
                vh.tv_lesson_type.setVisibility(View.VISIBLE);
                //系列音频
                if (dataBean.getLearn_record_time().equals("0")) {
                    //未学习
                    vh.tv_lesson_play_time.setText("开始学习");
                    vh.progress_bar.setProgress(Integer.parseInt(dataBean.getLearn_record_time()));
                    vh.progress_bar.setMax(Integer.parseInt(dataBean.getDuration()));
                } else {
                    vh.tv_lesson_play_time.setText(dataBean.getLearn_time_str());
                    vh.progress_bar.setMax(Integer.parseInt(dataBean.getDuration()));
                    vh.progress_bar.setProgress(Integer.parseInt(dataBean.getLearn_record_time()));
                    if (dataBean.getDuration().equals(dataBean.getLearn_record_time())) {
                        vh.tv_lesson_finished.setVisibility(View.VISIBLE);
                        vh.tv_lesson_play_time.setVisibility(View.GONE);
                    } else {
                        vh.tv_lesson_finished.setVisibility(View.GONE);
                        vh.tv_lesson_play_time.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The same view is returned whether it was inflated or recycled, so the list keeps reusing
        // it with its tag.
        return convertView;

    }

    /**
     * Caches the row's child views, looked up once by id at inflation, so rebinding a recycled row
     * skips findViewById. Every field is public and is written directly by getView.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_lesson_cover;//课程封面
        public TextView tv_lesson_name;//课程标题
        public TextView tv_lesson_num;//课程章节
        public TextView tv_lesson_type;//视频 ,图文 ,音频
        public TextView tv_lesson_play_time;//学习时间
        public TextView tv_lesson_finished;//学习完成
        public ProgressBar progress_bar;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            //1,拿到所有的控件

            this.iv_lesson_cover = (CircleImageView) rootView.findViewById(R.id.iv_lesson_cover);
            this.tv_lesson_name = (TextView) rootView.findViewById(R.id.tv_lesson_name);
            this.tv_lesson_num = (TextView) rootView.findViewById(R.id.tv_lesson_num);
            this.tv_lesson_type = (TextView) rootView.findViewById(R.id.tv_lesson_type);
            this.tv_lesson_play_time = (TextView) rootView.findViewById(R.id.tv_lesson_play_time);
            this.tv_lesson_finished = (TextView) rootView.findViewById(R.id.tv_lesson_finished);
            this.progress_bar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        }
    }

}
