/*
 * Saves two progress records for the same lesson through ClassRecordSaveTask. It checks that
 * ClassRecordData notifies its observer once per save and that the stored progress is summed and
 * capped at 100. The first save of 70 shows 70; the second, of 45, would make 115, so both the
 * shown record and the database row read 100. The observer count sits in a one-element array so
 * that the lambda can change it, and unregister is called at the end.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.classrecord.ClassRecord;
import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.base.classrecord.ClassRecordDatabase;
import com.brinetor.base.classrecord.ClassRecordSaveTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Class records: watched progress is stored, added up to at most 100, and sent to the screens that show it. */
@RunWith(RobolectricTestRunner.class)
public class ClassRecordTest {

    @Test
    public void progressAddsUpToAtMostAHundredAndReachesTheScreens() throws Exception {
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        AppCtx app = AppCtx.getInstance();
        String userId = app.getPrefUtils().getUserId();
        ClassRecordData shown = new ClassRecordData(app);
        int[] changes = {0};
        shown.addObserver((o, arg) -> changes[0]++);

        new ClassRecordSaveTask().execute(new ClassRecord(ClassRecordSaveTask.TYPE_PROGRESS, "201", "2012",
                userId, "教育学高频考点精讲", "第二讲", 70, System.currentTimeMillis() / 1000, 1800));
        assertTrue(Screens.waitFor(() -> changes[0] == 1));
        assertEquals(70f, shown.getRecord("2012").getProgress(), 0.01);

        new ClassRecordSaveTask().execute(new ClassRecord(ClassRecordSaveTask.TYPE_PROGRESS, "201", "2012",
                userId, "教育学高频考点精讲", "第二讲", 45, System.currentTimeMillis() / 1000, 1200));
        assertTrue(Screens.waitFor(() -> changes[0] == 2));
        assertEquals(100f, shown.getRecord("2012").getProgress(), 0.01);
        // The database row is read back by course 2012 and the user id, and its progress value is
        // parsed from its string form.
        assertEquals(100f, Float.parseFloat(ClassRecordDatabase.getInstance(app).getRecordByCourseAndUser("2012", userId).get("progress").toString()), 0.01);
        shown.unregister();
    }
}
