/*
 * Declares a package-private type with no fields or methods.
 */
package frtc.sdk.view;

class Placeholder
{
}
