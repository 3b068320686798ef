package com.hyphenate.officeautomation.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.officeautomation.R

/**
 * 提醒方式选择
 */
class TimeRemindActivity : BaseActivity() {
    private var timeRemindContentList: MutableList<String> = ArrayList()
    private lateinit var back: ImageView
    private lateinit var title: TextView
    private lateinit var confirm: TextView
    private lateinit var recyclerView: RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repeat_rule)
        timeRemindContentList = intent.getStringArrayListExtra("timereminds")!!
        back = `$`(R.id.iv_back) as ImageView
        back.setOnClickListener { finish() }
        title = `$`(R.id.tv_title) as TextView
        title.text = "提醒方式"
        confirm = `$`(R.id.tv_confirm) as TextView
        confirm.setOnClickListener {
            val intent = Intent()
            intent.putStringArrayListExtra("timereminds", timeRemindContentList as ArrayList<String>?)
            setResult(RESULT_OK, intent)
            finish()
        }
        recyclerView = `$`(R.id.recylerview) as RecyclerView
        dataList.add(TimeRemindEntity(false, "提前一周提醒"))
        dataList.add(TimeRemindEntity(false, "提前一天提醒"))
        dataList.add(TimeRemindEntity(false, "提前一小时提醒"))
        dataList.add(TimeRemindEntity(false, "提前半小时提醒"))
        dataList.add(TimeRemindEntity(false, "提前十五分钟提醒"))
        dataList.add(TimeRemindEntity(false, "提前五分钟提醒"))
        dataList.add(TimeRemindEntity(false, "开始时提醒"))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = TimeRemindAdapter()
    }

    private val dataList: MutableList<TimeRemindEntity> = ArrayList()
    inner class TimeRemindAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.repeat_rule_item, parent, false)
            return TimeRemindHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as TimeRemindHolder).bind(dataList[position])
        }

        inner class TimeRemindHolder(val view: View) : RecyclerView.ViewHolder(view) {
            private val content: TextView
            private val tick: ImageView
            private val defaultRule: RelativeLayout
            private val customRuleLayout: RelativeLayout


            init {
                content = view.findViewById(R.id.tv_repeat_rule_content)
                tick = view.findViewById(R.id.iv_check_mark)
                defaultRule = view.findViewById(R.id.rl_default_rule)
                customRuleLayout = view.findViewById(R.id.rl_custom_rule)
            }
            fun bind(entity: TimeRemindEntity) {
                content.text = entity.timeRemindContent
                entity.isCheck = timeRemindContentList.contains(entity.timeRemindContent)
                if (entity.isCheck) {
                    tick.visibility = View.VISIBLE
                } else {
                    tick.visibility = View.GONE
                }
                customRuleLayout.visibility = View.GONE
                defaultRule.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (entity.isCheck) {
                            entity.isCheck = false
                            if (timeRemindContentList.contains(entity.timeRemindContent)) timeRemindContentList.remove(
                                entity.timeRemindContent
                            )
                        } else {
                            entity.isCheck = true
                            if (!timeRemindContentList.contains(entity.timeRemindContent)) timeRemindContentList.add(
                                entity.timeRemindContent
                            )
                        }
                        notifyDataSetChanged()
                    }
                })
            }
        }
    }
}
