/*
 * Shows a list of apps, each row with an add button, and a footer row with load-more status at the
 * end of long lists. getItemCount and getItemViewType add the footer only when appList holds at
 * least 20 entries. The footer's text comes from load_more_status, which changeMoreStatus sets.
 * Rows whose id is in selectedEntitiesBean appear as already added and disabled. Ids of added
 * apps, whether found in the selection during binding or clicked by the user, are collected in
 * checked, and a click is forwarded to the ItemClickListener.
 */
package com.hyphenate.officeautomation.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.easeui.glide.GlideUtils
import com.hyphenate.mp.MPClient
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.AppsEntity

class AllAppsAdapter constructor(
    var context: Context,
    private var appList: List<AppsEntity.EntitiesBean>,
    var selectedEntitiesBean: List<AppsEntity.EntitiesBean>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * view type
     */
    private var TYPE_ITEM = 0
    /**
     * View type returned for the single trailing row; it is used only when appList.size is 20 or
     * more.
     */
    private val TYPE_FOOTER = 1

    /**
     * 加载状态
     */
    private var PULLUP_LOAD_MORE = 0
    /**
     * Public status values that callers pass to changeMoreStatus, together with PULLUP_LOAD_MORE
     * (0); FootViewHolder.bind maps each one to a text and to the spinner's visibility.
     */
    val LOADING_MORE = 1
    val LOADING_END = 2

    /**
     * 上拉刷新
     */
    private var load_more_status = 0
    /**
     * Holds only the most recently inflated view; each onCreateViewHolder call overwrites it, and
     * each holder keeps its own reference.
     */
    private lateinit var view: View
    /**
     * Ids of apps shown or clicked as added; the contains checks before each add keep every id in
     * it once.
     */
    val checked = mutableListOf<Int>()
    private var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false)
            AllAppsViewHolder(view)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.recycler_load_more_layout, parent, false)
            FootViewHolder(view)
        }
    }

    /**
     * With 25 apps itemCount is 26, so position 25 is the footer and positions 0 to 24 are apps;
     * with 19 apps there is no footer.
     */
    override fun getItemViewType(position: Int): Int {
        //最后一个item设置为footerView
        if (appList.size >= 20 && position + 1 == itemCount) {
            return TYPE_FOOTER
        } else {
            return TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        // The threshold of 20 must match getItemViewType, otherwise the extra position would be
        // bound as an app and index past the end of appList.
        return if (appList.size < 20) appList.size else appList.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is AllAppsViewHolder) {
            // Safe indexing holds because the footer, the only position equal to appList.size, is
            // always bound through FootViewHolder.
            val bean = appList[position]

            holder.bind(bean)
        } else if (holder is FootViewHolder) {
            holder.bind()
        }
    }

    inner class AllAppsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(appEntity: AppsEntity.EntitiesBean) {

            val iv_item_icon = view.findViewById<ImageView>(R.id.iv_item_icon)

            // Relative icon paths are joined to the app server: "img/a.png" and "/img/a.png" both
            // become appServer + "/img/a.png"; values starting with "http" and empty values are
            // passed to Glide unchanged.
            var appIcon = appEntity.getAvatar()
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
                view.context, appIcon, R.drawable.default_image,
                iv_item_icon
            )

            val tv_item_name = view.findViewById<TextView>(R.id.tv_item_name)
            tv_item_name.text = appEntity.getName()
            // The default "add" look is set on every bind because holders are recycled; without
            // this reset, a row that once showed "added" would keep it for an unselected app.
            val btn_add = view.findViewById<TextView>(R.id.btn_add)
            btn_add.text = view.context.getString(R.string.add)
            btn_add.setTextColor(view.context.getColor(R.color.theme_color))
            btn_add.background = ContextCompat.getDrawable(view.context, R.drawable.add_btn_bg)
            btn_add.isEnabled = true
            // A linear scan of the selection on every bind; a matching id switches the button to
            // the disabled "added" style.
            for (entitiesBean in selectedEntitiesBean) {
                if (entitiesBean.id == appEntity.id) {
                    btn_add.text = view.context.getString(R.string.added)
                    btn_add.setTextColor(view.context.getColor(R.color.label_text_color))
                    btn_add.background = ContextCompat.getDrawable(view.context, R.drawable.added_btn_bg)
                    btn_add.isEnabled = false

                    if (!checked.contains(appEntity.id)) {
                        checked.add(appEntity.id)
                    }

                }
            }

            // The click only records the id and notifies the listener; the button shows "added"
            // only after a rebind once the id is in selectedEntitiesBean.
            btn_add.setOnClickListener {
                if (!checked.contains(appEntity.id)) {
                    checked.add(appEntity.id)
                }
                listener?.onAddBtnClick(appEntity)

            }
        }
    }

    interface ItemClickListener {
        fun onAddBtnClick(appEntity: AppsEntity.EntitiesBean)

    }

    inner class FootViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val foot_view_item_tv = view.findViewById<TextView>(R.id.foot_view_item_tv)
        val pb_more = view.findViewById<ProgressBar>(R.id.pb_more)
        fun bind() {
            // Values other than 0, 1 and 2 fall through to the empty branch, which leaves the
            // footer's previous text and spinner as they were.
            when (load_more_status) {
                PULLUP_LOAD_MORE -> {
                    pb_more.visibility = View.GONE
                    foot_view_item_tv.setText(context.getResources().getString(R.string.pull_to_load))
                }
                LOADING_MORE -> {
                    pb_more.visibility = View.VISIBLE
                    foot_view_item_tv.setText(context.getResources().getString(R.string.load_more))
                }
                LOADING_END -> {
                    pb_more.visibility = View.GONE
                    foot_view_item_tv.setText(context.getResources().getString(R.string.load_end))
                }
                else -> {
                }
            }
        }

    }

    /**
     * notifyDataSetChanged rebinds every row, not just the footer, so the new status appears on
     * the next layout pass.
     */
    fun changeMoreStatus(status: Int) {
        load_more_status = status
        notifyDataSetChanged()

    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener

    }


}
