/*
 * Runs the collected chat record screen under Robolectric, with a backend started and alice signed
 * in before each test. The test saves a favourite made of two messages through Favourites, reads
 * it back through the collection REST path into CMessage objects, and starts
 * ChatsCollectionActivity with the first one. It then waits for the second sender's user info to
 * arrive and checks the title, the text row and the location row. It also checks the map screen
 * that the location row opens.
 */
package com.hyphenate.mp.ui.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easemob.hxt.AppStart;
import com.easemob.hxt.Favourites;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.entity.collect.CMessage;
import com.hyphenate.mp.ui.ChatsCollectionActivity;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.ui.EMBaiduMapActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.BackendServer;

/** The collected chat record, opened with the favourite the detail screen hands over. */
@RunWith(RobolectricTestRunner.class)
public class ChatsCollectionTest {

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

    /**
     * findViewHolderForAdapterPosition is null until that position is laid out and bound, so the
     * row is awaited before its item view is returned.
     */
    private static View row(RecyclerView rv, int i) throws Exception {
        AppStart.waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void recordListsMessagesInOrderAndFetchesSenders() throws Exception {
        // Favourites.msg builds a location message with alice as sender, and the replace rewrites
        // its from_id to im_carol. If msg's output lacks that exact text, the replace changes
        // nothing.
        String fromCarol = Favourites.msg("r2", "loc", "im_alice", 20, "\"addr\":\"Shanghai\",\"lat\":31.2,\"lng\":121.5")
                .replace("\"from_id\":\"im_alice\",\"to_id\":\"im_alice\"", "\"from_id\":\"im_carol\",\"to_id\":\"im_alice\"");
        Favourites.collect("txt", "", fromCarol, Favourites.msg("r1", "txt", "im_carol", 10, "\"msg\":\"first\""));
        String reply = Favourites.call("/v1/history/client/collection?colType=all&page=1&pageSize=20", null);
        List<CMessage> favourites = CMessageUtils.getMessageFromArray(new JSONObject(reply).getJSONArray("entities"));
        // The favourite keeps msgIds in the order the messages were passed (r2, r1), yet the
        // record shows r1's text in row 0 and r2's location in row 1.
        assertEquals("r2,r1", favourites.get(0).getMsgIds());
        Activity record = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), ChatsCollectionActivity.class)
                .putExtra("cMessage", favourites.get(0)));
        // Carol is named by her id until her details arrive.
        String title = ((TextView) ((ViewGroup) record.findViewById(R.id.title_bar)).getChildAt(1)).getText().toString();
        // Either the id or the name is accepted, because carol's details may already have arrived
        // when the title is set.
        assertTrue(title, title.matches("\\[Alice和(im_carol|Carol)的聊天记录]"));
        RecyclerView rv = record.findViewById(R.id.rv);
        // The model must hold carol's user info first; then row 1's name must switch from the id
        // to "Carol".
        AppStart.waitUntil(() -> AppHelper.getInstance().getModel().getUserInfo("im_carol") != null);
        AppStart.waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null && "Carol".equals(
                ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).getText().toString()));
        assertEquals("first", ((TextView) row(rv, 0).findViewById(R.id.message)).getText().toString());
        View second = row(rv, 1);
        assertEquals("Shanghai", ((TextView) second.findViewById(R.id.tv_location)).getText().toString());
        second.performClick();
        Intent map = shadowOf(record).getNextStartedActivity();
        assertEquals(EMBaiduMapActivity.class.getName(), map.getComponent().getClassName());
        // The latitude from the message's lat field reaches the map screen unchanged.
        assertEquals(31.2, map.getDoubleExtra("latitude", 0), 1e-9);
        assertTrue(!record.isFinishing());
    }
}
