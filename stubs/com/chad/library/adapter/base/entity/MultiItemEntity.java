/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (served on JitPack only): an item that names
 * its own row type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
