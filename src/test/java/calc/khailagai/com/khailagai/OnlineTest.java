/*
 * Checks sign-in, the community profile and cloud upload by driving the app's activities and then
 * reading back the current FirebaseAuth user and the FirebaseDatabase nodes. The helpers chain
 * screens: chat clicks the home chat button, signIn completes the Google account request with a
 * given result intent, and signedIn combines both for Ravi. cloud reads a database path straight
 * from the get task's result. profile and records turn those snapshots into the app's ProfileInfo
 * and BetRecords objects. Tests share one account email and use each match's FetchTime as a cloud
 * key.
 */
package calc.khailagai.com.khailagai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sign-in, the community profile and cloud sync, with the Firebase and Google stand-ins. */
public class OnlineTest extends AppTest {

    /**
     * The single account every test signs in with; its name in the results is "Ravi".
     */
    private static final String EMAIL = "ravi@example.com";

    @Test
    public void chatWithoutUserSignsInWithGoogleThenOpensCommunity() {
        CommunityActivity unsigned = chat(startHome());
        // Without a user the community screen finishes at once and starts the sign-in screen.
        assertTrue(unsigned.isFinishing());
        SignInActivity signIn = signIn(unsigned, GoogleSignInAccount.resultIntent(EMAIL, "Ravi"));
        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(signIn.isFinishing());
        // After a good result the sign-in screen finishes and opens a community screen that stays
        // open.
        assertFalse(follow(signIn, CommunityActivity.class).isFinishing());
    }

