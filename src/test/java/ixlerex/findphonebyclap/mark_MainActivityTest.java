/*
 * Checks the On and Off buttons of mark_MainActivity. On stores screen as true, swaps which button
 * shows, reveals the listening image and starts mark_SensorService. A fresh activity reads the
 * stored flag and opens in the On state. Off clears the flag, shows On again and stops the
 * service.
 */
package ixlerex.findphonebyclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixlerex.findphonebyclap.Service.mark_SensorService;
import ixlerex.findphonebyclap.Service.mark_Utill;

@RunWith(RobolectricTestRunner.class)
public class mark_MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same private preferences file, named after the package, that the app reads and writes.
     */
    private final SharedPreferences preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void onStartsTheListenerAndReopensOnUntilOffStopsIt() {
        Activity activity = Robolectric.buildActivity(mark_MainActivity.class).setup().get();
        // The listening image stays hidden until On is pressed.
        assertEquals(View.GONE, activity.findViewById(R.id.listenImageView).getVisibility());
        activity.findViewById(R.id.ImageViewOn).performClick();
        // The default passed here is the opposite of the expected value, so the assertion holds
        // only if the key was written.
        assertTrue(preferences.getBoolean(mark_Utill.screen, false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ImageViewOff).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listenImageView).getVisibility());
        assertEquals(mark_SensorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second activity with no clicks shows the Off state from the stored flag alone.
        Activity reopened = Robolectric.buildActivity(mark_MainActivity.class).setup().get();
        assertEquals(View.GONE, reopened.findViewById(R.id.ImageViewOn).getVisibility());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.listenImageView).getVisibility());
        reopened.findViewById(R.id.ImageViewOff).performClick();
        // Default true against expected false, so this proves Off wrote the key.
        assertFalse(preferences.getBoolean(mark_Utill.screen, true));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.ImageViewOn).getVisibility());
        assertEquals(mark_SensorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
