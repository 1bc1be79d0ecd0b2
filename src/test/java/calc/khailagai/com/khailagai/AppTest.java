package calc.khailagai.com.khailagai;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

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
import java.time.Duration;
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

    /** Entries and matches are keyed by the clock's milliseconds, so each gets a moment of its own. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text of a TextView. */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A view of the latest dialogue. */
    static View dlg(int id) {
        return latestDialog().findViewById(id);
    }

    /** Types {@code s} into a field of the latest dialogue. */
    static void type(int id, String s) {
        ((TextView) dlg(id)).setText(s);
        idle();
    }

    /** A view of the open match's khai-lagai tab. */
    static View klTab(int id) {
        return Calculation_Pro.thisone.view.findViewById(id);
    }

    /** A view of the open match's session tab. */
    static View sessionTab(int id) {
        return Calculation_Pro_Session.thisone.view.findViewById(id);
    }

    /** Starts a match from {@code home}, a moment later than the last; type 0 is a test match. */
    static Calculation_Pro_Tabbed play(MainActivity home, String team1, String team2, int type) {
        later();
        ((EditText) home.findViewById(R.id.Team1_edit)).setText(team1);
        ((EditText) home.findViewById(R.id.Team2_edit)).setText(team2);
        ((Spinner) home.findViewById(R.id.MatchType)).setSelection(type);
        idle();
        click(home.findViewById(R.id.Play_Button));
        return follow(home, Calculation_Pro_Tabbed.class);
    }

    /** Fills the open khai-lagai dialogue; side is R.id.radio_khai or radio_lagai, team 0 is team 1. */
    static void fillKL(String rate, String amount, int side, int team, String name) {
        ((RadioButton) dlg(side)).setChecked(true);
        ((Spinner) dlg(R.id.TeamSpinnerKhailagaiDialogue)).setSelection(team);
        idle();
        type(R.id.ratekhailagai, rate);
        type(R.id.amountkhailagai, amount);
        type(R.id.namecust, name);
    }

    /** Adds and saves a khai-lagai entry, a moment later than the last; returns its row. */
    static View addKL(String rate, String amount, int side, int team, String name) {
        later();
        click(klTab(R.id.Addfab));
        fillKL(rate, amount, side, team, name);
        click(dlg(R.id.save_this_dialogue));
        return Calculation_Pro.thisone.allrows.lastElement().mRowRecord;
    }

    /** Fills the open session dialogue; yesNo 0 is Yes. */
    static void fillSession(String over, String innings, String fancy, int yesNo, String amount, String score, String name) {
        type(R.id.oversession, over);
        type(R.id.inningssession, innings);
        type(R.id.predictionsession, fancy);
        ((Spinner) dlg(R.id.yesnoDialoguespinner)).setSelection(yesNo);
        type(R.id.amountsession, amount);
        type(R.id.actualsession, score);
        type(R.id.namecust, name);
    }

    /** Adds and saves a session entry, a moment later than the last. */
    static void addSession(String over, String innings, String fancy, int yesNo, String amount, String score, String name) {
        later();
        click(sessionTab(R.id.Addfab));
        fillSession(over, innings, fancy, yesNo, amount, score, name);
        click(dlg(R.id.save_this_dialogue));
    }

    /** Declares the result: choice 1 is team 1, 2 team 2, 3 a draw. */
    static void declare(int choice) {
        click(klTab(R.id.button_result_khailagai));
        ((Spinner) dlg(R.id.winningchoices)).setSelection(choice);
        idle();
        press(BUTTON_POSITIVE);
    }
}
