/*
 * Shows the saved ledger for one player, named by the intent extra "Fetch", as a table of
 * khai/lagai rows and session rows read from the local database. onCreate reads the player's
 * commission values, then selectfromdb adds one empty row per query result to the table and the
 * matching row vector, and fills each row through the SetTextMoreInfo methods. Row visibility is
 * the only filter state: ApplyFilter and ClearFilter show or hide rows, and
 * Calculate_Total_up_down_Ledger adds up only the visible ones. Sharing draws the header and the
 * visible rows into one JPEG and passes it to a share chooser.
 */
package calc.khailagai.com.khailagai;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import calc.khailagai.com.khailagai.util.KL_purchase_utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Ledger_Player extends AppCompatActivity {

    /**
     * Table that holds every ledger row; it is assigned in init, so it must be set before any row
     * is added.
     */
    TableLayout stk;
    /**
     * Padding row from the layout that SetLastPadding keeps at the bottom of stk.
     */
    TableRow LastPaddingRow;
    DecimalFormat indianFormat = new DecimalFormat("##,##,##0");

    TextView mSessionLabel ;
    String mPlayerName;

    TextView mProfit_total;
    TextView mLoss_total;

    ImageButton mAddfab;
    ImageButton mSharefab;
    Button mFilter;
    String  msessioncommission, mkhailagaicommission;
    ScrollView mtablescroll;

    Ledger_Player thisone;
    ArrayAdapter<String> adapterNames;
    /**
     * Session rows in the order they were added, which is the query's punchtime order; filtering,
     * totals and sharing all walk this vector.
     */
    Vector<Calculation_Pro_Rows_Session>allrows_session=new Vector<>();
    /**
     * Khai/lagai rows in the order they were added; selectfromdb fills them by index, so position
     * i is the cursor's i-th result.
     */
    Vector<Calculation_Pro_Rows>allrows_khailagai=new Vector<>();

    /**
     * Match filter passed by the caller in the "Filter" extra and applied once after loading.
     */
    String mPreFilter="";
    Button mOptions,mResult_session;
    /**
     * Match label of the active filter; an empty string means no filter, and the filter dialog
     * shows it when it is non-empty.
     */
    String CurrentFilter;

    /**
     * Must run after mSessionLabel and mPlayerName are assigned and before any row is added,
     * because the add methods call stk.addView.
     */
    public void init()
    {
        mSessionLabel.setText( mPlayerName);
        stk = (TableLayout) findViewById(R.id.table_main);
        LastPaddingRow=(TableRow)findViewById(R.id.last_padding_view_obj);
    }

    /**
     * Removing and re-adding the padding row moves it to the end, so it stays below each row that
     * has just been appended.
     */
    void SetLastPadding()
    {
        stk.removeView(LastPaddingRow);
        stk.addView(LastPaddingRow);
    }

    /**
     * Fills one khai/lagai row with stored values, recalculates its three outcome columns and
     * marks the winning side. winteam 1 is team1, 2 is team2, 3 is a draw; for any other value the
     * row is not marked and mWinLoseAmount keeps its earlier value. The win amount is parsed back
     * from the text the calculation wrote into the winner's column.
     */
    void SetTextMoreInfo_KhaiLagai(String rate,String amount,String khailagai,String team,String mMoreInforString_allscore,String moreinforkl,Long mEntryTime_allscore,Calculation_Pro_Rows rowobj,String team1,String team2,int winteam)
    {
        String finalmore="";
        // Only a non-empty match label is stored on the row, because ShowFilterDialogue and
        // ApplyFilter read mMoreInforString_allscore; a row without one never passes a match
        // filter.
        if (mMoreInforString_allscore !=null && mMoreInforString_allscore.length() !=0)
        {
            finalmore=finalmore+mMoreInforString_allscore;
            rowobj.mMoreInforString_allscore =mMoreInforString_allscore;
            rowobj.mMoreNameView_allscore.setBackgroundResource(R.drawable.namemoreborder);
        }
        // The extra note is added on a new line below the match label, or after an empty first
        // line when there is no label.
        if (moreinforkl !=null && moreinforkl.length() !=0)
        {
            finalmore=finalmore+"\n"+moreinforkl;
        }

        if (mEntryTime_allscore !=null)
        {
            rowobj.mEntryTime_allscore=mEntryTime_allscore;
            rowobj.mEntryTimeView_allscore.setText(Utilities.getEntryDateTimeMiliseconds(mEntryTime_allscore));

        }

        TextView view1=(TextView)rowobj.mRowRecord.findViewById(R.id.textView4_header);
        view1.setText(team1);
        TextView view2=(TextView)rowobj.mRowRecord.findViewById(R.id.textView5_header);
        view2.setText(team2);
        TextView viewdraw=(TextView)rowobj.mRowRecord.findViewById(R.id.singledrawlabel);


        rowobj.mMoreNameView_allscore.setText(finalmore);
        rowobj.mrate_allscore.setText(rate);
        rowobj.mAmount.setText(amount);
        rowobj.mKhaiLagai.setText(khailagai);
        rowobj.mTeamSpinner.setText(team);



        // Maps the backed team to the index the calculators use: team2 gives 1, "DRAW" gives 2,
        // and anything else, team1 included, gives 0. For example, with team2 "INDIA" and team
        // "INDIA", teamint is 1.
        int teamint;

        if (team.contentEquals(team2)) {
            teamint = 1;
        } else if (team.contentEquals("DRAW")) {
            teamint = 2;
        } else {
            teamint = 0;
        }
        // Any value other than exactly "Khai" is worked out as lagai.
        if (khailagai.contentEquals("Khai"))
        {
            Utilities.calculate_khai(rate, amount, rowobj.mTeam1_allscore, rowobj.mTeam2_allscore, rowobj.mDraw_allscore, teamint, rowobj,true);
        }
        else {
            Utilities.calculate_lagai(rate, amount, rowobj.mTeam1_allscore, rowobj.mTeam2_allscore, rowobj.mDraw_allscore, teamint, rowobj,true);
        }

        TextView win= (TextView) rowobj.mRowRecord.findViewById(R.id.WinOrLooseLabel);
        if (winteam==1)
        {
            win.setText(team1+" WON");
            win.setBackgroundColor(Color.GREEN);
            view1.setBackgroundColor(Color.GREEN);
            view1.setTextColor(Color.BLACK);
            // Long.valueOf needs the column to hold a plain integer, so this has to run after the
            // calculate call has written that column.
            rowobj.mWinLoseAmount=Long.valueOf(rowobj.mTeam1_allscore.getText().toString());
        }
        if (winteam==2)
        {
            win.setText(team2+" WON");
            win.setBackgroundColor(Color.GREEN);
            view2.setBackgroundColor(Color.GREEN);
            view2.setTextColor(Color.BLACK);
            rowobj.mWinLoseAmount=Long.valueOf(rowobj.mTeam2_allscore.getText().toString());
        }
        if (winteam==3)
        {
            win.setText("Match was a Draw");
            win.setBackgroundColor(Color.GREEN);
            viewdraw.setBackgroundColor(Color.GREEN);
            viewdraw.setTextColor(Color.BLACK);
            rowobj.mWinLoseAmount=Long.valueOf(rowobj.mDraw_allscore.getText().toString());
        }
    }

    /**
     * Fills one session row from stored values and then recalculates it with
     * Utilities.Calculate_Current_Row, which sets the row's win/lose text that the totals read
     * later. The match label and extra note are combined the same way as for khai/lagai rows.
     */
    void SetTextMoreInfo_Session(String overs,String runsup,String ladekai,String amount,String runseal,String mMoreInforString_allscore,String moreinforkl,Long mEntryTime_allscore,Calculation_Pro_Rows_Session rowobj,String inning)
    {
        String finalmore="";
        if (mMoreInforString_allscore !=null && mMoreInforString_allscore.length() !=0)
        {
            finalmore=finalmore+mMoreInforString_allscore;
            rowobj.mMoreInforString_allscore =mMoreInforString_allscore;
            rowobj.mMoreNameView_allscore.setBackgroundResource(R.drawable.namemoreborder);
        }
        if (moreinforkl !=null && moreinforkl.length() !=0)
        {
            finalmore=finalmore+"\n"+moreinforkl;
        }

        if (mEntryTime_allscore !=null)
        {
            rowobj.mEntryTime_allscore=mEntryTime_allscore;
            rowobj.mEntryTimeView_allscore.setText(Utilities.getEntryDateTimeMiliseconds(mEntryTime_allscore));

        }

        rowobj.mMoreNameView_allscore.setText(finalmore);
        rowobj.moverEditText.setText(overs);
        // A null inning leaves the field as it was inflated.
        if (inning !=null)
         rowobj.minningsEditText.setText(inning);
        rowobj.mFancyEditText.setText(runsup);
        rowobj.mFancySpinner.setText(ladekai);
        rowobj.mAmount              .setText(amount);
        rowobj.mscoreEditText.setText(runseal);
        Utilities.Calculate_Current_Row(rowobj,true);
    }



    /**
     * Inflates an empty khai/lagai row, sets its outcome columns to "0" and its entry time to now,
     * and appends it to both the vector and the table. selectfromdb later overwrites the time with
     * the stored one.
     */
    Calculation_Pro_Rows addNewRow_khailagai()
    {
        TableRow tr=(TableRow)View.inflate(this, R.layout.row_khailagai_ledger, null);

        TextView rate=(TextView)tr.findViewById(R.id.editTextrate);
        // Rate accepts decimals from 0 to 9999, and amount accepts whole numbers from 1 to
        // 999999999.
        rate.setFilters(new InputFilter[]{ new InputfilterFloatMinMax("0","9999")});
        TextView amount=(TextView)tr.findViewById(R.id.editTextamount);
        amount.setFilters(new InputFilter[]{ new InputfilterMinMax("1","999999999")});

        TextView  khailagai=(TextView)tr.findViewById(R.id.spinner);
        TextView team= (TextView)tr.findViewById(R.id.spinner2);
        TextView team1score=(TextView)tr.findViewById(R.id.textView4);
        team1score.setText("0");
        TextView team2score=(TextView)tr.findViewById(R.id.textView5);
        team2score. setText("0");
        TextView drawscore=(TextView)tr.findViewById(R.id.singledraw);
        drawscore.setText("0");
        TextView moreinfodefinition=(TextView)tr.findViewById(R.id.MoreInformationTextArea);

        Long timemilisec=System.currentTimeMillis();

        TextView entrytime=(TextView)tr.findViewById(R.id.rowTime);
        entrytime.setText(Utilities.getEntryDateTimeMiliseconds(timemilisec));

        Calculation_Pro_Rows row=new Calculation_Pro_Rows(rate,amount,khailagai,team,team1score,team2score,drawscore,moreinfodefinition,timemilisec,entrytime,Utilities.GetPlayerInfo(mPlayerName),tr);

        allrows_khailagai.add(row);
        stk.addView(tr);
        SetLastPadding();
        return row;

    }


    /**
     * Session version of addNewRow_khailagai. The four numeric fields take decimals from 0 to
     * 9999, and the row starts with a win/lose amount of 0.
     */
    Calculation_Pro_Rows_Session addNewRow_session()
    {
        TableRow tr =(TableRow) View.inflate(this, R.layout.row_session_ledger, null);

        TextView over=(TextView)tr.findViewById(R.id.editTextover);
        over.setFilters(new InputFilter[]{ new InputfilterFloatMinMax("0","9999")});
        TextView inningedit=(TextView)tr.findViewById(R.id.editTextinnings);
        inningedit.setFilters(new InputFilter[]{ new InputfilterFloatMinMax("0","9999")});
        TextView scoredit=(TextView)tr.findViewById(R.id.editTextscore);
        scoredit.setFilters(new InputFilter[]{ new InputfilterFloatMinMax("0","9999")});
        TextView runsinputedit=(TextView)tr.findViewById(R.id.editTextfancy);
        runsinputedit.setFilters(new InputFilter[]{ new InputfilterFloatMinMax("0","9999")});
        TextView amount=(TextView)tr.findViewById(R.id.editTextamount);
        amount.setFilters(new InputFilter[]{ new InputfilterMinMax("1","999999999")});
        TextView khailagai=(TextView)tr.findViewById(R.id.SpinnerNotYes);
        TextView outputamount=(TextView)tr.findViewById(R.id.WinOrLoose);
        TextView winloselabel=(TextView)tr.findViewById(R.id.WinOrLooseLabel);
        TextView moreinfodefinition=(TextView)tr.findViewById(R.id.MoreInformationTextArea);

        Long timemilisec=System.currentTimeMillis();

        TextView entrytime=(TextView)tr.findViewById(R.id.rowTime);
        entrytime.setText(Utilities.getEntryDateTimeMiliseconds(timemilisec));

        Calculation_Pro_Rows_Session row=new Calculation_Pro_Rows_Session(over,inningedit,amount,khailagai,runsinputedit,outputamount,winloselabel,scoredit,moreinfodefinition,timemilisec,entrytime,Utilities.GetPlayerInfo(mPlayerName),0L,tr);

        allrows_session.add(row);
        stk.addView(tr);
        SetLastPadding();
        return  row;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger_player);
        // The database has to be opened before fetch_PlayerData and selectfromdb run their queries
        // below.
        khailagaiopenDB.init(this);
        Utilities.AddLatest_Weblink(this.findViewById(android.R.id.content));
        thisone=this;
        mSessionLabel=(TextView)findViewById(R.id.session_label);
        mProfit_total=(TextView)findViewById(R.id.ProfitTotal);
        mLoss_total=(TextView)findViewById(R.id.LossTotal);
        mFilter=(Button)findViewById(R.id.filterButton);
        // A null name still reaches the queries, because String.valueOf turns it into the text
        // "null".
        mPlayerName=getIntent().getStringExtra("Fetch");
        fetch_PlayerData();
        // init runs after the label lookup and the player name so that setText has both;
        // selectfromdb needs stk from init.
        init();

        mFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowFilterDialogue();
            }
        });

        mAddfab=(ImageButton)findViewById(R.id.Addfab);
        mtablescroll=(ScrollView)findViewById(R.id.scrollView);
        // This screen only shows stored entries, so the add button is hidden.
        mAddfab.setVisibility(View.GONE);

        mSharefab=(ImageButton)findViewById(R.id.sharebutton);
        mSharefab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareJPGView();
            }
        });

        mOptions=(Button)findViewById(R.id.button_options_kl);

        mOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenerateGraph();
            }
        });

        mResult_session=(Button)findViewById(R.id.button_result_session);
        mResult_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(thisone);
                LayoutInflater factory = getLayoutInflater();
                final View main = factory.inflate(R.layout.winning_team_dialogue, null);
                alert.setView(main);

                alert.setTitle("Edit Player Options");
                alert.create().show();
            }
        });



        // Rows must exist before the caller's filter is applied, or ApplyFilter would have nothing
        // to hide.
        selectfromdb();
        String filter=getIntent().getStringExtra("Filter");
        mPreFilter=filter;
        if (mPreFilter!=null && mPreFilter.length()>0)
        {
            ApplyFilter(mPreFilter);
        }

        // A negative value from MonthlySubscriptionLeft makes the screen load and show ads.
        if (KL_purchase_utils.MonthlySubscriptionLeft()<0) {
            Utilities.GetAdsandShow(this);
        }

    }



    /**
     * Builds one image: the header view first, then each visible session row, then each visible
     * khai/lagai row, stacked downward. The bitmap height is the header height plus the full table
     * height. Hidden rows are skipped, so their share of that height stays unpainted at the
     * bottom.
     */
    void ShareJPGView()
    {
        RelativeLayout viewparent=(RelativeLayout)findViewById(R.id.primarytable);
        TableLayout viewdetails=(TableLayout)findViewById(R.id.table_main);
        int mTableheight=viewdetails.getHeight();

        Bitmap bmp=getBitmapFromView(viewparent);
        // RGB_565 has no alpha, so the image is opaque; getBitmapFromView already paints a
        // background under each view.
        Bitmap merging=Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight()+mTableheight,Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(merging);
        int current_height=bmp.getHeight();
        canvas.drawBitmap(bmp,0,0,null);
        for (int i=0;i<allrows_session.size();i++)
        {
            if (allrows_session.elementAt(i).mRowRecord.getVisibility()==View.VISIBLE) {

                bmp = getBitmapFromView(allrows_session.elementAt(i).mRowRecord);
                canvas.drawBitmap(bmp, 0, current_height, null);
                current_height += bmp.getHeight();
            }

        }
        for (int i=0;i<allrows_khailagai.size();i++)
        {
            if (allrows_khailagai.elementAt(i).mRowRecord.getVisibility()==View.VISIBLE) {

                bmp = getBitmapFromView(allrows_khailagai.elementAt(i).mRowRecord);
                canvas.drawBitmap(bmp, 0, current_height, null);
                current_height = current_height + bmp.getHeight();
                }

        }

        create_file_from_bmp(merging);
        SendLedger();
    }

    /**
     * Offers every distinct match label found on the rows. The HashSet drops duplicates but loses
     * row order, and "Select Match" is then put in at position 0 as a placeholder.
     */
    void ShowFilterDialogue()
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater factory = getLayoutInflater();
        final View main = factory.inflate(R.layout.filter_dialogue, null);
        alert.setView(main);
        final Spinner namesOfcust=(Spinner)main.findViewById(R.id.namesOfcust);

        List<String> matchArray= new ArrayList<String>();
        for (int i=0; i<allrows_khailagai.size();i++)
        {
            String matchname=allrows_khailagai.get(i).mMoreInforString_allscore;
            if (matchname!=null && matchname.length()>0 )
                matchArray.add(matchname);
        }
        for (int i=0; i<allrows_session.size();i++)
        {
            String matchname=allrows_session.get(i).mMoreInforString_allscore;
            if (matchname!=null && matchname.length()>0 )
                matchArray.add(matchname);
        }

        Set<String> names=new HashSet<String>();
        names.addAll(matchArray);

        matchArray.clear();
        matchArray.addAll(names);
        matchArray.add(0,"Select Match");
        ArrayAdapter<String> staticAdapter=new ArrayAdapter<String>(this,R.layout.spinner_custom_dropdown,matchArray);
        namesOfcust.setAdapter(staticAdapter);

        final TextView prefilter=(TextView)main.findViewById(R.id.prevFilter);
        if (CurrentFilter!=null && CurrentFilter.length() >0)
            prefilter.setText(" Applied Match Filter : "+CurrentFilter);

        alert.setTitle("Filter: Match Name");
        alert.setPositiveButton("Apply Filter", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Picking the placeholder leaves the current filter and totals as they are.
                if (namesOfcust.getSelectedItemPosition()==0)
                {

                }
                else {
                    // Every row is shown again before the new filter hides the ones that do not
                    // match.
                    ClearFilter();
                    ApplyFilter(namesOfcust.getSelectedItem().toString());
                }

            }
        });

        alert.setNegativeButton("Clear Filter", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The label is cleared before the totals are recounted over all rows, which are
                // visible again.
                CurrentFilter="";
                ClearFilter();
                Calculate_Total_up_down_Ledger();

            }
        });

        alert.create().show();
    }

    /**
     * A row stays visible only when its stored match label equals filtername exactly; rows with no
     * label are hidden. The totals are recounted at the end, because they only add up visible
     * rows.
     */
    void ApplyFilter(String filtername)
    {
        CurrentFilter=filtername;
        for (int i=0; i<allrows_khailagai.size();i++)
        {
            String matchname=        allrows_khailagai.get(i).mMoreInforString_allscore;
            if (matchname!=null && matchname.contentEquals(CurrentFilter) )
                allrows_khailagai.get(i).mRowRecord.setVisibility(View.VISIBLE);
            else
                allrows_khailagai.get(i).mRowRecord.setVisibility(View.GONE);

        }

        for (int i=0; i<allrows_session.size();i++)
        {
            String matchname=        allrows_session.get(i).mMoreInforString_allscore;
            if (matchname!=null && matchname.contentEquals(CurrentFilter) )
                allrows_session.get(i).mRowRecord.setVisibility(View.VISIBLE);
            else
                allrows_session.get(i).mRowRecord.setVisibility(View.GONE);
        }
        Calculate_Total_up_down_Ledger();
    }
    /**
     * Only makes the rows visible; callers recount totals themselves when needed.
     */
    void ClearFilter()
    {
        for (int i=0; i<allrows_khailagai.size();i++)
            allrows_khailagai.get(i).mRowRecord.setVisibility(View.VISIBLE);

        for (int i=0; i<allrows_session.size();i++)
            allrows_session.get(i).mRowRecord.setVisibility(View.VISIBLE);

    }

    /**
     * Shares the JPEG written for this player. If create_file_from_bmp failed and removed the
     * file, nothing is sent. The FileProvider authority must match the provider declared for the
     * app, or getUriForFile throws.
     */
    void SendLedger()
    {
        Intent share = new Intent(Intent.ACTION_SEND);

        File f=new File(Utilities.getjpgpath(mPlayerName ));
        if (f.exists())
        {
            share.setType("image/jpeg");
            Uri photoOutputUri = FileProvider.getUriForFile(this,"calc.khailagai.com.khailagai.provider", f);

            share.putExtra(Intent.EXTRA_STREAM, photoOutputUri);
            share.putExtra(Intent.EXTRA_SUBJECT, "Ledger For " + mPlayerName);
            share.putExtra(Intent.EXTRA_TEXT, "Ledger for " + mPlayerName + ",\nshared using: https://play.google.com/store/apps/details?id=calc.khailagai.com.khailagai");

            startActivity(Intent.createChooser(share, "Share Ledger using"));
        }

    }

    void alertstring(String msg)
    {
        new AlertDialog.Builder(this)
                .setTitle("Permission Request")
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The request uses code 0, so its result is reported back to this activity
                        // with that code.
                        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                        ActivityCompat.requestPermissions(thisone,PERMISSIONS_STORAGE, 0);
                        return;

                    }
                })
                .show();
    }

    /**
     * Only asks for permission; it does not wait for an answer, so the caller goes on at once.
     */
    void getpermissionorerror()
    {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            alertstring("Please grant permissions to use this feature");
        }
    }

    /**
     * Any previous image for this player is deleted first. A write error is only printed and
     * its partial file removed, so sharing finds no file.
     */
    void create_file_from_bmp(Bitmap bmp)
    {
        // The write below is attempted whether or not the permission is granted at this moment.
        getpermissionorerror();

        File f=new File(Utilities.getjpgpath(mPlayerName));
        f.delete();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG quality 90 out of 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            f.delete();
        }
    }

    /**
     * Draws a view at its current laid-out size, with its background or plain white under it.
     * Bitmap.createBitmap throws for a zero width or height, so the view must already be laid out.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    public String getUsername() {
        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
            String email = possibleEmails.get(0);
        }
        return null;
    }
  /**
   * Reads the player's commission row. Column 1 is the session commission and column 2 the
   * khai/lagai one; if there is no row, both stay null.
   */
  void fetch_PlayerData()
  {
      Cursor cursor = khailagaiopenDB.db_instance.rawQuery("select * from namedata_commission where name=?", new String[]{String.valueOf(mPlayerName)});
      if (cursor.moveToFirst()) {
          Utilities.Logger("database",cursor.getString(0) + "," + cursor.getString(1) + ","+ cursor.getString(2));
          msessioncommission=cursor.getString(1);
          mkhailagaicommission=cursor.getString(2);

      }
      cursor.close();

  }

   void addNewRows_session(int number)
   {
       for (int i=0;i<number;i++)
       addNewRow_session();
   }
   void addNewRows_khailagai(int number)
   {
       for (int i=0;i<number;i++)
           addNewRow_khailagai();
   }
    /**
     * Loads all of the player's khai/lagai entries and then all session entries, each joined with
     * its match's teams and ordered by punchtime. For each kind it first adds as many empty rows
     * as the cursor has results, then fills row i from result i, and finally recounts the totals.
     */
    void selectfromdb()
    {
        Cursor cursor = khailagaiopenDB.db_instance.rawQuery("select * from matchdata  obj INNER JOIN matchteams rightobj ON obj.matchid=rightobj.matchid  where obj.custname=? order by punchtime",new String[]{String.valueOf(mPlayerName)});

        int cursor_count=cursor.getCount();
        Utilities.Logger("KLCount",Integer.toString(cursor.getColumnCount()));
        addNewRows_khailagai(cursor_count);
        int i=0;
        String mMoreInforString_allscore,team1short,team2short;
        if (cursor.moveToFirst()) {
            do {
                // Only logs; elementAt(i) below would still throw if i went past the rows that
                // were added.
                if (i>= cursor_count)
                {
                    Utilities.Logger("database","Cursor misbehaving-" + cursor.getString(0) + "," + cursor.getString(1) + ","+ cursor.getString(2)+ ","+ cursor.getString(3)+ ","+ cursor.getString(4));
                }
                Utilities.Logger("database",cursor.getString(0) + "," + cursor.getString(1) + ","+ cursor.getString(2)+ ","+ cursor.getString(3)+ ","+ cursor.getString(4));
                // Columns 9 and 10 hold the two team names, and column 8 is parsed as a number and
                // given to getMatchFilter with them to build the match label used for filtering.
                mMoreInforString_allscore=Utilities.getMatchFilter(cursor.getString(9),cursor.getString(10),Long.valueOf(cursor.getString(8)));
                team1short=cursor.getString(9).toUpperCase();
                team2short=cursor.getString(10).toUpperCase();
                // Team names are upper-cased and cut to at most 5 characters for the headers, so
                // "australia" becomes "AUSTR". Columns 1 to 4 are rate, amount, khai/lagai and
                // team, 6 is the extra note, 7 the entry time, and 12 the winner code.
                SetTextMoreInfo_KhaiLagai(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),mMoreInforString_allscore,cursor.getString(6),cursor.getLong(7),allrows_khailagai.elementAt(i),team1short.substring(0,Math.min(5,team1short.length())),team2short.substring(0,Math.min(5,team2short.length())),cursor.getInt(12));

                i++;
            } while (cursor.moveToNext());
        }

        cursor.close();
        cursor = khailagaiopenDB.db_instance.rawQuery("select * from matchdata_session   obj INNER JOIN matchteams rightobj ON obj.matchid=rightobj.matchid  where obj.custname=? order by punchtime",new String[]{String.valueOf(mPlayerName)});

        cursor_count=cursor.getCount();
        addNewRows_session(cursor_count);

        i=0;
        String matchname="";
        if (cursor.moveToFirst()) {
            do {
                if (i>= cursor_count)
                {
                    Utilities.Logger("database","Cursor misbehaving-" + cursor.getString(0) + "," + cursor.getString(1) + ","+ cursor.getString(2)+ ","+ cursor.getString(3)+ ","+ cursor.getString(4));
                }
                Utilities.Logger("database",cursor.getString(0) + "," + cursor.getString(1) + ","+ cursor.getString(2)+ ","+ cursor.getString(3)+ ","+ cursor.getString(4));
                // The session match label is "TEAM1 VS TEAM2", a newline, then the date from
                // column 10; here the team names are columns 11 and 12.
                matchname=cursor.getString(11)+" VS "+cursor.getString(12)+"\n"+Utilities.getDate(Long.valueOf(cursor.getString(10)));

                // Columns 1 to 5 are overs, runs, the yes/no side, amount and the final score; 7
                // is the extra note, 8 the entry time and 9 the inning.
                SetTextMoreInfo_Session(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),matchname,cursor.getString(7),cursor.getLong(8),allrows_session.elementAt(i),cursor.getString(9));

                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();

        Calculate_Total_up_down_Ledger();
    }

    /**
     * Adds up visible khai/lagai win amounts and then visible session win amounts into one running
     * total. Only the second pass's display remains, so the labels show the combined sum. A
     * positive total goes to profit with loss "0"; zero or less goes to loss, sign kept, with
     * profit "0". For example, +500 from khai/lagai and -800 from sessions shows -300 under loss.
     */
    void Calculate_Total_up_down_Ledger()
    {
        long total_p=0;
        for(Calculation_Pro_Rows prow:allrows_khailagai)
        {
            if (prow.mRowRecord.getVisibility()!=View.VISIBLE)
                continue;
                total_p=total_p+prow.mWinLoseAmount;
        }
        if (total_p >0)
        {
            mProfit_total.setText(indianFormat.format(total_p));
            mLoss_total.setText("0");
        }
        else{
            mLoss_total.setText(indianFormat.format(total_p));
            mProfit_total.setText("0");
        }

        for(Calculation_Pro_Rows_Session srow:allrows_session)
        {
            if (srow.mRowRecord.getVisibility()!=View.VISIBLE)
                continue;
                // The session amount is parsed from the row's win/lose text, so it must hold a
                // plain integer, as set by Calculate_Current_Row.
                total_p=total_p+Long.valueOf(srow.mWinLoseTextView.getText().toString());

        }
        if (total_p >0)
        {
            mProfit_total.setText(indianFormat.format(total_p));
            mLoss_total.setText("0");
        }
        else{
            mLoss_total.setText(indianFormat.format(total_p));
            mProfit_total.setText("0");
        }


    }

    void GenerateGraph()
    {
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
