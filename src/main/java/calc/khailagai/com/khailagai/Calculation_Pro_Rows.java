package calc.khailagai.com.khailagai;

import android.widget.TableRow;
import android.widget.TextView;

/**
 * One khai-lagai row: its views, the entry time that keys its stored record, and the parsed rate
 * and amount. mrateFloat and mAmountLong stay null until SetTextMoreInfo fills them.
 */
public class Calculation_Pro_Rows {
    TextView mrate_allscore;
    TextView mAmount;
    TextView mKhaiLagai;
    TextView mTeamSpinner;
    TextView mTeam1_allscore;
    TextView mTeam2_allscore;
    TextView mDraw_allscore;
    TextView mMoreNameView_allscore;
    Long mEntryTime_allscore;
    TextView mEntryTimeView_allscore;
    Players mName_allscore;
    TableRow mRowRecord;
    String mMoreInforString_allscore = "";
    Float mrateFloat;
    Long mAmountLong;
    /**
     * The amount this row wins or loses for the declared winner; 0 while no result is declared.
     */
    Long mWinLoseAmount = 0L;

    Calculation_Pro_Rows(TextView rate, TextView amount, TextView khaiLagai, TextView team, TextView team1Score, TextView team2Score, TextView drawScore, TextView moreInfoView, Long entryTime, TextView entryTimeView, Players name, TableRow row) {
        mrate_allscore = rate;
        mAmount = amount;
        mKhaiLagai = khaiLagai;
        mTeamSpinner = team;
        mTeam1_allscore = team1Score;
        mTeam2_allscore = team2Score;
        mDraw_allscore = drawScore;
        mMoreNameView_allscore = moreInfoView;
        mEntryTime_allscore = entryTime;
        mEntryTimeView_allscore = entryTimeView;
        mName_allscore = name;
        mRowRecord = row;
    }
}
