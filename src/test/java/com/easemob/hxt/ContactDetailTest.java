/*
 * Tests the contact detail screen and the existing-groups picker under Robolectric, with a backend
 * started before and stopped after each test. A contact screen is opened by class name with a
 * userId extra. It counts as loaded once the real-name field shows the expected name. The friend
 * button's label, compared with string resources, follows the friendship state as the test
 * switches users with AppStart.signIn and sends friend calls through EMAPIManager. waitFor is
 * shared from ProfileTest.
 */
package com.easemob.hxt;

import static com.easemob.hxt.ProfileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.MPGroupEntity;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.db.InviteMessageDao;
import com.hyphenate.officeautomation.domain.InviteMessage;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.BackendServer;

/** The contact screen and the existing-groups picker; both open ChatActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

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

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The contact screen of the user, loaded. */
    private static Activity contact(int userId, String realName) throws Exception {
        Activity page = AppStart.start(new Intent().setClassName(app(),
                "com.hyphenate.officeautomation.ui.contact.ContactDetailActivity").putExtra("userId", userId));
        TextView name = page.findViewById(R.id.tv_real_name);
        // Later reads assume the profile has loaded, so the test waits for the real name first.
        waitFor(() -> name.getText().toString().equals(realName));
        return page;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void friendNoticeRefreshesTheOpenContactScreen() throws Exception {
        AppStart.signIn("bob", "bob123");
        // Each user calls invitedOrAcceptFriend on the other's id, 101 for alice and 102 for bob.
        // After that, alice's screen for 102 is expected to offer friend_delete.
        AppStart.reply(cb -> EMAPIManager.getInstance().invitedOrAcceptFriend(101, cb));
        AppStart.signIn("alice", "alice123");
        AppStart.reply(cb -> EMAPIManager.getInstance().invitedOrAcceptFriend(102, cb));
        Activity bob = contact(102, "张伟");
        waitFor(() -> text(bob, R.id.tv_add_friend).equals(app().getString(R.string.friend_delete)));

        // Bob ends the friendship on another device; the IM server hands alice the notice.
        AppStart.signIn("bob", "bob123");
        AppStart.reply(cb -> EMAPIManager.getInstance().deleteFriend(101, cb));
        AppStart.signIn("alice", "alice123");
        // Builds a CMD message from im_bob with action friend_deleted and a content attribute
        // holding both user ids. It passes the message to chatManager().receive, and the already
        // open screen must react by switching its button to friend_add.
        EMMessage notice = EMMessage.createSendMessage(EMMessage.Type.CMD);
        notice.addBody(new EMCmdMessageBody("friend_deleted"));
        notice.setAttribute("content", new JSONObject().put("userId", 101).put("friendId", 102));
        notice.setFrom("im_bob");
        notice.setTo("im_alice");
        EMClient.getInstance().chatManager().receive(notice);
        waitFor(() -> text(bob, R.id.tv_add_friend).equals(app().getString(R.string.friend_add)));
    }

    @Test
    public void starAliasAndFriendFlow() throws Exception {
        Activity bob = contact(102, "张伟");
        ImageView star = bob.findViewById(R.id.iv_star);
        // The star appears only after loading; clicking it swaps the icon to the solid star,
        // checked through the resource id the drawable was created from.
        waitFor(() -> star.getVisibility() == View.VISIBLE);
        star.performClick();
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.mp_temp_icon_star_solid);
        assertEquals("Stand-in Company/Engineering", text(bob, R.id.tv_org_name));

        // The note dialog's edit field takes the alias and button1 confirms it. The alias then
        // shows as both nickname and note, and it is stored in the cached user info for im_bob.
        bob.findViewById(R.id.ll_note).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(android.R.id.edit)).setText("Bobby");
        note.findViewById(android.R.id.button1).performClick();
        waitFor(() -> text(bob, R.id.tv_nick).equals("Bobby") && text(bob, R.id.tv_note).equals("Bobby"));
        assertEquals("Bobby", AppHelper.getInstance().getModel().getUserInfo("im_bob").getAlias());

        // The two users are not friends yet, so the button offers friend_add, and clicking it
        // sends a request that ends in the send_successful toast.
        assertEquals(app().getString(R.string.friend_add), text(bob, R.id.tv_add_friend));
        bob.findViewById(R.id.tv_add_friend).performClick();
        waitFor(() -> app().getString(R.string.send_successful).equals(ShadowToast.getTextOfLatestToast()));

        AppStart.signIn("bob", "bob123");
        Activity alice = contact(101, "王丽");
        // Signed in as bob, the pending request from alice shows as friend_accept. Accepting turns
        // the button into friend_delete and stores the invite for 101 as BEAGREED.
        waitFor(() -> text(alice, R.id.tv_add_friend).equals(app().getString(R.string.friend_accept)));
        alice.findViewById(R.id.tv_add_friend).performClick();
        waitFor(() -> text(alice, R.id.tv_add_friend).equals(app().getString(R.string.friend_delete)));
        assertEquals(InviteMessage.InviteMessageStatus.BEAGREED, new InviteMessageDao().getInviteMessage(101).getStatus());
        // Deleting the friend finishes the screen with isFriend 0 in its result; the default of -1
        // makes a missing extra fail the check.
        alice.findViewById(R.id.tv_add_friend).performClick();
        waitFor(alice::isFinishing);
        assertEquals(0, shadowOf(alice).getResultIntent().getIntExtra("isFriend", -1));

        // The signed-in user's own page offers neither star, friend button, message nor call.
        Activity own = contact(102, "张伟");
        for (int id : new int[]{R.id.iv_star, R.id.tv_add_friend, R.id.ll_send, R.id.ll_sendphone}) {
            assertEquals(View.GONE, own.findViewById(id).getVisibility());
        }
    }

    @Test
    public void existingGroupsAreSortedAndOpenTheirChat() throws Exception {
        // The groups arrive in the order Zeta then 阿尔法. Row 0 is a label whose text contains the
        // count 2, and the groups follow sorted, so 阿尔法 is row 1 and Zeta, with g1, is row 2.
        ArrayList<MPGroupEntity> groups = new ArrayList<>(List.of(
                MPGroupEntity.create(new JSONObject("{id:1,imChatGroupId:'g1',name:'Zeta'}")),
                MPGroupEntity.create(new JSONObject("{id:2,imChatGroupId:'g2',name:'阿尔法'}"))));
        ArrayList<Integer> picked = new ArrayList<>(List.of(102, 103));
        Intent intent = new Intent().setClassName(app(), "com.hyphenate.mp.ui.ExistGroupsActivity")
                .putParcelableArrayListExtra("groups", groups).putIntegerArrayListExtra("pickedUidList", picked);
        Activity exist = AppStart.start(intent);
        RecyclerView list = exist.findViewById(R.id.rv);
        // Measuring and laying out the list by hand makes it create child views; the 2000-pixel
        // height fits every row, so getChildAt indexes match the rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_label)).getText().toString().contains("2"));
        assertEquals("阿尔法", ((TextView) list.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        list.getChildAt(2).performClick();
        Intent chat = shadowOf(exist).getNextStartedActivity();
        assertEquals("g1", chat.getStringExtra("userId"));
        // Clicking Zeta opens its chat by IM group id with chatType 2 and finishes the picker.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertTrue(exist.isFinishing());

        // A new instance is needed because the first one has finished. Its row 0 starts an
        // activity that receives the picked user ids unchanged.
        Activity again = AppStart.start(intent);
        RecyclerView list2 = again.findViewById(R.id.rv);
        list2.measure(0, 0);
        list2.layout(0, 0, 480, 2000);
        list2.getChildAt(0).performClick();
        Intent create = shadowOf(again).getNextStartedActivity();
        assertEquals(picked, create.getIntegerArrayListExtra("pickedUidList"));
    }
}
