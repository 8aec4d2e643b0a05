/*
 * Keeps the app-wide objects that the service classes reach through the static instance;
 * FlapClient, for one, reads the server URL and uid from it. The constructor reads the default
 * SharedPreferences, derives the debug flags from the package's debuggable flag, creates the User
 * with its home section and registers the "flipboard" ConfigService. signIn first lets the User
 * take over the server state, then tells the manager's own observers. Work for the main thread
 * goes through one Handler bound to the main looper.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import flipboard.app.R;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.UserState;
import flipboard.toolbox.Observer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide state: settings, the user, the main-thread handler and the shared timer. Created by
 * FlipboardApplication.onCreate. Observers get update(this, FlipboardManager$SectionsAndAccountMessage, data).
 */
public class FlipboardManager {
    public static FlipboardManager instance;
    /**
     * Static, shared by every manager; isReadOnly reports it.
     */
    public static boolean restrictedMode;

    public final Context appContext;
    public final SharedPreferences sharedPreferences;
    public final boolean debugBuild;
    public boolean debugMode;
    public boolean debugMenuEnabled;
    public final User user;
    /**
     * Daemon timer: its tasks run on the timer's own thread, not the main thread, and it does not
     * keep the process alive.
     */
    public final Timer timer = new Timer("flipboard-timer", true);
    public final ItemFilter itemFilter = new ItemFilter();
    /**
     * Starts with only the "flipboard" entry added in the constructor; getConfigService returns
     * null for any other service not put here.
     */
    public final Map<String, ConfigService> configServices = new HashMap<>();
    public List<String> trendingSearches;
    private final Config config = new Config();
    /**
     * Keyed by item id, so an item cached later replaces an earlier one with the same id.
     */
    private final Map<String, FeedItem> itemCache = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets an observer add or remove observers during signIn's loop without a
     * ConcurrentModificationException; the loop sees the list as it was when it began.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static class Config {
        public boolean EnableSuggestedFollows;
    }

    /** Items whose ids are in hiddenItemIds are left out of sections. */
    public static class ItemFilter {
        public final Set<String> hiddenItemIds = new HashSet<>();

        public boolean isFiltered(FeedItem item, Section section) {
            return item == null || hiddenItemIds.contains(item.id);
        }
    }

    public FlipboardManager(Context context) {
        appContext = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        debugBuild = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Both start equal to debugBuild but stay writable so they can be switched at run time.
        debugMode = debugBuild;
        debugMenuEnabled = debugBuild;
        user = new User(context.getString(R.string.home_section_title));
        ConfigService flipboard = new ConfigService();
        flipboard.id = "flipboard";
        configServices.put(flipboard.id, flipboard);
    }

    public static <T> T loadJsonAsset(Context context, String assetName, Class<T> type) {
        // Read as UTF-8 and closed in every case; a missing or unreadable asset surfaces as
        // UncheckedIOException, so callers need no throws clause.
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetName), "UTF-8")) {
            return JsonSerializationWrapper.fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public User getUser() {
        return user;
    }

    public Config getConfig() {
        return config;
    }

    public ConfigService getConfigService(String service) {
        return configServices.get(service);
    }

    public FlipboardManager$RootScreenStyle getRootScreenStyle() {
        // An unset preference yields CLASSIC; a stored string that names no constant makes valueOf
        // throw IllegalArgumentException.
        return FlipboardManager$RootScreenStyle.valueOf(sharedPreferences.getString("root_screen_style", FlipboardManager$RootScreenStyle.CLASSIC.name()));
    }

    public boolean isReadOnly() {
        return restrictedMode;
    }

    public void cacheItems(List<FeedItem> items) {
        for (FeedItem item : items) {
            // Null items and items without an id are skipped, since the cache is keyed by id.
            if (item != null && item.id != null) {
                itemCache.put(item.id, item);
            }
        }
    }

    /** Takes over the signed-in user's state and tells the observers of the manager and the user. */
    public void signIn(UserState state, boolean created) {
        // Runs first so observers see the new user; the user's own observers get MAGAZINES_CHANGED
        // inside update, before any manager observer hears of the account.
        user.update(state);
        FlipboardManager$SectionsAndAccountMessage message = created ? FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED : FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED;
        for (Observer observer : observers) {
            // The data is state.account, which may be null.
            observer.update(this, message, state.account);
        }
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void post(Runnable runnable) {
        // Always queued, even on the main thread, so the runnable runs after the current work;
        // postOnMainThread does the same.
        mainHandler.post(runnable);
    }

    public void postOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs at once on the main thread, otherwise posts there. */
    public void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; only then does the
        // runnable run synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