    @Test
    public void signInWithoutAnAccountFailsAndLeavesNoUser() {
        // An empty Intent has no account in it, so sign-in fails, shows the toast and keeps the
        // sign-in screen open.
        SignInActivity signIn = signIn(chat(startHome()), new Intent());
        assertEquals("Google Sign In failed. ", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void profileIsCreatedShownEditedAndShownAsStored() {
        MainActivity home = startHome();
        CommunityActivity community = signedIn(home);
        assertEquals("Ravi", text(community.findViewById(R.id.UsernameValue)));
        assertEquals(EMAIL, text(community.findViewById(R.id.ProfileEmailValue)));
        // Empty AboutMe and Gender are stored as empty strings and shown as "-".
        assertEquals("-", text(community.findViewById(R.id.ProfileAboutmeValue)));
        assertEquals("-", text(community.findViewById(R.id.ProfileGenderValue)));
        ProfileInfo stored = profile();
        assertEquals("Ravi", stored.Username);
        assertEquals(EMAIL, stored.Email);
        assertEquals("", stored.AboutMe);
        assertEquals("", stored.Gender);

        click(community.findViewById(R.id.EditProfile));
        ((Spinner) dlg(R.id.gender)).setSelection(1);
        type(R.id.aboutmeeditbox, "Leg spinner");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Female", profile().Gender);
        assertEquals("Leg spinner", profile().AboutMe);

        // Opening chat again while signed in rebuilds the community screen from the stored
        // profile.
        CommunityActivity again = chat(home);
        assertEquals("Female", text(again.findViewById(R.id.ProfileGenderValue)));
        assertEquals("Leg spinner", text(again.findViewById(R.id.ProfileAboutmeValue)));
    }

    @Test
    public void signOutFromTheMenuLeavesNoUserAndOpensSignIn() {
        CommunityActivity community = signedIn(startHome());
        // clickMenuItem returns true when the item is handled.
        assertTrue(shadowOf(community).clickMenuItem(R.id.sign_out_menu));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // follow is expected to find a started SignInActivity after sign-out.
        follow(community, SignInActivity.class);
    }

    @Test
    public void cloudSyncWithoutUserSignsInThenShowsTheEmail() {
        MainActivity home = startHome();
        click(home.findViewById(R.id.Cloud_Sync_Button));
        CloudSyncMainActivity unsigned = follow(home, CloudSyncMainActivity.class);
        assertTrue(unsigned.isFinishing());
        SignInActivity signIn = signIn(unsigned, GoogleSignInAccount.resultIntent(EMAIL, "Ravi"));
        // The sign-in screen started from cloud sync carries a CloudSyncActivity extra, and after
        // sign-in it returns to cloud sync rather than the community screen.
        assertNotNull(signIn.getIntent().getStringExtra("CloudSyncActivity"));
        CloudSyncMainActivity sync = follow(signIn, CloudSyncMainActivity.class);
        assertTrue(text(sync.findViewById(R.id.cloud_sync_status)).contains(EMAIL));
    }

    @Test
    public void signedInMatchIsUploadedAndADeletedEntryLeavesTheCloud() {
        MainActivity home = startHome();
        signedIn(home);
        Calculation_Pro_Tabbed match = play(home, "India", "Australia", 0);
        View first = addKL("50", "1000", R.id.radio_lagai, 0, "Ravi");
        // The second entry has an empty name, and it is still uploaded as a record.
        addKL("80", "200", R.id.radio_lagai, 0, "");
        // Matches sit under UserData, then the email written with "*" for the dot, then the
        // FetchTime.
        DataSnapshot cloud = cloud("UserData/ravi@example*com/" + match.FetchTime);
        assertEquals("India", cloud.child("Team1").getValue());
        assertEquals("Australia", cloud.child("Team2").getValue());
        // Stakes follow the lagai figures on India: 1000 at 50 gives 500 and 200 at 80 gives 160,
        // so 660; Australia loses 1000 + 200, stored comma-grouped as "-1,200".
        assertEquals("660", cloud.child("Team1_Stake").getValue());
        assertEquals("-1,200", cloud.child("Team2_Stake").getValue());
        List<BetRecords> records = records(cloud);
        assertEquals(2, records.size());
        BetRecords record = records.get(0);
        assertEquals("50", record.rate);
        assertEquals("1000", record.amount);
        assertEquals("Lagai", record.khailagai);
        assertEquals("INDIA", record.selectedteam);
        assertEquals("Ravi", record.custname);
        assertEquals("", record.moreinfo);
        assertEquals("80", records.get(1).rate);

        // Deleting the first entry removes its record and recomputes the stake to the 160 left.
        click(first.findViewById(R.id.deletethisrow));
        press(DialogInterface.BUTTON_POSITIVE);
        cloud = cloud("UserData/ravi@example*com/" + match.FetchTime);
        records = records(cloud);
        assertEquals(1, records.size());
        assertEquals("80", records.get(0).rate);
        assertEquals("160", cloud.child("Team1_Stake").getValue());
    }

    @Test
    public void withoutUserNothingIsUploaded() {
        play(startHome(), "India", "Australia", 0);
        addKL("50", "1000", R.id.radio_lagai, 0, "Ravi");
        // Without a signed-in user, nothing is written under UserData.
        assertFalse(cloud("UserData").exists());
    }

    /** Clicks the home screen's chat button and builds the CommunityActivity it starts. */
    private static CommunityActivity chat(MainActivity home) {
        click(home.findViewById(R.id.button_chat));
        return follow(home, CommunityActivity.class);
    }

    /**
     * Builds the SignInActivity that {@code from} started, clicks sign-in and hands {@code data}
     * back as the account chooser's answer.
     */
    private static SignInActivity signIn(Activity from, Intent data) {
        SignInActivity signIn = follow(from, SignInActivity.class);
        click(signIn.findViewById(R.id.sign_in_button));
        ShadowActivity.IntentForResult ask = shadowOf(signIn).getNextStartedActivityForResult();
        // 9001 is the request code sign-in must use for the account request.
        assertEquals(9001, ask.requestCode);
        // The result is delivered as RESULT_OK whatever data holds, so success or failure rests
        // only on data.
        shadowOf(signIn).receiveResult(ask.intent, Activity.RESULT_OK, data);
        idle();
        return signIn;
    }

    /** Signs Ravi in from the chat button and returns the community screen then opened. */
    private static CommunityActivity signedIn(MainActivity home) {
        SignInActivity signIn = signIn(chat(home), GoogleSignInAccount.resultIntent(EMAIL, "Ravi"));
        return follow(signIn, CommunityActivity.class);
    }

    private static DataSnapshot cloud(String path) {
        // getResult is read without waiting, so the read must already have finished when get
        // returns.
        return FirebaseDatabase.getInstance().getReference().child(path).get().getResult();
    }

    private static ProfileInfo profile() {
        // A profile's key is the email passed through Utilities.Base64text.
        return cloud("profileinfo/" + Utilities.Base64text(EMAIL)).getValue(ProfileInfo.class);
    }

    /** The pushed records of a match node, oldest first. */
    private static List<BetRecords> records(DataSnapshot match) {
        List<BetRecords> records = new ArrayList<>();
        for (DataSnapshot child : match.getChildren()) {
            // Only keys starting with "-" are taken as records, which skips the match's own fields
            // such as Team1 and Team2_Stake.
            if (child.getKey().startsWith("-")) {
                records.add(child.getValue(BetRecords.class));
            }
        }
        return records;
    }
}
