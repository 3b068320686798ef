/*
 * Base response carrying a status and error code that only this class can assign.
 */
package com.hyphenate.officeautomation.domain

open class BaseResponse {

    /**
     * 服务是否成功
     */
    var status: String? = null
        private set

    /**
     * 错误代码
     */
    var errorCode: Int = 0
        private set
}
