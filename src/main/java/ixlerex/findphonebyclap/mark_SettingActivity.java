/*
 * Settings screen for choosing a ringtone, a preview volume and two boolean options, all kept in
 * the app's private preferences. getRingtones fills two parallel lists, which must happen before
 * the stored tone index is read and shown. Releasing the seek bar sets the music stream volume and
 * starts a looping preview of the chosen tone in the static mediaPlayer. Touching the seek bar
 * again, the stop icon, the back arrow and the back key all stop that preview. LongOperation waits
 * briefly behind a dialog and then tries to show the com.facebook.ads interstitial that onResume
 * began loading.
 */
package ixlerex.findphonebyclap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

import ixlerex.findphonebyclap.Service.mark_Utill;

public class mark_SettingActivity extends Activity {
    CheckBox CheckBoxVolume;
    SeekBar seekbarVolume;
    SharedPreferences sharedPreferences;
    TextView textViewRingTone;
    ImageView ImageViewBack;
    CheckBox CheckBoxFlash;
    /**
     * Static, so a value set while dragging outlives this activity and becomes the seek bar's
     * default next time if no volume was saved.
     */
    public static int soundRange = 100;
    /**
     * Index of the chosen tone in ringtoneList/ringtoneUriList. -1 means none is chosen and the
     * default ringtone is used.
     */
    public static int pos = -1;
    static MediaPlayer mediaPlayer;
    ImageView iv_stop;
    /**
     * Parallel lists: the same index gives a tone's URI here and its title in ringtoneList. Both
     * are filled by getRingtones.
     */
    private List<Uri> ringtoneUriList = new ArrayList<>();
    private List<String> ringtoneList = new ArrayList<>();

