/*
 * Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware:magicindicator, not served by
 * Maven Central): asks its CommonNavigatorAdapter for the title views and the indicator, shows the
 * titles in a horizontally scrolling row with the indicator under them, and hands the page events to
 * them: the selected title gets onSelected, the others onDeselected once, titles being scrolled away
 * from / towards get onLeave / onEnter. After the titles are first laid out, the current page (0 at
 * the start) is selected, as the library does on layout.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter here has no data-set observer, so a changed count shows only after setAdapter with a
 * different adapter object or a new attach. The library's adapter can call notifyDataSetChanged to
 * rebuild the titles.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private final List<Rect> positions = new ArrayList<>();
    private boolean[] deselected = new boolean[0];
    private int currentIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean selectOnLayout;
    private boolean attached;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        this.adapter = adapter;
        if (attached) {
            init();
        }
    }

    /** Called by MagicIndicator.setNavigator. */
    public void onAttachToMagicIndicator() {
        attached = true;
        init();
    }

    private void init() {
        removeAllViews();
        titles.clear();
        positions.clear();
        indicator = null;
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        FrameLayout row = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer = new FrameLayout(getContext());
        row.addView(indicatorContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int count = adapter == null ? 0 : adapter.getCount();
        deselected = new boolean[count];
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (adapter != null) {
            indicator = adapter.getIndicator(getContext());
            if (indicator instanceof View) {
                indicatorContainer.addView((View) indicator, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        selectOnLayout = count > 0;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            positions.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
        }
        if (selectOnLayout && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            selectOnLayout = false;
            onPageSelected(currentIndex);
            onPageScrolled(currentIndex, 0f, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int total = titles.size();
        if (positionOffset > 0f && position >= 0 && position + 1 < total) {
            // Here leftToRight is always true, and the pair is always leave(position) and
            // enter(position + 1) with positionOffset. The library reports a swipe towards a lower
            // page as leave(position + 1) and enter(position) with 1 - positionOffset, and
            // leftToRight false.
            titles.get(position).onLeave(position, total, positionOffset, true);
            titles.get(position + 1).onEnter(position + 1, total, positionOffset, true);
        }
    }

    public void onPageSelected(int position) {
        int total = titles.size();
        if (position < 0 || position >= total) {
            return;
        }
        currentIndex = position;
        titles.get(position).onSelected(position, total);
        deselected[position] = false;
        for (int i = 0; i < total; i++) {
            if (i != position && !deselected[i]) {
                titles.get(i).onDeselected(i, total);
                deselected[i] = true;
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        // 选中的标题滚到中间
        if (scrollView != null && position < positions.size()) {
            Rect r = positions.get(position);
            scrollView.smoothScrollTo(Math.max(0, r.centerX() - scrollView.getWidth() / 2), 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
