/*
 * Loads the people already assigned to a schedule and shows them in tvContactJob. The reply's
 * entities replace the contents of pickedUidList. The label shows the last entity's realName with
 * the count of distinct ids. A parse failure or a request error shows a toast on the UI thread
 * instead.
 */
package com.hyphenate.officeautomation.ui

import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.util.EMLog
import org.json.JSONObject

/**
 * 获取日程分配信息的回调
 */
class GetScheduleReceiveInfoCallback(private val activity: NewScheduleActivity) : EMDataCallBack<String>() {
    override fun onSuccess(value: String?) {
        EMLog.e(NewScheduleActivity.TAG, "getScheduleReceiveInfo-value:" + value)
        var jsonObj: JSONObject? = null
        try {
            // A null or malformed reply leaves jsonObj null, which leads to the error toast.
            jsonObj = JSONObject(value)
        } catch (e: Exception) {
        }
        //结果解析
        when {
            jsonObj == null -> activity.runOnUiThread {
                ToastUtils.showShort("请求分配人错误！")
            }
            else -> {
                //清空原始数据
                activity.pickedUidList.clear()
                val jsonEntities = jsonObj.optJSONArray("entities")
                MPLog.e(NewScheduleActivity.TAG, "jsonEntities-size:${jsonEntities?.length()}")
                // When entities is missing, the list stays cleared and the label is left as it
                // was.
                jsonEntities?.let {
                    var pickUserNickname = ""
                    // The list is filled while holding its own lock, and the UI block below reads
                    // it only after the loop.
                    synchronized(activity.pickedUidList) {
                        for (i in 0 until jsonEntities.length()) {
                            val jsonObject = jsonEntities.optJSONObject(i)
                            // This is overwritten on each pass, so only the last entity's realName
                            // reaches the label.
                            pickUserNickname = jsonObject.optString("realName")
                            activity.pickedUidList.add(jsonObject.optInt("id"))
                        }
                    }

                    // distinct() stops repeated ids from inflating the count, so ids 3, 3 and 7
                    // show as 2 people.
                    activity.runOnUiThread {
                        //有数据的时候直接设置
                        if (!activity.pickedUidList.isNullOrEmpty()) {
                            //设置item中内容
                            activity.tvContactJob.text = pickUserNickname + "等" + activity.pickedUidList.distinct().size + "人"
                        } else {
                            activity.tvContactJob.text = "选择日程相关人员"
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: Int, errorMsg: String?) {
        EMLog.e(NewScheduleActivity.TAG, "getScheduleReceiveInfo-onError:$errorMsg")
        activity.runOnUiThread {
            ToastUtils.showShort("请求分配人失败！")
        }
    }

}
