/*
 * Stand-in for the XPopup library's popup positions (where an attached popup opens).
 */
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Top, Bottom
}
