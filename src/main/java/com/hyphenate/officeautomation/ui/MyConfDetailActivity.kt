/*
 * Shows one conference's details as a list of labelled rows and lets the user try to join it.
 * onCreate reads the conference keys from the launching intent, wires the list and the join
 * button, then calls request(). request() fetches the details through EMAPIManager, stores them in
 * the shared result field and refreshes the adapter on the UI thread. Each row holder reads result
 * when it binds, so rows show only their label until the fetch succeeds. Joining first checks
 * audio and camera permissions, then posts id, conferenceId and password, and on failure dismisses
 * the progress dialog and shows a toast.
 */
package com.hyphenate.officeautomation.ui

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.ConfListItemDetailEntity
import com.hyphenate.officeautomation.domain.ConfListItemDetailResponse
import com.hyphenate.officeautomation.domain.StartConfResponse
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class MyConfDetailActivity :BaseActivity() {
    /**
     * checkPermission reads these by index 0 and 1, so their order and count must stay in step
     * with it.
     */
    private val mPermissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    /**
     * Defaults to false when the intent lacks the extra; it is passed unchanged to
     * getConfListItemDetail.
     */
    private var isRegion = false
    lateinit var recyclerView :RecyclerView
    lateinit var btnJoinConf :Button
    /**
     * Null until request() gets an "OK" response; every bind checks it before reading any field.
     */
    var result: ConfListItemDetailEntity?= null
    /**
     * The index of each label is the position handled by the matching when branch in bind; a new
     * label needs a new branch, or its row shows only the label.
     */
    private  var labels = arrayOf("会议ID", "会议名称", "会议开始时间", "会议发起者", "是否录播", "会议状态", "与会人员")
    /**
     * Falls back to 0 when the intent has no confId extra; this id is used both to fetch details
     * and as "id" in the join body.
     */
    var confId = 0
    var conferenceId: String? = null
    var conferencePassword: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_my_conf_detail)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        recyclerView = findViewById(R.id.recylerview)
        btnJoinConf = findViewById(R.id.btn_join_conf)
        confId = intent.getIntExtra("confId",0)
        isRegion = intent.getBooleanExtra("isRegion",false)
        conferenceId = intent.getStringExtra("conferenceId")
        conferencePassword = intent.getStringExtra("conferencePassword")
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = MyConfDetailAdapter()
        btnJoinConf.setOnClickListener {
            // When a permission is missing, checkPermission has already asked for both and
            // returned false, so this tap ends here and the user must tap again after granting.
            if (!checkPermission()){
                return@setOnClickListener
            }

            // Cancelable is true, so the user can dismiss it with back while the join request
            // keeps running.
            val dialog = ProgressDialog.show(this, "", "正在加入会议,请稍后...", false, true)
            val jsonObject = JSONObject()
            jsonObject.put("id", confId)
            jsonObject.put("conferenceId", conferenceId)
            jsonObject.put("conferencePassword", conferencePassword)
            // The callbacks may arrive off the main thread, so every dialog, toast and finish
            // below is posted through runOnUiThread.
            EMAPIManager.getInstance().tryToJoinConfFromListItem(jsonObject.toString(),object : EMDataCallBack<String>() {
                override fun onSuccess(t: String?){
                    val start: StartConfResponse = Gson().fromJson(t, StartConfResponse::class.java)
                    // Any status other than "OK" is treated as a failed join.
                    if (start.status == "OK") {
                        start.entity
                        runOnUiThread {
                            dialog.dismiss()
                        }
                    } else {
                        runOnUiThread {
                            dialog.dismiss()
                            Toast.makeText(this@MyConfDetailActivity, resources.getString(R.string.join_conference_failed), Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onError(errorCode: Int, error: String?) {
                    MPLog.e(TAG, "tryToJoinConfFromListItem-onError：$error")
                    try {
                        // The error text is parsed as JSON; if it is not valid JSON, the catch
                        // below still dismisses the dialog and shows the same failure toast.
                        val obj = JSONObject(error)

                        //错误码处理
                        if (obj.optLong("errorCode") == 3000307L) {
                            // Only for this error code does the screen also set RESULT_OK and
                            // close, so the caller receives a result; other codes leave the screen
                            // open.
                            runOnUiThread {
                                dialog.dismiss()
                                setResult(Activity.RESULT_OK)
                                finish()
                                Toast.makeText(this@MyConfDetailActivity, resources.getString(R.string.join_conference_failed), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            runOnUiThread {
                                dialog.dismiss()
                                Toast.makeText(this@MyConfDetailActivity, resources.getString(R.string.join_conference_failed), Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                        runOnUiThread {
                            dialog.dismiss()
                            MPLog.e(TAG, "tryToJoinConfFromListItem-onError：$error")
                            Toast.makeText(this@MyConfDetailActivity, resources.getString(R.string.join_conference_failed), Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            })
        }
        // Fetch the details at once; the join button's visibility is set only after this request
        // succeeds.
        request()
    }

    /**
     * BaseActivity hook; here it just closes the screen.
     */
    override fun finishActivity() {
        finish()
    }

    fun request(){
        val dialog = ProgressDialog.show(this, "", "正在加载,请稍后...", false, true)
        EMAPIManager.getInstance().getConfListItemDetail(confId, isRegion,object : EMDataCallBack<String>() {
            override fun onSuccess(t: String?) {
                val gson = Gson()
                val ctId: ConfListItemDetailResponse = gson.fromJson(t, ConfListItemDetailResponse::class.java)
                if (ctId.status == "OK") {
                    result = ctId.entity
                    runOnUiThread {
                        dialog.dismiss()
                        // Only state 0 hides the join button; any other value, such as 1, shows
                        // it.
                        if (result!!.conferenceState == 0){
                            btnJoinConf.visibility = View.GONE
                        }else{
                            btnJoinConf.visibility = View.VISIBLE
                        }
                        // Holders read result during bind, so a full refresh rebinds every row
                        // with the new data.
                        recyclerView.adapter!!.notifyDataSetChanged()
                    }
                } else {
                    runOnUiThread {
                        dialog.dismiss()
                        // A non-OK status and a transport error show the same toast and leave
                        // result as it was.
                        Toast.makeText(this@MyConfDetailActivity, "获取会议列表失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(errorCode: Int, error: String?) {
                runOnUiThread {
                    dialog.dismiss()
                    Toast.makeText(this@MyConfDetailActivity, "获取会议列表失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 权限申请
     *
     * @return 是否有权限
     */
    fun checkPermission(): Boolean {
        // True only when both permissions are granted. Otherwise both are requested together with
        // request code 10, and false is returned without waiting for the user's answer.
        var hasPermission = true
        if (ContextCompat.checkSelfPermission(this, mPermissions[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, mPermissions[1]) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false
            ActivityCompat.requestPermissions(this, mPermissions, 10)
        }
        return hasPermission
    }

    /**
     * Holds no data of its own; the row count comes from labels and the row content from the
     * activity's result.
     */
    inner class  MyConfDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = layoutInflater.inflate(R.layout.my_conf_detail_item, parent, false)
            return MyConfDetailViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            // One row per label, seven here, whether or not details have loaded.
            return labels.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as MyConfDetailViewHolder).bind(position)
        }

        inner class MyConfDetailViewHolder(val view: View) :RecyclerView.ViewHolder(view){
            private val tvLabel = view.findViewById<TextView>(R.id.tv_conf_label)
            private val tvContent = view.findViewById<TextView>(R.id.tv_conf_content)
            /**
             * The pattern has month, day, hour and minute but no year. It formats in the device's
             * default time zone.
             */
            private val simpleDateFormat = SimpleDateFormat("MM-dd HH:mm")
            fun bind(position: Int){
                tvLabel.text = labels[position]
                // Before the fetch succeeds, the label is set and the content is left as it is.
                if (result == null){
                    return
                }
                when(position){
                    0 ->{
                        tvContent.text = result!!.conferenceId
                    }
                    1 ->{
                        tvContent.text = result!!.conferenceName
                    }
                    2 ->{
                        // createTime is treated as epoch milliseconds by Date.
                        tvContent.text = simpleDateFormat.format(Date(result!!.createTime))
                    }
                    3 ->{
                        tvContent.text = result!!.creatorRealName
                    }
                    4 ->{
                        if (result!!.isRecord){
                            tvContent.text = resources.getString(R.string.yes)
                        }else{
                            tvContent.text = resources.getString(R.string.no)
                        }
                    }
                    5 ->{
                        // Only state 1 counts as in progress; 0 or any other value is shown as
                        // ended.
                        if (result!!.conferenceState == 1){
                            //进行中
                            tvContent.text = "进行中"
                        }else{
                            //已结束
                            tvContent.text = "已结束"
                        }
                    }
                    6 ->{
                        //名字用,分割
                        val buffer = StringBuffer()
                        for (item in result!!.userList) {
                            buffer.append(item.realName).append(",")
                        }
                        // Each name is followed by a comma, so the last one is cut off: users A
                        // and B build "A,B," and show "A,B". An empty userList shows an empty
                        // string.
                        tvContent.text = if (buffer.isEmpty()) "" else buffer.substring(0, buffer.length - 1)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Tag used for the MPLog errors in the join callbacks.
         */
        val TAG = "MyConfDetailActivity"
    }
}
