/*
 * Base for conference responses with status, error code, error description and response time, all
 * assignable only inside this class.
 */
package com.hyphenate.officeautomation.domain

open class ConferenceBaseResponse {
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

    /**
     * 错误描述
     */
    var errorDescription: String? = null
        private set

    /**
     * 响应时间
     */
    var responseDate: Long = 0
        private set
}
