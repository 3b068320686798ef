/*
 * Shows image and video chat messages as a list of media thumbnails, with a play icon and a
 * duration label on videos. The caller hands in the whole message list through setData, which
 * replaces it and redraws every row. Each row's holder looks up its views, chooses which local or
 * remote source to load with Glide, and sends clicks to itemClickListener with the row position.
 * Messages that are neither images nor videos get no new picture or icon settings in bind.
 */
package com.hyphenate.officeautomation.adapter.search

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.easeui.widget.EaseImageView
import com.hyphenate.officeautomation.R
import com.hyphenate.util.DateUtils
import java.io.File

class MultiMediaListAdapter : RecyclerView.Adapter<MultiMediaListAdapter.MediaViewHolder>() {
    /**
     * Stays null until setData is called; getItemCount reports 0 rows while it is null.
     */
    private var mData: List<EMMessage>? = null
    var itemClickListener: OnItemClickListener? = null
    fun setData(mData: List<EMMessage>) {
        this.mData = mData
        notifyDataSetChanged()
    }

    /**
     * The non-null assertion throws if this is called before setData.
     */
    fun getData(): List<EMMessage> {
        return mData!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.em_multimedia_item, parent, false)
        return MediaViewHolder(view)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        mData?.get(position)?.apply {
            holder.bind(this@apply, position)
        }
    }

    override fun getItemCount(): Int {
        return if (mData == null) {
            0
        } else mData!!.size
    }

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var image: EaseImageView
        private lateinit var iconVideo: AppCompatImageView
        private lateinit var tvDuration: AppCompatTextView

        /**
         * The views are looked up again on every bind, so the lateinit fields are set before they
         * are used.
         */
        fun bind(item: EMMessage, position: Int) {
            image = itemView.findViewById(R.id.image)
            iconVideo = itemView.findViewById(R.id.icon_video)
            tvDuration = itemView.findViewById(R.id.tv_duration)
            if (item.type == EMMessage.Type.IMAGE) {
                iconVideo.visibility = View.GONE
                tvDuration.visibility = View.GONE
                val imgBd = item.body as EMImageMessageBody
                // Tries sources in this order: full local file, local thumbnail file, remote
                // thumbnail URL, then the full remote URL. For example, a missing local file with
                // an existing thumbnail file loads the thumbnail.
                var localUrl = imgBd.localUrl
                if (!File(localUrl).exists()) {
                    localUrl = imgBd.thumbnailLocalPath()
                }
                if (!File(localUrl).exists()) {
                    localUrl = imgBd.thumbnailUrl
                }
                // Only reached when the thumbnail URL is empty, since the earlier existence checks
                // replace any path that is not a file.
                if (TextUtils.isEmpty(localUrl)) {
                    localUrl = imgBd.remoteUrl
                }
                Glide.with(itemView.context)
                    .load(localUrl)
                    .error(R.drawable.ease_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image)
            } else if (item.type == EMMessage.Type.VIDEO) {
                iconVideo.visibility = View.VISIBLE
                val videoBd = item.body as EMVideoMessageBody
                // A duration of zero or less hides the label, so videos with no known length show
                // only the play icon.
                if (videoBd.duration > 0) {
                    tvDuration.visibility = View.VISIBLE
                    tvDuration.text = DateUtils.toTime(videoBd.duration)
                } else {
                    tvDuration.visibility = View.GONE
                }
                // Uses the local thumbnail file if it exists, and otherwise the remote thumbnail
                // URL; there is no further fallback to the video itself.
                var localThumb = videoBd.localThumb
                if (!File(localThumb).exists()) {
                    localThumb = videoBd.thumbnailUrl
                }
                Glide.with(itemView.context)
                    .load(localThumb)
                    .error(R.drawable.ease_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image)
            }
            // The position is captured when the row is bound, so the listener gets the index from
            // that bind.
            itemView.setOnClickListener { v -> itemClickListener?.onItemClick(v, position) }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
