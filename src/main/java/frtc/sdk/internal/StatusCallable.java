/*
 * Callable whose call() yields a MessageCallback; it declares nothing further.
 */
package frtc.sdk.internal;

import java.util.concurrent.Callable;

public interface StatusCallable extends Callable<MessageCallback> {

}
