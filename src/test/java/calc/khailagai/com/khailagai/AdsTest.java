/*
 * Drives the ad-free screen and the custom ad through the real activities on a fresh app. The
 * purchase tests set whether BillingService answers paid, click the buy button, and check
 * KL_purchase_utils.ValidityTill, the userlic preferences and the status text, also after a
 * simulated restart. The ad tests publish an image and a link through remote config, then open a
 * player's ledger and check whether Custom_Ads_activity is started.
 */
package calc.khailagai.com.khailagai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.BillingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import calc.khailagai.com.khailagai.util.KL_purchase_utils;

/** The ad-free purchase with the billing stand-in, and the custom ad published by remote config. */
public class AdsTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void buyingAdfreeKeepsAdsOffThirtyDaysAcrossAStart() {
        // Set before any click so the purchase reports success; the shared setup leaves it unpaid.
        BillingService.answerPaidForTest(true);
        AdfreeActivity adfree = adfree(startHome());
        assertEquals("Ads are on", status(adfree));
        // The clock is read inside the click, so the test brackets it: validity must lie between
        // before plus TimeLimit and now plus TimeLimit.
        long before = System.currentTimeMillis();
        click(adfree.findViewById(R.id.buy_adfree));
        long validity = KL_purchase_utils.ValidityTill;
        assertTrue(validity >= before + KL_purchase_utils.TimeLimit);
        assertTrue(validity <= System.currentTimeMillis() + KL_purchase_utils.TimeLimit);
        // The default 0 makes a value that was never written fail this check.
        assertEquals(validity, prefs().getLong("validity", 0));
        assertEquals("Ads are off till " + Utilities.getDateTime(validity), status(adfree));

        // A new start of the app: the statics are lost, the preferences kept.
        khailagaiopenDB.exit();
        // Clearing the flag makes startHome run the app's initialisation again, which must reload
        // ValidityTill from preferences for the assertions below to hold.
        Utilities.initialized = false;
        KL_purchase_utils.ValidityTill = 0L;
        adfree = adfree(startHome());
        // Equal to the value before the reset, so it came back from the stored preference.
        assertEquals(validity, (long) KL_purchase_utils.ValidityTill);
        assertEquals("Ads are off till " + Utilities.getDateTime(validity), status(adfree));
    }

    @Test
    public void unpaidPurchaseShowsTheFailureAndStoresNothing() {
        AdfreeActivity adfree = adfree(startHome());
        click(adfree.findViewById(R.id.buy_adfree));
        // Failure path: the toast shows the result message unchanged, and OnPurchaseResult returns
        // before touching ValidityTill.
        assertEquals("Purchase of adfree_30days failed: billing service unavailable",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0L, (long) KL_purchase_utils.ValidityTill);
        assertFalse(prefs().contains("validity"));
        assertEquals("Ads are on", status(adfree));
    }

    @Test
    public void ledgerShowsThePublishedAdWhoseTapOpensTheLink() throws Exception {
        // Published before startHome so the configuration is in place when the home screen starts.
        publishAd();
        Ledger_Player ledger = ledger(startHome());
        Custom_Ads_activity ad = follow(ledger, Custom_Ads_activity.class);
        ImageView image = ad.findViewById(R.id.CustomAdsImageView);
        // A width of 3 matches the 3x2 image written by publishAd, so the shown bitmap came from
        // the published file.
        assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        click(image);
        Intent browser = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ads.example/offer", browser.getDataString());

        // A second instance, built without an intent, tests the close button on its own.
        Custom_Ads_activity again = Robolectric.buildActivity(Custom_Ads_activity.class).setup().get();
        click(again.findViewById(R.id.custom_ads_closebutton));
        assertTrue(again.isFinishing());
    }

    @Test
    public void adfreeUserSeesNoAd() throws Exception {
        publishAd();
        BillingService.answerPaidForTest(true);
        MainActivity home = startHome();
        click(adfree(home).findViewById(R.id.buy_adfree));
        Ledger_Player ledger = ledger(home);
        // With a pass bought first, opening the ledger starts no activity at all.
        assertNull(shadowOf(ledger).getNextStartedActivity());
    }

    /** Publishes a 3x2 PNG in a local file as the custom ad, and runs AsyncTasks at once. */
    private void publishAd() throws Exception {
        File png = folder.newFile("ad.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, String> config = new HashMap<>();
        config.put("Custom_AdImage", "file://" + png.getAbsolutePath());
        config.put("Custom_AdLink", "https://ads.example/offer");
        FirebaseRemoteConfig.publish(config);
        // Inline execution lets background work such as the image load finish inside idle, before
        // any assertion reads the view.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static AdfreeActivity adfree(MainActivity home) {
        click(home.findViewById(R.id.button_adfree));
        return follow(home, AdfreeActivity.class);
    }

    private static String status(AdfreeActivity adfree) {
        return text(adfree.findViewById(R.id.adfree_status));
    }

    /**
     * The same preferences file that OnPurchaseResult writes to.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(KL_purchase_utils.userlic, Context.MODE_PRIVATE);
    }

    /**
     * Saves an entry for the player Ravi on a new match, then opens Ravi's ledger from the players
     * tab of the saved games.
     */
    private static Ledger_Player ledger(MainActivity home) {
        play(home, "India", "Australia", 0);
        // The entry creates the player whose ledger is opened below.
        addKL("50", "1000", R.id.radio_khai, 0, "Ravi");

        click(home.findViewById(R.id.savedGamesHeading));
        SavedGamesActivity saved = follow(home, SavedGamesActivity.class);
        ((ViewPager) saved.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        click(saved.findViewById(R.id.PlayerName));
        return follow(saved, Ledger_Player.class);
    }
}
