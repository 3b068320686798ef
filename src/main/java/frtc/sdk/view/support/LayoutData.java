package frtc.sdk.view.support;

/**
 * What a video cell holds about its place in the layout.
 */
public class LayoutData {
}
