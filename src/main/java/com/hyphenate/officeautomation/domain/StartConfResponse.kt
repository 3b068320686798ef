/*
 * Wraps a started conference's StartConfEntity in the shared conference response type.
 */
package com.hyphenate.officeautomation.domain

data class StartConfResponse(val entity:StartConfEntity) : ConferenceBaseResponse(){

}
