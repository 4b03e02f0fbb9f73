/*
 * Builds guide pages for a pager. Each position inflates a page, loads that position's image
 * string through ImageLoaderUtil, hides the page's button, and adds the page to the container
 * before returning it. Image taps pass the page position to an optional listener set through
 * setOnItemClick.
 */
package com.zaltetra.qcdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.DefaultPagerAdapter;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuidePagerAdapter extends DefaultPagerAdapter<String> {

	/**
	 * Same list given to the base class, kept here to pick each page's image.
	 */
	private List<String> datas;


	public GuidePagerAdapter(List<String> datas, Context context) {
		super(datas, context);
		this.datas = datas;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = View.inflate(context, R.layout.viewpager_img, null);
		ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
		ImageView imageView_button = (ImageView) view.findViewById(R.id.iv_btn_open);
		ImageLoaderUtil.loadGuideImg(iv_guide,datas.get(position),position);
		imageView_button.setVisibility(View.GONE);
		container.addView(view);
		iv_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListner!=null){
					onItemClickListner.onItemClick(position);
				}
			}
		});
		return view;
	}

	public interface OnItemClickListner{
		public void onItemClick(int position);
	}


	/**
	 * While null, image taps are ignored.
	 */
	private OnItemClickListner onItemClickListner;
	public void setOnItemClick(OnItemClickListner onItemClickListner){
		this.onItemClickListner = onItemClickListner;
	}

}
