/*
 * Serves prebuilt image views to a ViewPager. instantiateItem attaches the view at that position
 * and returns the view itself as the page key, so isViewFromObject compares by equality and
 * destroyItem only detaches the view, leaving it in the list for reuse.
 */
package com.torrelix.guide.adapter

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.ViewGroup

class GuidePagerAdapter(private val images: List<AppCompatImageView>): PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = images[position]
        container.addView(imageView)
        return imageView
    }
}
