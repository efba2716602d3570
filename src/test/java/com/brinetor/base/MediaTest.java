/*
 * Exercises the homework media screens under Robolectric: picked pictures and recorded video are
 * uploaded and handed in, recorded audio is played, saved or discarded, and picture URLs are shown
 * one per page. The file and picture helpers write inputs into the app's cache, Screens.open and
 * tap drive the screens, and results are read back from the latest toast, from whether a screen
 * finishes, and from the backend's /__stub/question report through handedIn. The record tests act
 * as the camera and the microphone by writing bytes into the file the screen named, and give
 * ShadowMediaPlayer a duration for it.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.media.AudioPlaybackActivity;
import com.brinetor.base.media.AudioRecordActivity;
import com.brinetor.base.media.ImagePickActivity;
import com.brinetor.base.media.MediaPaths;
import com.brinetor.base.media.PlaybackActivity;
import com.brinetor.base.media.UploadSuccessReceiver;
import com.brinetor.base.media.VideoRecordActivity;
import com.brinetor.base.view.ShowImgActivity;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Homework media: pictures and recordings handed in through the upload host, playback, pictures shown. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Set in setUp from the Robolectric application after signIn, so the cache files land in this
     * test's app directories.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        Screens.started();
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        app = RuntimeEnvironment.getApplication();
    }

    private File file(String name, byte[] content) throws Exception {
        // An existing file of that name in the cache directory is overwritten, and the file is
        // returned for the caller to pass on.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private File picture(String name, int color) throws Exception {
        // A real 40×40 PNG filled with one colour gives image code a decodable file, and different
        // colours keep the two files' contents distinct.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean handedIn(String entry) {
        try {
            // True once the backend's question report contains ENTRY as text; a failed request
            // counts as not yet, so the check can be polled through Screens.waitFor.
            return Screens.stub("/__stub/question").toString().contains(entry);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void picturesAreUploadedAndHandedIn() throws Exception {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (File picture : new File[]{picture("a.png", Color.RED), picture("b.png", Color.GREEN)}) {
            ImageItem item = new ImageItem();
            item.path = picture.getPath();
            images.add(item);
        }
        // The picked items travel under extra_image_items and the homework id under jobid.
        ImagePickActivity pick = Screens.open(ImagePickActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", ImagePickActivity.class.getName())
                .putExtra("extra_image_items", images).putExtra("jobid", "702"));
        Screens.tap(pick, R.id.txt_submit);
        assertTrue(Screens.waitFor(pick::isFinishing));
        assertEquals("上传成功", Screens.toast());
        // The handed-in result is matched on the job id 702 and the start of an upload location
        // under user 10001, whatever file names follow.
        assertTrue(handedIn("\"jobid\":\"702\",\"result\":\"http://files.example/uploads/homework/10001/"));
    }

    @Test
    public void recordedVideoIsUploadedAndHandedIn() throws Exception {
        // A one-element array lets the anonymous receiver set a flag that the test method can
        // read.
        boolean[] refreshed = {false};
        new UploadSuccessReceiver() {
            @Override
            public void onUploadSuccess(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }.register(app);
        // the camera app records into the file that the record screen names
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering a resolver for ACTION_VIDEO_CAPTURE lets the record screen find a camera and
        // start it for a result.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        VideoRecordActivity record = Screens.open(VideoRecordActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", VideoRecordActivity.class.getName())
                .putExtra("jobid", "703").putExtra("duration", "600"));
        Intent asked = shadowOf(record).getNextStartedActivityForResult().intent;
        // The string extra duration "600" comes back as the integer duration limit of the capture
        // request.
        assertEquals(600, asked.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // Only the file name is taken from EXTRA_OUTPUT; the file is written under the record
        // folder of the external cache and filled with 2048 bytes as the recording.
        File video = new File(new File(record.getExternalCacheDir(), "record"), new File(
                ((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getName());
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // A RESULT_OK answer makes the record screen finish and start the playback screen, whose
        // intent is taken next.
        shadowOf(record).receiveResult(asked, Activity.RESULT_OK, new Intent());
        assertTrue(record.isFinishing());

        PlaybackActivity playback = Screens.open(PlaybackActivity.class, shadowOf(record).getNextStartedActivity());
        Screens.tap(playback, R.id.upload);
        assertTrue(Screens.waitFor(playback::isFinishing));
        assertEquals("上传成功", Screens.toast());
        // The flag shows that the upload-success broadcast reached the receiver registered at the
        // start of the test.
        assertTrue(refreshed[0]);
        assertTrue(handedIn("\"jobid\":\"703\""));
    }

    @Test
    public void recordedAudioPlaysAndIsSaved() throws Exception {
        AudioRecordActivity record = Screens.open(AudioRecordActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", AudioRecordActivity.class.getName())
                .putExtra("jobid", "7103").putExtra("duration", "0"));
        // findButton takes the first child of the layout root, which on this screen is the record
        // button.
        Button recordButton = findButton(record);
        recordButton.performClick();
        // The label switches to the stop text once recording has started.
        assertEquals("停止录音", recordButton.getText().toString());
        // what the microphone gave
        java.lang.reflect.Field path = AudioRecordActivity.class.getDeclaredField("audioPath");
        path.setAccessible(true);
        File recording = new File((String) path.get(record));
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[1024]);
        }
        // Registering 5000 ms of media for that path lets a MediaPlayer prepared on it succeed
        // under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The second click stops recording, finishes the screen and starts audio playback of the
        // file.
        recordButton.performClick();
        assertTrue(record.isFinishing());
        AudioPlaybackActivity playback = Screens.open(AudioPlaybackActivity.class, shadowOf(record).getNextStartedActivity());
        Screens.tap(playback, R.id.play_button);
        // The play button is activated while playback runs.
        assertTrue(playback.findViewById(R.id.play_button).isActivated());
        Screens.tap(playback, R.id.save);
        assertTrue(Screens.waitFor(() -> "已保存".equals(Screens.toast())));
        // At least one entry in MediaPaths.SAVE_DIR shows that saving wrote a file there.
        assertTrue(new File(MediaPaths.SAVE_DIR).list().length > 0);
    }

    @Test
    public void recordedAudioLeftUnplayedIsDiscarded() throws Exception {
        File recording = file("unplayed.m4a", new byte[1024]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // as on a device, a player that never played refuses a pause
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // The page is set up and taken through pause, stop and destroy without a play; leaving it
        // this way deletes the file named by MP4_PATH.
        Robolectric.buildActivity(AudioPlaybackActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", AudioPlaybackActivity.class.getName())
                .putExtra("jobid", "7104").putExtra("MP4_PATH", recording.getPath())).setup().pause().stop().destroy();
        assertFalse(recording.exists());
    }

    private static Button findButton(Activity activity) {
        // Assumes the content view's first child is a ViewGroup whose first child is a Button; any
        // other layout throws a ClassCastException.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) root.getChildAt(0);
    }

    @Test
    public void picturesAreShownOnePerPage() throws Exception {
        // info carries the picture URLs separated by commas, and position is the page shown first.
        ShowImgActivity show = Screens.open(ShowImgActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", ShowImgActivity.class.getName())
                .putExtra("info", "http://imgs.example/a.png,http://imgs.example/b.png").putExtra("position", 1));
        ViewPager pager = show.findViewById(R.id.pager);
        // Two URLs give two pages, and position 1 selects the second.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
