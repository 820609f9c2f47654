/*
 * Screen with an on button and an off button for clap listening. The saved boolean under
 * mark_Utill.screen decides which button is visible. The on button saves true and starts
 * mark_SensorService; the off button saves false and stops it. Opening the screen only restores
 * the buttons and does not start or stop the service.
 */
package ixlerex.findphonebyclap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ixlerex.findphonebyclap.Service.mark_SensorService;
import ixlerex.findphonebyclap.Service.mark_Utill;

public class mark_MainActivity extends Activity {

    ImageView listenImageView;
    Button ImageViewOff, ImageViewOn;
    TextView mainTextView;
    boolean ClapOnOff = false;
    private static SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark__main);

        ImageViewOff = findViewById(R.id.ImageViewOff);
        ImageViewOn = findViewById(R.id.ImageViewOn);
        listenImageView = findViewById(R.id.listenImageView);
        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The default comes from mark_Utill.screenflag when the key has never been written.
        ClapOnOff = sharedPreferences.getBoolean(mark_Utill.screen, mark_Utill.screenflag);
        if (ClapOnOff) {
            ImageViewOn.setVisibility(View.GONE);
            ImageViewOff.setVisibility(View.VISIBLE);
            listenImageView.setVisibility(View.VISIBLE);
        } else {
            ImageViewOn.setVisibility(View.VISIBLE);
            ImageViewOff.setVisibility(View.GONE);
            listenImageView.setVisibility(View.GONE);
        }
        ImageViewOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The INVISIBLE call is overridden at once by GONE, so the button ends up removed
                // from layout.
                ImageViewOn.setVisibility(View.INVISIBLE);
                ImageViewOn.setVisibility(View.GONE);
                ImageViewOff.setVisibility(View.VISIBLE);
                listenImageView.setVisibility(View.VISIBLE);
                // commit writes synchronously, so the flag is on disk before the service is asked
                // to start.
                sharedPreferences.edit().putBoolean(mark_Utill.screen, true).commit();
                startService(new Intent(mark_MainActivity.this, mark_SensorService.class));

            }
        });

        ImageViewOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageViewOn.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the off button's layout space, unlike the GONE used in onCreate
                // for the same state.
                ImageViewOff.setVisibility(View.INVISIBLE);
                listenImageView.setVisibility(View.GONE);

                    sharedPreferences.edit().putBoolean(mark_Utill.screen, false).commit();
                    stopService(new Intent(mark_MainActivity.this, mark_SensorService.class));

            }
        });

    }
}
