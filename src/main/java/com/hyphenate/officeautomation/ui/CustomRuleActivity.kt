package com.hyphenate.officeautomation.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.officeautomation.R

class CustomRuleActivity : BaseActivity() {

    private lateinit var back: ImageView
    private lateinit var confirm: TextView

    private lateinit var noClick: RelativeLayout
    private lateinit var dayClick: RelativeLayout
    private lateinit var weekClick: RelativeLayout
    private lateinit var monthClick: RelativeLayout
    private lateinit var noCheckMark: ImageView
    private lateinit var dayCheckMark: ImageView
    private lateinit var weekCheckMark: ImageView
    private lateinit var monthCheckMark: ImageView
    private lateinit var customPrompt: TextView
    private lateinit var weekLayout: LinearLayout
    private lateinit var monday: CheckBox
    private lateinit var tuesday: CheckBox
    private lateinit var wednesday: CheckBox
    private lateinit var thursday: CheckBox
    private lateinit var friday: CheckBox
    private lateinit var saturday: CheckBox
    private lateinit var sunday: CheckBox
    private lateinit var recyclerView: RecyclerView

    private var ruleType = 0

    private lateinit var calendarDataList: MutableList<Int>
    private val weekDayList: MutableList<Int> = mutableListOf()
    private val monthDayList: MutableList<Int> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_rule)
        ruleType = intent.getIntExtra("type", 0)
        val dealDay = intent.getIntegerArrayListExtra("customList")
        back = `$`(R.id.iv_back) as ImageView
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        confirm = `$`(R.id.tv_confirm) as TextView
        confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                when {
                    noCheckMark.visibility == View.VISIBLE -> {
                        intent.putExtra("type", 0)
                    }
                    dayCheckMark.visibility == View.VISIBLE -> {
                        intent.putExtra("type", 1)
                    }
                    weekCheckMark.visibility == View.VISIBLE -> {
                        if (weekDayList.size == 0) {
                            return
                        }
                        intent.putExtra("type", 2)
                        intent.putIntegerArrayListExtra("customList", weekDayList as ArrayList<Int>)
                    }
                    monthCheckMark.visibility == View.VISIBLE -> {
                        if (monthDayList.size == 0) {
                            return
                        }
                        intent.putExtra("type", 3)
                        intent.putIntegerArrayListExtra("customList", monthDayList as ArrayList<Int>)
                    }
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
        noClick = `$`(R.id.rl_no) as RelativeLayout
        dayClick = `$`(R.id.rl_day) as RelativeLayout
        weekClick = `$`(R.id.rl_week) as RelativeLayout
        monthClick = `$`(R.id.rl_month) as RelativeLayout
        noCheckMark = `$`(R.id.iv_no_tick) as ImageView
        dayCheckMark = `$`(R.id.iv_day_tick) as ImageView
        weekCheckMark = `$`(R.id.iv_week_tick) as ImageView
        monthCheckMark = `$`(R.id.iv_month_tick) as ImageView
        customPrompt = `$`(R.id.tv_custom_prompt) as TextView
        weekLayout = `$`(R.id.ll_week) as LinearLayout
        monday = `$`(R.id.cb_mon) as CheckBox
        tuesday = `$`(R.id.cb_tues) as CheckBox
        wednesday = `$`(R.id.cb_wed) as CheckBox
        thursday = `$`(R.id.cb_thur) as CheckBox
        friday = `$`(R.id.cb_fri) as CheckBox
        saturday = `$`(R.id.cb_sat) as CheckBox
        sunday = `$`(R.id.cb_sun) as CheckBox
        recyclerView = `$`(R.id.recylerview) as RecyclerView
        calendarDataList = mutableListOf<Int>()
        for (i in 1..31) {
            calendarDataList.add(i)
        }

        // drop a leading marker value (100 or 101) from the passed list
        if (dealDay != null && dealDay.size > 0) {
            when (dealDay[0]) {
                100 -> {
                    dealDay.removeAt(0)
                }
                101 -> {
                    dealDay.removeAt(0)
                }
            }
        }
        when (ruleType) {
            0 -> {
                makeViewVisible(noCheckMark)
            }
            1 -> {
                makeViewVisible(dayCheckMark)
            }
            2 -> {
                makeViewVisible(weekCheckMark)
                if (dealDay != null && dealDay.isNotEmpty()) {
                    weekDayList.addAll(dealDay)
                }
            }
            3 -> {
                makeViewVisible(monthCheckMark)
                if (dealDay != null && dealDay.isNotEmpty()) {
                    monthDayList.addAll(dealDay)
                }
            }
        }
        recyclerView.layoutManager = GridLayoutManager(this, 7)
        recyclerView.adapter = CalendarAdapter()

        noClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                makeViewVisible(noCheckMark)
            }
        })
        dayClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                makeViewVisible(dayCheckMark)
            }
        })
        weekClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                makeViewVisible(weekCheckMark)
            }
        })
        monthClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                makeViewVisible(monthCheckMark)
            }
        })

        refreshWeekLayout()
        monday.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    weekDayList.add(1)
                } else {
                    weekDayList.remove(1)
                }
            }
        })
        tuesday.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    weekDayList.add(2)
                } else {
                    weekDayList.remove(2)
                }
            }
        })
        wednesday.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    weekDayList.add(3)
                } else {
                    weekDayList.remove(3)
                }
            }
        })
        thursday.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    weekDayList.add(4)
                } else {
                    weekDayList.remove(4)
                }
            }
        })
        friday.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    weekDayList.add(5)
                } else {
                    weekDayList.remove(5)
                }
            }
        })
        saturday.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    weekDayList.add(6)
                } else {
                    weekDayList.remove(6)
                }
            }
        })
        sunday.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    weekDayList.add(7)
                } else {
                    weekDayList.remove(7)
                }
            }
        })

    }

    inner class CalendarAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(this@CustomRuleActivity)
            val padding = resources.getDimensionPixelSize(R.dimen.dp_5)
            view.setPadding(padding, padding, padding, padding)
            view.gravity = Gravity.CENTER
            view.textSize = 16f
            view.setBackgroundColor(Color.parseColor("#ffffff"))
            view.setTextColor(Color.parseColor("#333333"))
            val margin = resources.getDimensionPixelSize(R.dimen.dp_10)
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(margin, margin, margin, margin)
            view.layoutParams = layoutParams
            return CalendarViewHolder(view)
        }

        override fun getItemCount(): Int {
            return calendarDataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as CalendarViewHolder
            viewHolder.bind(calendarDataList[position])
        }
    }

    inner class CalendarViewHolder(val view: TextView) :
        RecyclerView.ViewHolder(view) {
        fun bind(content: Int) {
            view.text = content.toString()
            if (monthDayList.contains(content)) {
                view.setTextColor(Color.parseColor("#ffffff"))
                view.background = resources.getDrawable(R.drawable.bg_btn_blue)
            } else {
                view.setTextColor(Color.parseColor("#333333"))
                view.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (monthDayList.contains(content)) {
                        monthDayList.remove(content)
                        view.setTextColor(Color.parseColor("#333333"))
                        view.setBackgroundColor(Color.parseColor("#ffffff"))
                    } else {
                        monthDayList.add(content)
                        view.setTextColor(Color.parseColor("#ffffff"))
                        view.background = resources.getDrawable(R.drawable.bg_btn_blue)
                    }
                }

            })
        }

    }

    private fun makeViewVisible(view: View) {
        noCheckMark.visibility = View.GONE
        dayCheckMark.visibility = View.GONE
        weekCheckMark.visibility = View.GONE
        monthCheckMark.visibility = View.GONE
        view.visibility = View.VISIBLE
        if (view == weekCheckMark) {
            customPrompt.text = "选择每周星期几重复,可多选"
            weekLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            monthDayList.clear()
            val adapter = recyclerView.adapter
            if (adapter != null) {
                adapter.notifyDataSetChanged()
            }
        } else if (view == monthCheckMark) {
            customPrompt.text = "选择每月几日重复,可多选"
            weekLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            weekDayList.clear()
            refreshWeekLayout()
        } else if (view == noCheckMark || view == dayCheckMark) {
            weekLayout.visibility = View.GONE
            recyclerView.visibility = View.GONE
            weekDayList.clear()
            monthDayList.clear()
            refreshWeekLayout()
        }
    }

    private fun refreshWeekLayout() {
        if (weekDayList.size == 0) {
            monday.isChecked = false
            tuesday.isChecked = false
            wednesday.isChecked = false
            thursday.isChecked = false
            friday.isChecked = false
            saturday.isChecked = false
            sunday.isChecked = false
        } else {
            for (value in weekDayList) {
                when (value) {
                    1 -> monday.isChecked = true
                    2 -> tuesday.isChecked = true
                    3 -> wednesday.isChecked = true
                    4 -> thursday.isChecked = true
                    5 -> friday.isChecked = true
                    6 -> saturday.isChecked = true
                    7 -> sunday.isChecked = true
                }
            }
        }
    }
}
