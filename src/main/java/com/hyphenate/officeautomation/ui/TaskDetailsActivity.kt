package com.hyphenate.officeautomation.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.hyphenate.easeui.ui.EaseTBSActivity
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.TaskEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.fragment.ScheduleLogFragment
import com.hyphenate.officeautomation.fragment.ScheduleMessageFragment
import com.hyphenate.officeautomation.utils.CommonUtils
import com.lxj.xpopup.XPopup

import java.io.File
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

class TaskDetailsActivity : BaseActivity(), View.OnClickListener {

    private var task1Id: Int = 0
    var fragments: MutableList<Fragment> = mutableListOf()
    var scheduleMessageFragment = ScheduleMessageFragment()
    var scheduleLogFragment = ScheduleLogFragment()

    lateinit var titleJob: EditText
    private lateinit var back: ImageView
    lateinit var taskMore: ImageView
    private lateinit var contactJobLayout: RelativeLayout
    lateinit var contactJob: TextView
    private lateinit var contactCarbonCopyLayout: RelativeLayout
    lateinit var carbonCopy: TextView
    lateinit var description: EditText
    lateinit var deadline: TextView
    lateinit var taskExpire: TextView
    lateinit var remindTime: TextView
    var timeRemindList = mutableListOf<String>()
    private lateinit var remindStyle: TextView
    lateinit var attachedFileList: LinearLayout
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    private lateinit var messageContent: EditText
    private lateinit var messagePublish: TextView
    private lateinit var scrollView: ScrollView
    lateinit var progressDialog: ProgressDialog
    var taskResult: TaskEntity? = null
    var isModify = false

    var taskPermission = 0
    var isClosed = 0
    var isFinished = 0

    private var popupWindow: PopupWindow? = null
    private lateinit var tvModify: TextView
    private lateinit var tvDelete: TextView
    private lateinit var tvCloseTask: TextView
    private lateinit var tvMarkTask: TextView

