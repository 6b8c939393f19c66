/*
 * Feeds a tab pager two search pages: position 0 gets a new date-search fragment and position 1 a
 * new patient-search fragment, while the number of pages is whatever count the caller passed in.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.VisitSearchByDateFragment;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.VisitSearchByPatientFragment;

public class SymptomVisitPagerAdapter extends FragmentStatePagerAdapter {
    // Count number of tabs
    int mNumOfTabs;

    public SymptomVisitPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new VisitSearchByDateFragment();
            case 1:
                return new VisitSearchByPatientFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
