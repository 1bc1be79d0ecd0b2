package calc.khailagai.com.khailagai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.android.vending.billing.BillingService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import calc.khailagai.com.khailagai.util.KL_purchase_utils;

/**
 * Base of the app's tests: every test starts from a fresh app, as after a new install. The app's
 * statics and the stand-ins' state outlive a test in Robolectric's sandbox, so they are reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshApp() throws Exception {
        if (khailagaiopenDB.mDbHelper != null) {
            khailagaiopenDB.exit();
        }
        Utilities.initialized = false;
        Utilities.LastShowed = 0L;
        KL_purchase_utils.ValidityTill = 0L;
        DownloadImageTask.bmImage = null;
        CommunityActivity.AdminMessage = "";
        CommunityActivity.CustomAdImage = "";
        CommunityActivity.CustomAdLink = "";
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseRemoteConfig.publish(Collections.<String, String>emptyMap());
        BillingService.answerPaidForTest(false);
        // On a device the public folders lie in the external storage root, which FileProvider's
        // external-path reads; Robolectric keeps the two apart unless told, and gives every test
        // new folders, so FileProvider's roots, kept for the process, are read again.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The home screen, as the launcher starts it. */
    static MainActivity startHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, after checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the latest dialogue. */
    static void press(int which) {
        click(latestDialog().getButton(which));
    }
}
