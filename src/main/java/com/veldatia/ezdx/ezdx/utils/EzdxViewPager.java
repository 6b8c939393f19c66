package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the test wizards (layout id viewpager). The wizards move between their steps
 * with setCurrentItem / arrowScroll as the hub reports progress.
 */
public class EzdxViewPager extends ViewPager {

    public EzdxViewPager(Context context) {
        super(context);
    }

    public EzdxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
