package com.hyphenate.officeautomation.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.TaskCc

class CCActivity : BaseActivity() {
    private lateinit var taskCcList: List<TaskCc>
    private lateinit var back: ImageView
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cc)
        taskCcList = intent.getParcelableArrayListExtra<TaskCc>("taskCcList") ?: throw NullPointerException()
        back = `$`(R.id.iv_back)
        back.setOnClickListener { finish() }
        recyclerView = `$`(R.id.recylerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = CCAdapter()
    }

    inner class CCAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        inner class CCViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            private val name = view.findViewById<TextView>(R.id.tv_name)
            fun bind(taskCc: TaskCc) {
                name.text = taskCc.user.realName
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = layoutInflater.inflate(R.layout.item_participant_status, parent, false)
            return CCViewHolder(v)
        }

        override fun getItemCount(): Int {
            return taskCcList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as CCViewHolder).bind(taskCcList[position])
        }
    }
}
