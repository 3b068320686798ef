/*
 * Shows apps in a grid, each cell with a name and an icon. An entry whose name equals the
 * localized add_app string is treated as a special cell. That cell shows a fixed add icon and,
 * when clicked, calls OnClickListener.onAddApp. Every other cell opens WebActivity with the app's
 * name and url as extras, and on long press reports itself through onItemLongClick. Icon paths
 * that do not start with "http" are prefixed with the app server address.
 */
package com.hyphenate.officeautomation.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.easeui.glide.GlideUtils
import com.hyphenate.mp.MPClient
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.AppsEntity
import com.hyphenate.officeautomation.ui.WebActivity

/**
 * 应用gridView数据适配器
 */
class AppChannelAdapter(private var items: List<AppsEntity.EntitiesBean>, private var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Optional; while it is null, add-app clicks and long presses do nothing.
     */
    private var clickListener: OnClickListener? = null

    fun getClickListener(): OnClickListener? {
        return clickListener
    }

    fun setClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * 创建viewholder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A single layout serves every cell, including the add-app entry, which differs only in
        // its binding.
        val view = LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false)
        return ChannelViewHolder(view)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 绑定view，添加数据，统一绑定占位图片
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChannelViewHolder) {
            val bean = items[position]
            holder.bind(bean)
            //item点击事件
            holder.itemView.setOnClickListener() {
                // The item is read again from items at click time, using the position captured
                // when the cell was bound.
                val bean = items[position]
                // The add-app entry is recognised only by its display name matching the localized
                // string, not by an id.
                if (TextUtils.equals(context.getString(R.string.add_app), bean.name)) {
                    clickListener?.onAddApp()
                } else {
                    // WebActivity receives the app's name under "title" and its link under "url".
                    context.startActivity(
                        Intent(context, WebActivity::class.java)
                            .putExtra("title", bean.name)
                            .putExtra("url", bean.url)
                    )
                }
            }
            // Long press is enabled only for regular apps.
            if (!TextUtils.equals(
                    context.getString(R.string.add_app),
                    items[position].name
                )
            ) {
                //item长按事件
                holder.itemView.setOnLongClickListener {
                    val bean = items[position]
                    clickListener?.onItemLongClick(holder.itemView, bean)
                    // Returning true consumes the long press, so no click is delivered after it.
                    true
                }
            } else {
                // The listener is cleared because a recycled holder may still carry one from a
                // regular app it showed before.
                holder.itemView.setOnLongClickListener(null)
            }

        }

    }


    inner class ChannelViewHolder(private var view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: AppsEntity.EntitiesBean) {
            val tv_name = view.findViewById<TextView>(R.id.tv_grid_item_name)
            val iv_red = view.findViewById<ImageView>(R.id.iv_grid_item_icon)
            tv_name.text = item.name
            // Same name check as the click handler: the add-app entry gets the local add icon and
            // skips path resolution.
            if (TextUtils.equals(context.getString(R.string.add_app), item.name)) {
                GlideUtils.load(context, R.drawable.icon_add_app, iv_red)
            } else {
                // A path such as "icons/x.png" or "/icons/x.png" becomes appServer +
                // "/icons/x.png", while "http…" values and empty ones are passed to Glide
                // unchanged.
                var appIcon = item.getAvatar()

                if (!TextUtils.isEmpty(appIcon)) {
                    if (appIcon.startsWith("http")) {

                    } else {
                        if (appIcon.startsWith("/")) {
                            appIcon = MPClient.get().appServer + appIcon
                        } else {
                            appIcon = MPClient.get().appServer + "/" + appIcon
                        }
                    }
                }
                GlideUtils.load(
                    context, appIcon, R.drawable.default_image,
                    iv_red
                )
            }
        }

    }

    /**
     * 点击事件接口
     */
    interface OnClickListener {
        /**
         * 点击添加应用回调
         */
        fun onAddApp()

        /**
         * 长按item回调
         */
        fun onItemLongClick(view: View, bean: AppsEntity.EntitiesBean)
    }

    /**
     * Takes no status and only triggers a full rebind, for example after the caller has changed
     * the contents of items.
     */
    open fun changeMoreStatus() {
        notifyDataSetChanged()
    }
}
