/*
 * Answers two network questions through one shared instance: whether the active network is
 * connected, read from ConnectivityManager, and whether data saver is on, read from the
 * "data_saver" shared preference, which counts as off when unset.
 */
package flipboard.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import flipboard.service.FlipboardManager;

public class NetworkManager {
    public static NetworkManager instance = new NetworkManager();

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) FlipboardManager.instance.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as not connected.
        return info != null && info.isConnected();
    }

    public boolean isDataSaverOn() {
        return FlipboardManager.instance.sharedPreferences.getBoolean("data_saver", false);
    }
}
