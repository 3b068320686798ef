/*
 * Downloads the whole organization user list in pages of 1000, unless a stored cache timestamp
 * shows it was already fetched. Each page's JSON is parsed into MPUserEntity objects and added to
 * one shared list, and the next page is requested from inside the success callback. When a page is
 * marked last, the list is saved, EventUsersReady is posted and the listener receives it.
 */
package com.hyphenate.mp.rest

import com.hyphenate.eventbus.MPEventBus
import com.hyphenate.mp.AppHelper
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.events.EventUsersReady
import com.hyphenate.officeautomation.domain.MPUserEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.http.BaseRequest
import com.hyphenate.officeautomation.utils.PreferenceManager

import java.util.ArrayList
import java.util.Collections

import org.json.JSONObject

class EMMyOrgUsersRequest {
    private val pageSize = 1000//每次查询1000条
    private var page: Int = 0
    /**
     * Shared by all page callbacks of one run, then handed whole to the model and the listener.
     */
    private val allUsers = Collections.synchronizedList(ArrayList<MPUserEntity>())
    private var mDataCallBack: EMDataCallBack<MutableList<MPUserEntity>?>? = null

    fun setListener(callBack: EMDataCallBack<MutableList<MPUserEntity>?>): EMMyOrgUsersRequest {
        mDataCallBack = callBack
        return this
    }

    companion object {
        fun cancel() {
            //TODO 没有可取消的请求
        }
    }

    fun request(){
        cancel()

        //Todo 这里没有保存分页数据，一股脑全下下来了，保存的时候也是一股脑存入
        val lastCacheTime = PreferenceManager.getInstance().lastCacheOrgUsersTime
        // A positive timestamp returns at once without calling the listener, so callers get no
        // callback on a cached run.
        if(lastCacheTime>0){//lastCacheTime 大于0 表示缓存过
            //已缓存过则不再从服务器查询数据
            page=0
            return
        }else{
            //清除内存中的用户
            page=0
            allUsers.clear()
        }

        getAllUsers()
    }

    private fun getAllUsers() {
        EMAPIManager.getInstance().getAllUsers(
            BaseRequest.getCompanyId(), page, pageSize, object : EMDataCallBack<String>() {
                override fun onSuccess(value: String) {
                    try {
                        val jSONObject = JSONObject(value)
                        val totalPages = jSONObject.optInt("totalPages")
                        val isLast = jSONObject.optBoolean("last")
                        val entities = MPUserEntity.create(jSONObject.optJSONArray("entities"))
                        allUsers.addAll(entities)
                        // Example: with totalPages 3, pages 0 and 1 each trigger another request
                        // and page 2 does not.
                        if (page < totalPages - 1) {
                            //如果用户超过1000个再请求
                            page++
                            getAllUsers()
                        }
                        // Completion follows the server's "last" flag rather than the page count,
                        // so without it nothing is saved or delivered.
                        if (isLast) {
                            PreferenceManager.getInstance().lastCacheOrgUsersTime =
                                System.currentTimeMillis()

                            AppHelper.getInstance().model.saveUsersList(allUsers)
                            MPEventBus.getDefault().post(EventUsersReady())
                            mDataCallBack?.onSuccess(allUsers)
                        }
                    } catch (e: Exception) {
                        // Any exception here, including one thrown by saving or by the listener,
                        // is reported as code 1.
                        mDataCallBack?.onError(1, "jsonException")
                    }
                }

                override fun onError(error: Int, errorMsg: String) {
                    mDataCallBack?.onError(error, errorMsg)
                }
            })
    }
}
