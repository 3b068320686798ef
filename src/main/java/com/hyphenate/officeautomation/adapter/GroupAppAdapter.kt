/*
 * Shows a vertical list of app groups, each row holding a title and a nested four-column grid of
 * that group's apps. Each bound group is filtered in place so only active, Android-supported apps
 * reach a per-row AppChannelAdapter, and long presses in any grid are relayed through this adapter
 * to one optional itemClickListener.
 */
package com.hyphenate.officeautomation.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.AppsEntity
import com.hyphenate.officeautomation.domain.GroupAppsEntity

class GroupAppAdapter(private var items: List<GroupAppsEntity.Entity>, private var context: Context) :
    RecyclerView.Adapter<GroupAppAdapter.ItemViewHolder>(),
   AppChannelAdapter.OnClickListener {
   /**
    * Stays null until a caller assigns it, and long presses are dropped while it is null.
    */
   var itemClickListener: OnItemClickListener? = null
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder
   {
      val view = LayoutInflater.from(context).inflate(R.layout.group_app_item, parent, false)
      return ItemViewHolder(view)
   }

   override fun getItemCount(): Int {
      return items.size
   }

   override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
      holder.bind(items[position])
   }


   override fun onItemLongClick(view: View, bean: AppsEntity.EntitiesBean) {
      if (itemClickListener != null) {
         itemClickListener!!.onItemAddLongClick(view, bean)
      }
   }

   /**
    * Add requests from the inner grids are ignored.
    */
   override fun onAddApp() {}

   inner class ItemViewHolder(private val view: View) :
      RecyclerView.ViewHolder(view) {
      fun bind(item: GroupAppsEntity.Entity) {
         val textView: TextView = view.findViewById(R.id.group_name)
         val recyclerView: RecyclerView = view.findViewById(R.id.item_recycler)
         // The literal group name "all" gets a fixed display title instead of its raw name.
         if (TextUtils.equals("all", item.groupName)) {
            textView.text = "全部应用"
         }else{
            textView.text = item.groupName
         }
         // Drop apps that are not active or do not support Android
         val length = item.appList.size
         // Walking backwards keeps the remaining indices valid while removing. The removal changes
         // the group's own appList, so binding the same group again finds nothing more to drop.
         for (i in length - 1 downTo 0) {
            val bean = item.appList[i]
            if (!bean.isSupportAndroid  ||!bean.isActive) {
               item.appList.removeAt(i)
            }
         }
         recyclerView.setHasFixedSize(true)
         recyclerView.layoutManager = GridLayoutManager(this@GroupAppAdapter.context, 4)
         // A new inner adapter is built on every bind, with this outer adapter set as its click
         // listener.
         recyclerView.adapter = AppChannelAdapter(item.appList, context)//将数据传递
         val adapter = recyclerView.adapter as AppChannelAdapter
         adapter.setClickListener(this@GroupAppAdapter)
      }

   }

   interface OnItemClickListener {
      fun onItemAddLongClick(view: View, bean: AppsEntity.EntitiesBean)
   }
}
