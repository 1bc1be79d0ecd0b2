/*
 * Pairs a table row view with the string key used to find and remove it.
 */
package calc.khailagai.com.khailagai;

import android.widget.TableRow;

public class SavedGames_Rows
{
    public TableRow mRowRecord;
    public String mFetchTime;

    public SavedGames_Rows (TableRow row, String fetchTime)
    {
        mRowRecord = row;
        mFetchTime = fetchTime;
    }
}
