/*
 * Contract for objects torn down through a single destroy call.
 */
package frtc.sdk.view;

public interface Destroyable {
    void destroy();
}
