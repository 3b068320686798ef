/*
 * Each check reads one attribute and turns a missing or unreadable attribute into a negative
 * answer, so no HyphenateException reaches the caller. Custom kinds compare the "type" inside
 * "extMsg" against a fixed string, and the call checks read boolean flags.
 */
package com.hyphenate.easeui;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Tells the app's special messages apart from ordinary ones by their attributes: custom kinds carry
 * an "extMsg" object with a "type", call records the "is_voice_call"/"is_video_call" flags, and call
 * or meeting invitations the "conference" object.
 */
public class EaseMessageUtils {

    /**
     * When there is no readable "extMsg" object, this returns an empty string. optString also
     * gives an empty string for a missing "type". In both cases none of the kind names below
     * match.
     */
    private static String extType(EMMessage message) {
        try {
            return message.getJSONObjectAttribute("extMsg").optString("type");
        } catch (HyphenateException e) {
            return "";
        }
    }

    /**
     * A missing or non-boolean attribute counts as false.
     */
    private static boolean flag(EMMessage message, String key) {
        try {
            return message.getBooleanAttribute(key);
        } catch (HyphenateException e) {
            return false;
        }
    }

    /**
     * The constant is on the left of equals, so a null type gives false instead of an exception.
     */
    public static boolean isBurnMessage(EMMessage message) {
        return "burn_after_reading".equals(extType(message));
    }

    public static boolean isNameCard(EMMessage message) {
        return "people_card".equals(extType(message));
    }

    public static boolean isVoteMessage(EMMessage message) {
        return "vote".equals(extType(message));
    }

    public static boolean isTimeLimitMessage(EMMessage message) {
        return "time_limit".equals(extType(message));
    }

    public static boolean isRecallMessage(EMMessage message) {
        return "recall".equals(extType(message));
    }

    public static boolean isNoticeMessage(EMMessage message) {
        return "notice".equals(extType(message));
    }

    public static boolean isInviteMessage(EMMessage message) {
        return "invite".equals(extType(message));
    }

    public static boolean isVideoCallMessage(EMMessage message) {
        return flag(message, "is_video_call");
    }

    public static boolean isVoiceCallMessge(EMMessage message) {
        return flag(message, "is_voice_call");
    }

    /**
     * Only the presence of a "conference" object counts, and its content is not inspected. A read
     * error gives false.
     */
    public static boolean isVideoInviteMessage(EMMessage message) {
        try {
            return message.getJSONObjectAttribute("conference") != null;
        } catch (HyphenateException e) {
            return false;
        }
    }
}
