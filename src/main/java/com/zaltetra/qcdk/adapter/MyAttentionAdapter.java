/*
 * Shows followed lecturers as rows with an avatar, a name and a cancel-follow button, and forwards
 * a click on that button to a listener set by the host. getView reuses rows through the ViewHolder
 * stored in the view tag, binds the lecturer at the position, and reapplies the button's look and
 * click handler on every call.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.AttentionBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

/**
 * @Description: 我的关注
 */

public class MyAttentionAdapter extends DefaultBaseAdapter<AttentionBean.DataBeanX.DataBean> {

    private OnCancelAttentionInterface onCancelAttentionInterface;

    public MyAttentionAdapter(Context context, List<AttentionBean.DataBeanX.DataBean> datas) {
        super(context, datas);
    }

    public MyAttentionAdapter(List<AttentionBean.DataBeanX.DataBean> datas) {
        super(datas);
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Starts at 0; being public, it can change through setFlag or by direct assignment.
     */
    public  int flag=0;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh=null;
        if(convertView==null){
            //没有缓存view 加载item对应的布局
            convertView=View.inflate(context, R.layout.item_listview_attention,null);
            vh=new ViewHolder(convertView);
            //标记
            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
        final AttentionBean.DataBeanX.DataBean bean = datas.get(position);
        ImageLoaderUtil.loadHeadImg(vh.iv_teacher_photo,bean.getLecturer_avatar());
        vh.tv_teacher_name.setText(bean.getLecturer_name());
        //顺便设置下取消关注部分的样式
        vh.tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
        vh.tv_attention.setText("取消关注");
        vh.tv_attention.setTextColor(context.getResources().getColor(R.color.gray_text));
        vh.tv_teacher_flag.setVisibility(View.VISIBLE);
        // A fresh listener is attached on each bind so that a recycled view reports the position
        // it now shows, not the one it was first created for.
        vh.tv_attention.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing until setOnCancelAttentionInterface has been called;
                        // the listener gets only the position, so it has to look the item up in
                        // the same list the adapter holds.
                        if(onCancelAttentionInterface!=null){
                            onCancelAttentionInterface.cancleAttention(position);
                        }
                    }
                }
        );

        return convertView;
    }

    public void setOnCancelAttentionInterface(OnCancelAttentionInterface onCancelAttentionInterface) {
        this.onCancelAttentionInterface = onCancelAttentionInterface;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tv_teacher_name;
        public TextView tv_teacher_flag;
        public TextView tv_attention;
        public CircleImageView iv_teacher_photo;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_teacher_name = (TextView) rootView.findViewById(R.id.tv_teacher_name);
            this.tv_teacher_flag = (TextView) rootView.findViewById(R.id.tv_teacher_flag);
            this.tv_attention = (TextView) rootView.findViewById(R.id.tv_attention);
            this.iv_teacher_photo = (CircleImageView) rootView.findViewById(R.id.iv_teacher_photo);
        }

    }
    /**
     * Callback for the cancel button; position is the adapter position captured when the row was
     * last bound.
     */
    public interface OnCancelAttentionInterface {
        void cancleAttention(int position);
    }
}
