/*
 * Robolectric test of the profile setup screen that follows registration, run against a backend
 * created for the test. It opens the screen with a registration whose only value is the username.
 * It first checks the default area: Beijing with its first district from the area database. It
 * then feeds the camera and crop results by hand and checks the upload. While the upload is
 * running the "next" button is refused with a toast; once the upload ends and the progress bar is
 * gone, it shows no toast.
 */
package com.alrenix.userpublicnumber.ui;

import static com.alrenix.userpublicnumber.ui.Session.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.RegistBean;
import com.alrenix.userpublicnumber.db.AreaDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * No screen of the app opens RegUserInfoSetActivity; it reads the registration under the "register" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class RegUserInfoSetActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    @Test
    public void aNewProfileGetsTheFirstCityAndDistrictAndUploadsTheCroppedPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegistBean registration = new RegistBean();
        registration.setUsername("13600000001");
        Intent open = new Intent(app, RegUserInfoSetActivity.class).putExtra("register", registration);
        // Unlike the other screen tests, this one never calls visible(). The checks read views and
        // started intents directly.
        RegUserInfoSetActivity profile = Robolectric.buildActivity(RegUserInfoSetActivity.class, open).setup().get();

        // The expected default is the first district that the area database returns for Beijing.
        String district = AreaDAO.getInstance(app).selectArea("Beijing").get(0).getRegion();
        assertEquals("Beijing-" + district, ((TextView) profile.findViewById(R.id.tv_select_quyu)).getText().toString());

        // photo: camera, as the popup's first choice, then the crop screen's answer
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission is granted beforehand, so the popup's first choice goes straight to
        // the capture intent.
        profile.findViewById(R.id.iv_photo).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_video).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the file named in EXTRA_OUTPUT, so the test writes four bytes there
        // itself.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), new byte[] { 1, 2, 3, 4 });
        // The capture result carries no data. The screen then passes the output file's path to the
        // crop screen.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clip = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ClipPictureActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(photo.getPath(), clip.getStringExtra("filePath"));
        // 4455 is the result code this test gives as the crop screen's answer, and it carries the
        // cropped file's path under "filePath".
        shadowOf(profile).receiveResult(clip, 4455, new Intent().putExtra("filePath", photo.getPath()));

        // "next" while the photo is still uploading says so
        ((EditText) profile.findViewById(R.id.et_nick_name)).setText("Newcomer");
        // The photo is still uploading, so the button only shows the uploading toast.
        profile.findViewById(R.id.tv_release).performClick();
        assertEquals(profile.getString(R.string.uploading_header), ShadowToast.getTextOfLatestToast());

        View progress = profile.findViewById(R.id.pb_progress);
        // The upload is stored as "head/1". The screen hides the progress bar when the upload
        // ends.
        waitFor("head upload", () -> backend.getFile("head/1") != null && progress.getVisibility() == View.GONE);
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, backend.getFile("head/1"));
        // Clearing the toasts first means the null check below proves the second tap showed no
        // toast at all.
        ShadowToast.reset();
        profile.findViewById(R.id.tv_release).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
