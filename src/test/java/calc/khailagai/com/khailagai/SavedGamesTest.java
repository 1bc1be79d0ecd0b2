/*
 * Tests the saved-games screen, its matches and players tabs, and the per-player ledger. Matches
 * are created through play with a match type, followed by khai-lagai and session entries. The
 * saved-games activity is then opened from the home screen's heading. Results are checked in the
 * shown tables and by counting database rows per matchid or name. The players tab is reached by
 * moving the screen's ViewPager to page 1. Commissions are set through the player's commission
 * dialogue, and the ledger is opened by clicking a player's name.
 */
package calc.khailagai.com.khailagai;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SavedGamesTest extends AppTest {

    private MainActivity home;

    @Before
    public void openHome() {
        // Each test starts from a fresh home screen that the helpers open screens from.
        home = startHome();
    }

    @Test
    public void savedMatchesAreListedNewestFirstAndReopenAndDelete() {
        // Each play returns the match's activity, whose FetchTime is the match's id and creation
        // time in milliseconds.
        String india = play(home, "India", "Pakistan", 0).FetchTime;
        addKL("80", "1000", R.id.radio_lagai, 0, "Ravi");
        addSession("10", "1", "50", 0, "1000", "60", "Ravi");
        String kenya = play(home, "Kenya", "Nepal", 2).FetchTime;
        SavedGamesActivity saved = savedGames();
        TableLayout table = saved.findViewById(R.id.Restore_Table);
        // The later Kenya match is listed first.
        assertEquals(2, table.getChildCount());
        View newest = table.getChildAt(0);
        View oldest = table.getChildAt(1);
        // The name cell is the teams and the match's start time, formatted from its FetchTime.
        assertEquals("Kenya\n VS \nNepal\n" + date("dd/MM/yy h:mm a", kenya), text(newest.findViewById(R.id.MatchName)));
        assertEquals("t20", text(newest.findViewById(R.id.MatchTypeView)));
        // Match type 2 shows as t20 with the t20 border, and type 0 gets the test border.
        assertEquals(R.drawable.namemoreborder_t20, background(newest));
        assertEquals(R.drawable.namemoreborder_test, background(oldest));

        click(oldest.findViewById(R.id.MatchName));
        // Clicking a match starts the match screen with its id as the Fetch extra.
        assertEquals(india, shadowOf(saved).peekNextStartedActivity().getStringExtra("Fetch"));
        follow(saved, Calculation_Pro_Tabbed.class);
        assertEquals("India", text(klTab(R.id.TeamName1)));
        assertEquals(1, Calculation_Pro.thisone.allrows.size());

        click(oldest.findViewById(R.id.deletethisgame));
        press(BUTTON_POSITIVE);
        assertEquals(1, table.getChildCount());
        for (String t : new String[]{"matchteams", "matchdata", "matchdata_session"}) {
            // A deleted match leaves no rows in any of the three tables, while the other match
            // keeps its row.
            assertEquals(0, count("select count(*) from " + t + " where matchid=" + india));
        }
        assertEquals(1, count("select count(*) from matchteams where matchid=" + kenya));
    }

    @Test
    public void playerCommissionIsStoredAndReadBackAndDeletingAPlayerRemovesTheirEntries() {
        play(home, "India", "Pakistan", 0);
        addKL("80", "1000", R.id.radio_lagai, 0, "Ravi");
        addSession("10", "1", "50", 0, "1000", "60", "Ravi");
        addKL("90", "500", R.id.radio_khai, 1, "Amit");
        // Players are looked up by position; position 1 is checked to be Ravi before use.
        View ravi = players(savedGames()).getChildAt(1);
        assertEquals("Ravi", text(ravi.findViewById(R.id.PlayerName)));
        // Before any commission is set, the preview shows zeros in float form.
        assertEquals("KL: 0.0% \nSession: 0.0 %", text(ravi.findViewById(R.id.Commission_Preview)));
        commission(ravi, "2", "5");
        assertEquals("KL: 2 %\nSession: 5%", text(ravi.findViewById(R.id.Commission_Preview)));
        assertEquals(1, count("select count(*) from namedata_commission where name='Ravi' and khailagaicommission=2 and sessioncommission=5"));

        TableLayout players = players(savedGames());
        ravi = players.getChildAt(1);
        assertEquals("KL: 2.0% \nSession: 5.0 %", text(ravi.findViewById(R.id.Commission_Preview)));
        click(ravi.findViewById(R.id.CommissionView));
        assertEquals("2.0", text(dlg(R.id.Commission_KL_edittext)));
        assertEquals("5.0", text(dlg(R.id.Commission_Session_edittext)));
        press(BUTTON_NEGATIVE);

        click(ravi.findViewById(R.id.deletethisplayer));
        press(BUTTON_POSITIVE);
        assertEquals(1, players.getChildCount());
        // Deleting a player removes their khai-lagai, session and commission rows together, and
        // leaves Amit's entry.
        assertEquals(0, count("select count(*) from matchdata where custname='Ravi'")
                + count("select count(*) from matchdata_session where custname='Ravi'")
                + count("select count(*) from namedata_commission where name='Ravi'"));
        assertEquals(1, count("select count(*) from matchdata where custname='Amit'"));
    }

    @Test
    public void ledgerListsAllMatchesWithWinnersCommissionsAndTotalsAndFiltersAndShares() {
        play(home, "India", "Pakistan", 0);
        addKL("80", "1000", R.id.radio_lagai, 0, "Ravi"); // lagai India, India wins: +800
        addSession("10", "1", "50", 0, "1000", "60", "Ravi"); // Yes at 50, scored 60: +1000
        declare(1);
        String kenya = play(home, "Kenya", "Nepal", 2).FetchTime;
        addKL("50", "200", R.id.radio_khai, 1, "Ravi"); // khai Nepal, Nepal wins: -100
        declare(2);
        SavedGamesActivity saved = savedGames();
        // Ravi is the only player, so he sits at position 0.
        View ravi = players(saved).getChildAt(0);
        commission(ravi, "2", "5");
        click(ravi.findViewById(R.id.PlayerName));
        Ledger_Player ledger = follow(saved, Ledger_Player.class);
        assertEquals("Ravi", text(ledger.findViewById(R.id.session_label)));
        TableLayout table = ledger.findViewById(R.id.table_main);
        // The ledger has one row per match with khai-lagai entries, one session row and one
        // padding row.
        assertEquals(4, table.getChildCount()); // khai-lagai rows, the session row, the padding row
        View india = table.getChildAt(0);
        View nepal = table.getChildAt(1);
        View session = table.getChildAt(2);
        assertEquals("INDIA WON", text(india.findViewById(R.id.WinOrLooseLabel)));
        // Banner 1 charges 2% on India's 800 win; banner 2 charges 2% on the 1000 that would be
        // lost on the other team.
        assertEquals("KL Commission 800 @2.0% = 16", text(india.findViewById(R.id.CommissionBanner1)));
        assertEquals("KL Commission -1000 @2.0% = 20", text(india.findViewById(R.id.CommissionBanner2)));
        assertEquals("NEPAL WON", text(nepal.findViewById(R.id.WinOrLooseLabel)));
        assertEquals("Session Commission 1000 @5.0% = 50", text(session.findViewById(R.id.CommissionBanner1)));
        // Profit is 800 + 1000 - 100 = 1,700, with the commissions not subtracted.
        assertTotals(ledger, "1,700", "0");

        click(ledger.findViewById(R.id.filterButton));
        Spinner matches = (Spinner) dlg(R.id.namesOfcust);
        // The match spinner holds a "Select Match" prompt and then one entry per match, labelled
        // by teams and date.
        assertEquals(3, matches.getCount());
        assertEquals("Select Match", matches.getItemAtPosition(0));
        String match = "Kenya VS Nepal\n" + date("dd/MM/yy", kenya);
        matches.setSelection(((ArrayAdapter<String>) matches.getAdapter()).getPosition(match));
        idle();
        press(BUTTON_POSITIVE);
        assertEquals(View.GONE, india.getVisibility());
        assertEquals(View.GONE, session.getVisibility());
        assertEquals(View.VISIBLE, nepal.getVisibility());
        // With the Kenya filter only the Nepal row counts, so its 100 loss alone is the total.
        assertTotals(ledger, "0", "-100");
        click(ledger.findViewById(R.id.filterButton));
        assertEquals(" Applied Match Filter : " + match, text(dlg(R.id.prevFilter)));
        // The negative button clears the match filter and brings the totals back to 1,700.
        press(BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, india.getVisibility());
        assertTotals(ledger, "1,700", "0");

        click(ledger.findViewById(R.id.sharebutton));
        Intent chooser = shadowOf(ledger).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The ledger's image is written to the JPG path named after the player.
        assertTrue(new File(Utilities.getjpgpath("Ravi")).length() > 0);
    }

    @Test
    public void aQuotedNameKeepsItsCommissionLedgerAndDeletionAndAnEmptyRateIsZero() {
        play(home, "India", "Pakistan", 0);
        // A name with an apostrophe checks that stores, lookups and deletes by name handle the
        // quote.
        addKL("80", "1000", R.id.radio_lagai, 0, "D'Souza");
        SavedGamesActivity saved = savedGames();
        View player = players(saved).getChildAt(0);
        // An empty session field is stored as a commission of 0.
        commission(player, "2", "");
        assertEquals("KL: 2 %\nSession: 0%", text(player.findViewById(R.id.Commission_Preview)));
        // The count omits the name condition, so no quoting is needed in the check itself.
        assertEquals(1, count("select count(*) from namedata_commission where khailagaicommission=2 and sessioncommission=0"));
        click(player.findViewById(R.id.PlayerName));
        View row = ((TableLayout) follow(saved, Ledger_Player.class).findViewById(R.id.table_main)).getChildAt(0);
        assertEquals("KL Commission 800 @2.0% = 16", text(row.findViewById(R.id.CommissionBanner1)));
        click(player.findViewById(R.id.deletethisplayer));
        press(BUTTON_POSITIVE);
        // Deleting the player removes every entry and commission row, as he was the only player.
        assertEquals(0, count("select count(*) from matchdata") + count("select count(*) from namedata_commission"));
    }

    private SavedGamesActivity savedGames() {
        click(home.findViewById(R.id.savedGamesHeading));
        return follow(home, SavedGamesActivity.class);
    }

    private static TableLayout players(SavedGamesActivity saved) {
        ((ViewPager) saved.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        return saved.findViewById(R.id.Restore_Table_Players);
    }

    private static void commission(View player, String kl, String session) {
        click(player.findViewById(R.id.CommissionView));
        type(R.id.Commission_KL_edittext, kl);
        type(R.id.Commission_Session_edittext, session);
        press(BUTTON_POSITIVE);
    }

    private static void assertTotals(Ledger_Player ledger, String profit, String loss) {
        assertEquals(profit, text(ledger.findViewById(R.id.ProfitTotal)));
        assertEquals(loss, text(ledger.findViewById(R.id.LossTotal)));
    }

    private static int background(View match) {
        return shadowOf(match.findViewById(R.id.MatchTypeView).getBackground()).getCreatedFromResId();
    }

    private static String date(String pattern, String id) {
        // Formats the id as milliseconds with the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(id)));
    }

    private static long count(String sql) {
        // longForQuery returns the first column of the first row, here the count.
        return DatabaseUtils.longForQuery(khailagaiopenDB.db_instance, sql, null);
    }
}
