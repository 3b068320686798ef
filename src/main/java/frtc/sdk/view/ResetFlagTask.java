/*
 * Posted by AvatarView.drawContent; clears drawPending so the next draw can paint another
 * watermark frame.
 */
package frtc.sdk.view;

class ResetFlagTask implements Runnable {
   final AvatarView owner;

   ResetFlagTask(AvatarView view) {
      owner = view;
   }

   @Override
   public void run() {
      owner.drawPending = false;
   }
}
