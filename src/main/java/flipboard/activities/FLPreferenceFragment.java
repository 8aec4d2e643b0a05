package flipboard.activities;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import flipboard.app.R;
import flipboard.service.FlipboardManager$RootScreenStyle;

/** The settings the app reads from its default shared preferences. */
public class FLPreferenceFragment extends PreferenceFragment {
    public static boolean animateGifsDefault = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        setPreferenceScreen(screen);
        add(screen, new CheckBoxPreference(context), "animate_gifs", R.string.pref_animate_gifs, animateGifsDefault);
        String[] sizes = {"32MB", "64MB", "128MB", "256MB"};
        add(screen, list(context, sizes, sizes), "cache_size", R.string.pref_cache_size, "128MB");
        add(screen, new CheckBoxPreference(context), "use_simple_curation", R.string.pref_use_simple_curation, false);
        add(screen, new CheckBoxPreference(context), "detail_to_detail_on_phone", R.string.pref_detail_to_detail, false);
        add(screen, new CheckBoxPreference(context), "data_saver", R.string.pref_data_saver, false);
        FlipboardManager$RootScreenStyle[] styles = FlipboardManager$RootScreenStyle.values();
        String[] names = new String[styles.length];
        for (int i = 0; i < styles.length; i++) {
            names[i] = styles[i].name();
        }
        add(screen, list(context, names, names), "root_screen_style", R.string.pref_root_screen_style, FlipboardManager$RootScreenStyle.CLASSIC.name());
    }

    private static ListPreference list(Context context, String[] entries, String[] values) {
        ListPreference preference = new ListPreference(context);
        preference.setEntries(entries);
        preference.setEntryValues(values);
        preference.setSummary("%s");
        return preference;
    }

    private static void add(PreferenceScreen screen, Preference preference, String key, int title, Object defaultValue) {
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDefaultValue(defaultValue);
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).setDialogTitle(title);
        }
        screen.addPreference(preference);
    }
}
