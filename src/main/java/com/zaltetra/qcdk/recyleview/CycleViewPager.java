/*
 * Banner fragment that builds, in code, a ViewPager with a row of indicator dots, binds
 * caller-supplied image views, and can auto-advance on a main-thread handler. In cycle mode,
 * pagerToReal and realToPager translate between pager positions and data indexes, and jumpFromCopy
 * moves off an edge copy once scrolling settles, so the wrap looks seamless. setData may run
 * before or after onCreateView: the data is held in fields and bound whenever the pager exists.
 * Auto-advance runs only while the fragment is resumed and wheel mode is on, through one Runnable
 * that reposts itself.
 */
package com.zaltetra.qcdk.recyleview;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltetra.qcdk.model.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图 Fragment（布局里用 &lt;fragment android:name="...CycleViewPager"/&gt;）。
 * 循环模式下 views 首尾各多一张（最后一张的副本在前，第一张的副本在后），
 * 滑到副本时跳到对应的真实页；setWheel(true) 后每 time 毫秒自动翻一页；
 * 点图片回调 onImageClick(info, 当前页在 views 中的位置, 图片 View)。
 */
public class CycleViewPager extends Fragment {

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    private ViewPager viewPager;
    private LinearLayout ll_indicator;
    private final List<ImageView> imageViews = new ArrayList<>();
    private final List<ImageView> indicators = new ArrayList<>();
    private final List<ADInfo> infos = new ArrayList<>();
    private ImageCycleViewListener mImageCycleViewListener;

