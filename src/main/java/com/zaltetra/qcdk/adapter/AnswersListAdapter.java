/*
 * Shows a grid of answerers, each with avatar, name and a description line, plus an ask button
 * that reports the answerer's id and price to a listener. The listener is registered through
 * setOnAskProblemInterface. Each click reads the field when it happens, so a listener set after
 * the grid is shown still receives clicks.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.AnswersBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

public class AnswersListAdapter extends DefaultBaseAdapter<AnswersBean> {
    private AskProblemInterface askProblemInterface;

    public AnswersListAdapter(Context context, List<AnswersBean> datas) {
        super(context, datas);
    }

    public AnswersListAdapter(List<AnswersBean> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gridview_answers_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AnswersBean answersBean = datas.get(position);
        ImageLoaderUtil.loadHeadImg(holder.iv_answer_photo, answersBean.getMember_avatar());
        holder.tv_answer_name.setText(answersBean.getMember_name());
        holder.tv_answer_sign.setText(answersBean.getDesc());
        // A fresh click listener is attached on every bind, replacing the one from the item the
        // recycled row showed before. Because answersBean is final, the anonymous listener
        // captures this position's bean.
        holder.tv_ask_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before any listener is registered are ignored.
                if (askProblemInterface != null)
                    askProblemInterface.ToAskProblem(answersBean.getId(), answersBean.getPrice());
            }
        });
        return convertView;
    }

    public void setOnAskProblemInterface(AskProblemInterface askProblemInterface) {
        this.askProblemInterface = askProblemInterface;
    }

    /**
     * Callback for the ask button. It receives the id and price strings exactly as the bean holds
     * them.
     */
    public interface AskProblemInterface {
        void ToAskProblem(String id, String price);
    }

    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_answer_photo;
        public TextView tv_answer_name;
        public TextView tv_answer_sign;
        public TextView tv_ask_other;
        public LinearLayout ll_answer_main;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_answer_photo = (CircleImageView) rootView.findViewById(R.id.iv_answer_photo);
            this.tv_answer_name = (TextView) rootView.findViewById(R.id.tv_answer_name);
            this.tv_answer_sign = (TextView) rootView.findViewById(R.id.tv_answer_sign);
            this.tv_ask_other = (TextView) rootView.findViewById(R.id.tv_ask_other);
            this.ll_answer_main = (LinearLayout) rootView.findViewById(R.id.ll_answer_main);
        }

    }
}
