/*
 * Supplies four splash pages to a ViewPager. instantiateItem inflates a page, sets its text from
 * the string resource at the same position, adds it to the pager and returns the view itself as
 * the page key, which isViewFromObject matches and destroyItem removes.
 */
package com.obsatix.ui

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obsatix.R

class ViewPagerAdapter : PagerAdapter() {

    private val texts = arrayOf(R.string.page1, R.string.page2, R.string.page3, R.string.page4)

    override fun getCount(): Int {
        // Fixed count: positions 0 to 3 index texts, so this must stay equal to the array's size.
        return 4
    }

    override fun isViewFromObject(view: View, obj: Any?): Boolean {
        return obj == view
    }

    override fun instantiateItem(container: View, position: Int): Any? {

        val v = LayoutInflater.from(container.getContext()).inflate(R.layout.listitem_splash_pager, null)

        val text = v.findViewById<View>(R.id.text) as TextView
        text.setText(texts[position])

        (container as ViewPager).addView(v)

        return v
    }

    override fun destroyItem(container: View?, position: Int, obj: Any?) {
        val pager = container as ViewPager

        pager.removeView(obj as View)
    }

}
