/*
 * Shows one row per person with avatar, name and title, plus an invite button whose image reflects
 * whether that person is already invited. Button taps pass the row position to an optional
 * listener. The adapter never changes the invite flag itself, so the image changes only after the
 * data is updated and the list rebinds.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultBaseAdapter;
import com.zaltetra.qcdk.model.inviteFriendBean;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

/**
 * @描述 问题主界面/邀请朋友
 */

public class InviteFriendAdapter extends DefaultBaseAdapter<inviteFriendBean.DataBean> {
    /**
     * The same list and context given to the base class, kept here as private fields that getView
     * reads.
     */
    private List<inviteFriendBean.DataBean> datas;
    private Context context;

    public InviteFriendAdapter(Context context, List<inviteFriendBean.DataBean> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final InviteFriendAdapter.ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_invite_replay, null);
            vh = new InviteFriendAdapter.ViewHolder(convertView);
            convertView.setTag(vh);

        } else {
            vh = (InviteFriendAdapter.ViewHolder) convertView.getTag();
        }
        inviteFriendBean.DataBean dataBean = this.datas.get(position);
        ImageLoaderUtil.loadHeadImg(vh.iv_user_ansewer, dataBean.getAvatar());
        vh.tv_name.setText(dataBean.getMember_name());
        vh.tv_desc.setText(dataBean.getTitle());
        // Only "0" shows the invite image and any other value shows the already-invited one;
        // getInvite must not return null.
        if (dataBean.getInvite().equals("0")) {
            vh.iv_btn_invite.setImageResource(R.drawable.afterquestioning_content_botton_invitation);
        } else {
            vh.iv_btn_invite.setImageResource(R.drawable.afterquestioning_content_botton_already);
        }
        // Reattached on each bind so a recycled row reports its current position.
        vh.iv_btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInviteFriendInterface != null) {
                    onInviteFriendInterface.OnInvite(position);
                }
            }
        });


        return convertView;

    }

    public static class ViewHolder {
        public View rootView;
        public CircleImageView iv_user_ansewer;
        public TextView tv_name;
        public TextView tv_desc;
        public ImageView iv_btn_invite;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_user_ansewer = (CircleImageView) rootView.findViewById(R.id.iv_user_ansewer);
            this.tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            this.tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
            this.iv_btn_invite = (ImageView) rootView.findViewById(R.id.iv_btn_invite);
        }
    }

    /**
     * While null, button taps are ignored.
     */
    private OnInviteFriendInterface onInviteFriendInterface;

    public interface OnInviteFriendInterface {
        void OnInvite(int position);
    }

    public void setOnInviteFriendInterface(OnInviteFriendInterface onInviteFriendInterface) {
        this.onInviteFriendInterface = onInviteFriendInterface;
    }


}
