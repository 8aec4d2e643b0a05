package flipboard.toolbox.rx;

import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose lifecycle ends the rx work bound to it (BindTransformer.bindActivity).
 */
public class LifecycleActivity extends AppCompatActivity {
}
