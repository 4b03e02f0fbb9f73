/*
 * Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware:magicindicator, not served by
 * Maven Central): the mark under the titles of a CommonNavigator; it gets the titles' positions and
 * the page events.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of each title, in the navigator's row. */
    void onPositionDataProvide(List<Rect> dataList);
}
