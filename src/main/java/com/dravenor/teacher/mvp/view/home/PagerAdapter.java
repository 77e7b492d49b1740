/*
 * Pager adapter that serves fragments supplied by the caller, with matching titles for the tab
 * strip. setTitles must provide at least as many titles as there are fragments, because
 * getPageTitle indexes the array directly.
 */
package com.dravenor.teacher.mvp.view.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 阅卷页三个标签的 ViewPager 适配器：标题给 TabLayout，页面为传入的 fragment。
 * 每次刷新都会用新的 fragment 重建一个适配器；FragmentStatePagerAdapter 按位置重新取 getItem，
 * 所以重建后显示的是新的列表。
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    private List<Fragment> fragments;

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        // Notifying the pager makes it read getCount and the pages again after the list is
        // replaced.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so the adapter can be attached before any
        // fragments arrive.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
