/*
 * Mutable billboard response: a status, error code and response date wrap an EntityBean holding an
 * interval, an open flag and BillBoardBean items.
 */
package com.hyphenate.officeautomation.domain

class BillBoardEntity {
    var errorCode = 0
    var responseDate: Long = 0
    var status = ""
    var entity = EntityBean()
    /**
     * Inner class, so each EntityBean or BillBoardBean instance needs an enclosing
     * BillBoardEntity.
     */
    inner class EntityBean {
        var interval = 0
        var isOpen = false
        var billBoardList: List<BillBoardBean> = ArrayList()
    }
    inner class BillBoardBean {

        var activeType: Int = 0
        var id = 0
        var tenantId = 0
        var imageUrl = ""
        var phoneJumpUrl = ""
        var pcJumpUrl = ""
    }
}
