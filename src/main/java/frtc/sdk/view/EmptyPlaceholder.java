/*
 * Declares an empty package-private class with no fields or methods.
 */
package frtc.sdk.view;

class EmptyPlaceholder {
}
