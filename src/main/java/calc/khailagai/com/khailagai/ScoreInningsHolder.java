/*
 * Bundles score, innings and overs strings with an EditText, all set once by the package-private
 * constructor.
 */
package calc.khailagai.com.khailagai;

import android.widget.EditText;

public class ScoreInningsHolder {
    String Score;
    String Innings;
    String Overs;
    EditText DynamicScoreHolderRow;

    ScoreInningsHolder(String mScore, String mInnings, String Overs, EditText scoreEditText) {
        Score = mScore;
        Innings = mInnings;
        this.Overs = Overs;
        DynamicScoreHolderRow = scoreEditText;
    }
}
