package flipboard.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import flipboard.app.R;

/** Shows the app's settings. */
public class SettingsActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.generic_fragment_container);
        container.setBackgroundColor(0xffffffff);
        setContentView(container);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.generic_fragment_container, new FLPreferenceFragment()).commit();
        }
    }
}