    private boolean isCycle = false;
    private boolean isWheel = false;
    /**
     * Tracks onResume and onPause, so setWheel and setTime only start ticking while the fragment
     * is visible.
     */
    private boolean resumed = false;
    private boolean isDragging = false;
    private int time = 5000;
    private int currentPosition = 0;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private int indicatorGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning here does not repost, so the loop stops until setWheel or onResume posts
            // it again. With one image or none there is nothing to advance to.
            if (!isWheel || viewPager == null || imageViews.size() <= 1) return;
            if (!isDragging) {
                int count = imageViews.size();
                int position = currentPosition;
                // First snaps off an edge copy without animation, so the animated step lands on a
                // real page. Example: with 5 views (3 real), position 4 maps to real 0, which is
                // pager 1, and the pager then animates to 2.
                if (isCycle && (position <= 0 || position >= count - 1)) {
                    position = realToPager(pagerToReal(position));
                    viewPager.setCurrentItem(position, false);
                }
                // The modulo wraps the last page back to 0. Without cycle mode and with 3 views,
                // position 2 animates back to 0 across the whole strip. In cycle mode with 5
                // views, position 3 goes to the copy at 4, and jumpFromCopy then moves to 1.
                viewPager.setCurrentItem((position + 1) % count, true);
            }
            // Reads time on every tick, so setTime also takes effect on a loop that is already
            // running.
            handler.postDelayed(this, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        viewPager = new ViewPager(inflater.getContext());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        ll_indicator = new LinearLayout(inflater.getContext());
        ll_indicator.setOrientation(LinearLayout.HORIZONTAL);
        // indicatorGravity is a field, so a setIndicatorCenter call made before this view exists
        // still takes effect here.
        ll_indicator.setGravity(indicatorGravity);
        int padding = (int) (10 * density);
        ll_indicator.setPadding(padding, 0, padding, 0);
        root.addView(ll_indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (24 * density), Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                setIndicator(pagerToReal(position));
                // A jump without animation may select a page while idle, with no later idle state
                // change, so the copy check runs here too. During a scroll, the state listener
                // below covers it.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                }
            }
        });
        if (!imageViews.isEmpty()) {
            bindData(currentPosition);
        }
        return root;
    }

    public void setCycle(boolean cycle) {
        // Must be set before setData, because setData's start-position rule, pagerToReal and
        // buildIndicators all read it.
        isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * @param views        图片；循环模式下首尾各多一张副本
     * @param list         图片对应的数据，一张一条
     * @param listener     点击回调
     * @param showPosition 开始显示的页（views 中的位置）；循环模式下落在副本上时从第一张真实图开始
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener, int showPosition) {
        mImageCycleViewListener = listener;
        imageViews.clear();
        infos.clear();
        if (views != null) imageViews.addAll(views);
        if (list != null) infos.addAll(list);
        int count = imageViews.size();
        // Out-of-range starts fall back to 0. In cycle mode with more than two views, an edge copy
        // becomes 1; for example, 5 views with showPosition 4 start at 1.
        if (showPosition < 0 || showPosition >= count) showPosition = 0;
        if (isCycle && count > 2 && (showPosition == 0 || showPosition == count - 1)) {
            showPosition = 1;
        }
        currentPosition = showPosition;
        if (viewPager != null) {
            bindData(showPosition);
        }
    }

    private void bindData(int showPosition) {
        for (int i = 0; i < imageViews.size(); i++) {
            final ImageView imageView = imageViews.get(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageCycleViewListener == null) return;
                    // Uses currentPosition at click time rather than the loop index, so the same
                    // listener works for a copy and for its real page. A position with no matching
                    // info item is ignored.
                    int real = pagerToReal(currentPosition);
                    if (real < 0 || real >= infos.size()) return;
                    mImageCycleViewListener.onImageClick(infos.get(real), currentPosition, v);
                }
            });
        }
        // The adapter gets its own copy of the list, so a later setData that clears imageViews
        // does not change the adapter still attached.
        viewPager.setAdapter(new ViewPagerAdapter(new ArrayList<>(imageViews)));
        viewPager.setCurrentItem(showPosition, false);
        buildIndicators();
        setIndicator(pagerToReal(showPosition));
    }

    public void setWheel(boolean wheel) {
        isWheel = wheel;
        handler.removeCallbacks(wheelRunnable);
        if (isWheel && resumed) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
        if (isWheel && resumed) {
            handler.removeCallbacks(wheelRunnable);
            handler.postDelayed(wheelRunnable, time);
        }
    }

    /**
     * 指示圆点居中显示。
     */
    public void setIndicatorCenter() {
        indicatorGravity = Gravity.CENTER;
        if (ll_indicator != null) {
            ll_indicator.setGravity(indicatorGravity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        handler.removeCallbacks(wheelRunnable);
        if (isWheel) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        handler.removeCallbacks(wheelRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every pending post on this handler, the wheel tick and jumpFromCopy alike. The
        // view fields are nulled, and both runnables return when viewPager is null.
        handler.removeCallbacksAndMessages(null);
        viewPager = null;
        ll_indicator = null;
    }

    // 循环模式下，停在首尾副本上时跳到对应的真实页（post 出去，不在 ViewPager 的回调里改当前页）
    private void jumpFromCopy() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCycle || viewPager == null) return;
                int count = imageViews.size();
                if (count <= 2) return;
                if (currentPosition == 0 || currentPosition == count - 1) {
                    // Example with 5 views: stopped at 0 maps to real 2 and jumps to 3; stopped at
                    // 4 maps to real 0 and jumps to 1.
                    viewPager.setCurrentItem(realToPager(pagerToReal(currentPosition)), false);
                }
            }
        });
    }

    // views 中的位置 -> 数据下标
    private int pagerToReal(int position) {
        if (!isCycle) return position;
        int realCount = imageViews.size() - 2;
        if (realCount <= 0) return 0;
        if (position <= 0) return realCount - 1;
        if (position >= imageViews.size() - 1) return 0;
        return position - 1;
    }

    // 数据下标 -> views 中的位置
    private int realToPager(int real) {
        return isCycle ? real + 1 : real;
    }

    private void buildIndicators() {
        if (ll_indicator == null) return;
        ll_indicator.removeAllViews();
        indicators.clear();
        // One dot per real image: in cycle mode the two copies are excluded, and a single image
        // shows no dots.
        int realCount = isCycle ? Math.max(imageViews.size() - 2, 0) : imageViews.size();
        if (realCount <= 1) return;
        float density = getResources().getDisplayMetrics().density;
        // Dots are 6 dp with 3 dp on each side; at density 2 that is 12 px with 6 px margins.
        int size = (int) (6 * density);
        for (int i = 0; i < realCount; i++) {
            ImageView dot = new ImageView(ll_indicator.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            ll_indicator.addView(dot, params);
            indicators.add(dot);
        }
    }

    private void setIndicator(int selected) {
        for (int i = 0; i < indicators.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Builds a fresh drawable per dot so each can have its own colour. A selected index
            // outside the dot range leaves every dot unselected.
            dot.setColor(i == selected ? Color.parseColor("#FFFFFF") : Color.parseColor("#999999"));
            indicators.get(i).setImageDrawable(dot);
        }
    }

    private static class ViewPagerAdapter extends PagerAdapter {
        private final List<ImageView> views;

        ViewPagerAdapter(List<ImageView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView v = views.get(position);
            // A View can have only one parent, so an image still attached to an earlier container
            // is detached first, which keeps addView from throwing.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
