/*
 * Stand-in for the ZZLettersSideBar library (me.zhouzhuo.zzletterssidebar, not served by Maven
 * Central): what the side bar tells about a touch.
 */
package me.zhouzhuo.zzletterssidebar.interf;

public interface OnLetterTouchListener {
    void onLetterTouch(String letter, int position);

    void onActionUp();
}
