/*
 * Tests the material screens: hot materials with one horizontal column per tag that pages at its
 * end, the more-materials grid that downloads and deletes a file, and my materials reached from
 * the account centre. Each test gets a fresh backend seeded with tags, materials or stored files.
 * Activities are made visible so their lists lay out child views, because the checks walk child
 * views rather than adapters where rows must exist on screen. Background loads are awaited with
 * Session.waitFor, and main-looper work is run with idle.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import it.sephiroth.android.library.widget.HListView;

/** Hot materials by tag and column, more materials, my materials. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(mBackend);
    }

    @Test
    public void theMaterialsTabShowsEachTagsMaterialsAndPagesAColumnAtItsEnd() throws Exception {
        // The tabs screen is opened as a signed-in user.
        Session.signIn(mBackend, "13800000001", "ann");
        mBackend.addTag("Travel", "travel.png");
        mBackend.addTag("Party", "party.png");
        // Twenty-one materials for one tag exceed a single page: the column holds 20 plus the
        // footer slot (21), while the tag with one material shows 1 plus the footer (2).
        for (int i = 0; i < 21; i++) {
            mBackend.addMaterial("3", "Travel", "t" + i + ".png", "t" + i + "s.png");
        }
        mBackend.addMaterial("3", "Party", "p.png", "ps.png");

        // visible() attaches the windows so the lists lay out rows, which column() needs since it
        // searches only laid-out children.
        Activity tabs = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        tabs.findViewById(R.id.tv_tab_material).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(HotMaterialActivity.class.getName(), open.getComponent().getClassName());
        final HotMaterialActivity hot = Robolectric.buildActivity(HotMaterialActivity.class, open).setup().visible().get();

        // a row per tag, each column holding its own tag's first page and the footer slot
        Session.waitFor("both columns", new Callable<Boolean>() {
            // column() is called anew each time because rows can be rebuilt while loading.
            public Boolean call() {
                return column(hot, "Travel") != null && column(hot, "Travel").getAdapter().getCount() == 21
                        && column(hot, "Party") != null && column(hot, "Party").getAdapter().getCount() == 2;
            }
        });

        // scrolled to its end, the column asks for the page after its last material
        HListView travel = column(hot, "Travel");
        // Scrolling far past the end reaches the column's last item, which is what triggers the
        // next page.
        travel.scrollTo(100000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list comes to rest
        // The second page brings the 21st material: 21 materials plus the footer slot gives 22.
        Session.waitFor("the next page", new Callable<Boolean>() {
            public Boolean call() {
                return column(hot, "Travel").getAdapter().getCount() == 22;
            }
        });

        ((View) column(hot, "Party").getParent()).findViewById(R.id.ll_show_all).performClick();
        Intent more = shadowOf(hot).getNextStartedActivity();
        assertEquals(MoreMaterialActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("Party", more.getStringExtra("tag"));
    }

    @Test
    public void moreMaterialsListsTheDaysMaterialsAndDownloadsAndDeletesOne() throws Exception {
        byte[] picture = { 1, 2, 3, 4 };
        // The backend stores the bytes and returns a key; that key is used for both file
        // arguments, so the download fetches these exact bytes.
        String key = mBackend.addFile("beach.png", picture);
        mBackend.addMaterial("3", "Travel", key, key);
        // This material, added with "1" as its first argument, is not the one expected in the
        // grid, which should show a single cell.
        mBackend.addMaterial("1", "Travel", "other.png", "other.png");

        final MoreMaterialActivity more = Robolectric.buildActivity(MoreMaterialActivity.class).setup().visible().get();
        final GridView grid = ((PullToRefreshGridView) more.findViewById(R.id.gv_material)).getRefreshableView();
        Session.waitFor("the grid", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 1;
            }
        });

        final TextView label = (TextView) grid.getChildAt(0).findViewById(R.id.tv_download);
        // Before downloading, the cell's label reads as the download string.
        assertEquals(more.getString(R.string.download), label.getText().toString());
        // The first click downloads in the background; the label switches to the delete string
        // once the file is saved.
        grid.getChildAt(0).findViewById(R.id.rl_more_material).performClick();
        Session.waitFor("the download", new Callable<Boolean>() {
            public Boolean call() {
                return label.getText().toString().equals(more.getString(R.string.delete));
            }
        });
        // The file is saved in the material directory under the name given to addFile.
        File stored = new File(FileUtils.getMateralDir(more), "beach.png");
        assertArrayEquals(picture, Files.readAllBytes(stored.toPath()));

        // A second click on the same cell deletes the file at once, with no wait, and turns the
        // label back.
        grid.getChildAt(0).findViewById(R.id.rl_more_material).performClick();
        assertFalse(stored.exists());
        assertEquals(more.getString(R.string.download), label.getText().toString());
    }

    @Test
    public void myMaterialsFromTheAccountCentreListsDownloadsAndDeletesThem() throws Exception {
        Session.signIn(mBackend, "13800000001", "ann");
        // A file written straight into the material directory counts as a downloaded material.
        File material = new File(FileUtils.getMateralDir(RuntimeEnvironment.getApplication()), "beach.png");
        Files.write(material.toPath(), new byte[] { 1, 2, 3 });

        Activity centre = Robolectric.buildActivity(UserAccoutCenterActivity.class).setup().visible().get();
        // The account centre shows the count of files in the material directory, here one.
        assertEquals("1", ((TextView) centre.findViewById(R.id.tv_materials)).getText().toString());
        centre.findViewById(R.id.rl_my_materials).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(MyMaterialsActivity.class.getName(), open.getComponent().getClassName());

        Activity mine = Robolectric.buildActivity(MyMaterialsActivity.class, open).setup().visible().get();
        ViewGroup grid = (ViewGroup) mine.findViewById(R.id.gv_my_materials);
        // The grid fills through posted work, so the main looper is run before counting cells.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getChildCount());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_non_data).getVisibility());

        // Clicking the cell deletes the file; after idling, the grid is empty and the ll_non_data
        // empty state is shown.
        grid.getChildAt(0).findViewById(R.id.rl_more_material).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(material.exists());
        assertEquals(0, grid.getChildCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_non_data).getVisibility());
    }

    /** The horizontal list of the row that shows a tag, or null. */
    private static HListView column(HotMaterialActivity hot, String tag) {
        ListView list = ((PullToRefreshListView) hot.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Rows without tv_command_info are skipped, and a tag whose row is not laid out also gives
        // null, which is why callers wait for a non-null column.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_command_info);
            if (name != null && name.getText().toString().equals(tag)) {
                return (HListView) list.getChildAt(i).findViewById(R.id.hlv);
            }
        }
        return null;
    }
}
