package flipboard.app;

import android.app.Application;

import flipboard.service.FlipboardManager;

/**
 * The application: creates FlipboardManager.instance at start.
 */
public class FlipboardApplication extends Application {
    public static FlipboardApplication instance;
    public static boolean simpleCurationDisabled;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FlipboardManager.instance = new FlipboardManager(this);
    }

    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isPhone() {
        return !isTablet();
    }
}
