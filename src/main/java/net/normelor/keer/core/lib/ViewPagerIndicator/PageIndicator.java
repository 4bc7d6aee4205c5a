/*
 * Interface for a page indicator that receives a ViewPager's page-change events, binds to a pager
 * (optionally at a start page), selects pages and refreshes after data changes.
 */
package net.normelor.keer.core.lib.ViewPagerIndicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
