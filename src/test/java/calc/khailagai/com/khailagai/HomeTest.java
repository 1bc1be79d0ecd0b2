/*
 * Exercises the home screen on a fresh app. Start-up creates the database and shows remote-config
 * text. Play either rejects empty team names in one alert or opens a match whose teams land in
 * matchteams. The static buttons show a dialogue or start view intents, an old database is
 * upgraded on open, and a push message reaches the messaging service and its log.
 */
package calc.khailagai.com.khailagai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class HomeTest extends AppTest {

    @Test
    public void startCreatesTheDatabaseAndShowsThePublishedAdminMessage() {
        // Published before startHome so the home screen reads it during creation.
        FirebaseRemoteConfig.publish(Collections.singletonMap("Admin_Message", "Final today at 7"));
        MainActivity home = startHome();
        // The fresh database is created at schema version 8.
        assertEquals(8, khailagaiopenDB.db_instance.getVersion());
        assertEquals("Final today at 7", text(home.findViewById(R.id.admin_message_tv)));
    }

    @Test
    public void playOpensANewMatchAndStoresIt() {
        MainActivity home = startHome();
        ((EditText) home.findViewById(R.id.Team1_edit)).setText("India");
        ((EditText) home.findViewById(R.id.Team2_edit)).setText("Pakistan");
        ((Spinner) home.findViewById(R.id.MatchType)).setSelection(2);
        click(home.findViewById(R.id.Play_Button));
        // Peek leaves the intent queued, so follow can still take it.
        Intent next = shadowOf(home).peekNextStartedActivity();
        assertEquals("1", next.getStringExtra("Fetch"));
        assertEquals("India", next.getStringExtra("Team1"));
        assertEquals("Pakistan", next.getStringExtra("Team2"));
        assertEquals("t20", next.getStringExtra("MatchType"));
        Calculation_Pro_Tabbed match = follow(home, Calculation_Pro_Tabbed.class);
        // The match's FetchTime doubles as its matchid key.
        Cursor c = khailagaiopenDB.db_instance.rawQuery("select team1, team2, matchtype from matchteams where matchid=?", new String[]{match.FetchTime});
        assertTrue(c.moveToFirst());
        // Joining the three columns into one string gives a single comparison.
        assertEquals("India,Pakistan,t20", c.getString(0) + "," + c.getString(1) + "," + c.getString(2));
    }

    @Test
    public void emptyTeamNamesAreListedInOneAlert() {
        MainActivity home = startHome();
        // With nothing typed, the alert lists one line per empty team, each ending in a newline,
        // and no match starts.
        click(home.findViewById(R.id.Play_Button));
        assertEquals("Team 1 is empty\nTeam 2 is empty\n", message());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void disclaimerAndLinkButtons() {
        MainActivity home = startHome();
        click(home.findViewById(R.id.disclaimer));
        // startsWith limits the check to the opening of the long disclaimer text.
        assertTrue(message().startsWith("PLEASE READ CAREFULLY!"));
        click(home.findViewById(R.id.ratedeed));
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // next button's intent.
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=calc.khailagai.com.khailagai", link.getDataString());
        click(home.findViewById(R.id.facebookdeed));
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void aVersion2DatabaseIsUpgradedOnOpen() {
        // A version-2 schema with one match row is written directly, before startHome, so opening
        // the database must upgrade it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(khailagaiopenDB.DATABASE_NAME), null);
        old.execSQL("create table matchteams (matchid text, team1 varchar(20), team2 varchar(20))");
        old.execSQL("create table matchdata (matchid text, rate text, amount text, khailagai text, selectedteam text)");
        old.execSQL("insert into matchteams values ('1', 'India', 'Pakistan')");
        old.setVersion(2);
        old.close();
        startHome();
        SQLiteDatabase db = khailagaiopenDB.db_instance;
        assertEquals(8, db.getVersion());
        Cursor c = db.rawQuery("select matchtype, favourite_team from matchteams where matchid='1'", null);
        assertTrue(c.moveToFirst());
        // Rows from before the upgrade receive "test" as their match type.
        assertEquals("test", c.getString(0));
        // rawQuery fails on an absent table or column, so a non-null cursor shows the upgrade
        // added them.
        assertNotNull(db.rawQuery("select custname, moreinfo, punchtime from matchdata", null));
        assertNotNull(db.rawQuery("select innings, punchtime from matchdata_session", null));
        assertNotNull(db.rawQuery("select name from namedata_commission", null));
    }

    @Test
    public void aPushMessageIsLogged() {
        Intent delivered = new RemoteMessage.Builder("app").setMessageId("m-1").addData("match", "final").build().toIntent();
        // Restricting the intent to this package makes resolveService look only at this app's
        // manifest.
        delivered.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String service = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(delivered, 0).serviceInfo.name;
        assertEquals(MyFirebaseMessagingService.class.getName(), service);
        MyFirebaseMessagingService running = Robolectric.buildService(MyFirebaseMessagingService.class, delivered).create().get();
        // Delivering the intent through onStartCommand is what makes the service write its log
        // lines.
        running.onStartCommand(delivered, 0, 1);
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFMService")) {
            log += item.msg + "\n";
        }
        // The collected log is the assertion's message, so a failure shows what was written.
        assertTrue(log, log.contains("FCM Message Id: m-1") && log.contains("FCM Data Message: {match=final}"));
    }

    private static String message() {
        // The message of the most recent alert dialogue.
        return shadowOf(latestDialog()).getMessage().toString();
    }
}
