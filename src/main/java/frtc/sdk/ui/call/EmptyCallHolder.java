/*
 * Package-private class with no fields or methods.
 */
package frtc.sdk.ui.call;

class EmptyCallHolder {
}
