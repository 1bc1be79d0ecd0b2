// Stand-in for the Firebase Remote Config service, which no registry here serves: the "console"
// is the static published set (see publish); a fetch copies it, an activate makes it readable.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config values. Lookup order: activated values, then the defaults, then "".
 * Published values become readable only after a fetch followed by an activation
 * ({@link #fetchAndActivate()}). All tasks are returned already complete.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    /** What the console currently publishes. */
    private static Map<String, String> published = new HashMap<>();

    private final Map<String, Object> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    /** The one instance of the process. */
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Console side (a test's or a run's own call, never the app's): replaces the whole published
     * set with {@code values}; an empty map clears it.
     */
    public static void publish(Map<String, String> values) {
        synchronized (INSTANCE) {
            published = new HashMap<>(values);
        }
    }

    /** Accepts the settings; the defaults are the only settings here. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Replaces the earlier defaults with {@code values} (null values count as absent). */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
        return Tasks.forResult(null);
    }

    /** Copies the published values into the fetched set; the interval is not enforced. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalSeconds) {
        fetched = new HashMap<>(published);
        return Tasks.forResult(null);
    }

    /**
     * Fetches, then activates the fetched values. The result is true when the activation changed
     * the active values, false when they were already the same.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        fetch(0);
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    /** The active value, else the default's text, else "". */
    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        Object value = defaults.get(key);
        return value == null ? "" : value.toString();
    }

    /** {@link #getString} read as a whole number; text that is not one reads as 0. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
