/*
 * Checks two local stores in Robolectric's application context: OrgRankDao, where a save under a
 * parent id replaces what was stored for that parent, and the Room FileDao, which is used off the
 * main thread.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hyphenate.officeautomation.db.OrgRankDao;
import com.hyphenate.officeautomation.db_with_room.FileDao;
import com.hyphenate.officeautomation.db_with_room.FileDatabase;
import com.hyphenate.officeautomation.db_with_room.FileEntity;
import com.hyphenate.officeautomation.domain.MPOrgRankEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    /**
     * Every entity is a child of o10, with a user count of 3 as its last argument.
     */
    private static MPOrgRankEntity org(String id, String name) {
        return new MPOrgRankEntity(id, "o10", name, "", 0, null, "", 3);
    }

    @Test
    public void orgRankListReplacesWhatWasStoredUnderTheParent() {
        OrgRankDao dao = new OrgRankDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.saveMPOrgRankList("o10", Arrays.asList(org("o11", "Engineering"), org("o12", "Sales"))));
        // The second save lists only Sales, so Engineering is gone and one row remains under o10.
        assertTrue(dao.saveMPOrgRankList("o10", Arrays.asList(org("o12", "Sales"))));
        List<MPOrgRankEntity> stored = dao.getOrgRankByParentId("o10");
        assertEquals(1, stored.size());
        assertEquals("Sales", stored.get(0).getName());
        assertEquals(3, stored.get(0).getUserCount());
        // o11 was saved as a child, not as a parent, so nothing is stored under it.
        assertTrue(dao.getOrgRankByParentId("o11").isEmpty());
    }

    @Test
    public void fileDaoStoresAndReadsBack() throws Exception {
        FileDao dao = FileDatabase.getInstance(RuntimeEnvironment.getApplication()).fileDao();
        // Room refuses queries on the main thread, as the app would run them.
        List<FileEntity> files = Executors.newSingleThreadExecutor().submit(() -> {
            // The insert and the read run on the same worker thread, and get() waits for both
            // before the assertions.
            dao.inserFile(new FileEntity(0, "a.pdf", "/files/a.pdf"));
            return dao.getFileList();
        }).get();
        assertEquals(1, files.size());
        assertEquals("/files/a.pdf", files.get(0).getPath());
    }
}
