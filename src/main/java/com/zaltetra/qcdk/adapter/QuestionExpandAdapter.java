/*
 * Lists the follow-up (追问) and reply (回复) entries of a question detail, one text view per row.
 * getView reuses rows through a ViewHolder stored as the row's tag. From each answer's type it
 * builds a short HTML string with a colored label followed by the content, and Html.fromHtml turns
 * that string into styled text.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.ProblemDetailBean;

import java.util.List;

/**
 * 追问与回复内容列表适配器
 */
public class QuestionExpandAdapter extends DefaultBaseAdapter<ProblemDetailBean.DataBean.DetailBean.AnswersBean> {
    public QuestionExpandAdapter(Context context, List<ProblemDetailBean.DataBean.DetailBean.AnswersBean> datas) {
        super(context, datas);
    }

    public QuestionExpandAdapter(List<ProblemDetailBean.DataBean.DetailBean.AnswersBean> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_replay_problem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProblemDetailBean.DataBean.DetailBean.AnswersBean answersBean = datas.get(position);
        // Type "2" gets a 追问 label and "3" gets a 回复 label, each in its own color ahead of the
        // content. Any other type clears tv_replay_desc. A null type throws
        // NullPointerException.
        String type = answersBean.getType();
        //追问
        if (type.equals("2")){
            // The content is passed through String.valueOf and then TextUtils.htmlEncode, so a
            // null content shows as "null" and characters such as < or & appear as text instead of
            // being parsed by Html.fromHtml. For example "a<b" becomes "a&lt;b" and displays as
            // "a<b".
            String wenAnswerContent = "<font color='#5D7993'>追问：</font><font color='#666666'>"+TextUtils.htmlEncode(String.valueOf(answersBean.getContent()))+"</font>";
            holder.tv_replay_desc.setText(Html.fromHtml(wenAnswerContent));
        }
        //回复
        else if (type.equals("3")){
            String wenAnswerContent = "<font color='#5D7993'>回复：</font><font color='#666666'>"+TextUtils.htmlEncode(String.valueOf(answersBean.getContent()))+"</font>";
            holder.tv_replay_desc.setText(Html.fromHtml(wenAnswerContent));
        }
        else {
            // Clearing the text matters for recycled rows, which would otherwise still show the
            // previous item's label and content.
            holder.tv_replay_desc.setText("");
        }

        return convertView;
    }

    /**
     * Holds the single text view of item_listview_replay_problem, so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_replay_desc;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_replay_desc = (TextView) rootView.findViewById(R.id.tv_replay_desc);
        }
    }
}
