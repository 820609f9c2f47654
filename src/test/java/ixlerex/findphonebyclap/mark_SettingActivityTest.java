/*
 * Checks mark_SettingActivity's three settings and how they survive a reopened screen. These are
 * the ringtone picked from a dialog list, the volume seek bar with its preview playback, and the
 * sound and flash checkboxes. Each is checked in the preferences the service reads and in what a
 * new activity shows. Ringtone rows are inserted into the internal media store so the picker list
 * has entries.
 */
package ixlerex.findphonebyclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ixlerex.findphonebyclap.Service.mark_Utill;

@RunWith(RobolectricTestRunner.class)
public class mark_SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * Inserts a row flagged as a ringtone, with a lowercase title key, and returns its content
     * URI.
     */
    private Uri addRingtone(String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        return app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
    }

    @Test
    public void pickedRingtoneIsStoredAndShownAgain() {
        addRingtone("Bell");
        addRingtone("Chime");
        mark_SettingActivity activity = Robolectric.buildActivity(mark_SettingActivity.class).setup().get();
        activity.findViewById(R.id.textViewRingTone).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewRingTone);
        // Robolectric's media store lists each tone twice, sorted by title.
        assertEquals(4, list.getCount());
        assertEquals("Bell", list.getItemAtPosition(0));
        assertEquals("Chime", list.getItemAtPosition(2));
        // Clicking position 2 stores the raw list index 2 and shows Chime as the chosen title.
        list.performItemClick(null, 2, 2);
        assertEquals(2, preferences.getInt(mark_Utill.ringTone, -1));
        assertEquals("Chime", ((TextView) activity.findViewById(R.id.textViewRingTone)).getText().toString());

        // A new activity shows the title stored at that index.
        mark_SettingActivity reopened = Robolectric.buildActivity(mark_SettingActivity.class).setup().get();
        assertEquals("Chime", ((TextView) reopened.findViewById(R.id.textViewRingTone)).getText().toString());

        // A stored index past the end of the list, after ringtones were removed, shows no title.
        preferences.edit().putInt(mark_Utill.ringTone, 4).commit();
        mark_SettingActivity shortened = Robolectric.buildActivity(mark_SettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.ringtone), ((TextView) shortened.findViewById(R.id.textViewRingTone)).getText().toString());
    }

    @Test
    public void releasedVolumeLoopsTheChosenToneUntilStopped() {
        // Bell gets a 1000 ms duration so the preview player can prepare it; index 0 selects it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, addRingtone("Bell")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        preferences.edit().putInt(mark_Utill.ringTone, 0).commit();
        mark_SettingActivity activity = Robolectric.buildActivity(mark_SettingActivity.class).setup().get();
        SeekBar bar = activity.findViewById(R.id.seekbarVolume);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Setting progress 0 leaves a stored volume of 2.
        bar.setProgress(0);
        assertEquals(2, preferences.getInt(mark_Utill.VOLUME, -1));

        // Releasing the bar sets the music stream to the stored 2 and starts the chosen tone
        // looping, in the activity's static player.
        listener.onStopTrackingTouch(bar);
        assertEquals(2, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(mark_SettingActivity.mediaPlayer.isPlaying());
        assertTrue(mark_SettingActivity.mediaPlayer.isLooping());
        activity.findViewById(R.id.iv_stop).performClick();
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());

        listener.onStopTrackingTouch(bar);
        // Touching the bar again stops a playing preview.
        listener.onStartTrackingTouch(bar);
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());
        listener.onStopTrackingTouch(bar);
        // Going back also stops the preview.
        activity.onBackPressed();
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void switchesAreStoredAndShownBlueWhenOnRedWhenOff() {
        mark_SettingActivity activity = Robolectric.buildActivity(mark_SettingActivity.class).setup().get();
        CheckBox sound = activity.findViewById(R.id.CheckBoxVolume);
        CheckBox flash = activity.findViewById(R.id.CheckBoxFlash);
        // Both switches start checked, since their defaults are on, and show flashblue; the sound
        // switch uses the same drawable.
        assertEquals(R.drawable.flashblue, shadowOf(sound.getButtonDrawable()).getCreatedFromResId());
        // A click writes false for each key and turns its icon to flashred.
        sound.performClick();
        flash.performClick();
        assertFalse(preferences.getBoolean(mark_Utill.Audio, true));
        assertFalse(preferences.getBoolean(mark_Utill.Flash, true));
        assertEquals(R.drawable.flashred, shadowOf(flash.getButtonDrawable()).getCreatedFromResId());

        // A new activity restores the unchecked flash switch in red; clicking it writes true and
        // turns it blue again.
        mark_SettingActivity reopened = Robolectric.buildActivity(mark_SettingActivity.class).setup().get();
        CheckBox restored = reopened.findViewById(R.id.CheckBoxFlash);
        assertFalse(restored.isChecked());
        assertEquals(R.drawable.flashred, shadowOf(restored.getButtonDrawable()).getCreatedFromResId());
        restored.performClick();
        assertTrue(preferences.getBoolean(mark_Utill.Flash, false));
        assertEquals(R.drawable.flashblue, shadowOf(restored.getButtonDrawable()).getCreatedFromResId());
    }
}
