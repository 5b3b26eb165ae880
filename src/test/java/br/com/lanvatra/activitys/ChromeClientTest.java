/*
 * Robolectric tests of the WebChromeClient that MainActivity installs. With permissions granted,
 * the file chooser starts at once for result with request code 1, and each outcome fed back
 * through receiveResult lands in answers. The page's camera and microphone request goes through
 * Dexter's permission screen, and the user's answer there decides whether the page is granted or
 * denied.
 */
package br.com.lanvatra.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The page's file input and its camera/microphone requests, as the WebView hands them over. */
@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {

    MainActivity activity;
    WebChromeClient chrome;
    final List<Uri[]> answers = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        chrome = shadowOf(activity.webView).getWebChromeClient();
        // Robolectric gives each test new folders, but FileProvider keeps the roots it read first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The device has a camera app and a pictures folder inside its external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without CATEGORY_DEFAULT an implicit image-capture intent would not resolve to this
        // camera activity.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // The photo file that the camera intent writes to lives in this folder, so the folder is
        // created up front.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
    }

    @After
    public void stopTimer() {
        activity.timer.cancel();
    }

    Intent choose() {
        // Granting camera and storage first keeps onShowFileChooser from asking and lets it start
        // the chooser directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // answers::add is the page's ValueCallback, so every answer, null included, becomes one
        // list entry in call order.
        assertTrue(chrome.onShowFileChooser(activity.webView, answers::add, null));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return started.intent;
    }

    @Test
    public void fileInputOffersAnyFileAndTheCameraAndGetsThePick() {
        Intent chooser = choose();
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("*/*", content.getType());
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, initial.length);
        Uri photo = ((Intent) initial[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // The photo's name must be JPEG_, eight digits, an underscore, six digits, another
        // underscore, some suffix and .jpg.
        assertTrue(photo.getPath(), photo.getLastPathSegment().matches("JPEG_\\d{8}_\\d{6}_.*\\.jpg"));

        Uri picked = Uri.parse("content://media/external/images/media/42");
        // An OK result carrying data answers exactly once, with exactly that URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[] {picked}, answers.get(0));
    }

    @Test
    public void photoCancelAndAnUnansweredRequestEachGetOneAnswer() {
        Intent chooser = choose();
        Uri photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // OK with no data means the camera took the photo: the answer is a file URI to the same
        // name, in the pictures folder, that the content URI gave the camera.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("file", answers.get(0)[0].getScheme());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment());
        assertEquals(file.getPath(), answers.get(0)[0].getPath());

        // A cancelled chooser answers null rather than leaving the callback unanswered.
        shadowOf(activity).receiveResult(choose(), Activity.RESULT_CANCELED, null);
        assertEquals(null, answers.get(1));

        // Opening a chooser while one is pending answers the pending callback with null, so
        // answers grows from 2 to 3 on the second call and the newest callback stays unanswered.
        choose();
        choose();
        assertEquals(3, answers.size());
        assertEquals(null, answers.get(2));
    }

    /** The page's request, and what the app answered it. */
    static class PageRequest extends PermissionRequest {
        /**
         * granted stays null and denied stays false until the app answers; grant and deny only
         * record what they receive.
         */
        String[] granted;
        boolean denied;

        public Uri getOrigin() { return Uri.parse("https://web.fitcoach.example"); }
        public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
        public void grant(String[] resources) { granted = resources; }
        public void deny() { denied = true; }
    }

    PageRequest askAndAnswer(int camera, int microphone) {
        PageRequest request = new PageRequest();
        chrome.onPermissionRequest(request);
        // onPermissionRequest starts DexterActivity, built here by hand so that a chosen
        // permission result can be delivered to it.
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        DexterActivity dialog = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        // The results follow the order camera, then microphone, matching the permission names
        // beside them.
        dialog.onRequestPermissionsResult(42, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {camera, microphone});
        // Idling runs the work queued on the main looper, so the page's request has its answer
        // before this returns.
        ShadowLooper.idleMainLooper();
        return request;
    }

    @Test
    public void pageGetsCameraAndMicrophoneWhenTheUserGrantsBoth() {
        PageRequest request = askAndAnswer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        assertArrayEquals(request.getResources(), request.granted);
        assertFalse(request.denied);
    }

    @Test
    public void pageIsDeniedWhenTheUserRefusesEither() {
        PageRequest request = askAndAnswer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        // One refusal of the two is enough: the request is denied and grant is never called.
        assertTrue(request.denied);
        assertEquals(null, request.granted);
    }
}
