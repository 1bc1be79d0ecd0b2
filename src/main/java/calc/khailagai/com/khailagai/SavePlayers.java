/*
 * Lists players with their two commission rates and lets the user open a player's ledger, edit the
 * rates or delete the player. onResume clears the table and allrows, then selectfromdb reads
 * namedata_commission ordered by name and calls addNewRow for each player. Each row keeps the
 * player name as its key in allrows and wires three buttons. The name opens Ledger_Player. The
 * commission button opens an edit dialog that updates the database and the row's preview text.
 * Delete removes the player's data once the user confirms. Rows can only be added after
 * onViewCreated has set stk.
 */
package calc.khailagai.com.khailagai;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Vector;

public class SavePlayers extends Fragment {
    TableLayout stk;
    Vector<SavedGames_Rows> allrows = new Vector<>();

    public SavePlayers() {
        // Required empty public constructor
    }
    public static SavePlayers newInstance(String param1, String param2) {
        SavePlayers fragment = new SavePlayers();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_save_players, container, false);    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stk = (TableLayout) view.findViewById(R.id.Restore_Table_Players);

    }

    /**
     * Both rates arrive as Floats and are printed with Float.toString. A KL rate of 2.5 and a
     * session rate of 1 therefore show as "KL: 2.5% " and "Session: 1.0 %". The player name is
     * stored as the row's key in SavedGames_Rows and is captured by all three listeners.
     */
    void addNewRow(final String PlayerNameis, final Float klCommission, final Float sessionCommission) {
        final TableRow tbrow = (TableRow) View.inflate(getContext(),R.layout.row_players,null);

        Button PlayerName = tbrow.findViewById(R.id.PlayerName);
        PlayerName.setText(PlayerNameis);
        Button deletethisPlayer = tbrow.findViewById(R.id.deletethisplayer);

        Button CommissionView = tbrow.findViewById(R.id.CommissionView);

        //Set commission in textView
        TextView Commission_Preview = tbrow.findViewById(R.id.Commission_Preview);
        Commission_Preview.setText("KL: "+ klCommission.toString() + "% \nSession: " + sessionCommission.toString() + " %");


        SavedGames_Rows new_row = new SavedGames_Rows(tbrow,PlayerNameis);
        allrows.add(new_row);
        deletethisPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletethis(tbrow,PlayerNameis);
            }
        });
        PlayerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restorethis(PlayerNameis);
            }
        });

        CommissionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetCommissionForthis(tbrow,PlayerNameis);
            }
        });

        stk.addView(tbrow);
    }

    //open this player's ledger
    void restorethis(String playerName)
    {
        // Passes the player name to Ledger_Player under the extra key "Fetch".
        Intent openlastactivity = new Intent(getContext(),Ledger_Player.class);
        openlastactivity.putExtra("Fetch",playerName);
        startActivity(openlastactivity);
    }
    /**
     * Yes removes the entry from allrows and the view from stk. It then deletes the matchdata and
     * matchdata_session rows whose custname matches, and the player's namedata_commission row. The
     * name goes in as a bound argument, so quotes inside it are treated as part of the value, not
     * as SQL.
     */
    void deletethis(final TableRow tr_todelete,final String PlayerName)
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        Utilities.Logger("DelSuc", (Utilities.DeleteRow_SavedGames(allrows,tr_todelete)).toString());
                        stk.removeView(tr_todelete);
                        khailagaiopenDB.db_instance.execSQL("delete from  matchdata where custname=?", new Object[]{PlayerName});
                        khailagaiopenDB.db_instance.execSQL("delete from  matchdata_session where custname=?", new Object[]{PlayerName});
                        khailagaiopenDB.db_instance.execSQL("delete from  namedata_commission where name=?", new Object[]{PlayerName});

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Delete Player Name?\nAll Data from Khailagai\n&\nSessions will be delete for : " + PlayerName).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

    /**
     * Builds a two-field dialog and prefills it with the stored rates when Utilities.GetPlayerInfo
     * finds the player; otherwise the fields keep the layout's initial text. Save writes both
     * rates to namedata_commission and then updates this row's preview in place, without reloading
     * the table.
     */
    void SetCommissionForthis(final TableRow tr_toupdate,final String PlayerName)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View viewInflated = getActivity().getLayoutInflater().inflate(R.layout.commission_dialogue, null);
        builder.setView(viewInflated);
        // Set up the input
        final EditText KLper = (EditText) viewInflated.findViewById(R.id.Commission_KL_edittext);

        // Set up the input
        final EditText Sessionper = (EditText) viewInflated.findViewById(R.id.Commission_Session_edittext);
        Players PlayerRow = Utilities.GetPlayerInfo(PlayerName);
        if(PlayerRow != null) {
            KLper.setText(PlayerRow.commission_khailagai.toString());
            Sessionper.setText(PlayerRow.commission_session.toString());
        }


        builder.setTitle("Set Commission Percentage %:");

        // Set up the buttons
        builder.setPositiveButton("Save Values", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String KLper_s  = KLper.getText().toString();
                String Sessionper_s  = Sessionper.getText().toString();

                Float KL_comm = 0.0F , Session_comm = 0.0F;
                // Any entry that Utilities.invalid_rate rejects is stored as 0 and shown as "0". A
                // rejected field therefore clears that rate rather than keeping the previous
                // value.
                if(Utilities.invalid_rate(KLper_s)) {
                    KLper_s = "0";
                    KL_comm = 0.0F;
                }
                else {
                    KL_comm = Float.valueOf(KLper_s);
                }
                if(Utilities.invalid_rate(Sessionper_s))
                {
                    Sessionper_s = "0";
                    Session_comm = 0.0F;
                }
                else {
                    Session_comm = Float.valueOf(Sessionper_s);
                }

                ContentValues cv = new ContentValues();
                cv.put("sessioncommission",Session_comm);
                cv.put("khailagaicommission",KL_comm);
                // update changes only an existing row with this name and returns how many rows it
                // changed. That count is only logged.
                Utilities.Logger("database","update return" + Long.toString(khailagaiopenDB.db_instance.update("namedata_commission",cv,"name=?",new String[]{PlayerName})));
                Utilities.UpdateDBName();

                //Set commission in textView
                TextView Commission_Preview = tr_toupdate.findViewById(R.id.Commission_Preview);
                // The preview is built from the typed strings, not from the parsed floats. An
                // entry of "2.50" shows as typed here, while the next reload prints it as 2.5 in
                // addNewRow's format.
                Commission_Preview.setText("KL: "+ KLper_s+ " %\nSession: " + Sessionper_s+ "%");

            }
        });
        // The Cancel handler is empty, so the dialog just closes and nothing is written.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();


    }

    boolean selectfromdb()
    {
        // Columns are read by position: 0 name, 1 session commission, 2 KL commission. A change in
        // column order would swap the two rates.
        android.database.Cursor c =  khailagaiopenDB.db_instance.rawQuery("select * from namedata_commission  order by name",null);
        if(c.moveToFirst()){
            do{
                String log = c.getString(0) + "," + c.getFloat(1) + "," + c.getFloat(2);
                Utilities.Logger("database",log);
                // Column 2 is passed first because addNewRow takes the KL rate before the session
                // rate.
                addNewRow(c.getString(0),c.getFloat(2) ,c.getFloat(1));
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
        RefreshSavedGames();
        // Clearing before reloading makes each resume show the current table contents without
        // repeating rows already on screen.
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
