/*
 * Serves a caller-built list of fragments to a ViewPager, with one page per entry in list order.
 */
package com.dradeno.yygk.app.driver.modules.views.exception;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> list;

    public MyFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter may destroy off-screen fragments and call getItem again; here
        // it gets back the same instance from the list.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
