/*
 * Runs fonts end to end against the test backend. A font file is registered with a material that
 * points at it. FrontChangeActivity opens FrontDownloadActivity, where a click on a row's progress
 * bar downloads the file into FileUtils.getFontDir. A reopened FrontChangeActivity must then list
 * that file with a loaded typeface, and picking it must finish the screen with Constant.SELECTFONT
 * and the file's path. The second test points the material at a key that was never stored and
 * expects a failure label and no file. Rows appear only once the list has loaded, so every check
 * on them waits first.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.FontBean;
import com.alrenix.userpublicnumber.utils.Constant;
import com.alrenix.userpublicnumber.utils.FileUtils;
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** Downloading fonts and picking the typeface. Nothing in the app opens FrontChangeActivity yet. */
@RunWith(RobolectricTestRunner.class)
public class FontsTest {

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
    public void aDownloadedFontIsStoredThenOfferedAndPicked() throws Exception {
        Path ttf = machineFont();
        byte[] font = Files.readAllBytes(ttf);
        // The key returned by addFile is the one the material names, so the download fetches these
        // exact bytes.
        String key = mBackend.addFile(ttf.getFileName().toString(), font);
        mBackend.addMaterial("2", null, key, key);

        FrontChangeActivity change = Robolectric.buildActivity(FrontChangeActivity.class).setup().visible().get();
        // tv_release_info leads from the font list to the download screen; Robolectric only
        // records the started intent, so the test builds that screen from it by hand.
        change.findViewById(R.id.tv_release_info).performClick();
        Intent open = shadowOf(change).getNextStartedActivity();
        assertEquals(FrontDownloadActivity.class.getName(), open.getComponent().getClassName());
        final FrontDownloadActivity download = Robolectric.buildActivity(FrontDownloadActivity.class, open).setup().visible().get();
        final ListView fonts = ((PullToRefreshListView) download.findViewById(R.id.lv_font)).getRefreshableView();
        final TextView label = (TextView) firstRow(fonts).findViewById(R.id.tv_download);
        assertEquals(download.getString(R.string.download), label.getText().toString());

        // The click goes to the row's progress bar, not to its label; the label changing from
        // download to delete marks the file as stored.
        firstRow(fonts).findViewById(R.id.pb_download).performClick();
        Session.waitFor("the download", new Callable<Boolean>() {
            public Boolean call() {
                return label.getText().toString().equals(download.getString(R.string.delete));
            }
        });
        File stored = new File(FileUtils.getFontDir(download), ttf.getFileName().toString());
        // Byte equality shows that the whole file arrived, not just a file with that name.
        assertArrayEquals(font, Files.readAllBytes(stored.toPath()));

        // the font list, opened again, offers the stored font in its own typeface
        final FrontChangeActivity again = Robolectric.buildActivity(FrontChangeActivity.class).setup().visible().get();
        final ListView list = (ListView) again.findViewById(R.id.lv_font_change);
        Session.waitFor("the typefaces", new Callable<Boolean>() {
            public Boolean call() {
                // The wait needs both an adapter that has been set and exactly one laid-out row,
                // so an extra file in the font dir would keep it waiting.
                return list.getAdapter() != null && list.getChildCount() == 1;
            }
        });
        FontBean offered = (FontBean) list.getAdapter().getItem(0);
        assertEquals(stored.getAbsolutePath(), offered.getFontPath());
        assertNotNull(offered.getmTypeface());
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.tv_typeface_name)).getText().toString();
        // The row shows the file name without its extension, so Sans.ttf becomes Sans.
        assertEquals(ttf.getFileName().toString().replace(".ttf", ""), name);

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Constant.SELECTFONT, shadowOf(again).getResultCode());
        // Type 0 and the stored path are the extras the caller receives with the SELECTFONT
        // result.
        assertEquals(0, shadowOf(again).getResultIntent().getIntExtra("type", -1));
        assertEquals(stored.getAbsolutePath(), shadowOf(again).getResultIntent().getStringExtra("font"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void aFailedFontDownloadIsReportedAndLeavesNoFile() throws Exception {
        // 9/missing.ttf was never passed to addFile, so the backend has nothing to serve for it.
        mBackend.addMaterial("2", null, "9/missing.ttf", "9/missing.ttf");

        final FrontDownloadActivity download = Robolectric.buildActivity(FrontDownloadActivity.class).setup().visible().get();
        ListView fonts = ((PullToRefreshListView) download.findViewById(R.id.lv_font)).getRefreshableView();
        final TextView label = (TextView) firstRow(fonts).findViewById(R.id.tv_download);
        firstRow(fonts).findViewById(R.id.pb_download).performClick();
        Session.waitFor("the failure", new Callable<Boolean>() {
            public Boolean call() {
                return label.getText().toString().equals(download.getString(R.string.download_fail));
            }
        });
        // A failed download must not leave a file under the name that the success path would use.
        assertFalse(new File(FileUtils.getFontDir(download), "missing.ttf").exists());
    }

    /** The first font row, once the list from the backend shows it. */
    private static View firstRow(final ListView fonts) throws Exception {
        Session.waitFor("the font list", new Callable<Boolean>() {
            public Boolean call() {
                return fonts.findViewById(R.id.tv_download) != null;
            }
        });
        // The wait above proves that some row holds tv_download, so this unbounded scan returns
        // the first such row and skips any child without it.
        for (int i = 0; ; i++) {
            if (fonts.getChildAt(i).findViewById(R.id.tv_download) != null) {
                return fonts.getChildAt(i);
            }
        }
    }

    /** A TrueType font of this machine (Debian's fonts-dejavu-core puts them there). */
    private static Path machineFont() throws Exception {
        try (Stream<Path> files = Files.walk(Paths.get("/usr/share/fonts"))) {
            // Sorting by path makes every run choose the same font; get() throws if the folder
            // holds no .ttf at all.
            return files.filter(p -> p.toString().endsWith(".ttf")).sorted().findFirst().get();
        }
    }
}
