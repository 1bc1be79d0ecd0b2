/*
 * Lists saved matches as table rows and lets the user reopen or delete each one. Each resume
 * clears the table and allrows, then selectfromdb reads matchteams, highest matchid first, and
 * calls addNewRow for each record. addNewRow inflates a row, styles its match-type label, records
 * the row with its matchid in allrows and wires its two buttons. Tapping the match name opens
 * Calculation_Pro_Tabbed for that matchid; tapping delete, once confirmed, drops the match from
 * allrows, from the table and from three database tables. stk is only set in onViewCreated, so no
 * row can be added before the view exists.
 */
package calc.khailagai.com.khailagai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Vector;

public class SaveKhailagai extends Fragment {
    TableLayout stk;
    /**
     * Holds one entry per displayed row, pairing the view with its matchid. addNewRow, deletethis
     * and RefreshSavedGames keep it in step with the rows in stk.
     */
    Vector<SavedGames_Rows> allrows = new Vector<>();

    public SaveKhailagai() {
        // Required empty public constructor
    }
    public static SaveKhailagai newInstance(String param1, String param2) {
        SaveKhailagai fragment = new SaveKhailagai();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_save_khailagai, container, false);    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stk = (TableLayout) view.findViewById(R.id.Restore_Table);

    }

    /**
     * FetchTime is the matchid and must be a decimal long, because Long.valueOf throws on anything
     * else before the value is formatted as a date-time for the button label. The row is inflated
     * without a parent and is attached to stk only at the end.
     */
    void addNewRow(final String FetchTime, String team1, String team2, String matchType) {
        final TableRow tbrow = (TableRow) View.inflate(getContext(),R.layout.row_gamedetails,null);

        Button MatchName = tbrow.findViewById(R.id.MatchName);
        MatchName.setText(team1 + "\n VS \n" + team2 + "\n" + Utilities.getDateTime(Long.valueOf(FetchTime)));
        Button deletethis = tbrow.findViewById(R.id.deletethisgame);
        //Set MatchType background
        TextView MatchTypeView = tbrow.findViewById(R.id.MatchTypeView);
        MatchTypeView.setText(matchType);
        // Only the four known types get a border drawable. contentEquals is case-sensitive, so
        // "ODI" or any other value keeps the layout's default background.
        if(matchType.contentEquals( "test")) {
            MatchTypeView.setBackgroundResource(R.drawable.namemoreborder_test);
        }
        else if(matchType.contentEquals("odi")){
            MatchTypeView.setBackgroundResource(R.drawable.namemoreborder_odi);
        }
        else if(matchType.contentEquals("t20")){
            MatchTypeView.setBackgroundResource(R.drawable.namemoreborder_t20);
        }
        else if(matchType.contentEquals("session")){
            MatchTypeView.setBackgroundResource(R.drawable.namemoreborder_session);
        }


        SavedGames_Rows new_row = new SavedGames_Rows(tbrow,FetchTime);
        allrows.add(new_row);
        // Both listeners capture the final tbrow and FetchTime, so each button acts on its own row
        // even after more rows are added.
        deletethis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletethis(tbrow,FetchTime);
            }
        });
        MatchName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restorethis(FetchTime);
            }
        });

        stk.addView(tbrow);
    }

    //open this match on calculation window
    void restorethis(String Fetchdate)
    {
        // Passes the matchid to the next activity under the extra key "Fetch".
        Intent openlastactivity = new Intent(getContext(),Calculation_Pro_Tabbed.class);
        openlastactivity.putExtra("Fetch",Fetchdate);
        startActivity(openlastactivity);
    }
    /**
     * Both dialog buttons share one listener, which switches on which. Yes removes the entry from
     * allrows first, then the view from stk, then every row with this matchid from matchdata,
     * matchdata_session and matchteams. No does nothing beyond letting the dialog close.
     */
    void deletethis(final TableRow tr_todelete,final String Fetchtime)
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        Utilities.Logger("DelSuc", (Utilities.DeleteRow_SavedGames(allrows,tr_todelete)).toString());
                        stk.removeView(tr_todelete);
                        khailagaiopenDB.db_instance.execSQL("delete from  matchdata where matchid=" + Fetchtime);
                        khailagaiopenDB.db_instance.execSQL("delete from  matchdata_session where matchid=" + Fetchtime);
                        khailagaiopenDB.db_instance.execSQL("delete from  matchteams where matchid=" + Fetchtime);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Delete Record?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Reads columns by position: 0 is the matchid, 1 and 2 are the team names and 3 is the match
     * type. The cast sorts matchid by value rather than as text, so in descending order 1000 comes
     * before 999. Returns true when at least one row was added and false for an empty table, and
     * closes the cursor on both paths.
     */
    boolean selectfromdb()
    {
        android.database.Cursor c =  khailagaiopenDB.db_instance.rawQuery("select * from matchteams order by cast(matchid as long) desc",null);
        if(c.moveToFirst()){
            do{
                String log = c.getString(0) + "," + c.getString(1) + "," + c.getString(2);
                Utilities.Logger("database",log);
                addNewRow(c.getString(0),c.getString(1) ,c.getString(2),c.getString(3));
            }while(c.moveToNext());
            c.close();
            return true;
        }
        else{
            c.close();
            return false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clearing first makes each resume rebuild the list from the database instead of appending
        // the same rows again.
        RefreshSavedGames();
        selectfromdb();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    void RefreshSavedGames()
    {
        allrows.clear();
        stk.removeAllViews();
    }
}
