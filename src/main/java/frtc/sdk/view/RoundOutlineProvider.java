/*
 * Gives the host AvatarView a rounded-rectangle outline of its size, with corner radius height /
 * 30, e.g. 10 px for 300 px.
 */
package frtc.sdk.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class RoundOutlineProvider extends ViewOutlineProvider {
   final AvatarView host;

   RoundOutlineProvider(AvatarView view) {
      host = view;
   }

   @Override
   public void getOutline(View view, Outline outline) {
      outline.setRoundRect(0, 0, host.getWidth(), host.getHeight(), host.getHeight() / 30);
   }
}
