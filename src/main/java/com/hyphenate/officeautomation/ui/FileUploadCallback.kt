/*
 * Handles a file-upload response. It first appends the uploaded file's url, name, uuid and md5 to
 * the activity's newFileList. Then, on the UI thread, it closes the dialog and shows the
 * attachment. On error it closes the dialog and shows a short toast.
 */
package com.hyphenate.officeautomation.ui

import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.MPLog
import org.json.JSONObject
import java.net.URLDecoder

class FileUploadCallback(private val activity: NewScheduleActivity): EMDataCallBack<String?>() {

    override fun onSuccess(value: String?) {
        val entity = JSONObject(value).optJSONObject("entity")
        val url = entity.optString("url")
        // Because the name is decoded once here, the stored FileInfo and the displayed attachment
        // both get the readable form.
        val decodeFileName = URLDecoder.decode(entity.optString("fileName"), "UTF-8")
        val md5 = entity.optString("md5")
        val uuid = entity.optString("uuid")
        val list = activity.newFileList
        list.add(NewScheduleActivity.FileInfo(url, decodeFileName, uuid, md5))
        activity.runOnUiThread(Runnable {
            activity.closeDialog()
            activity.addAttachedFile(url, decodeFileName)
        })
    }

    override fun onError(error: Int, errorMsg: String?) {
        MPLog.e(NewScheduleActivity.TAG, "uploadFileAsync - errorMsg:$errorMsg")
        activity.runOnUiThread(Runnable {
            activity.closeDialog()
            ToastUtils.showShort("上传文件失败!")
        })
    }
}
