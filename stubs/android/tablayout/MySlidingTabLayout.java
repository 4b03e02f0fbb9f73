/*
 * Stand-in for the app's bundled tab library tablayout.MySlidingTabLayout (a local copy of
 * FlycoTabLayout's SlidingTabLayout; its source is not in the first commit and no registry serves
 * it): the same tabs as the com.flyco.tablayout stand-in, with setViewPager(pager, titles) (the
 * adapter's page titles when titles is null) and the bundled copy's own listener type.
 */
package tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;

import tablayout.listener.OnTabSelectListener;

public class MySlidingTabLayout extends SlidingTabLayout {

    public MySlidingTabLayout(Context context) {
        super(context);
    }

    public MySlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        bindViewPager(vp, titles);
    }

    public void setOnTabSelectListener(final OnTabSelectListener listener) {
        super.setOnTabSelectListener(listener == null ? null : new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                listener.onTabSelect(position);
            }

            @Override
            public void onTabReselect(int position) {
                listener.onTabReselect(position);
            }
        });
    }
}
