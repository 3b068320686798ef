/*
 * Lists group administrators, each row showing a name and a remove button. setData swaps in the
 * list and redraws all rows. A remove tap is passed to itemClickListener with the tapped view and
 * the row position; any actual removal is left to the listener.
 */
package com.hyphenate.officeautomation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.MPUserEntity

class GroupAdminAdapter : RecyclerView.Adapter<GroupAdminAdapter.GroupAdminViewHolder>() {
    /**
     * Null until setData is called; while it is null, getItemCount reports 0.
     */
    private var mData: List<MPUserEntity?>? = null
    /**
     * Optional; while it is null, remove taps do nothing.
     */
    var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupAdminViewHolder {
        return GroupAdminViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.em_admin_member_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun onBindViewHolder(holder: GroupAdminViewHolder, position: Int) {
        mData?.let {
            val data = it[position]
            // A null entry is not bound, so that holder keeps whatever it last displayed.
            if (data != null) {
                holder.bind(data, position)
            }
        }
    }

    inner class GroupAdminViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var avatar: AppCompatImageView
        private lateinit var name: AppCompatTextView
        private lateinit var btnRemove: AppCompatTextView

        /**
         * Fills in only the name text and the remove callback, capturing position for the click.
         */
        fun bind(item: MPUserEntity, position: Int) {
            avatar = itemView.findViewById(R.id.avatar)
            name = itemView.findViewById(R.id.name)
            btnRemove = itemView.findViewById(R.id.btn_remove_admin)
            name.text = item.realName

            btnRemove.setOnClickListener { v ->
                itemClickListener?.onItemRemove(v, position)
            }
        }

    }

    interface OnItemClickListener {
        fun onItemRemove(v: View, position: Int)
    }

    /**
     * Keeps the caller's list itself and redraws every row.
     */
    fun setData(data: List<MPUserEntity>) {
        this.mData = data
        notifyDataSetChanged()
    }
}
