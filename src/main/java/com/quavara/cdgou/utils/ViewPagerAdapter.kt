/*
 * Supplies a ViewPager2 with pages from a mutable fragment list. Each page's item id comes from
 * its fragment's hashCode, so the pager can tell kept pages from replaced ones.
 */
package com.quavara.cdgou.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter(fragmentActivity: FragmentActivity, private var fragments: MutableList<Fragment>) :
    FragmentStateAdapter(fragmentActivity) {

    /**
     * A non-empty list is taken over by reference, while null or an empty list clears the held
     * list. In every case the whole pager is then refreshed.
     */
    fun setPageList(pageList: MutableList<Fragment>?) {
        pageList?.run {
            if (isNotEmpty()) fragments = pageList else fragments.clear()
        } ?: run {
            fragments.clear()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

    /**
     * This must use the same hashCode-to-id mapping as getItemId.
     */
    override fun containsItem(itemId: Long): Boolean = fragments.any { it.hashCode().toLong() == itemId }
}
