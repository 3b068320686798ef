/*
 * Holds read-only white-board session values: room, token, user, board and socket addresses, and a
 * status flag.
 */
package com.hyphenate.officeautomation.ui

data class WhiteBoardEntity(
    val domainName: String,
    //房间ID
    val roomId: String,
    val socketIOPath: String,
    val socketIOUrl: String,
    val status: Boolean,
    // 白板token
    val token: String,
    val userId: String,
    //白板URL
    val whiteBoardUrl: String
)
