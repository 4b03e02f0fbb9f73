/*
 * Fills list rows with a problem's content and its browse, answer and focus counts, one bean per
 * position, reusing rows through a ViewHolder kept in the view tag. It has no listeners or state
 * of its own; the data list comes from the base adapter.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.HomeBean;

import java.util.List;

public class HotProblemAdapter extends DefaultBaseAdapter<HomeBean.ProblemBean> {

    public HotProblemAdapter(Context context, List<HomeBean.ProblemBean> datas) {
        super(context, datas);
    }

    public HotProblemAdapter(List<HomeBean.ProblemBean> datas) {
        super(datas);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a new row is inflated and looked up; a recycled row gets its holder back from the
        // tag, and all four texts are reset from the current bean so nothing stale remains.
        if (null == convertView) {
            convertView = View.inflate(this.context, R.layout.item_listview_hot_problem, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        HomeBean.ProblemBean problemBean = datas.get(position);
        vh.tv_look_num.setText(problemBean.getProblem_browse_sum());
        vh.tv_answer_num.setText(problemBean.getProblem_answers_count());
        vh.tv_attention_num.setText(problemBean.getProblem_focus_count());
        vh.tv_problme_cotent.setText(problemBean.getProblem_content());
        return convertView;
    }

    /**
     * Caches the four text views of one row so binding needs no findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_problme_cotent;
        public TextView tv_look_num;
        public TextView tv_answer_num;
        public TextView tv_attention_num;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_problme_cotent = (TextView) rootView.findViewById(R.id.tv_problme_cotent);
            this.tv_look_num = (TextView) rootView.findViewById(R.id.tv_look_num);
            this.tv_answer_num = (TextView) rootView.findViewById(R.id.tv_answer_num);
            this.tv_attention_num = (TextView) rootView.findViewById(R.id.tv_attention_num);
        }
    }
}
