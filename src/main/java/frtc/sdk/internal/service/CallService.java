/*
 * Declares one method that takes a command string and a JSON argument and returns a string result.
 */
package frtc.sdk.internal.service;

public abstract interface CallService
{
  public abstract String callService(String paramString, String paramJson);
}
