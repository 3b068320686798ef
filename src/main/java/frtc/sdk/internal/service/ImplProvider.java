/*
 * Declares accessors through which an implementer hands out its MediaImpl and SessionImpl
 * instances.
 */
package frtc.sdk.internal.service;

import frtc.sdk.internal.impl.MediaImpl;
import frtc.sdk.internal.impl.SessionImpl;

public abstract interface ImplProvider
{
  public abstract MediaImpl getMediaImpl();

  public abstract SessionImpl getSessionImpl();
}
