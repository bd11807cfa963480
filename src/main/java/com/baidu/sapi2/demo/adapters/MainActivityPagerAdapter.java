/*
 * A FragmentPagerAdapter that reports zero pages and returns a null fragment for any position, so
 * a ViewPager using it shows no pages.
 */
package com.baidu.sapi2.demo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 主Activity ViewPager Adapter
 */
public class MainActivityPagerAdapter extends FragmentPagerAdapter {

    public MainActivityPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }
}
