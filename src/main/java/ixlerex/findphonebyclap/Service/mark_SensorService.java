/*
 * Turns each start command into one background microphone loop that waits for a single loud sample
 * and then raises an alert on the main thread. The listener thread and onDestroy share the
 * volatile listening flag. The thread owns the recorder and releases it when the loop ends. The
 * alert rings the stored ringtone at the stored volume and lights the torch, each only if its
 * setting is on. onDestroy drops any alert not yet run and stops whatever an earlier alert
 * started.
 */
package ixlerex.findphonebyclap.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

/**
 * Clap listener that mark_MainActivity's On starts and Off stops. It reads the microphone on a
 * background thread; a clap rings the chosen ringtone and/or lights the flash, as the settings
 * screen set them, until the service is stopped.
 */
public class mark_SensorService extends Service {
    /**
     * Peak amplitude of a 16-bit sample above which a block counts as a clap.
     */
    static final int CLAP_THRESHOLD = 20000;
    /**
     * Samples per second of the mono 16-bit recording, which also sizes the read buffer.
     */
    private static final int SAMPLE_RATE = 44100;

    private AudioRecord audioRecord;
    /**
     * The main thread writes this in onDestroy and the listener thread writes it on a clap;
     * volatile makes each write visible to the loop on the other thread.
     */
    private volatile boolean listening = false;
    /**
     * Stays null until an alert creates it; onDestroy stops and releases it.
     */
    MediaPlayer mediaPlayer;
    Camera camera;
    /**
     * Built while the service is constructed on the main thread, so alerts posted from the
     * listener thread run there.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is controlled only by start and stop.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start command keeps the existing recorder and thread instead of opening a
        // second microphone reader.
        if (audioRecord != null) {
            return START_STICKY;
        }
        // The minimum size is in bytes, not samples.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            // A recorder that cannot be built or started leaves the service running with no
            // listening thread.
            return START_STICKY;
        }
        // Set before the thread starts, otherwise the loop could see false and exit at once.
        listening = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each 16-bit sample takes two bytes, so a 3584-byte minimum gives a 1792-sample
                // array.
                listen(new short[bufferSize / 2]);
            }
        }).start();
        return START_STICKY;
    }

    /**
     * Reads blocks until a clap is heard or the service stops, then releases the recorder. The
     * clap alerts on the main thread.
     */
    private void listen(short[] buffer) {
        while (listening) {
            // Returns how many samples were filled, which can be fewer than the array length; a
            // negative error code makes the scan below do nothing.
            int read = audioRecord.read(buffer, 0, buffer.length);
            for (int i = 0; i < read; i++) {
                // A 30000 peak exceeds 20000 and counts as a clap, while 3000 does not.
                if (Math.abs(buffer[i]) > CLAP_THRESHOLD) {
                    // Ends the loop after this block, so one clap gives one alert and the recorder
                    // is then released.
                    listening = false;
                    handler.post(alert);
                    break;
                }
            }
        }
        // Reached after a clap or after onDestroy clears the flag, and always on this thread.
        audioRecord.stop();
        audioRecord.release();
    }

    private final Runnable alert = new Runnable() {
        @Override
        public void run() {
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            if (sharedPreferences.getBoolean(mark_Utill.Audio, mark_Utill.audioFlag)) {
                // Same volume and tone as the settings' preview.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int maxSong = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // With no stored volume, the music stream is set to its maximum.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sharedPreferences.getInt(mark_Utill.VOLUME, maxSong), 0);
                try {
                    int selectPos = sharedPreferences.getInt(mark_Utill.ringTone, -1);
                    Uri alarmRingTone;
                    // -1 means no tone was picked, so the system default ringtone is used.
                    if (selectPos == -1) {
                        alarmRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    } else {
                        RingtoneManager manager = new RingtoneManager(mark_SensorService.this);
                        manager.setType(RingtoneManager.TYPE_RINGTONE);
                        Cursor cursor = manager.getCursor();
                        // Past the end of the list, moveToPosition fails, getString throws, and
                        // the catch below leaves the phone silent.
                        cursor.moveToPosition(selectPos);
                        // The content URI joined with the row id gives the tone's own URI.
                        alarmRingTone = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
                        cursor.close();
                    }
                    // create returns null when the tone cannot be prepared, so no sound plays.
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), alarmRingTone);
                    if (mediaPlayer != null) {
                        // Loops until onDestroy stops it.
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sharedPreferences.getBoolean(mark_Utill.Flash, mark_Utill.flashFlag)) {
                try {
                    // Returns null when there is no back-facing camera; the exception that follows
                    // is caught, and no flash is lit.
                    camera = Camera.open();
                    setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Reads the camera's current parameters, changes only the flash mode and writes them back. The
     * camera must already be open.
     */
    private void setFlashMode(String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    @Override
    public void onDestroy() {
        // Lets a listener thread still running leave its loop and release the recorder.
        listening = false;
        // An alert already posted but not yet run would otherwise ring or light after the stop.
        handler.removeCallbacks(alert);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (camera != null) {
            // The torch is switched off before the preview stops and the camera is released.
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.stopPreview();
            camera.release();
        }
        super.onDestroy();
    }
}
