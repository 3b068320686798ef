package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Read receipts of group messages whose sender asked for them (the boolean attribute
 * "EMDingMessage"): the reader sends the sender a command naming the group and the message.
 */
public class EaseDingMessageHelperV2 {

    private static final EaseDingMessageHelperV2 instance = new EaseDingMessageHelperV2();

    public static EaseDingMessageHelperV2 get() {
        return instance;
    }

    /** Sends the read receipt of a received group message that asks for one. */
    public void sendAckMessage(EMMessage message) {
        if (message.getChatType() != EMMessage.ChatType.GroupChat || message.direct() != EMMessage.Direct.RECEIVE) {
            return;
        }
        try {
            if (!message.getBooleanAttribute("EMDingMessage")) {
                return;
            }
        } catch (HyphenateException e) {
            return;
        }
        EMMessage ack = EMMessage.createSendMessage(EMMessage.Type.CMD);
        ack.addBody(new EMCmdMessageBody("EMDingMessageAck"));
        ack.setTo(message.getFrom());
        ack.setAttribute("EMConversationID", message.conversationId());
        ack.setAttribute("EMDingMessageId", message.getMsgId());
        EMClient.getInstance().chatManager().sendMessage(ack);
    }
}
