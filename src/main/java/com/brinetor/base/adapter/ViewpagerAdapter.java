/*
 * Pages a mutable list of fragments, using each fragment's hashCode as its item id. Two
 * id-to-position maps are kept: positionsByIdSnapshot is rebuilt from the updated list before
 * notifyDataSetChanged, while positionsById still holds the mapping from before the change until
 * it is rebuilt after the notify. getItemPosition compares the two so that fragments that were
 * removed or moved are re-added, and those that kept their place stay. Every change to the list
 * must go through addFragment, replaceFragments or refreshFragments to keep both maps in step.
 */
package com.brinetor.base.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewpagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    /**
     * Id to position as a string, for the list as it was before the latest change while a notify
     * is running.
     */
    private SparseArray<String> positionsById;
    /**
     * Id to position for the list after the latest change.
     */
    private SparseArray<String> positionsByIdSnapshot;

    public ViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        positionsById = new SparseArray<>();
        positionsByIdSnapshot = new SparseArray<>();
        rebuildPositions();// 初始化构建
        rebuildPositionsSnapshot();
    }

    // 构建Fragment的ID与位置的映射关系
    private void rebuildPositions() {
        positionsById.clear();
        for (int position = 0; position < fragments.size(); position++) {
            // getItemId returns an int hashCode widened to long, so the cast back to int loses
            // nothing.
            int itemId = (int) getItemId(position);
            positionsById.put(itemId, String.valueOf(position));
        }
    }

    private void rebuildPositionsSnapshot() {
        positionsByIdSnapshot.clear();
        for (int position = 0; position < fragments.size(); position++) {
            int itemId = (int) getItemId(position);
            positionsByIdSnapshot.put(itemId, String.valueOf(position));
        }
    }

    // 添加一个Fragment
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        refreshFragments();
    }

    // 刷新所有Fragment
    public void refreshFragments() {
        // The updated mapping must exist before notifyDataSetChanged, because the pager calls
        // getItemPosition during the notify and compares it with the old one.
        rebuildPositionsSnapshot();
        notifyDataSetChanged();
        rebuildPositions();// 重新构建Fragment ID与位置的映射
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    public void replaceFragments(List<Fragment> newFragments) {
        // 先移除旧的Fragment
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            // 明确调用executePendingTransactions确保Fragment被销毁
            fragmentManager.executePendingTransactions();
        }

        // 替换为新的Fragment集合
        fragments = newFragments;
        // 通知ViewPager数据集已改变
        refreshFragments();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // 关键方法：为每个Fragment提供ID
    @Override
    public long getItemId(int position) {
        // 返回Fragment实例的哈希码作为ID
        return fragments.get(position).hashCode();
    }

    // 关键方法：判断Fragment是否需要重新创建
    @Override
    public int getItemPosition(Object object) {
        // Matches getItemId, since both use the fragment's hashCode.
        int itemId = object.hashCode();
        // A fragment no longer in the updated list reports POSITION_NONE, so the pager removes its
        // page.
        if (positionsByIdSnapshot.get(itemId) == null)
            return PagerAdapter.POSITION_NONE;
        for (int i = 0; i < positionsById.size(); i++) {
            if (positionsById.keyAt(i) == itemId) {
                // For example, adding C to [A, B] leaves A at "0" and B at "1" in both maps, so
                // both stay unchanged; a fragment that moved from "0" to "1" is re-added.
                if (positionsByIdSnapshot.get(itemId).equals(positionsById.get(itemId))) {
                    return PagerAdapter.POSITION_UNCHANGED;
                } else
                    return PagerAdapter.POSITION_NONE;
            }
        }
        return PagerAdapter.POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
