/*
 * Forwards a favourited text to a recent conversation. A message to im_bob is sent first, and a
 * text favourite is created with the FavouritesTest helpers. Menu item 1 in the favourite's detail
 * then opens FavForwardActivity. Picking row 1 asks for confirmation naming the recipient.
 * Confirming puts the favourite text into bob's conversation, opens ChatActivity for im_bob and
 * finishes the forward screen.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.mp.ui.collect.FavForwardActivity;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.ui.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FavForwardTest {

    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void favouriteTextIsSentToAChosenConversation() throws Exception {
        // Sending a message first creates a conversation with im_bob, so it can appear among the
        // recent chats offered for forwarding.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hello", "im_bob"));
        FavouritesTest.text("txt", "see you at 3");
        Activity list = FavouritesTest.list();
        AppStart.waitUntil(() -> FavouritesTest.data(list).size() == 1);
        Activity detail = FavouritesTest.detail(list, 0);
        detail.findViewById(R.id.iv_more).performClick();
        FavouritesTest.menuItem(detail, 1);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(FavForwardActivity.class.getName(), intent.getComponent().getClassName());
        Activity forward = AppStart.start(intent);
        RecyclerView rv = forward.findViewById(R.id.rv_recent);
        // The recent list loads asynchronously, so the test waits for row 1 to be laid out; the
        // dialog text then confirms that this row is bob's.
        AppStart.waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("发送给：张伟", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitUntil(forward::isFinishing);
        // The conversation's last message must now be the forwarded favourite rather than the
        // earlier hello.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("im_bob").getLastMessage();
        assertEquals("see you at 3", ((EMTextMessageBody) sent.getBody()).getMessage());
        Intent chat = shadowOf(forward).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im_bob", chat.getStringExtra("userId"));
        assertTrue(forward.isFinishing());
    }
}
