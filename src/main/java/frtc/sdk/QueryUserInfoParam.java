package frtc.sdk;

/**
 * Request parameters with nothing beyond the client id and token.
 */
public class QueryUserInfoParam extends CommonParam {
}
