/*
 * Covers group features end to end: creating groups and finding them from the launcher, inviting
 * members with a name filter, admins and mutes, the group QR code and its sharing, scanning a PC
 * login code, and the one-time download of organisation users. Each test gets a fresh backend and
 * signs in first; some tests switch accounts with further signIn calls. The open helpers start
 * whatever screen a tap launches. existingGroups and newGroupChat walk from the launcher to a
 * group chat, createGroup and pickerOf build a group directly, and pick drives a member picker and
 * hands its choice back. Lists are measured and laid out by hand so their child rows exist to
 * read.
 */
package com.easemob.hxt;

import static com.easemob.hxt.ProfileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.MPGroupEntity;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.ui.ExistGroupsActivity;
import com.hyphenate.mp.ui.ForwardActivity;
import com.hyphenate.mp.ui.login.ConfirmLoginActivity;
import com.hyphenate.mp.ui.meeting.GroupMemberInviteActivity;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.ChatActivity;
import com.hyphenate.officeautomation.ui.CreateGroupActivity;
import com.hyphenate.officeautomation.ui.GroupQrActivity;
import com.hyphenate.officeautomation.ui.MainActivity;
import com.hyphenate.officeautomation.ui.group.GroupAdminsActivity;
import com.hyphenate.officeautomation.ui.group.GroupManagerActivity;
import com.hyphenate.officeautomation.ui.group.GroupMutesActivity;
import com.hyphenate.officeautomation.utils.CommonUtils;
import com.hyphenate.officeautomation.utils.PreferenceManager;
import com.mylhyl.zxing.scanner.ScannerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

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

    /** Runs the tap and starts the screen that it opens (after a reply, if it waits for one). */
    static Activity open(Runnable tap) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing first drops starts left over from earlier steps, so the wait sees only what
        // this tap launches.
        app.clearNextStartedActivities();
        tap.run();
        // Some taps start their screen only after a server reply, so this waits rather than
        // reading the queue straight away.
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        // Cleared again so that any later starts do not mix with this one in the next open call.
        app.clearNextStartedActivities();
        return AppStart.start(next);
    }

    static Activity open(Activity screen, int entry) throws Exception {
        // The method reference looks the view up when open is called; the click happens when open
        // runs it.
        return open(screen.findViewById(entry)::performClick);
    }

    /** From the launcher: 发起群聊 with the users picked; the list of existing groups that follows, laid out. */
    static RecyclerView existingGroups(String... users) throws Exception {
        Activity main = AppStart.launch();
        Activity picker = open(main, R.id.tv_group_chat);
        ListView list = picker.findViewById(R.id.list_members);
        waitFor(() -> list.getAdapter() != null);
        for (String user : users) {
            // Each name is matched against the adapter's strings. ArrayAdapter.getPosition returns
            // -1 for a string it does not hold.
            list.setItemChecked(((ArrayAdapter<String>) list.getAdapter()).getPosition(user), true);
        }
        picker.findViewById(R.id.tv_confirm).performClick();
        // Hands the picker's result code and intent back to the launcher. The launcher then starts
        // the existing-groups screen, which open picks up.
        Activity groups = open(() -> shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent()));
        assertEquals(ExistGroupsActivity.class, groups.getClass());
        RecyclerView rows = groups.findViewById(R.id.rv);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout into 480 by 2000 pixels makes the
        // recycler create child rows. Child 0 is the header row and later children are groups.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return rows;
    }

    /** The header row of the existing groups creates a group of that name; its chat, opened. */
    static Activity newGroupChat(RecyclerView groups, String name) throws Exception {
        // The header row opens the create-group screen.
        Activity create = open(groups.getChildAt(0)::performClick);
        ((EditText) create.findViewById(R.id.et_group_name)).setText(name);
        // btn_create leads to the new group's chat. open waits because that chat starts only after
        // the server replies.
        return open(create, R.id.btn_create);
    }

    /** Creates a group of bob and the Sales department (carol, dave) as ExistGroupsActivity's header does. */
    static MPGroupEntity createGroup(String name) throws Exception {
        HashMap<Integer, Integer> orgs = new HashMap<>();
        // One organisation entry, with key 12 and value 1, plus user id 102: these are the picks
        // passed to CreateGroupActivity.
        orgs.put(12, 1);
        ArrayList<Integer> picked = new ArrayList<>(List.of(102));
        Activity create = AppStart.start(new Intent(app(), CreateGroupActivity.class)
                .putIntegerArrayListExtra("pickedUidList", picked).putExtra("pickedOrgIdMap", orgs));
        ((EditText) create.findViewById(R.id.et_group_name)).setText(name);
        create.findViewById(R.id.btn_create).performClick();
        // The screen finishes only after the server has created the group.
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        MPGroupEntity group = shadowOf(create).getResultIntent().getParcelableExtra("groupEntity");
        // Besides returning the entity, the screen starts the chat with the IM group id as userId.
        assertEquals(group.getImChatGroupId(), shadowOf(create).getNextStartedActivity().getStringExtra("userId"));
        return group;
    }

    /** The member picker of the group, loaded. */
    private static Activity pickerOf(MPGroupEntity group) throws Exception {
        Activity picker = AppStart.start(new Intent(app(), GroupMemberInviteActivity.class).putExtra("groupId", group.getId()));
        RecyclerView list = picker.findViewById(R.id.recylerview);
        // Four rows: the creator plus the three members picked in createGroup.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        return picker;
    }

    private static List<String> names(RecyclerView list, int nameId) {
        // Laid out before reading, so only rows that fit within 2000 pixels are counted.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    @Test
    public void createGroupAndFindIt() throws Exception {
        // Another user's group, which does not include the signed-in user, must stay out of that
        // user's list.
        AppStart.signIn("bob", "bob123");
        createGroup("Without alice");
        AppStart.signIn("alice", "alice123");
        MPGroupEntity group = createGroup("Project");
        assertEquals("Project", group.getName());
        assertNotNull(EMClient.getInstance().groupManager().getGroup(group.getImChatGroupId()));
        Activity picker = pickerOf(group);
        // The picker lists members in this fixed order.
        assertEquals(List.of("王丽", "张伟", "李娜", "刘强"), names(picker.findViewById(R.id.recylerview), R.id.tv_nick));

        // From the main screen: alice's groups are listed for the users picked, and a new group opens its chat.
        RecyclerView groups = existingGroups("张伟");
        // The picked user id travels unchanged to the existing-groups screen.
        assertEquals(List.of(102), ((Activity) groups.getContext()).getIntent().getIntegerArrayListExtra("pickedUidList"));
        // Two children: the header plus Project. The other account's group is absent.
        assertEquals(2, groups.getChildCount());
        assertEquals("Project", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        Activity chat = newGroupChat(groups, "Team");
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
        assertEquals("Team", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        String imId = chat.getIntent().getStringExtra("userId");
        // The server's group record carries the name typed on the create screen.
        assertEquals("Team", new JSONObject(AppStart.reply(cb -> EMAPIManager.getInstance().getGroupInfo(imId, cb)))
                .getJSONObject("entity").getString("name"));

        Activity empty = AppStart.start(new Intent(app(), CreateGroupActivity.class));
        // With no name typed, create only shows the empty-name toast and the screen stays open.
        empty.findViewById(R.id.btn_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.group_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void aGroupThatAnotherUserMadeOpensWithItsName() throws Exception {
        AppStart.signIn("bob", "bob123");
        // Created through the API with user 101 as a member, so it appears for the first account
        // after the switch.
        AppStart.reply(cb -> EMAPIManager.getInstance().postCreateGroup("{\"name\":\"Bob's team\",\"userIds\":[101]}", cb));
        AppStart.signIn("alice", "alice123");
        RecyclerView groups = existingGroups("张伟");
        assertEquals("Bob's team", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        TextView title = open(groups.getChildAt(1)::performClick).findViewById(R.id.tv_title);
        // The chat's title is filled in asynchronously, so the test waits for the group's name.
        waitFor(() -> title.getText().toString().equals("Bob's team"));
    }

    @Test
    public void inviteMembersFilteredByName() throws Exception {
        Activity picker = pickerOf(createGroup("Project"));
        RecyclerView list = picker.findViewById(R.id.recylerview);
        EditText filter = picker.findViewById(R.id.filter_edit);
        filter.setText("李");
        assertEquals(List.of("李娜"), names(list, R.id.tv_nick));
        // A Latin query also matches a name written in Chinese; here only one name.
        filter.setText("zh");
        assertEquals(List.of("张伟"), names(list, R.id.tv_nick));
        // Checks the only filtered row. That choice must survive clearing the filter.
        list.getChildAt(0).findViewById(R.id.cb).performClick();
        filter.setText("");
        List<String> all = names(list, R.id.tv_nick);
        // The current user's own row is checked and disabled, so it cannot be unpicked.
        CheckBox own = list.getChildAt(all.indexOf("王丽")).findViewById(R.id.cb);
        assertTrue(own.isChecked());
        assertFalse(own.isEnabled());

        picker.findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result holds only the newly picked user, id 102, not the members already in the
        // group.
        ArrayList<MPUserEntity> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedUsers");
        assertEquals(1, picked.size());
        assertEquals(102, picked.get(0).getId());
    }

    /** Opens the screen's member picker with that button, picks the users named, and hands the choice back. */
    static void pick(Activity screen, int button, String... names) throws Exception {
        // Keeps the pending request so that the wait can compare by identity and notice a new one.
        ShadowActivity.IntentForResult before = shadowOf(screen).peekNextStartedActivityForResult();
        screen.findViewById(button).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != before);
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = AppStart.start(forResult.intent);
        RecyclerView list = picker.findViewById(R.id.recylerview);
        // The picker always loads the four members of the group built here.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        for (String name : names) {
            // Each lookup lays the list out again and finds the row by its displayed name.
            list.getChildAt(names(list, R.id.tv_nick).indexOf(name)).findViewById(R.id.cb).performClick();
        }
        picker.findViewById(R.id.tv_right).performClick();
        // Delivers the picker's result to the screen under the intent it started, as the system
        // would.
        shadowOf(screen).receiveResult(forResult.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void groupAdminsAndMutes() throws Exception {
        Activity chat = newGroupChat(existingGroups("张伟", "李娜", "刘强"), "Project");
        Activity manager = open(chat, R.id.tv_group_manage);
        // Kept so the same group can be opened later under the other account.
        MPGroupEntity group = manager.getIntent().getParcelableExtra("groupEntity");
        assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_group_admin).getVisibility());
        manager.findViewById(R.id.rl_group_admin).performClick();
        Activity admins = AppStart.start(shadowOf(manager).getNextStartedActivity());
        assertEquals(GroupAdminsActivity.class, admins.getClass());
        pick(admins, R.id.tv_add, "张伟");
        RecyclerView adminList = admins.findViewById(R.id.recyclerView);
        waitFor(() -> adminList.getAdapter().getItemCount() == 1);
        assertEquals(List.of("张伟"), names(adminList, R.id.name));

        manager.findViewById(R.id.rl_group_mute).performClick();
        Activity mutes = AppStart.start(shadowOf(manager).getNextStartedActivity());
        assertEquals(GroupMutesActivity.class, mutes.getClass());
        pick(mutes, R.id.tv_add, "李娜");
        RecyclerView muteList = mutes.findViewById(R.id.recyclerView);
        waitFor(() -> muteList.getAdapter().getItemCount() == 1);
        assertEquals(List.of("李娜"), names(muteList, R.id.name));
        // In the mute list, this row button unmutes the member, leaving the list empty.
        muteList.getChildAt(0).findViewById(R.id.btn_remove_admin).performClick();
        waitFor(() -> muteList.getAdapter().getItemCount() == 0);

        // bob is an admin: no admin row for him, but he may mute; once removed as admin he may not.
        adminList.getChildAt(0).findViewById(R.id.btn_remove_admin).performClick();
        waitFor(() -> adminList.getAdapter().getItemCount() == 0);
        AppStart.signIn("bob", "bob123");
        // Started directly with the entity taken from the first user's manager screen.
        Activity bobs = AppStart.start(new Intent(app(), GroupManagerActivity.class).putExtra("groupEntity", group));
        assertEquals(View.GONE, bobs.findViewById(R.id.rl_group_admin).getVisibility());
        Activity bobMutes = AppStart.start(new Intent(app(), GroupMutesActivity.class).putExtra("groupEntity", group));
        pick(bobMutes, R.id.tv_add, "李娜");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("not allowed"));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills ARGB ints row by row, with stride equal to the bitmap width, as
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells ZXing the image holds only the code, with no surroundings to search.
        // decode throws if no code is found.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void groupQrEncodesTheIdAndIsShared() throws Exception {
        Activity chat = newGroupChat(existingGroups("张伟"), "Project");
        Activity qr = open(chat, R.id.tv_group_qr);
        assertEquals(GroupQrActivity.class, qr.getClass());
        MPGroupEntity group = qr.getIntent().getParcelableExtra("groupEntity");
        ImageView image = qr.findViewById(R.id.iv_group_qr);
        // The QR image encodes exactly the IM group id.
        assertEquals(group.getImChatGroupId(), decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
        qr.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(group.getImChatGroupId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The share action writes the QR image to storage, so the test reports that storage is
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        qr.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(qr).getNextStartedActivity();
        String path = share.getStringExtra("forward_qr");
        // Sharing passes a file path in forward_qr. The file must exist with content.
        assertTrue(new File(path).length() > 0);
        Activity forward = AppStart.start(share);
        assertEquals(ForwardActivity.class, forward.getClass());
        ListView list = forward.findViewById(R.id.list);
        // The first forward target is the group: the last message of its conversation is a
        // group-chat image.
        list.performItemClick(null, 0, 0);
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(group.getImChatGroupId()).getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
    }

    private String get(String path) throws Exception {
        // Reads the backend over loopback at its port and returns the reply's entity object as a
        // JSON string.
        try (InputStream in = new URL("http://127.0.0.1:" + backend.getPort() + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("entity").toString();
        }
    }

    /** Starts the scanner and holds the code before its camera. */
    private static ScannerView scan(Activity scanner, String text) {
        ScannerView view = scanner.findViewById(R.id.scanner_view);
        // A 300 by 300 code drawn black (0xFF000000) on white (0xFFFFFFFF).
        Bitmap code = CommonUtils.createQRCodeBitmap(text, 300, 300, "UTF-8", "H", "1", 0xFF000000, 0xFFFFFFFF, null, 0);
        // The view accepts the frame as if the camera had seen the code.
        assertTrue(view.onPreviewFrame(code));
        return view;
    }

    @Test
    public void scanningALoginCodeOpensTheConfirmation() throws Exception {
        // The backend issues an authId and a sid for a PC login, which the scanned URL carries as
        // parameters a and c.
        JSONObject pc = new JSONObject(get("/v2/qrCode"));
        String authId = pc.getString("authId");
        Activity main = AppStart.launch();
        Activity scanner = open(main, R.id.tv_scan);
        scan(scanner, "http://pc.example/login?a=" + authId + "&b=login&c=" + pc.getString("sid"));
        ShadowActivity.IntentForResult confirm = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(ConfirmLoginActivity.class.getName(), confirm.intent.getComponent().getClassName());
        assertEquals(authId, confirm.intent.getStringExtra("authId"));

        Activity confirmation = AppStart.start(confirm.intent);
        confirmation.findViewById(R.id.btn_confirm).performClick();
        waitFor(confirmation::isFinishing);
        // After confirming, the server ties the auth id to user 101.
        assertEquals(101, new JSONObject(get("/v2/qrCode/" + authId)).getJSONObject("user").getInt("id"));
        // Once the confirmation's result is handed back, the scanner closes.
        shadowOf(scanner).receiveResult(confirm.intent, shadowOf(confirmation).getResultCode(), null);
        assertTrue(scanner.isFinishing());

        // A used code is refused; an unreadable one opens the confirmation in its error form.
        Activity again = AppStart.start(confirm.intent);
        again.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> again.getString(R.string.qrcode_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        Activity other = open(main, R.id.tv_scan);
        // Text without a query string opens the confirmation screen in its error form rather than
        // for a result.
        scan(other, "no query here");
        Activity error = AppStart.start(shadowOf(other).getNextStartedActivity());
        assertTrue(error.getIntent().getBooleanExtra("qrcodeError", false));
        assertEquals(View.GONE, error.findViewById(R.id.btn_confirm).getVisibility());
    }

    @Test
    public void orgUsersDownloadOnce() throws Exception {
        // No organisation users are cached before the main screen starts.
        assertNull(AppHelper.getInstance().getModel().getUserInfo("im_dave"));
        AppStart.start(new Intent(app(), MainActivity.class));
        waitFor(() -> AppHelper.getInstance().getModel().getUserInfo("im_dave") != null);
        assertEquals("刘强", AppHelper.getInstance().getModel().getUserInfoById(104).getRealName());
        // The time of the download is stored and is above 0 once it has happened.
        long downloaded = PreferenceManager.getInstance().getLastCacheOrgUsersTime();
        assertTrue(downloaded > 0);
        AppStart.start(new Intent(app(), MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // A second start leaves the stored time unchanged, so no second download took place.
        assertEquals(downloaded, PreferenceManager.getInstance().getLastCacheOrgUsersTime());
    }
}
