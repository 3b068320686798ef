/* Stand-in for the XPopup library's popup animator type. */
package com.lxj.xpopup.animator;

public abstract class PopupAnimator {
}
