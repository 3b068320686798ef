package com.hyphenate.officeautomation.ui

import android.app.Activity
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

class RepeatRuleActivity : BaseActivity() {

    private lateinit var back: ImageView
    private lateinit var confirm: TextView
    private lateinit var recyclerView:RecyclerView
    val dataList= mutableListOf<RepeatRulesEntity>()
    var ruleContent:String?=null
    var customList: List<Int>?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repeat_rule)
        ruleContent=intent.getStringExtra("rule")
        back=`$`(R.id.iv_back)
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        confirm=`$`(R.id.tv_confirm)
        confirm.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(ruleContent.isNullOrEmpty()){
                    return
                }
                var intent=Intent()
                intent.putExtra("rule",ruleContent)
                if(customList!=null){
                    intent.putIntegerArrayListExtra("customList",customList as ArrayList<Int>)
                }
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })
        recyclerView=`$`(R.id.recylerview)
        dataList.add(RepeatRulesEntity(false,"不重复"))
        dataList.add(RepeatRulesEntity(false,"每天"))
        dataList.add(RepeatRulesEntity(false,"每周"))
        dataList.add(RepeatRulesEntity(false,"每两周"))
        dataList.add(RepeatRulesEntity(false,"每月"))

        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        recyclerView.adapter=RepeatRuleAdapter()
    }

    inner class RepeatRuleAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            var view=layoutInflater.inflate(R.layout.repeat_rule_item,parent,false)
            return RepeatRuleViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as RepeatRuleViewHolder).bind(dataList[position],position)
        }

        inner class RepeatRuleViewHolder(val view: View):RecyclerView.ViewHolder(view){
            private val content: TextView
            private val tick: ImageView
            private val defaultRule: RelativeLayout
            private val customRuleLayout: RelativeLayout
            private val customRule: TextView

            init{
                content=view.findViewById(R.id.tv_repeat_rule_content)
                tick=view.findViewById(R.id.iv_check_mark)
                defaultRule=view.findViewById(R.id.rl_default_rule)
                customRuleLayout=view.findViewById(R.id.rl_custom_rule)
                customRule=view.findViewById(R.id.tv_custom_rule)
            }
            fun bind(entity: RepeatRulesEntity, position: Int) {
                content.text=entity.ruleContent
                entity.isCheck= entity.ruleContent==ruleContent
                if(entity.isCheck)tick.visibility= View.VISIBLE
                else tick.visibility=View.GONE
                if(dataList.size-1==position){
                    customRuleLayout.visibility=View.VISIBLE
                    if(customList!=null&&customList!!.size>0){
                        customRule.text="已定义规则"
                        if(ruleContent==null) ruleContent=customRule.text.toString()
                    }
                }
                else customRuleLayout.visibility=View.GONE
                defaultRule.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        dataList.forEach{
                            if(it==entity){
                                it.isCheck=true
                            }
                           else{
                                it.isCheck=false
                            }
                           if( it.isCheck) ruleContent=it.ruleContent
                        }
                        notifyDataSetChanged()
                    }

                })
                customRuleLayout.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(customList!=null&&customList!!.size>0){
                             var intent=Intent(this@RepeatRuleActivity,CustomRuleActivity::class.java)
                            startActivityForResult(intent.putIntegerArrayListExtra("customList",customList as ArrayList<Int>),1000)
                        }else{
                            startActivityForResult(Intent(this@RepeatRuleActivity,CustomRuleActivity::class.java),1000)
                        }
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== Activity.RESULT_OK&&requestCode==1000){
            if(data!=null){
                customList=data.getIntegerArrayListExtra("customList")
                customList?.let {
                        if(customList!!.size>0){
                            ruleContent=null
                            recyclerView.adapter?.notifyDataSetChanged()
                        }
                }
            }
        }
    }
}
