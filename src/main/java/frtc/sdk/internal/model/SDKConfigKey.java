/*
 * Names the configuration keys; CFG_SERVER_ADDR is the only entry.
 */
package frtc.sdk.internal.model;

public enum SDKConfigKey {
    CFG_SERVER_ADDR
}
