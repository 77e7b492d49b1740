/*
 * Builds and caches the three marking list tab pages in a static map keyed by tab position, which
 * every caller shares until clearView empties it. creatFragment gives each new page its own list
 * from the YJBean, the user id and a refresh listener. On later calls it returns the cached page
 * unless a rebuild is requested. restoredListener looks for a listener among the fragments that
 * the fragment manager already holds.
 */
package com.dravenor.teacher.mvp.view.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dravenor.teacher.base.BaseFragment;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;
import com.dravenor.teacher.mvp.view.home.fragment.OneFragment;
import com.dravenor.teacher.mvp.view.home.fragment.ThreeFragment;
import com.dravenor.teacher.mvp.view.home.fragment.TwoFragment;
import com.dravenor.teacher.mvp.view.home.interfaces.setOnRefereshListioner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
    /**
     * Static, so cached pages outlive the screen that built them; clearView is the only call here
     * that drops them all.
     */
    private static Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();
    /**
     * Positions 0 to 2 match the three tab titles; positions 3 and 4 reach the default branch of
     * creatFragment, which builds nothing.
     */
    public static final int TAB_NOT_MARKED = 0;//未阅卷
    public static final int TAB_IN_PROGRESS = 1;//进行中
    public static final int TAB_MARKED = 2;//已阅卷
    public static final int TAB_APPMANAGER = 3;//应用
    public static final int TAB_MY = 4;//我的

    public static BaseFragment creatFragment(int position, YJBean values, String uid,setOnRefereshListioner listioner,boolean isrefersh) {
        BaseFragment fragment;
        //增加fragment是否刷新（先清空再添加）
        if (isrefersh){
            // With isrefersh set, the cached entry is replaced by null, so the lookup below misses
            // and a fresh page is built; for example, position 1 with isrefersh true always yields
            // a new TwoFragment.
            if (mFragmentMap.get(position)!=null){
                mFragmentMap.put(position,null);
            }
        }
        fragment = mFragmentMap.get(position);
        // values must be non-null for positions 0 to 2, because each of those cases reads one of
        // its lists.
        if (fragment == null) {
            switch (position) {
                case TAB_NOT_MARKED://未阅卷
                    //使用Bundle封装数据
                    fragment = new OneFragment();
                    Bundle bundle = new Bundle();
                    // A fresh ArrayList is needed because putParcelableArrayList accepts only an
                    // ArrayList; each page reads its list back under its own key, Finish0, Finish1
                    // or Finish2.
                    ArrayList lists = new ArrayList<>();
                    lists.addAll(values.getFinish0());
                    bundle.putParcelableArrayList("Finish0", lists);
                    bundle.putString("uid",uid);
                    fragment.setArguments(bundle);
                    ((OneFragment) fragment).LisitionnerReferesh(listioner);
                    break;
                case TAB_IN_PROGRESS://进行中
                    //使用Bundle封装数据
                    fragment = new TwoFragment();
                    bundle = new Bundle();
                    lists = new ArrayList<>();
                    lists.addAll(values.getFinish1());
                    bundle.putParcelableArrayList("Finish1", lists);
                    bundle.putString("uid",uid);
                    fragment.setArguments(bundle);
                    ((TwoFragment) fragment).LisitionnerReferesh(listioner);
                    break;
                case TAB_MARKED://已阅卷
                    //使用Bundle封装数据
                    fragment = new ThreeFragment();
                    bundle = new Bundle();
                    lists = new ArrayList<>();
                    lists.addAll(values.getFinish2());
                    bundle.putParcelableArrayList("Finish2", lists);
                    bundle.putString("uid",uid);
                    fragment.setArguments(bundle);
                    ((ThreeFragment) fragment).LisitionnerReferesh(listioner);
                    break;

                default:
                    break;
            }
            // Whatever was built is stored, including null from the default branch; a null entry
            // is simply rebuilt on the next call.
            mFragmentMap.put(position, fragment);
        }

        return fragment;
    }

    /**
     *  清空缓存的fragment
     * */
    public static void clearView() {
        mFragmentMap.clear();
    }

    /**
     * The listener of a tab that the system restored, which creatFragment did not build: the first
     * marking tab shown, the one restored with it.
     */
    public static setOnRefereshListioner restoredListener(Fragment tab) {
        // Scans the fragments held by the given tab's fragment manager in that manager's order,
        // skipping any that are hidden or do not implement the interface, and returns null if none
        // qualifies; tab must be attached so that getFragmentManager is not null.
        for (Fragment fragment : tab.getFragmentManager().getFragments()) {
            if (fragment instanceof setOnRefereshListioner && fragment.isVisible()) {
                return (setOnRefereshListioner) fragment;
            }
        }
        return null;
    }
}
