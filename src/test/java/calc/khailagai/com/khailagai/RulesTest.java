/*
 * Calls the app's calculation methods and input filters directly, on plain TextViews, to pin down
 * their arithmetic and limits. calculate_khai and calculate_lagai write the three column figures
 * into team1, team2 and draw. session builds a single session row and runs Calculate_Current_Row
 * on it. The filter checks call InputFilter.filter with a source, the current text and the
 * replaced range. Under that contract null accepts the edit and "" rejects it.
 */
package calc.khailagai.com.khailagai;

import static org.junit.Assert.assertEquals;

import android.text.SpannedString;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the match screen and the ledger rest on: khai-lagai figures, session win or lose, and
 * the input limits of the rows.
 */
public class RulesTest extends AppTest {
    /**
     * JUnit makes a new instance per test, so each test gets fresh views; within a test each call
     * overwrites the texts.
     */
    private final TextView team1 = view(), team2 = view(), draw = view();

    @Test
    public void khaiAndLagaiPutTheWinOrLossOnTheChosenColumn() {
        // Rates are percentages: khai on column 1 at 85 for 1000 loses 850 there and wins 1000 on
        // the other two.
        Utilities.calculate_khai("85", "1000", team1, team2, draw, 1, null, false);
        assertEquals("1000/-850/1000", figures());
        // A rate of 0.5 on 1000 gives a loss of 5 on the draw.
        Utilities.calculate_khai("0.5", "1000", team1, team2, draw, 2, null, false);
        assertEquals("1000/1000/-5", figures());
        // Lagai at 85.5 on 333 gives 333 × 0.855 = 284.715, shown as 284, so the fraction is
        // dropped.
        Utilities.calculate_lagai("85.5", "333", team1, team2, draw, 2, null, false);
        assertEquals("-333/-333/284", figures());
        // A zero lagai rate yields 0 in every column, not a loss of the amount.
        Utilities.calculate_lagai("0", "1000", team1, team2, draw, 0, null, false);
        assertEquals("0/0/0", figures());
    }

    @Test
    public void aSessionBetWinsOrLosesAtTheLine() {
        // Yes wins when the score reaches the line, equality included; No wins only when the score
        // stays below it.
        assertEquals("Win 500", session("Yes", "150", "150"));
        assertEquals("Lose -500", session("Yes", "151", "150"));
        assertEquals("Lose -500", session("No", "150", "150"));
        assertEquals("Win 500", session("No", "151", "150"));
        // With no score entered there is no result, and the figure is 0.
        assertEquals("Win or Lose 0", session("No", "151", ""));
    }

    @Test
    public void rowInputsStayWithinTheirLimits() {
        InputfilterMinMax amount = new InputfilterMinMax("1", "999999999");
        // "10" with "5" appended becomes 105, within 1 to 999999999, so it is accepted.
        assertEquals(null, amount.filter("5", 0, 1, new SpannedString("10"), 2, 2));
        assertEquals("", amount.filter("0", 0, 1, new SpannedString(""), 0, 0));
        // Appending a 0 to 999999999 would exceed the maximum, so it is rejected.
        assertEquals("", amount.filter("0", 0, 1, new SpannedString("999999999"), 9, 9));
        // Typing over a selection checks the text that results.
        assertEquals(null, amount.filter("5", 0, 1, new SpannedString("100000000"), 0, 9));
        InputfilterFloatMinMax rate = new InputfilterFloatMinMax("0", "9999");
        // "85." followed by "5" is 85.5, within 0 to 9999.
        assertEquals(null, rate.filter("5", 0, 1, new SpannedString("85."), 3, 3));
        // "1000" becomes 10000, above 9999.
        assertEquals("", rate.filter("0", 0, 1, new SpannedString("1000"), 4, 4));
        // Replacing all four characters of "5000" with "9" leaves 9, which is accepted.
        assertEquals(null, rate.filter("9", 0, 1, new SpannedString("5000"), 0, 4));
    }

    private String session(String yesNo, String fancy, String score) {
        TextView label = view();
        // The row is built around the shared team1 view as its win-or-lose figure and a fresh
        // label view, with amount 500.
        Calculation_Pro_Rows_Session row = new Calculation_Pro_Rows_Session(view(), view(), view(), view(), view(), team1, label, view(), view(), 0L, view(), new Players("", 0f, 0f), 500L, new TableRow(RuntimeEnvironment.getApplication()));
        row.mFancySpinner.setText(yesNo);
        row.mFancyEditText.setText(fancy);
        row.mscoreEditText.setText(score);
        row.mAmount.setText("500");
        Utilities.Calculate_Current_Row(row, false);
        // Returns the label and figure, such as "Win 500".
        return label.getText() + " " + team1.getText();
    }

    private String figures() {
        return team1.getText() + "/" + team2.getText() + "/" + draw.getText();
    }

    private static TextView view() {
        return new TextView(RuntimeEnvironment.getApplication());
    }
}
