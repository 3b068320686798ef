/*
 * Adds nothing to UserInfoResponse; it only gives the query result a type of its own.
 */
package frtc.sdk.internal.model;

public class QueryUserInfoResponse extends UserInfoResponse {

}
