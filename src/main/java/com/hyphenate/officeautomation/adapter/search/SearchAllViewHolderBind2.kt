/*
 * Click handler that forwards a click to the given SearchAllAdapter's itemClicklListener, with the
 * position fixed when it was built.
 */
package com.hyphenate.officeautomation.adapter.search

import android.view.View

internal class SearchAllViewHolderBind2 constructor(
    private val adapter: SearchAllAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClicklListener?.onItemClick(v, position)
    }
}
