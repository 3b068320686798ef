/*
 * Stand-in for the XPopup library's popup animator type (the stand-in shows popups unanimated).
 */
package com.lxj.xpopup.animator;

public abstract class PopupAnimator {
}
