/*
 * Binds answer records into item_listview_answer_list rows and forwards taps to two callback
 * interfaces supplied by the caller. getView reuses rows through a ViewHolder tag and fills
 * avatar, name, title, time, content, picture and vote state from the record. It also reattaches
 * click listeners that capture the current record and position. OnAgreeClickListener receives
 * agree and oppose taps, and OnDelAnswer receives delete, picture and avatar taps; until the
 * matching setter is called, those taps do nothing. addTheAnswerData lets the caller swap in an
 * updated record and redraw the list.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.AnswerListBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class AnswerListAdapter extends DefaultBaseAdapter<AnswerListBean.DataBeanX.DataBean> {

    /**
     * Both callbacks may be null; every click handler checks for null before calling them.
     */
    private OnAgreeClickListener onAgreeClickListener;
    private OnDelAnswer onDelAnswer;

    public AnswerListAdapter(Context context, List<AnswerListBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    public AnswerListAdapter(List<AnswerListBean.DataBeanX.DataBean> datas) {
        super(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // With no view to recycle, the row is inflated and its holder is stored as the tag;
        // otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_answer_list, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final AnswerListBean.DataBeanX.DataBean dataBean = datas.get(position);
        ImageLoaderUtil.loadHeadImg(vh.iv_photo_answer, dataBean.getMember_avatar());
        vh.tv_name_answer.setText(dataBean.getMember_name());
        vh.tv_master_title.setText(dataBean.getMaster_title());
        // The lecturer badge is hidden when master_lecturer_id is "0" and shown for any other
        // value. The id must be non-null because equals is called on it.
        if(dataBean.getMaster_lecturer_id().equals("0")){
            vh.iv_is_lecture.setVisibility(View.GONE);
        }else {
            vh.iv_is_lecture.setVisibility(View.VISIBLE);
        }
        vh.tv_time_desc.setText(dataBean.getTime_desc());
        // Answers longer than 100 characters are cut to the first 100 UTF-16 units and
        // HTML-escaped, so a < or & in the text is not parsed by Html.fromHtml. The cut text is
        // followed by "..." and a green 全文 label; for example, a 150-character answer shows
        // characters 0 to 99. Shorter answers are set as plain text with no escaping.
        // answer_content must be non-null.
        if(dataBean.getAnswer_content().length()>100){
            String content = "<font color='#666666'>"+TextUtils.htmlEncode(dataBean.getAnswer_content().substring(0,100))+"...</font>" + "<font color='#50B23F'>全文</font>" ;
            vh.tv_answer_content.setText(Html.fromHtml(content));
        }else {
            vh.tv_answer_content.setText(dataBean.getAnswer_content());
        }
        // The picture is loaded and shown only when answer_pic is non-empty. Otherwise it is set
        // to GONE, so the row collapses.
        if(dataBean.getAnswer_pic()!=null&&!TextUtils.isEmpty(dataBean.getAnswer_pic())){
            vh.iv_answer_pic.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImg(vh.iv_answer_pic,dataBean.getAnswer_pic());
        }else {
            vh.iv_answer_pic.setVisibility(View.GONE);
        }

        // The delete icon shows for any is_mine value other than "0".
        if (dataBean.getIs_mine().equals("0")) {
            vh.iv_del_answer.setVisibility(View.GONE);
        } else {
            vh.iv_del_answer.setVisibility(View.VISIBLE);
        }
        vh.tv_zan_num.setText("赞同 "+dataBean.getApproval_agree_count());
        vh.tv_comment_num.setText(dataBean.getComments_count());
        // approval_type "1" highlights the agree icon and colours the count zan_red, "2"
        // highlights the oppose icon, and "0" highlights neither. Any other value changes nothing
        // here, so the row keeps the icons and colour it was last given.
        if(dataBean.getApproval_type().equals("0")){
            vh.iv_zan.setImageResource(R.drawable.openquestions_content_icon_default_agree);
            vh.iv_unagree.setImageResource(R.drawable.openquestions_content_icon_default_opposition);
            vh.tv_zan_num.setTextColor(context.getResources().getColor(R.color.gray_text));
        }else  if(dataBean.getApproval_type().equals("1")){
            vh.iv_zan.setImageResource(R.drawable.openquestions_content_icon_press_agree);
            vh.iv_unagree.setImageResource(R.drawable.openquestions_content_icon_default_opposition);
            vh.tv_zan_num.setTextColor(context.getResources().getColor(R.color.zan_red));
        }else  if(dataBean.getApproval_type().equals("2")){
            vh.iv_zan.setImageResource(R.drawable.openquestions_content_icon_default_agree);
            vh.iv_unagree.setImageResource(R.drawable.openquestions_content_icon_press_opposition);
            vh.tv_zan_num.setTextColor(context.getResources().getColor(R.color.gray_text));
        }

        // Listeners are attached on every bind, replacing those from the previous record. This way
        // the final dataBean and position captured here always match what the row currently shows.
        vh.iv_del_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelAnswer != null) {
                    onDelAnswer.delAnswer(dataBean.getAnswer_id(), position);
                }
            }
        });

        // Agree taps come from the whole ll_zan area, while oppose taps come only from the
        // iv_unagree icon.
        vh.ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAgreeClickListener != null) {
                    onAgreeClickListener.onAgreeAnswer(dataBean.getAnswer_id(), position);
                }
            }
        });
        vh.iv_unagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAgreeClickListener != null) {
                    onAgreeClickListener.OnUnAgreeAnswer(dataBean.getAnswer_id(), position);
                }
            }
        });

        // Picture taps also go through OnDelAnswer and pass the raw answer_pic value.
        vh.iv_answer_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelAnswer != null) {
                    onDelAnswer.lookBigPic(dataBean.getAnswer_pic());
                }
            }
        });
        vh.iv_photo_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDelAnswer!=null){
                    // A master id of "0" turns the avatar tap into a no-op, even when a callback
                    // is registered.
                    if(dataBean.getAnswer_master_id().equals("0")){
                        return;
                    }
                    onDelAnswer.toAnswerMain(dataBean.getAnswer_master_id());
                }
            }
        });
        return convertView;
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    public void setOnDelAnswer(OnDelAnswer onDelAnswer) {
        this.onDelAnswer = onDelAnswer;
    }

    /**
     * Replaces the record at position, then calls notifyDataSetChanged so the list redraws. A null
     * record is rejected with IllegalArgumentException, and an out-of-range position makes
     * List.set throw IndexOutOfBoundsException.
     */
    public void addTheAnswerData(int position, AnswerListBean.DataBeanX.DataBean dataBean){
        if (dataBean == null) {
            throw new IllegalArgumentException("数据为空!");
        }
        datas.set(position, dataBean);
        notifyDataSetChanged();
    }

    /**
     * Both methods receive the tapped row's answer id and its position in datas.
     */
    public interface OnAgreeClickListener {
        void onAgreeAnswer(String answerId, int position);
        void OnUnAgreeAnswer(String answerId, int position);
    }

    /**
     * toAnswerMain is only called with a master id other than "0".
     */
    public interface OnDelAnswer {
        void delAnswer(String answerId, int position);
        void lookBigPic(String picUrl);
        void toAnswerMain(String master_id);
    }


    /**
     * Caches the row's child views, found once in the constructor, so that each rebind skips
     * findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_photo_answer;
        public TextView tv_name_answer;
        public ImageView iv_is_lecture;
        public LinearLayout ll_anser_name;
        public TextView tv_master_title;
        public ImageView iv_del_answer;
        public TextView tv_time_desc;
        public TextView tv_answer_content;
        public ImageView iv_answer_pic;
        public ImageView iv_zan;
        public TextView tv_zan_num;
        public LinearLayout ll_zan;
        public ImageView iv_unagree;
        public TextView tv_comment_num;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_photo_answer = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer);
            this.tv_name_answer = (TextView) rootView.findViewById(R.id.tv_name_answer);
            this.iv_is_lecture = (ImageView) rootView.findViewById(R.id.iv_is_lecture);
            this.ll_anser_name = (LinearLayout) rootView.findViewById(R.id.ll_anser_name);
            this.tv_master_title = (TextView) rootView.findViewById(R.id.tv_master_title);
            this.iv_del_answer = (ImageView) rootView.findViewById(R.id.iv_del_answer);
            this.tv_time_desc = (TextView) rootView.findViewById(R.id.tv_time_desc);
            this.tv_answer_content = (TextView) rootView.findViewById(R.id.tv_answer_content);
            this.iv_answer_pic = (ImageView) rootView.findViewById(R.id.iv_answer_pic);
            this.iv_zan = (ImageView) rootView.findViewById(R.id.iv_zan);
            this.tv_zan_num = (TextView) rootView.findViewById(R.id.tv_zan_num);
            this.ll_zan = (LinearLayout) rootView.findViewById(R.id.ll_zan);
            this.iv_unagree = (ImageView) rootView.findViewById(R.id.iv_unagree);
            this.tv_comment_num = (TextView) rootView.findViewById(R.id.tv_comment_num);
        }
    }

}
