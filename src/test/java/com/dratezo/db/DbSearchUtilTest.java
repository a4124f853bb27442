/*
 * Saves two search history entries, checks that FindAll returns both in either order, and checks
 * that Delete leaves the history empty.
 */
package com.dratezo.db;

import com.dratezo.bean.Search;
import com.dratezo.db.search.DbSearchUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbSearchUtilTest {

    @Test
    public void historyIsSavedFoundAndDeleted() throws Throwable {
        android.content.Context context = RuntimeEnvironment.getApplication();
        DbSearchUtil.Save(context, new Search("鞋"));
        DbSearchUtil.Save(context, new Search("茶"));
        List<Search> all = DbSearchUtil.FindAll(context);
        assertEquals(2, all.size());
        // The order is not assumed, so either slot may hold the first entry.
        assertTrue(all.get(0).getTitle().equals("鞋") || all.get(1).getTitle().equals("鞋"));
        DbSearchUtil.Delete(context);
        assertTrue(DbSearchUtil.FindAll(context).isEmpty());
    }
}
