/*
 * Tests the status, praise, collection, area, furniture and house DAOs against the app's SQLite
 * database. Some rows are seeded or counted directly with SQL through DatabaseManager's handle,
 * and the DAOs' answers are checked against those rows. Resetting the singletons first binds
 * DatabaseManager and every DAO to the current test's application.
 */
package com.alrenix.userpublicnumber.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.bean.CollectionBean;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.NearStatus;
import com.alrenix.userpublicnumber.bean.RegionBean;
import com.alrenix.userpublicnumber.bean.ReleaseFunitureBean;
import com.alrenix.userpublicnumber.bean.ReleaseHourseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The local tables of statuses, praise, collections, areas and released furniture and houses.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesDAOTest {

    private Context mContext;
    /**
     * The same handle the DAOs use, so raw queries see their writes.
     */
    private SQLiteDatabase mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mDb = DatabaseManager.getInstance(mContext).getmSQLiteDatabase();
    }

    /**
     * Builds a component whose status has the given id, account "a" plus the id, and the
     * description. For example, status(1, "old") gets account "a1".
     */
    private static NearAccountComponment status(int id, String description) {
        NearStatus status = new NearStatus();
        status.setId(id);
        status.setAccountId("a" + id);
        status.setDescription(description);
        NearAccountComponment componment = new NearAccountComponment();
        componment.setStatus(status);
        return componment;
    }

    /**
     * Joins every content value stored for the status, each followed by '|'. Two rows "x" and "y"
     * give "x|y|"; no rows give "".
     */
    private String contentOfStatus(int statusId) {
        Cursor cursor = mDb.rawQuery("select content from status where statusId = ?", new String[]{String.valueOf(statusId)});
        StringBuilder contents = new StringBuilder();
        while (cursor.moveToNext()) {
            contents.append(cursor.getString(0)).append('|');
        }
        cursor.close();
        return contents.toString();
    }

    @Test
    public void aStatusSeenAgainKeepsOnlyItsLatestCopy() {
        StatusDAO dao = StatusDAO.getInstance(mContext);
        // The batch includes a component with no status set. The checks on statuses 1 and 2 below
        // still need rows for both.
        dao.insertIntoStautsInfo(Arrays.asList(status(1, "old"), status(2, "other"), new NearAccountComponment()));
        dao.insertIntoStautsInfo(Arrays.asList(status(1, "new")));

        String first = contentOfStatus(1);
        // Splitting "x|" drops the trailing empty piece, so a single row gives length 1. An empty
        // string also splits into one piece, so the contains check is what rules out a missing
        // row.
        assertEquals(1, first.split("\\|").length);
        // The content column holds the description in quotes, so the quoted "new" matches that
        // exact value.
        assertTrue(first.contains("\"new\""));
        assertTrue(contentOfStatus(2).contains("\"other\""));
    }

    @Test
    public void praiseAndCollectionsAreFoundAndDeletedByNote() {
        // Two praise rows differ only in their fourth value, 0 and 1. They are what
        // isAlreadyPraise(5, 0) and (5, 1) are checked against.
        mDb.execSQL("insert into praise values(null,?,?,?,?,?)", new Object[]{1, "a1", 5, 0, 0});
        mDb.execSQL("insert into praise values(null,?,?,?,?,?)", new Object[]{1, "a1", 5, 1, 0});
        PraiseDAO praiseDAO = PraiseDAO.getInstance(mContext);
        assertTrue(praiseDAO.isAlreadyPraise(5, 0));
        assertFalse(praiseDAO.isAlreadyPraise(6, 0));
        // Deleting (5, 0) must leave the (5, 1) row in place.
        praiseDAO.deletePraise(5, 0);
        assertFalse(praiseDAO.isAlreadyPraise(5, 0));
        assertTrue(praiseDAO.isAlreadyPraise(5, 1));

        CollectionDAO collectionDAO = CollectionDAO.getInstance(mContext);
        CollectionBean bean = new CollectionBean();
        bean.setNoteId(7);
        bean.setAccountId("a1");
        collectionDAO.insertCollection(bean);
        // Collecting note 7 a second time must not add a second row, as the count query confirms.
        collectionDAO.insertCollection(bean);
        Cursor cursor = mDb.rawQuery("select * from collectnote where noteId = 7", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        assertTrue(collectionDAO.isAlreadyCollection(7));
        assertFalse(collectionDAO.isAlreadyCollection(8));
        collectionDAO.deleteCollection(7);
        assertFalse(collectionDAO.isAlreadyCollection(7));
    }

    @Test
    public void aCitysRegionsComeFromTheShippedAreaList() {
        AreaDAO dao = AreaDAO.getInstance(mContext);
        // The surrounding spaces must not stop the lookup. The shipped list gives Beijing 10
        // regions, from Dongcheng at index 0 to Shunyi at index 9.
        List<RegionBean> regions = dao.selectArea(" Beijing ");
        assertEquals(10, regions.size());
        assertEquals("Dongcheng", regions.get(0).getRegion());
        assertEquals("Shunyi", regions.get(9).getRegion());
        assertEquals("Jing'an", dao.selectArea("Shanghai").get(3).getRegion());
        // An unknown city and a null name both give an empty list, not null.
        assertTrue(dao.selectArea("Atlantis").isEmpty());
        assertTrue(dao.selectArea(null).isEmpty());
    }

    @Test
    public void releasedFurnitureAndHousesReadBackAsSaved() {
        ReleaseFunitureBean funiture = new ReleaseFunitureBean();
        funiture.setAccountId("a1");
        funiture.setPrice(12.5f);
        funiture.setCreateTime(1000L);
        funiture.setUpdateTime(2000L);
        funiture.setBrand("brand");
        funiture.setCtype(3);
        FunitureDAO funitureDAO = FunitureDAO.getInstance(mContext);
        funitureDAO.insertFuniture(funiture);
        // Unlike collections, inserting the same furniture twice stores two rows.
        funitureDAO.insertFuniture(funiture);
        List<ReleaseFunitureBean> funitures = funitureDAO.selectFuniture();
        assertEquals(2, funitures.size());
        ReleaseFunitureBean saved = funitureDAO.selectFunitureById(funitures.get(1).getId());
        assertEquals("a1", saved.getAccountId());
        assertEquals(12.5f, saved.getPrice(), 0f);
        assertEquals(1000L, saved.getCreateTime());
        assertEquals(2000L, saved.getUpdateTime());
        assertEquals("brand", saved.getBrand());
        assertEquals(3, saved.getCtype());
        // An unknown id yields a bean whose id is 0, not null.
        assertEquals(0, funitureDAO.selectFunitureById(99).getId());

        ReleaseHourseBean hourse = new ReleaseHourseBean();
        hourse.setPrice(300);
        hourse.setPoint(4);
        // The value passed to setPiont is the one getRelayCount later returns.
        hourse.setPiont(9);
        hourse.setAspect("south");
        hourse.setUpdateTime(3000L);
        hourse.setType(1);
        HourseDAO hourseDAO = HourseDAO.getInstance(mContext);
        hourseDAO.insertHourse(hourse);
        assertEquals(1, hourseDAO.selectHourse().size());
        ReleaseHourseBean savedHourse = hourseDAO.selectHourseById(hourseDAO.selectHourse().get(0).getId());
        assertEquals(300, savedHourse.getPrice());
        assertEquals(4, savedHourse.getPoint());
        assertEquals(9, savedHourse.getRelayCount());
        assertEquals("south", savedHourse.getAspect());
        assertEquals(3000L, savedHourse.getUpdateTime());
        assertEquals(1, savedHourse.getType());
        // As with furniture, a missing house id gives a bean with id 0.
        assertEquals(0, hourseDAO.selectHourseById(99).getId());
    }
}
