package com.hyphenate.easeui.delegates;

/**
 * Draft lookup per conversation; every method is keyed by the conversation id.
 */
public interface DraftDelegate {
    /**
     * hasDraft
     * @return Is there any draft content
     */
    boolean hasDraft(String conversationId);

    /**
     * getContent
     * @return The draft content
     */
    String getContent(String conversationId);

    /**
     * removeDraft
     * @return Remove draft content
     */
    boolean removeDraft(String conversationId);
}
