/*
 * Runs LocationOpe against a real SQLite file named locationdb, which DbManager opens on first
 * use. The tests pin down the return convention: 0 on success, 1 when there is nothing to do (null
 * or empty input, or no row before the given time), and -1 for a batch insert with a duplicate
 * key. queryDataBetweenDate returns null rather than an empty list when no row matches. setUp
 * clears DbManager's static fields so each test opens its own database instead of keeping a handle
 * to the previous test's file.
 */
package com.evrovel.scan.greenDao.db.daoope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovel.scan.dbentity.LocationInfo;
import com.evrovel.scan.greenDao.db.manager.DbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationOpeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationOpe ope = LocationOpe.getInstance();

    @Before
    public void setUp() {
        // Each test has a new application and database files, so the app's database opens anew.
        for (String field : new String[] {"helper", "daoSession", "daoMaster", "manager"})
            ReflectionHelpers.setStaticField(DbManager.class, field, null);
    }

    private static LocationInfo row(long id, String time) {
        // Explicit ids let each expected queryAll result be written as a list of ids.
        return new LocationInfo(id, time);
    }

    private List<Long> ids(List<LocationInfo> rows) {
        List<Long> ids = new ArrayList<>();
        for (LocationInfo info : rows) ids.add(info.getId());
        return ids;
    }

    @Test
    public void storesQueriesAndDeletesRows() {
        assertEquals(0, ope.insertData(context, row(1, "2026-01-01 08:00:00")));
        // The DAO and DbManager's master share one raw database, so writes through either are seen
        // by the other.
        assertSame(DbManager.getDaoMaster(context).getDatabase().getRawDatabase(),
                ope.getLocationDao(context).getDatabase().getRawDatabase());
        assertEquals(0, ope.insertBatchData(context, Arrays.asList(
                row(2, "2026-01-01 09:00:00"), row(3, "2026-01-01 10:00:00"), row(4, "2026-01-01 11:00:00"))));
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(ope.queryAll(context)));
        // getDatabasePath resolves the name in the app's databases directory, so this shows the
        // rows went to a file.
        assertTrue(context.getDatabasePath("locationdb").exists());

        List<LocationInfo> between = ope.queryDataBetweenDate(context, "2026-01-01 08:00:00", "2026-01-01 11:00:00");
        // Both bounds are excluded: the rows at 08:00 and 11:00 drop out, leaving 2 and 3. The
        // times compare as strings, which orders them correctly because every field has a fixed
        // width.
        assertEquals(Arrays.asList(2L, 3L), ids(between));
        assertEquals("2026-01-01 09:00:00", between.get(0).getCurrentTime());

        // The bound is strict: deleting before 09:00 removes only row 1 at 08:00, and row 2 at
        // 09:00 stays.
        assertEquals(0, ope.deleteDataBeforeTime(context, "2026-01-01 09:00:00"));
        assertEquals(Arrays.asList(2L, 3L, 4L), ids(ope.queryAll(context)));
        // Deletion goes by key, so the empty time in row(3, "") does not matter and row 3 is
        // removed.
        assertEquals(0, ope.deleteBatchData(context, Collections.singletonList(row(3, ""))));
        assertEquals(0, ope.deleteData(context, row(2, "")));
        assertEquals(Collections.singletonList(4L), ids(ope.queryAll(context)));
        assertEquals(0, ope.deleteALL(context));
        assertTrue(ope.queryAll(context).isEmpty());
    }

    @Test
    public void replacesOnInsertButRejectsDuplicatesInABatch() {
        assertEquals(0, ope.insertData(context, row(1, "a")));
        // Inserting the same key again replaces the row, so afterwards there is one row with id 1
        // and time "b".
        assertEquals(0, ope.insertData(context, row(1, "b")));
        // Two rows with key 5 make the batch return -1, and no row 5 remains, so the batch is all
        // or nothing.
        assertEquals(-1, ope.insertBatchData(context, Arrays.asList(row(5, "c"), row(5, "d"))));
        List<LocationInfo> rows = ope.queryAll(context);
        assertEquals(Collections.singletonList(1L), ids(rows));
        assertEquals("b", rows.get(0).getCurrentTime());
    }

    @Test
    public void answers1ForNothingToDoAndNullForAnEmptyRange() {
        assertEquals(1, ope.insertData(context, null));
        assertEquals(1, ope.insertBatchData(context, null));
        assertEquals(1, ope.insertBatchData(context, new ArrayList<>()));
        assertEquals(1, ope.deleteBatchData(context, null));
        assertEquals(1, ope.deleteData(context, null));
        assertEquals(0, ope.insertData(context, row(1, "2026-01-01 08:00:00")));
        // Nothing is strictly before the only row's time, so the call answers 1 and the row stays.
        assertEquals(1, ope.deleteDataBeforeTime(context, "2026-01-01 08:00:00"));
        // An empty range gives null, not an empty list, so callers must check for null.
        assertNull(ope.queryDataBetweenDate(context, "2026-01-01 08:00:00", "2026-01-01 09:00:00"));
    }
}