    public var downloadFileMap: MutableMap<Int, String?> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_details)
        task1Id = intent.getIntExtra("taskId", 0)

        back = `$`(R.id.iv_back) as ImageView
        taskMore = `$`(R.id.iv_more) as ImageView
        titleJob = `$`(R.id.et_title_job) as EditText
        description = `$`(R.id.et_description_job) as EditText
        deadline = `$`(R.id.tv_deadline) as TextView
        taskExpire = `$`(R.id.tv_expire) as TextView
        contactJobLayout = `$`(R.id.rl_contact_job) as RelativeLayout
        contactJob = `$`(R.id.tv_contact_job) as TextView
        contactCarbonCopyLayout = `$`(R.id.rl_contact_carbon_copy) as RelativeLayout
        carbonCopy = `$`(R.id.tv_contact_carbon_copy) as TextView
        remindTime = `$`(R.id.tv_time_remind_job) as TextView
        remindStyle = `$`(R.id.tv_style_remind_job) as TextView
        attachedFileList = `$`(R.id.ll_attached_file_list) as LinearLayout
        viewPager = `$`(R.id.view_pager) as ViewPager
        tabLayout = `$`(R.id.tablayout) as TabLayout
        messageContent = `$`(R.id.et_message_content) as EditText
        messagePublish = `$`(R.id.tv_message_publish) as TextView
        scrollView = `$`(R.id.scroll_view) as ScrollView

        back.setOnClickListener(this)
        taskMore.setOnClickListener(this)
        contactJobLayout.setOnClickListener(this)
        contactCarbonCopyLayout.setOnClickListener(this)
        messagePublish.setOnClickListener(this)

        progressDialog = ProgressDialog.show(this, "加载中...", "请稍等...", true)

        getTaskDetails()

        popupWindow = PopupWindow(this)
        popupWindow?.contentView = layoutInflater.inflate(R.layout.popup_remind_details, null, false)
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        popupWindow?.isFocusable = true
        popupWindow?.animationStyle = R.style.RightTop2PopAnim
        popupWindow?.isOutsideTouchable = true

        tvModify = popupWindow?.contentView!!.findViewById(R.id.tv_remind_modify)
        tvDelete = popupWindow?.contentView!!.findViewById(R.id.tv_remind_delete)
        tvCloseTask = popupWindow?.contentView!!.findViewById(R.id.tv_remind_accept)
        tvMarkTask = popupWindow?.contentView!!.findViewById(R.id.tv_remind_refuse)

        tvCloseTask.text = "关闭任务"
        tvMarkTask.text = "标记已完成"
    }

    override fun onBackPressed(){
        if(isModify){
            setResult(RESULT_OK)
        }
        finish()
    }

    override fun finishActivity() {
        super.finishActivity()
        onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.iv_more -> {
                if(isFinished==0){
                    tvMarkTask.text = "标记已完成"
                } else {
                    tvMarkTask.text = "标记未完成"
                }
                if(isClosed==0){
                    tvCloseTask.text = "关闭任务"
                } else {
                    tvCloseTask.text = "打开任务"
                }
                when (taskPermission) {
                    1 -> {
                        tvModify.visibility = View.VISIBLE
                        tvDelete.visibility = View.VISIBLE
                        tvCloseTask.visibility = View.VISIBLE
                        tvMarkTask.visibility = View.GONE
                    }
                    2 -> {
                        tvModify.visibility = View.GONE
                        tvDelete.visibility = View.GONE
                        tvCloseTask.visibility = View.GONE
                        tvMarkTask.visibility = View.VISIBLE
                    }
                    else -> {
                        tvModify.visibility = View.VISIBLE
                        tvDelete.visibility = View.VISIBLE
                        tvCloseTask.visibility = View.VISIBLE
                        tvMarkTask.visibility = View.VISIBLE
                    }
                }
                popupWindow?.showAsDropDown(v)
                tvModify.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        if(taskPermission==1 || taskPermission==3){
                            startActivityForResult(Intent(this@TaskDetailsActivity, NewTaskActivity::class.java)
                                .putExtra("taskEntity", taskResult as Parcelable?), 1000)
                        }
                    }
                })
                tvDelete.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        delTask()
                    }
                })

                tvCloseTask.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        if(isClosed==0){
                            closeTask()
                        } else{
                            openTask()
                        }
                    }
                })

                tvMarkTask.setOnClickListener(TaskDetailsMarkClickListener(this@TaskDetailsActivity))
            }
            R.id.rl_contact_job -> {
                if(taskResult!!.taskReceiverList.isEmpty()){
                    Toast.makeText(this, "未添加执行人员", Toast.LENGTH_SHORT).show()
                    return
                }
                startActivityForResult(Intent(this, ParticipantActivity::class.java)
                    .putParcelableArrayListExtra("receiver", taskResult!!.taskReceiverList as ArrayList<out Parcelable>)
                    .putExtra("taskPermission", taskPermission)
                    , 1000)
            }
            R.id.rl_contact_carbon_copy -> {
                if(taskResult!!.taskCcList.isEmpty()){
                    Toast.makeText(this, "未添加抄送人员", Toast.LENGTH_SHORT).show()
                    return
                }
                startActivity(Intent(this, CCActivity::class.java)
                    .putParcelableArrayListExtra("taskCcList", taskResult!!.taskCcList as ArrayList<out Parcelable>)
                )
            }
            R.id.tv_message_publish -> {
                val messageStr = messageContent.text.toString()
                if (messageStr.isEmpty()) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                if (messageStr.length > 100) {
                    Toast.makeText(this, "内容长度不得大于100", Toast.LENGTH_LONG).show()
                    return
                }
                messageContent.text.clear()
                val popupView = XPopup.Builder(this).asLoading("发布中...")
                    .show()

                val sendBody = JSONObject()
                sendBody.put("content", messageStr)
                EMAPIManager.getInstance().publishTaskMessage(task1Id, sendBody.toString(), TaskDetailsLogCallback(this, popupView))
            }
        }
    }

    public fun hideSoftKeyboard1() {
        val activity: BaseActivity = this.activity
        val view = activity.currentFocus
        if (view != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    public fun addAttachedFile(url: String?, fileName: String?){
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp_60))
        val relativeLayout = RelativeLayout(this)
        val textParams = RelativeLayout.LayoutParams(
            resources.getDimensionPixelSize(R.dimen.dp_50),
            resources.getDimensionPixelSize(R.dimen.dp_50)
        )
        val textView = TextView(this)
        textParams.addRule(RelativeLayout.CENTER_VERTICAL)
        textParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_5)
        textView.id = View.generateViewId()
        textView.setBackgroundColor(Color.parseColor("#414ec5"))
        if(fileName.isNullOrEmpty() || !fileName.contains(".")){
            textView.text = "File"
        } else {
            val index = fileName.lastIndexOf(".")+1
            val substr = fileName.substring(index)
            textView.text = substr
        }
        textView.setGravity(Gravity.CENTER)
        textView.setTextColor(resources.getColor(R.color.white))

        relativeLayout.addView(textView, textParams)

        val attachParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val downloadView = ImageView(this)
        attachParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        attachParams.addRule(RelativeLayout.CENTER_VERTICAL)
        downloadView.setImageResource(R.drawable.download_icon)
        downloadView.id = View.generateViewId()
        relativeLayout.addView(downloadView, attachParams)

        val verLineParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.dp_1)
        )
        verLineParams.addRule(RelativeLayout.BELOW, textView.id)
        verLineParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
        val view = View(this)
        view.setBackgroundColor(resources.getColor(R.color.gray))

        relativeLayout.addView(view, verLineParams)

        val fileNameParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        fileNameParams.addRule(RelativeLayout.CENTER_VERTICAL)
        fileNameParams.addRule(RelativeLayout.RIGHT_OF, textView.id)
        fileNameParams.addRule(RelativeLayout.LEFT_OF, downloadView.id)
        fileNameParams.leftMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
        fileNameParams.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
        val fileNameView = TextView(this)
        if(fileName.isNullOrEmpty()){
            fileNameView.text = url
        } else {
            fileNameView.text = fileName
        }
        relativeLayout.addView(fileNameView, fileNameParams)

        attachedFileList.addView(relativeLayout, layoutParams)

        downloadView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val linearLayout = view.parent.parent as ViewGroup
                val relativeLayout = view.parent as RelativeLayout
                //downloadFileMap 下标从1开始
                val indexOfDownLayout = linearLayout.indexOfChild(relativeLayout)+1

                if(downloadFileMap[indexOfDownLayout].isNullOrEmpty()){
                    downloadFile(url, downloadView, indexOfDownLayout)
                }
            }
        })

        relativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val linearLayout = view.parent as ViewGroup
                //downloadFileMap 下标从1开始
                val indexOfDownLayout = linearLayout.indexOfChild(view)+1

                if(!downloadFileMap[indexOfDownLayout].isNullOrEmpty()){
                    val file = File(downloadFileMap[indexOfDownLayout])
                    val shownName = (if(fileName.isNullOrEmpty()) url else fileName).orEmpty()
                    if(shownName.contains("pdf")|| shownName.contains("doc")){
                        val intent = Intent(baseContext, EaseTBSActivity::class.java)
                        intent.putExtra("localPath", file.path)
                        startActivity(intent)
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(Uri.parse("file://" + file.path), "*/*")
                        startActivity(intent)
                    }

                }
            }
        })
    }

    private fun downloadFile(url: String?, downloadView: ImageView, position: Int){
        if(url.isNullOrEmpty()){
            Toast.makeText(this@TaskDetailsActivity, "该文件无效", Toast.LENGTH_SHORT).show()
            return
        }
        val externalCacheDir = getExternalFilesDir("attachFile")
        val fileName = CommonUtils.getMd5Hash(url)
        if(fileName == null){
            MPLog.e("info", "file Name is null")
            return
        }
        val localFile = File(externalCacheDir, fileName)
        EMAPIManager.getInstance().downloadFile(url, localFile.path, DownloadFileCallback(this, downloadView, position))
    }

    private fun getWeekDay(date: Date?): String? {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val dayOfWeek: Int = calendar.get(Calendar.DAY_OF_WEEK)

        return when (dayOfWeek) {
            Calendar.MONDAY -> "星期一"
            Calendar.TUESDAY -> "星期二"
            Calendar.WEDNESDAY -> "星期三"
            Calendar.THURSDAY -> "星期四"
            Calendar.FRIDAY -> "星期五"
            Calendar.SATURDAY -> "星期六"
            Calendar.SUNDAY -> "星期日"
            else -> null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            1000 -> {
                if(resultCode== RESULT_OK){
                    isModify = true
                    getTaskDetails()
                }
            }
        }
    }

    private fun delTask(){
        val popupView = XPopup.Builder(this).asLoading("正在删除...")
            .show()
        EMAPIManager.getInstance().deleteTask(task1Id, DelTaskCallback(this, popupView))
    }
    private fun closeTask(){
        val popupView = XPopup.Builder(this).asLoading("正在关闭...")
            .show()
        EMAPIManager.getInstance().closeTask(task1Id, CloseTaskCallback(this, popupView))
    }
    private fun openTask(){
        val popupView = XPopup.Builder(this).asLoading("正在打开...")
            .show()
        EMAPIManager.getInstance().openTask(task1Id, TaskDetailsOpenTaskCallback(this, popupView))
    }

    private fun getTaskDetails() {
        EMAPIManager.getInstance().getTaskDetails(task1Id, GetTaskDetailsCallback(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        popupWindow?.let {
            if(it.isShowing){
                it.dismiss()
            }
            popupWindow = null
        }
    }

    public fun receiverMarkStatus(state: Int){
        val jsonObject = JSONObject()
        jsonObject.put("userId", taskResult!!.task.userId)
        EMAPIManager.getInstance().receiverMarkFinishedStatus(task1Id, state, jsonObject.toString(), TaskDetailsReceiverMarkCallback(this@TaskDetailsActivity, state))
    }

    public fun creatorMarkStatus(state: Int){
        val jsonObject = JSONObject()
        jsonObject.put("userId", taskResult!!.task.userId)
        EMAPIManager.getInstance().creatorMarkFinishedStatus(task1Id, state, jsonObject.toString(), CreatorMarkStatusCallback(this@TaskDetailsActivity, state))
    }

    inner class ScheduleViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return if(position==0) "留言" else "日程日志"
        }
    }
}
