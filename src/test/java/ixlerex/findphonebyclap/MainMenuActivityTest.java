/*
 * Checks the menu that the launcher opens. Setup shows a progress dialog, and each of its three
 * buttons starts its own screen. It also checks that the information screen shows the usage text.
 */
package ixlerex.findphonebyclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsTheMenuWhoseButtonsOpenTheirScreens() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();
        // The latest dialog after setup must be a showing progress dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        int[] buttons = {R.id.information, R.id.setting, R.id.findphn};
        Class<?>[] screens = {WorksActivity.class, mark_SettingActivity.class, mark_MainActivity.class};
        // Buttons and screens pair by index. getNextStartedActivity takes each started intent off
        // the queue, so every click is checked alone.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void informationShowsHowTheAppIsUsed() {
        Activity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        ViewGroup content = works.findViewById(android.R.id.content);
        // The first child of the content frame is the text view that shows the works string.
        assertEquals(works.getString(R.string.works), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
