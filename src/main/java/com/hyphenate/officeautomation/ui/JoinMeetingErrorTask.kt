/*
 * A stateless Runnable, shared as one object, that shows the join-failure error toast.
 */
package com.hyphenate.officeautomation.ui

import com.hyphenate.officeautomation.utils.MyToast

object JoinMeetingErrorTask : Runnable {
    override fun run() {
        MyToast.showErrorToast("加入会议失败")
    }
}
