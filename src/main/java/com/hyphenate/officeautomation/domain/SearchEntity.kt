/*
 * Holds search results as a user list and a group list, both null until set.
 */
package com.hyphenate.officeautomation.domain

class SearchEntity {
    var userList: List<MPUserEntity>? = null
    var chatGroupList: List<SearchGroupEntity>? = null
}