    private Handler handler = new Handler();
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity_settings);

        // Its dialog covers the screen for about 5 x 500 ms while the ad from onResume loads.
        new LongOperation(this).execute();

        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        textViewRingTone = findViewById(R.id.textViewRingTone);
        seekbarVolume = findViewById(R.id.seekbarVolume);
        CheckBoxVolume = findViewById(R.id.CheckBoxVolume);
        CheckBoxFlash = findViewById(R.id.CheckBoxFlash);
        ImageViewBack = findViewById(R.id.ImageViewBack);
        iv_stop = findViewById(R.id.iv_stop);
        // Must run before the stored index is resolved below; each call appends, so a second call
        // would duplicate every entry.
        getRingtones();

        // Assumes the device's ringtone list still has the same order as when the tone was chosen.
        // An index past the end, after ringtones were removed, shows no title.
        pos = sharedPreferences.getInt(mark_Utill.ringTone, -1);
        if (pos != -1 && pos < ringtoneList.size()) {
            textViewRingTone.setText(ringtoneList.get(pos));
        }
        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop without release; the stopped player is released when the next preview is
                // created.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }
        });


        textViewRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mark_SettingActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.mark_ringtonelistitem, null);
                dialogBuilder.setView(dialogView);

                final AlertDialog dialog = dialogBuilder.create();

                ListView listViewRingTone = dialogView.findViewById(R.id.listViewRingTone);
                // The adapter reads ringtoneList directly, so dialog rows have the same indices as
                // ringtoneUriList.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mark_SettingActivity.this, android.R.layout.simple_list_item_1, ringtoneList);
                listViewRingTone.setAdapter(adapter);

                dialog.show();

                listViewRingTone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Any running preview is stopped first, so the old tone does not keep
                        // looping after a new one is picked.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                        // Stores the list position, not the URI; it is resolved against
                        // ringtoneUriList when the preview plays.
                        sharedPreferences.edit().putInt(mark_Utill.ringTone, position).commit();
                        // Same title as ringtoneList.get(position), since the adapter is backed by
                        // that list.
                        String itemValue = (String) parent.getItemAtPosition(position);
                        textViewRingTone.setText(itemValue);
                        Toast.makeText(mark_SettingActivity.this, "Please Set Volume", Toast.LENGTH_SHORT).show();
                        // pos only mirrors the saved index; the preview in onStopTrackingTouch
                        // reads the preference, not pos.
                        pos = position;
                        dialog.dismiss();
                    }
                });

            }
        });

        // The saved state is applied before the listener is attached, so restoring the box does
        // not write the preference again.
        if (sharedPreferences.getBoolean(mark_Utill.Audio, mark_Utill.audioFlag)) {
            CheckBoxVolume.setChecked(true);
            CheckBoxVolume.setButtonDrawable(R.drawable.flashblue);

        } else {
            CheckBoxVolume.setChecked(false);
            CheckBoxVolume.setButtonDrawable(R.drawable.flashred);
        }
        // Both branches store isChecked; only the drawable differs between them.
        CheckBoxVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CheckBoxVolume.setButtonDrawable(R.drawable.flashblue);
                    sharedPreferences.edit().putBoolean(mark_Utill.Audio, isChecked).commit();

                } else {
                    CheckBoxVolume.setButtonDrawable(R.drawable.flashred);
                    sharedPreferences.edit().putBoolean(mark_Utill.Audio, isChecked).commit();
                }
            }
        });
        // Same pattern as the volume box: restore first, then attach the listener, under the
        // mark_Utill.Flash key.
        if (sharedPreferences.getBoolean(mark_Utill.Flash, mark_Utill.flashFlag)) {
            CheckBoxFlash.setChecked(true);
            CheckBoxFlash.setButtonDrawable(R.drawable.flashblue);

        } else {
            CheckBoxFlash.setChecked(false);
            CheckBoxFlash.setButtonDrawable(R.drawable.flashred);
        }
        CheckBoxFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CheckBoxFlash.setButtonDrawable(R.drawable.flashblue);
                    sharedPreferences.edit().putBoolean(mark_Utill.Flash, isChecked).commit();
                } else {
                    CheckBoxFlash.setButtonDrawable(R.drawable.flashred);
                    sharedPreferences.edit().putBoolean(mark_Utill.Flash, isChecked).commit();
                }
            }
        });

        // Set before the listener is attached, so this initial progress does not pass through
        // onProgressChanged or get saved.
        seekbarVolume.setProgress(sharedPreferences.getInt(mark_Utill.VOLUME, soundRange));
        seekbarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int maxSong = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Reads the value onProgressChanged saved; maxSong is only the fallback when no
                // volume was ever stored.
                int progressSong = sharedPreferences.getInt(mark_Utill.VOLUME, maxSong);
                // The saved value goes straight in as the stream's volume index, with no scaling
                // against maxSong; flag 0 shows no system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progressSong, 0);
                try {
                    // -1 selects the system default ringtone; any other value indexes
                    // ringtoneUriList, which is filled in the same order as the titles.
                    int selectPos = sharedPreferences.getInt(mark_Utill.ringTone, -1);
                    Uri alarmRingTone;
                    if (selectPos == -1) {
                        alarmRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    } else {
                        alarmRingTone = ringtoneUriList.get(selectPos);
                    }
                    // The previous preview is released before the next one is created. create
                    // returns null when the URI cannot be played, and then nothing starts.
                    // The catch also covers a stored index outside ringtoneUriList.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), alarmRingTone);
                    if (mediaPlayer != null) {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar again stops the looping preview, so the next release starts a
                // new one at the new volume.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below 2 are raised to 2, for example progress 0 or 1 stores 2 and
                // progress 7 stores 7, so the saved volume never drops below 2.
                soundRange = progress;
                if (soundRange <= 2) {
                    soundRange = 2;
                }
                // Saved on every change during a drag, not only when the finger lifts.
                sharedPreferences.edit().putInt(mark_Utill.VOLUME, soundRange).commit();

            }
        });

        ImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the preview so it does not keep looping after the screen closes.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The screen starts finishing first; the static preview is then stopped so it does not
        // keep playing behind other screens.
        super.onBackPressed();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Lists device ringtones through RingtoneManager, appending one title and one URI per cursor
     * row so both lists share indices.
     */
    public void getRingtones() {
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();

        while (cursor.moveToNext()) {
            String ringtoneTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String ringtoneUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            String ringtoneId = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            // The row's base URI plus "/" plus its id forms one tone's URI; for example a base B
            // with id 12 becomes B/12.
            ringtoneUriList.add(Uri.parse(ringtoneUri + "/" + ringtoneId));
            ringtoneList.add(ringtoneTitle);
        }
    }


    private InterstitialAd interstitialAdFB;

    /**
     * Called from onResume, so each return to this screen replaces the ad object and starts a new
     * load.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_intrestrial1));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAdFB.loadAd();
    }


    /**
     * Returns quietly when the ad is missing or not yet loaded; LongOperation calls it once after
     * its wait.
     */
    private void showFBInterstitial() {
        // Check if interstitialAd has been loaded successfully
        if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {
            return;
        }

        // Show the ad
        interstitialAdFB.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate runs before this, so the ad starts loading just after LongOperation has begun
        // its wait.
        loadFBInterstitialAd();
    }

    private class LongOperation extends AsyncTask<String, Void, String> {
        private Activity activity;
        private ProgressDialog pd;

        public LongOperation(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(activity, "Please wait ", "Ads is loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Five half-second sleeps give a fixed wait of about 2.5 s, half the main menu's.
            for (int i = 0; i < 5; i++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Clears the interrupt flag so the loop goes on with its remaining sleeps.
                    Thread.interrupted();
                }
            }

            pd.dismiss();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread once the wait ends; a load not finished by then means no ad
            // from this task.
            showFBInterstitial();

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
