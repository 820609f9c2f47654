/*
 * Drives mark_SensorService through mark_MainActivity's On and Off, with fake microphone input.
 * The input stays quiet or is loud depending on the volatile clap flag, which the recorder thread
 * reads. Each test turns the listener on, waits for the alert to reach the main thread, checks the
 * player, the volume and the camera, then stops the service. The preferences set before turnOn
 * decide whether a tone plays and which one, and whether the flash lights.
 */
package ixlerex.findphonebyclap.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ixlerex.findphonebyclap.R;
import ixlerex.findphonebyclap.mark_MainActivity;

@RunWith(RobolectricTestRunner.class)
public class mark_SensorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read by the service's recorder thread while the test thread sets it, hence volatile.
     */
    private volatile boolean clap = false;

    @After
    public void clearSource() {
        // Removes the fake source after each test.
        ShadowAudioRecord.clearSource();
    }

    /** Turns the listener On in mark_MainActivity and runs the service that it started. */
    private ServiceController<mark_SensorService> turnOn() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every block is silence with one sample in the middle: 30000 when clapping, above
                // the 20000 threshold, or 3000 when quiet, below it.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 0);
                audioData[offsetInShorts + sizeInShorts / 2] = (short) (clap ? 30000 : 3000);
                return sizeInShorts;
            }
        });
        mark_MainActivity activity = Robolectric.buildActivity(mark_MainActivity.class).setup().get();
        activity.findViewById(R.id.ImageViewOn).performClick();
        // The On button starts the service with this intent; it is replayed into a real service
        // instance, and startCommand runs onStartCommand.
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(mark_SensorService.class, started).create().startCommand(0, 1);
    }

    /** Waits for the listening thread to hand a clap to the main thread. */
    private void hear(mark_SensorService service) throws InterruptedException {
        // Polls for up to 250 × 20 ms = 5 s. Each pass idles the main looper so the alert posted
        // by the recorder thread runs and creates the player or the camera.
        for (int i = 0; i < 250 && service.mediaPlayer == null && service.camera == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void clapRingsTheChosenToneAndLightsTheFlashUntilOff() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, "Bell");
        // One ringtone row gives the ringtone list an entry at index 0, which is the stored choice
        // below.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        values.put(MediaStore.Audio.Media.TITLE_KEY, "bell");
        Uri tone = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
        // Registers a 1000 ms duration for the tone's data source so the shadow player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt(mark_Utill.ringTone, 0).putInt(mark_Utill.VOLUME, 5).commit();

        ServiceController<mark_SensorService> controller = turnOn();
        mark_SensorService service = controller.get();
        // A 200 ms stretch of quiet blocks must create neither player nor camera.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(service.mediaPlayer);
        assertNull(service.camera);

        clap = true;
        hear(service);
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(service.mediaPlayer.isLooping());
        // The stream volume matches the stored 5, not the maximum.
        assertEquals(5, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, service.camera.getParameters().getFlashMode());
        assertTrue(shadowOf(service.camera).isPreviewing());

        Robolectric.buildActivity(mark_MainActivity.class).setup().get().findViewById(R.id.ImageViewOff).performClick();
        // Off asks to stop the service; controller.destroy then runs onDestroy by hand.
        assertEquals(mark_SensorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // END means the player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.mediaPlayer).getState());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, service.camera.getParameters().getFlashMode());
        assertTrue(shadowOf(service.camera).isReleased());
    }

    @Test
    public void soundOffPlaysNothingAndFlashOffLightsNothing() throws Exception {
        // Sound off with the flash left at its default of on: a clap opens the camera but plays
        // nothing.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(mark_Utill.Audio, false).commit();
        clap = true;
        mark_SensorService service = turnOn().get();
        hear(service);
        assertNull(service.mediaPlayer);
        assertNotNull(service.camera);

        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean(mark_Utill.Audio, true).putBoolean(mark_Utill.Flash, false).commit();
        // No tone index is stored in this test, so the service plays the default ringtone URI,
        // which needs its own media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.provider.Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A new activity and a new service instance; clap is still true, so the alert fires on the
        // first block.
        service = turnOn().get();
        hear(service);
        assertTrue(service.mediaPlayer.isPlaying());
        assertNull(service.camera);
    }
}
