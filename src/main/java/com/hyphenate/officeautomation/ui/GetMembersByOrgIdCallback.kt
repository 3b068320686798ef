/*
 * Collects the members of the picked departments one request at a time, using the screen's index
 * as a shared cursor into pickedOrgIdMap. Each success merges new user ids into pickedUidList
 * without duplicates and increments index. It then either requests the next department or, once
 * index reaches size, resets index and writes a summary into tvContactJob on the UI thread. A
 * failure resets index and ends the chain.
 */
package com.hyphenate.officeautomation.ui

import com.hyphenate.mp.AppHelper
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.domain.MPUserEntity
import org.json.JSONException
import org.json.JSONObject

/**
 * 根据部门id获取部门成员后的回调，每次返回完成之后，index递增，直到等于size，
 * 再把选中的成员显示到界面上；否则继续请求下一个部门的成员
 */
class GetMembersByOrgIdCallback(private  val activity: NewScheduleActivity, private val size: Int) : EMDataCallBack<String>() {
    override fun onSuccess(value: String) {
        try {
            // 把返回的json字符串转换成为jsonObject对象
            if ("OK" == JSONObject(value).getString("status")) {
                val json = JSONObject(value)
                // 元素的数量
                val numberOfElements =
                    json.optInt("numberOfElements")
                // 成员列表
                var entityArray =
                    json.optJSONArray("entities")

                // 成员实体列表
                val entities =
                    MPUserEntity
                        .create(entityArray)
                for (entity in entities) {
                    if (!activity.pickedUidList.contains(entity.id)) {
                        activity.pickedUidList.add(entity.id)
                    }
                }

                // With size 3, the first two replies move index to 1 and 2 and fetch those
                // departments, and the third reply makes index 3, which triggers the summary.
                activity.index = activity.index + 1
                //每完成一个部门的成员获取后index递增，等于size时说明所有部门都已处理完
                if (size == activity.index) {
                    // Resetting index here lets a later pick start again from the first
                    // department.
                    activity.index = 0
                    activity.runOnUiThread {
                        //有数据的时候直接设置
                        if (!activity.pickedUidList.isNullOrEmpty()) {
                            val appHelper = AppHelper.getInstance()
                            val model = appHelper.model
                            val userInfos = model.getUserExtInfosById(activity.pickedUidList)
                            //设置item中内容
                            activity.tvContactJob.text = userInfos[0].nickname + "等" + activity.pickedUidList.size + "人"
                        } else {
                            activity.tvContactJob.text = "选择日程相关人员"
                        }
                    }
                } else {
                    //继续请求下一个部门的成员
                    val pickedOrgIdMap = activity.pickedOrgIdMap
                    // Keys and values are copied to lists and read at the same index, which relies
                    // on the map iterating both in matching order.
                    val pickedOrgIds = ArrayList(pickedOrgIdMap.values)[activity.index]
                    val pickedOrgNames  = ArrayList(pickedOrgIdMap.keys)[activity.index]

                    activity.getMembersByOrgId(size, pickedOrgIds, pickedOrgNames)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onError(error: Int, errorMsg: String) {
        MPLog.e(NewScheduleActivity.TAG, "getSubOrgsOfUsers-error:$errorMsg")
        // Resetting index means the next pick starts from the first department rather than from
        // where this one failed.
        activity.index = 0
    }
}
