/*
 * A ViewPager that lets swipes change pages only when the zoomable image on the current page
 * allows it. Both handlers measure the first pointer's movement since ACTION_DOWN. They pass the
 * event to ViewPager only when mCurrentView allows scrolling, or sits at its right edge with the
 * finger moving left, or sits at its left edge with the finger moving right.
 */
package net.normelor.keer.core.lib.GalleryWidget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.normelor.keer.core.lib.TouchView.TouchImageView;

public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Position of the first pointer at the latest ACTION_DOWN, the origin for every later
     * displacement.
     */
    PointF last;

    /**
     * Returns {dx, dy} from last for MOVE and UP, and null for DOWN or any other action; a down at
     * x=300 then a move to x=240 gives dx=-60.
     */
    private float[] handleMotionEvent(MotionEvent ev) {

        PointF curr;
        float[] dif = null;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(ev.getX(0), ev.getY(0));
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                curr = new PointF(ev.getX(0), ev.getY(0));
                dif = new float[]{curr.x - last.x, curr.y - last.y};
                break;
        }

        return dif;
    }

    /**
     * Image on the shown page; both handlers read it on every event, so it must be set before
     * touches arrive.
     */
    public TouchImageView mCurrentView;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = false;

        // An ACTION_UP always reaches ViewPager here, whatever the checks below decide.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(event);
        }
        float dif[] = handleMotionEvent(event);
        if (mCurrentView.pagerCanScroll()) {
            res = super.onTouchEvent(event);
        } else if (dif != null && mCurrentView.onRightSide && dif[0] < 0) {
            res = super.onTouchEvent(event);
        } else if (dif != null && mCurrentView.onLeftSide && dif[0] > 0) {
            res = super.onTouchEvent(event);
        } else if (dif == null) {
            if (mCurrentView.onLeftSide || mCurrentView.onRightSide) {
                res = super.onTouchEvent(event);
            }
        }

        return res;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean res = false;
        // Same rules as onTouchEvent, deciding whether the pager takes the gesture from the child.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(event);
        }

        float dif[] = handleMotionEvent(event);
        if (mCurrentView.pagerCanScroll()) {
            res = super.onInterceptTouchEvent(event);
        } else if (dif != null && mCurrentView.onRightSide && dif[0] < 0) {
            res = super.onInterceptTouchEvent(event);
        } else if (dif != null && mCurrentView.onLeftSide && dif[0] > 0) {
            res = super.onInterceptTouchEvent(event);
        } else if (dif == null) {
            if (mCurrentView.onLeftSide || mCurrentView.onRightSide) {
                res = super.onInterceptTouchEvent(event);
            }
        }
        return res;
    }

}
