/*
 * A plain holder: the constructor copies its fourteen arguments into fields without parsing or
 * checks, so mAmountLong and mEntryTime_allscore are whatever the caller passed, possibly null.
 */
package calc.khailagai.com.khailagai;

import android.widget.TableRow;
import android.widget.TextView;

/**
 * One session row: its views, the entry time that keys its stored record, and the amount as a
 * number.
 */
public class Calculation_Pro_Rows_Session {
    TextView moverEditText;
    TextView minningsEditText;
    TextView mAmount;
    TextView mFancySpinner;
    TextView mFancyEditText;
    TextView mWinLoseTextView;
    TextView mWinLoseLabelTextView;
    TextView mscoreEditText;
    TextView mMoreNameView_allscore;
    Long mEntryTime_allscore;
    TextView mEntryTimeView_allscore;
    Players mName_allscore;
    Long mAmountLong;
    TableRow mRowRecord;
    /**
     * Not set by the constructor; it starts as an empty string rather than null.
     */
    String mMoreInforString_allscore = "";

    Calculation_Pro_Rows_Session(TextView over, TextView innings, TextView amount, TextView yesNo, TextView fancy, TextView winLose, TextView winLoseLabel, TextView score, TextView moreInfoView, Long entryTime, TextView entryTimeView, Players name, Long amountLong, TableRow row) {
        moverEditText = over;
        minningsEditText = innings;
        mAmount = amount;
        // The yes/no argument is kept in mFancySpinner, and the fancy value in mFancyEditText.
        mFancySpinner = yesNo;
        mFancyEditText = fancy;
        mWinLoseTextView = winLose;
        mWinLoseLabelTextView = winLoseLabel;
        mscoreEditText = score;
        mMoreNameView_allscore = moreInfoView;
        mEntryTime_allscore = entryTime;
        mEntryTimeView_allscore = entryTimeView;
        mName_allscore = name;
        mAmountLong = amountLong;
        mRowRecord = row;
    }
}
