/*
 * Drives the match screen through both of its tabs and checks what each step shows and stores. The
 * khai-lagai tab is checked for adding, editing, deleting, declaring a result, filtering by name
 * and showing average rates. The session tab is checked for adding, editing, deleting, declaring
 * scores and filtering by name. Export, sharing and reopening a saved match are also covered. Each
 * test starts a match with play, then checks row texts, the totals bar, stored database rows,
 * toasts and preferences. The helpers read rows through the tabs' static thisone instances and
 * query the database by the match's FetchTime.
 */
package calc.khailagai.com.khailagai;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class MatchScreenTest extends AppTest {

    /**
     * The activity of the match under test, set by each test; the query helpers use its FetchTime
     * as the matchid.
     */
    private Calculation_Pro_Tabbed match;

    @Test
    public void aKhaiLagaiEntryIsAddedEditedAndSaved() {
        // Match type 0 is the type the CSV export later heads with "Test Match".
        match = play(startHome(), "India", "Pakistan", 0);
        click(klTab(R.id.Addfab));
        // Lagai on India (team 0) at rate 85 for 1000: India winning pays 850 (1000 × 85 / 100),
        // and Pakistan or a draw loses the full 1000.
        fillKL("85", "1000", R.id.radio_lagai, 0, "Ravi");
        assertEquals("850 -1000 -1000", dialogueTotals());
        click(dlg(R.id.save_this_dialogue));
        assertEquals("Auto Saved KL Entry", ShadowToast.getTextOfLatestToast());
        // Row 0 shows plain figures while the totals bar below groups thousands with commas.
        assertEquals("850 -1000 -1000", klRow(0));
        assertEquals("850 -1,000 -1,000", klTotals());
        // The stored moreinfo is empty here, which leaves a trailing comma before the newline.
        assertEquals("85,1000,Lagai,INDIA,Ravi,\n", klStored());

        click(klRowView(0).findViewById(R.id.addinformationButton));
        assertEquals("85", text(dlg(R.id.ratekhailagai)));
        // Editing replaces the row rather than adding one: khai on Pakistan at 85 for 2000 loses
        // 1700 if Pakistan wins and wins 2000 otherwise, and the totals become that row alone.
        fillKL("85", "2000", R.id.radio_khai, 1, "Ravi");
        // The more-info text is stored as the last column, seen as "cash" in the stored row below.
        type(R.id.moreinfoeditbox, "cash");
        ((CheckBox) dlg(R.id.makethisdefault)).setChecked(true);
        // The dialogue's totals update as the fields change, before anything is saved.
        assertEquals("2000 -1700 2000", dialogueTotals());
        click(dlg(R.id.save_this_dialogue));
        assertEquals("2000 -1700 2000", klRow(0));
        assertEquals("2,000 -1,700 2,000", klTotals());
        assertEquals("85,2000,Khai,PAKIS,Ravi,cash\n", klStored());
        // Ticking make-this-default stores the chosen team's index, 1 for Pakistan, as the match's
        // favourite_team.
        assertEquals("1\n", query("select favourite_team from matchteams where matchid=" + match.FetchTime));
        click(klTab(R.id.Addfab));
        // The next new entry opens with that favourite team already selected.
        assertEquals("PAKIS", ((Spinner) dlg(R.id.TeamSpinnerKhailagaiDialogue)).getSelectedItem());
    }

    @Test
    public void deletingAKhaiLagaiEntryTakesItOutOfTotalsAndStore() {
        match = play(startHome(), "India", "Pakistan", 0);
        // Combined totals: India 850 + 400 = 1,250; Pakistan -1000 - 200 = -1,200; draw -1000 +
        // 400 = -600.
        addKL("85", "1000", R.id.radio_lagai, 0, "Ravi");
        addKL("50", "400", R.id.radio_khai, 1, "Amit");
        assertEquals("1,250 -1,200 -600", klTotals());
        View first = klRowView(0);
        click(first.findViewById(R.id.deletethisrow));
        // The delete asks for confirmation, and only the positive button removes the row.
        press(BUTTON_POSITIVE);
        // The removed row's view is detached from its table, and Amit's row alone remains in
        // totals and store.
        assertNull(first.getParent());
        assertEquals("400 -200 400", klTotals());
        assertEquals("50,400,Khai,PAKIS,Amit,\n", klStored());
    }

    @Test
    public void theResultIsDeclaredStoredAndReset() {
        match = play(startHome(), "India", "Pakistan", 0);
        // Declaring team 2 colours Pakistan's total as winning and both other totals as losing,
        // and stores 2 as the winner.
        declare(2);
        assertEquals(Utilities.LoosingColor, colour(R.id.Team1Total));
        assertEquals(Utilities.WinningColor, colour(R.id.Team2Total));
        assertEquals(Utilities.LoosingColor, colour(R.id.DrawTotal));
        assertEquals("2\n", winner());
        click(klTab(R.id.button_result_khailagai));
        assertEquals("Current Declared Team : Pakistan", text(dlg(R.id.prevFilter)));
        // The negative button of the result dialogue clears the declaration, which resets the
        // three total backgrounds to colour 0.
        press(BUTTON_NEGATIVE);
        assertEquals(0, colour(R.id.Team1Total));
        assertEquals(0, colour(R.id.Team2Total));
        assertEquals(0, colour(R.id.DrawTotal));
    }

    @Test
    public void theKhaiLagaiNameFilterShowsOneCustomersTotals() {
        match = play(startHome(), "India", "Pakistan", 0);
        addKL("85", "1000", R.id.radio_lagai, 0, "Ravi");
        addKL("50", "400", R.id.radio_khai, 1, "Amit");
        // Filtering on Amit hides Ravi's row 0 and recomputes the totals from visible rows only.
        filter(Calculation_Pro.thisone.view, "Amit");
        assertEquals(View.GONE, klRowView(0).getVisibility());
        assertEquals("400 -200 400", klTotals());
        click(klTab(R.id.filterButton));
        // Reopening the filter dialogue shows the applied filter, and its negative button clears
        // it, restoring the row and full totals.
        assertEquals(" Applied Filter : Amit", text(dlg(R.id.prevFilter)));
        press(BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, klRowView(0).getVisibility());
        assertEquals("1,250 -1,200 -600", klTotals());
    }

    @Test
    public void theAverageOptionShowsAverageRatesAndIsRemembered() {
        match = play(startHome(), "India", "Pakistan", 0);
        addKL("80", "1000", R.id.radio_khai, 0, "Ravi");
        addKL("90", "1000", R.id.radio_khai, 1, "Ravi");
        addKL("70", "500", R.id.radio_lagai, 0, "Ravi");
        // Turning the average option off hides the band and stores false under Rate_AverageTag.
        average(false);
        assertEquals(View.GONE, klTab(R.id.AverageKLBandView).getVisibility());
        // The default passed to getBoolean is the opposite of the expected value, so the check
        // fails if nothing was stored.
        assertFalse(options().getBoolean(Stored_Preference_Options.Rate_AverageTag, true));
        average(true);
        assertEquals(View.VISIBLE, klTab(R.id.AverageKLBandView).getVisibility());
        // Khai rates 80 and 90 at equal amounts give 85.0; the single lagai at 70 gives 70.0.
        assertEquals("85.0 70.0", texts(Calculation_Pro.thisone.view, R.id.AverageKhai, R.id.AverageLagai));
        assertTrue(options().getBoolean(Stored_Preference_Options.Rate_AverageTag, false));
    }

    @Test
    public void aSessionEntryIsAddedEditedAndDeleted() {
        match = play(startHome(), "India", "Pakistan", 0);
        click(sessionTab(R.id.Addfab));
        fillSession("20", "1", "160", 0, "500", "160", "Ravi");
        click(dlg(R.id.save_this_dialogue));
        assertEquals("Auto Saved Session Entry", ShadowToast.getTextOfLatestToast());
        assertEquals("Win 500", sessionRow(0));
        assertEquals("500 0", sessionTotals());
        assertEquals("20,1,160,Yes,500,160,Ravi\n", sessionStored());

        click(sessionRowView(0).findViewById(R.id.addinformationButton));
        assertEquals("160", text(dlg(R.id.predictionsession)));
        // Switching the choice to 1 (No) with the same line and score turns the row into a loss of
        // 500.
        fillSession("20", "1", "160", 1, "500", "160", "Ravi");
        click(dlg(R.id.save_this_dialogue));
        assertEquals("Lose -500", sessionRow(0));
        // The session totals bar is profit then loss, so a loss of 500 reads "0 -500".
        assertEquals("0 -500", sessionTotals());
        assertEquals("20,1,160,No,500,160,Ravi\n", sessionStored());

        click(sessionRowView(0).findViewById(R.id.deletethisrow));
        press(BUTTON_POSITIVE);
        // After the confirmed delete no rows remain, the totals are zero and the stored query
        // returns an empty string.
        assertEquals(0, Calculation_Pro_Session.thisone.allrows.size());
        assertEquals("0 0", sessionTotals());
        assertEquals("", sessionStored());
    }

    @Test
    public void declaredScoresApplyToTheirInningsAndOverOnly() {
        match = play(startHome(), "India", "Pakistan", 0);
        // A row with no score reads "Win or Lose 0" and adds nothing to the totals, so only the
        // third row's loss counts: Yes at 120 with 100 scored loses 200.
        addSession("20", "1", "150", 0, "500", "", "Ravi");
        addSession("20", "1", "170", 1, "300", "", "Amit");
        addSession("10", "2", "120", 0, "200", "100", "Ravi");
        assertEquals("Win or Lose 0", sessionRow(0));
        assertEquals("0 -200", sessionTotals());
        click(sessionTab(R.id.button_result_session));
        // The result dialogue lists one line per innings and over pair present, here 1/20 and
        // 2/10.
        ViewGroup lines = (ViewGroup) dlg(R.id.DynamicInningsEdittext);
        assertEquals(2, lines.getChildCount());
        for (int i = 0; i < lines.getChildCount(); i++) {
            View line = lines.getChildAt(i);
            // Only the line labelled "1 / 20" is given a score; the 2/10 line keeps its own score
            // of 100.
            if (text(line.findViewById(R.id.inningsNumber)).equals("1 / 20")) {
                ((EditText) line.findViewById(R.id.scoreToSet)).setText("160");
            }
        }
        // With 160 declared, Ravi's Yes at 150 wins 500 and Amit's No at 170 wins 300; the 200
        // loss remains, and the totals show the net 800 - 200 = 600 as profit.
        press(BUTTON_POSITIVE);
        assertEquals("Win 500", sessionRow(0));
        assertEquals("Win 300", sessionRow(1));
        assertEquals("Lose -200", sessionRow(2));
        assertEquals("600 0", sessionTotals());
        // The declared 160 is written into both innings 1 over 20 rows, while the innings 2 over
        // 10 row keeps its 100.
        assertEquals("20,1,150,Yes,500,160,Ravi\n20,1,170,No,300,160,Amit\n10,2,120,Yes,200,100,Ravi\n", sessionStored());
        // A later entry for that innings and over, left without a score, takes the declared one.
        addSession("20", "1", "140", 0, "300", "", "Amit");
        // Yes at 140 against the declared 160 wins 300.
        assertEquals("Win 300", sessionRow(3));
    }

    @Test
    public void theSessionNameFilterShowsOneCustomersTotals() {
        match = play(startHome(), "India", "Pakistan", 0);
        addSession("20", "1", "150", 0, "500", "160", "Ravi");
        // Ravi's Yes at 150 with 160 scored wins 500, and Amit's Yes at 150 with 140 scored loses
        // 300.
        addSession("20", "1", "150", 0, "300", "140", "Amit");
        filter(Calculation_Pro_Session.thisone.view, "Amit");
        assertEquals(View.GONE, sessionRowView(0).getVisibility());
        // Amit alone shows his 300 loss.
        assertEquals("0 -300", sessionTotals());
        click(sessionTab(R.id.filterButton));
        press(BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, sessionRowView(0).getVisibility());
        // Unfiltered, the net 500 - 300 = 200 shows as profit.
        assertEquals("200 0", sessionTotals());
    }

    @Test
    public void bothTabsExportCsvAndJpgAndOfferToShareThem() throws Exception {
        match = play(startHome(), "India", "Pakistan", 0);
        addKL("85", "1000", R.id.radio_lagai, 0, "Ravi");
        addSession("20", "1", "150", 0, "500", "160", "Ravi");
        // Both tabs export to the same CSV path, so the session export below overwrites the
        // khai-lagai one.
        File csv = new File(Utilities.getexportpath("Hisab_India-VS-Pakistan_" + match.FetchTime));
        // Both tabs also export to one JPG path per match.
        File jpg = new File(Utilities.getjpgpath(match.FetchTime));
        // Asking for the paths makes their folder, not a folder of the file's name.
        assertFalse(csv.exists() || jpg.exists());

        assertEquals("application/csv", share(Calculation_Pro.thisone.view, R.id.export_csv));
        String kl = new String(Files.readAllBytes(csv.toPath()));
        // The khai-lagai CSV opens with the match type, the column heads India, Draw and Pakistan,
        // and then the comma-grouped totals.
        assertTrue(kl, kl.startsWith("Test Match\nIndia, Draw ,Pakistan\n\"850\",\"-1,000\",\"-1,000\"\n"));
        // Each entry row carries its stored fields, the name as more info and its three plain
        // figures.
        assertTrue(kl, kl.contains("\"85\",\"1000\",\"Lagai\",\"INDIA\",\"Ravi\",\"Name:Ravi\",\"850\",\"-1000\",\"-1000\""));
        assertEquals("application/csv", share(Calculation_Pro_Session.thisone.view, R.id.export_csv));
        String session = new String(Files.readAllBytes(csv.toPath()));
        // The session CSV opens with its heading, teams, a Profit,Loss header and the totals.
        assertTrue(session, session.startsWith("Session\nIndia Vs Pakistan\nProfit,Loss\n\"500\",\"0\"\n"));
        // An entry without more info exports an empty cell.
        assertTrue(session, session.contains("\"1\",\"20\",\"150\",\"Yes\",\"160\",\"500\",\"Win\",\"500\",\"Ravi\",\"\",\"\"\n"));

        assertEquals("image/jpeg", share(Calculation_Pro.thisone.view, R.id.export_jpg));
        assertTrue(jpg.isFile() && jpg.length() > 0);
        // Deleting the first JPG proves the session tab writes its own image rather than leaving
        // the earlier one.
        assertTrue(jpg.delete());
        assertEquals("image/jpeg", share(Calculation_Pro_Session.thisone.view, R.id.export_jpg));
        assertTrue(jpg.isFile() && jpg.length() > 0);
    }

    @Test
    public void aSavedMatchReopensWithItsEntriesAndWinner() {
        match = play(startHome(), "India", "Pakistan", 0);
        addKL("85", "1000", R.id.radio_lagai, 0, "Ravi");
        addKL("50", "400", R.id.radio_khai, 1, "Amit");
        // Amit's No at 170 with 160 scored wins 300, and Ravi's Yes at 165 with 160 scored loses
        // 200, for a net of 100 shown as profit.
        addSession("20", "1", "170", 1, "300", "160", "Amit");
        addSession("20", "1", "165", 0, "200", "160", "Ravi");
        // Declaring team 1 is expected to survive the reopen as India's winning colour.
        declare(1);
        String id = match.FetchTime;
        // A fresh activity built with the Fetch extra set to the saved FetchTime reloads the match
        // from the store.
        match = Robolectric.buildActivity(Calculation_Pro_Tabbed.class,
                new Intent(match, Calculation_Pro_Tabbed.class).putExtra("Fetch", id)).setup().get();
        idle();
        assertEquals("India Pakistan", texts(Calculation_Pro.thisone.view, R.id.TeamName1, R.id.TeamName2));
        assertEquals("850 -1000 -1000", klRow(0));
        assertEquals("400 -200 400", klRow(1));
        // An entry saved without more info shows the customer's name there instead.
        assertEquals("Name:Amit", text(klRowView(1).findViewById(R.id.MoreInformationTextArea)));
        assertEquals("1,250 -1,200 -600", klTotals());
        assertEquals(Utilities.WinningColor, colour(R.id.Team1Total));
        assertEquals("Win 300", sessionRow(0));
        assertEquals("Lose -200", sessionRow(1));
        assertEquals("100 0", sessionTotals());
    }

    // --- helpers ---

    private static void average(boolean show) {
        // The options dialogue's checkbox is set to the wanted value and confirmed, which also
        // stores the choice in preferences.
        click(klTab(R.id.button_options_kl));
        ((CheckBox) dlg(R.id.ViewAverageCheckbox)).setChecked(show);
        press(BUTTON_POSITIVE);
    }

    /**
     * Opens a tab's filter dialogue and selects the spinner item equal to name; with no such item
     * the selection is left unchanged.
     */
    private void filter(View tab, String name) {
        click(tab.findViewById(R.id.filterButton));
        Spinner names = (Spinner) dlg(R.id.namesOfcust);
        for (int i = 0; i < names.getCount(); i++) {
            if (name.equals(names.getItemAtPosition(i))) {
                names.setSelection(i);
            }
        }
        // idle() runs after the selection and before the dialogue is confirmed.
        idle();
        press(BUTTON_POSITIVE);
    }

    /** Shares from a tab's share button and returns the type of what the chooser offers. */
    private String share(View tab, int button) {
        click(tab.findViewById(R.id.sharebutton));
        click(dlg(button));
        // The share is expected to start a chooser whose wrapped intent carries the file as a
        // content URI in EXTRA_STREAM.
        Intent chooser = shadowOf(match).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        return send.getType();
    }

    /**
     * The options preferences the average test reads back.
     */
    private SharedPreferences options() {
        return match.getSharedPreferences(Stored_Preference_Options.OptionsTag, Context.MODE_PRIVATE);
    }

    private static View klRowView(int i) {
        // Rows are indexed in the order they were added, and each row's view is its mRowRecord.
        return Calculation_Pro.thisone.allrows.get(i).mRowRecord;
    }

    private static View sessionRowView(int i) {
        return Calculation_Pro_Session.thisone.allrows.get(i).mRowRecord;
    }

    private static String klRow(int i) {
        // Rate-figure columns of a row: team 1, team 2 and draw.
        return texts(klRowView(i), R.id.textView4, R.id.textView5, R.id.singledraw);
    }

    private static String dialogueTotals() {
        return text(dlg(R.id.DialogueTeam1Score)) + " " + text(dlg(R.id.DialogueTeam2Score)) + " " + text(dlg(R.id.DialogueDrawScore));
    }

    private static String klTotals() {
        return texts(Calculation_Pro.thisone.view, R.id.Team1Total, R.id.Team2Total, R.id.DrawTotal);
    }

    private static String sessionRow(int i) {
        // The session row's label ("Win", "Lose" or "Win or Lose") and its figure.
        return texts(sessionRowView(i), R.id.WinOrLooseLabel, R.id.WinOrLoose);
    }

    private static String sessionTotals() {
        return texts(Calculation_Pro_Session.thisone.view, R.id.ProfitTotal, R.id.LossTotal);
    }

    private static int colour(int id) {
        // Assumes the background is a ColorDrawable; a reset total reads as colour 0.
        return ((ColorDrawable) klTab(id).getBackground()).getColor();
    }

    private String klStored() {
        return query("select rate, amount, khailagai, selectedteam, custname, moreinfo from matchdata where matchid="
                + match.FetchTime + " order by punchtime");
    }

    private String sessionStored() {
        return query("select over, innings, fancy, yesno, amount, score, custname from matchdata_session where matchid="
                + match.FetchTime + " order by punchtime");
    }

    private String winner() {
        return query("select winner from matchteams where matchid=" + match.FetchTime);
    }

    /**
     * Joins the texts of the given views with single spaces; at least one id is needed, as ids[0]
     * is read unconditionally.
     */
    private static String texts(View root, int... ids) {
        String joined = text(root.findViewById(ids[0]));
        for (int i = 1; i < ids.length; i++) {
            joined += " " + text(root.findViewById(ids[i]));
        }
        return joined;
    }

    /** The rows of a query, one line each, columns joined by commas. */
    private static String query(String sql) {
        // Returns an empty string when no rows match; a null column appears as "null" through
        // string concatenation.
        Cursor c = khailagaiopenDB.db_instance.rawQuery(sql, null);
        String rows = "";
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                rows += (i == 0 ? "" : ",") + c.getString(i);
            }
            rows += "\n";
        }
        c.close();
        return rows;
    }
}
