package ixlerex.findphonebyclap;

import android.app.Activity;
import android.os.Bundle;

/**
 * Information screen that the menu opens: how the app is used.
 */
public class WorksActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);
    }
}
