/*
 * Stand-in for the ZZLettersSideBar library (me.zhouzhuo.zzletterssidebar, not served by Maven
 * Central): the base of a sorted list's items; the adapter fills in
 * each item's index letter.
 */
package me.zhouzhuo.zzletterssidebar.entity;

public class SortModel {
    /** "A".."Z", or "#" for anything else. */
    public String sortLetters;
}
