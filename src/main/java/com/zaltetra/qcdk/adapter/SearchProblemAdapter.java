/*
 * Lists search results as question and answer text, with every match of the current search key
 * drawn in red; setSearchKey sets the key that getView applies on the next bind.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.ProblemMasterBean;

import java.util.List;

/**
 * 问答搜索结果：问题和回答，搜索词标红
 */
public class SearchProblemAdapter extends DefaultBaseAdapter<ProblemMasterBean.DataBeanX.ProblemBean.DataBean> {

    private String searchKey;

    public SearchProblemAdapter(Context context, List<ProblemMasterBean.DataBeanX.ProblemBean.DataBean> datas) {
        super(context, datas);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one and looks up its text views on each bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_search_problem, null);
        }
        TextView tv_problem_content = (TextView) convertView.findViewById(R.id.tv_problem_content);
        TextView tv_answer_content = (TextView) convertView.findViewById(R.id.tv_answer_content);
        ProblemMasterBean.DataBeanX.ProblemBean.DataBean dataBean = datas.get(position);
        tv_problem_content.setText(highLight(dataBean.getProblem_content()));
        // An empty or null answer hides the answer view; a recycled row is made visible again when
        // it has an answer.
        if (TextUtils.isEmpty(dataBean.getAnswer_content())) {
            tv_answer_content.setVisibility(View.GONE);
        } else {
            tv_answer_content.setVisibility(View.VISIBLE);
            tv_answer_content.setText(highLight(dataBean.getAnswer_content()));
        }
        return convertView;
    }

    private CharSequence highLight(String text) {
        // Null text shows as empty.
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // With an empty key, the text comes back with no spans.
        if (!TextUtils.isEmpty(searchKey)) {
            int start = text.indexOf(searchKey);
            // The search is case-sensitive and starts again after each match; for example, key
            // "ab" in "abcab" marks 0–2 and 3–5, while key "aa" in "aaa" marks only 0–2.
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.RED), start, start + searchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(searchKey, start + searchKey.length());
            }
        }
        return spannable;
    }
}
