/*
 * Keeps a table of session bets for one match, where each row holds innings, over, a fancy score,
 * a Yes/No side, the actual score, an amount, a win/lose result, a name and a free-text note. Rows
 * are created by addNewRow, either from the add button or in bulk by selectfromdb when the tabbed
 * parent asks for a fetch. They are edited through the GetInformation dialog and written back
 * through SetTextMoreInfo, which fills the row views, has Utilities compute the row result and
 * then recomputes the profit and loss totals. allrows and the stk table move together: every row
 * object owns one TableRow, and the padding row is moved back to the end after each add or delete.
 * inningsOver_Runs_Map shares one declared actual score per "innings / over" key between the edit
 * dialog and the result dialog. The name filter hides rows with View.GONE, and the totals and the
 * shared JPEG skip hidden rows, while the CSV from getDataString lists every row.
 */
package calc.khailagai.com.khailagai;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fragment whose ShareJPGView and getDataString override members of Fragment_Utils to supply this
 * table's image and CSV text.
 */
public class Calculation_Pro_Session extends Fragment_Utils{

        View view;
        TextView  mSessionLabel;
        TextView mProfit_total, mLoss_total;
        TableLayout stk;
        TableRow LastPaddingRow;
        Button mOptions, mResult_session, mFilter;
        ScrollView mtablescroll;
        ImageButton mAddfab,mSharefab;

        /**
         * Static handle to this fragment, assigned in onViewCreated, so each newly created view
         * replaces the previous instance here.
         */
        static Calculation_Pro_Session thisone;
        /**
         * Innings prefilled in the edit dialog when the row has none; SetTextMoreInfo overwrites
         * it with every non-null innings it applies, so a new row inherits the innings of the last
         * saved or loaded row.
         */
        String LastInnings = "1";
        /**
         * Name of the active filter; null before any filter, set to the chosen name on apply and
         * to an empty string on clear, and shown in the filter dialog only when non-empty.
         */
        String CurrentFilter;
        ArrayAdapter<String> adapterNames;

        /**
         * Sum of the win/lose values of the visible rows, reset to zero and rebuilt on every call
         * to Calculate_Total_up_down.
         */
        Long total = 0L;
        /**
         * Keys have the form innings + " / " + over, for example "1 / 6". The edit dialog stores
         * holders with a null DynamicScoreHolderRow, while the result dialog stores holders bound
         * to its own score fields.
         */
        Map<String, ScoreInningsHolder> inningsOver_Runs_Map = new HashMap<String, ScoreInningsHolder>();

        /**
         * DecimalFormat applies only the last grouping interval of a pattern, so this groups by
         * threes: 1234567 prints as "1,234,567" and -2500 as "-2,500".
         */
        DecimalFormat indianFormat = new DecimalFormat("##,##,##0");

        /**
         * Row objects in the order they were added, matching the order of their TableRows in stk;
         * selectfromdb relies on this order to fill row i from cursor record i.
         */
        Vector<Calculation_Pro_Rows_Session> allrows = new Vector<Calculation_Pro_Rows_Session>();

        /**
         * Needs view and mSessionLabel assigned first, which onViewCreated does before calling it;
         * the cached table and padding row are used later by addNewRow, SetLastPadding and
         * deletethis.
         */
        public void init(){

                mSessionLabel.setText(Calculation_Pro_Tabbed.thisone.mTeam1_String + " Vs "+ Calculation_Pro_Tabbed.thisone.mTeam2_String);
                stk = (TableLayout) view.findViewById(R.id.table_main);
                LastPaddingRow =(TableRow) view.findViewById(R.id.last_padding_view_obj);

        }

        /**
         * Stacks the header layout bitmap on top and then each visible row bitmap below it, writes
         * the result to the match's JPEG file and opens the share chooser.
         */
        @Override
       void ShareJPGView() {

                RelativeLayout detailsLayout = (RelativeLayout) view.findViewById(R.id.primarytable_session);
                TableLayout primarytable = (TableLayout) view.findViewById(R.id.table_main);

                Bitmap bm_top = getBitmapFromView(detailsLayout);

                // The canvas is sized for the header plus the full table height, so rows hidden by
                // the filter leave unused space at the bottom of the image; RGB_565 keeps no alpha
                // channel.
                Bitmap bm1 = Bitmap.createBitmap(bm_top.getWidth(), bm_top.getHeight() + primarytable.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bm1);
                // Running vertical offset: with a 200 px header and two visible 60 px rows, the
                // rows are drawn at y = 200 and y = 260.
                int y_gap = bm_top.getHeight();
                canvas.drawBitmap(bm_top, 0, 0, null);

                for (int i = 0; i < allrows.size(); i++) {

                        if( allrows.elementAt(i).mRowRecord.getVisibility() == View.VISIBLE) {
                                Bitmap bm_next = getBitmapFromView(allrows.elementAt(i).mRowRecord);
                                canvas.drawBitmap(bm_next, 0, y_gap, null);
                                y_gap = y_gap + bm_next.getHeight();
                        }
                }

                // The file must be written before SendHisaab runs, because SendHisaab shares only
                // a file that exists.
                create_file_from_bmp(bm1);
                SendHisaab();

        }

        /**
         * Removing and re-adding the padding row moves it to the last position, so rows appended
         * by addView end up above it.
         */
        void SetLastPadding() {
                stk.removeView(LastPaddingRow);
                stk.addView(LastPaddingRow);
        }

        /**
         * Builds CSV text: a title line, the team line, the profit and loss header and values, a
         * column header, then one line per row in allrows with every field wrapped in double
         * quotes.
         */
        @Override
        String getDataString() {
                String mDatacsv = "Session" + "\n" + Calculation_Pro_Tabbed.thisone.mTeam1_String + " Vs " + Calculation_Pro_Tabbed.thisone.mTeam2_String + "\n";
                mDatacsv = mDatacsv + "Profit,Loss" + "\n";
                // Totals are quoted because the formatted numbers contain commas, for example
                // "1,234".
                mDatacsv = mDatacsv + "\"" + mProfit_total.getText().toString() + "\",\"" + mLoss_total.getText().toString() + "\"\n";
                mDatacsv = mDatacsv + "Time"
                        + "," + "Inning"
                        + "," + "Over"
                        + "," + "Fancy Score"
                        + "," + "Yes/No"
                        + "," + "Actual Score"
                        + "," + "Amount"
                        + "," + "Win/Lose"
                        + "," + "Amount Win Lose"
                        + "," +  "Name"

                        + "," +  "More Info"
                        + "\n";
                // Iterates every row, including rows hidden by the name filter, so the CSV is not
                // limited to the filtered view.
                for (Calculation_Pro_Rows_Session otherrows : allrows) {
                        mDatacsv = mDatacsv
                                + "\"" + otherrows.mEntryTimeView_allscore.getText().toString() + "\""
                                + ",\"" + otherrows.minningsEditText.getText().toString()+ "\""
                                + ",\"" + otherrows.moverEditText.getText().toString()+ "\""
                                + ",\"" + otherrows.mFancyEditText.getText().toString() + "\""
                                + ",\"" + otherrows.mFancySpinner.getText().toString() + "\""
                                + ",\"" + otherrows.mscoreEditText.getText().toString() + "\""
                                + ",\"" + otherrows.mAmount.getText().toString() + "\""
                                + ",\"" + otherrows.mWinLoseLabelTextView.getText().toString()+ "\""
                                + ",\"" + otherrows.mWinLoseTextView.getText().toString() + "\""
                                + ",\"" + otherrows.mName_allscore.PlayerName + "\""
                                + ",\"" + otherrows.mMoreInforString_allscore + "\""
                                + ",\"" + "" + "\""
                                + "\n";

                }
                return mDatacsv;
        }

        /**
         * Opens a dialog prefilled from the given row. Save writes the values back through
         * SetTextMoreInfo and persists them with Utilities.AutoSaveSession under the match
         * FetchTime and the row's entry time. Cancel only closes the dialog, so a row just added
         * by the add button stays in the table empty.
         */
        void GetInformation(final Calculation_Pro_Rows_Session AddedRowObj, Boolean isNewRow) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.session_dailogue, null);

                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();

                final EditText oversession=(EditText) dialogView.findViewById(R.id.oversession);
                final EditText inningssession=(EditText) dialogView.findViewById(R.id.inningssession);
                final EditText fancysession=(EditText) dialogView.findViewById(R.id.predictionsession);
                final Spinner yesnosession=(Spinner) dialogView.findViewById(R.id.yesnoDialoguespinner);

                final EditText amountsession=(EditText) dialogView.findViewById(R.id.amountsession);
                final EditText scoresession=(EditText) dialogView.findViewById(R.id.actualsession);

                final AutoCompleteTextView edtnamecust = (AutoCompleteTextView) dialogView.findViewById(R.id.namecust);
                final EditText edtMoreInfo = (EditText) dialogView.findViewById(R.id.moreinfoeditbox);

                final Button saveButton=(Button) dialogView.findViewById(R.id.save_this_dialogue);
                Button cancelButton=(Button) dialogView.findViewById(R.id.cancel_this_dialogue);


                oversession.setText(AddedRowObj.moverEditText.getText());
                String rowInnings = AddedRowObj.minningsEditText.getText().toString();
                // An empty innings falls back to LastInnings, which starts as "1".
                inningssession.setText((rowInnings.length()==0)?LastInnings:rowInnings);

                fancysession.setText(AddedRowObj.mFancyEditText.getText());

                // Spinner position 0 is taken as Yes; any other text, including the empty text of
                // a fresh row, selects position 1.
                if(AddedRowObj.mFancySpinner.getText().toString().contentEquals("Yes")) {
                        yesnosession.setSelection(0);
                }else {
                        yesnosession.setSelection(1);
                }
                amountsession.setText(AddedRowObj.mAmount.getText());
                scoresession.setText(AddedRowObj.mscoreEditText.getText());
                edtnamecust.setText(AddedRowObj.mName_allscore.PlayerName);
                // AutoCompleteTextView applies a threshold of 1 to values at or below zero, so
                // name suggestions appear after the first typed character.
                edtnamecust.setThreshold(0);
                // The adapter is rebuilt from Utilities.DbNames each time the dialog opens, so
                // names added by earlier saves are offered.
                adapterNames = new ArrayAdapter<String>(getActivity(),  android.R.layout.select_dialog_item, Utilities.DbNames);
                edtnamecust.setAdapter(adapterNames);
                edtnamecust.setTextColor(Color.RED);


                edtMoreInfo.setText(AddedRowObj.mMoreInforString_allscore);

                saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {



                                String oversessionstring=oversession.getText().toString();
                                String fancysessionstring=fancysession.getText().toString();
                                String yesnosessionstring=yesnosession.getSelectedItem().toString();
                                String amountsessionstring=amountsession.getText().toString();
                                String scoresessionstring=scoresession.getText().toString();
                                String edtnamecuststring=edtnamecust.getText().toString();
                                String edtMoreInfostring = edtMoreInfo.getText().toString();

                                String inningssessionstring=inningssession.getText().toString();
                                if(oversessionstring!=null && inningssessionstring!=null)
                                {
                                        // When the innings/over key is not yet mapped and a score
                                        // was typed, that score is stored so later rows for the
                                        // same key can inherit it. When the key is already mapped
                                        // and a new score is typed, the row gets the typed score
                                        // but the stored one is left unchanged.
                                        if(inningsOver_Runs_Map.containsKey(""+inningssessionstring+" / "+oversessionstring))
                                        {
                                                // reuse the score already declared for this innings / over
                                                if(scoresessionstring==null || scoresessionstring.length()==0) {
                                                        scoresessionstring = inningsOver_Runs_Map.get("" + inningssessionstring + " / " + oversessionstring).Score;
                                                }
                                        }
                                        else
                                        {
                                                if(scoresessionstring!=null && scoresessionstring.length()>0) {
                                                        inningsOver_Runs_Map.put("" + inningssessionstring + " / " + oversessionstring, new ScoreInningsHolder(scoresessionstring, inningssessionstring, oversessionstring, null));
                                                }
                                        }
                                }


                                // The stored entry is removed under the row's current entry time
                                // before that time may change below; AutoSaveSession then saves it
                                // again under the final time.
                                Utilities.DeleteSessionEntry(AddedRowObj.mEntryTime_allscore);

                                // The entry time is refreshed only when the fancy value changes,
                                // so edits to any other field keep the row's original time and
                                // displayed timestamp.
                                if(!fancysessionstring.contentEquals(AddedRowObj.mFancyEditText.getText())) {
                                        AddedRowObj.mEntryTime_allscore = System.currentTimeMillis();
                                }

                                // The typed name is turned into a Players object by
                                // Utilities.insertIfReq_GetInfo before being applied to the row.
                                SetTextMoreInfo(oversessionstring,fancysessionstring,yesnosessionstring,amountsessionstring,scoresessionstring,Utilities.insertIfReq_GetInfo(edtnamecuststring),edtMoreInfostring,AddedRowObj.mEntryTime_allscore,AddedRowObj,inningssessionstring);

                                // Persisted after the row views are updated, using the score that
                                // may have been taken from inningsOver_Runs_Map.
                                Utilities.AutoSaveSession(Calculation_Pro_Tabbed.thisone.FetchTime,
                                        oversessionstring,
                                        inningssessionstring,
                                        fancysessionstring,
                                        yesnosessionstring,
                                        amountsessionstring,
                                        scoresessionstring,
                                        edtnamecuststring,
                                        edtMoreInfostring,
                                        AddedRowObj.mEntryTime_allscore
                                        );

                                Toast.makeText(getActivity(), "Auto Saved Session Entry" , Toast.LENGTH_LONG).show();

                                alertDialog.dismiss();

                        }

                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                alertDialog.dismiss();
                        }

                });

                alertDialog.show();
                alertDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }

        /**
         * Shared by the dialog save and by selectfromdb to apply one record to a row. An empty
         * name or note leaves the row's stored name or note unchanged, while the label shown is
         * rebuilt from only the non-empty values.
         */
        void SetTextMoreInfo(String mover,
                             String mfancy,
                             String myesno,
                             String mAmount,
                             String mScore,
                             Players mName,
                             String mMoreInfo,
                             Long mEntryTime,
                             Calculation_Pro_Rows_Session replacethismatchset,
                             String minnings

        ) {

                String infoups="";

                // With name X and note "paid", the label becomes "Name:X\npaid"; with only the
                // note it becomes "\npaid".
                if(mName!=null && mName.PlayerName!=null && mName.PlayerName.length()!=0) {
                        infoups = "Name:" + mName.PlayerName;
                        replacethismatchset.mName_allscore = mName;
                        replacethismatchset.mMoreNameView_allscore.setBackgroundResource(R.drawable.namemoreborder);
                }

                if(mMoreInfo !=null && mMoreInfo.length()!=0) {
                        infoups += "\n"+ mMoreInfo;
                        replacethismatchset.mMoreInforString_allscore = mMoreInfo;
                }

                // A null entry time keeps the row's current time and timestamp text.
                if(mEntryTime!=null) {
                        replacethismatchset.mEntryTime_allscore = mEntryTime;
                        replacethismatchset.mEntryTimeView_allscore.setText(Utilities.getEntryDateTimeMiliseconds(mEntryTime));
                }

                replacethismatchset.mMoreNameView_allscore.setText(infoups);


                replacethismatchset.moverEditText.setText(mover);
                // A null innings, which a database column can yield, leaves both the row's innings
                // and LastInnings as they were.
                if(minnings!=null){
                        LastInnings = minnings;
                        replacethismatchset.minningsEditText.setText(minnings);
                }

                // mAmountLong is updated only for a non-empty amount, so clearing the amount keeps
                // the previous numeric value while the text field shows empty.
                if(mAmount!=null && mAmount.length() >0) {
                        replacethismatchset.mAmountLong = Long.parseLong(mAmount);
                }


                replacethismatchset.mFancyEditText.setText(mfancy);
                replacethismatchset.mFancySpinner.setText(myesno);
                replacethismatchset.mAmount.setText(mAmount);
                replacethismatchset.mscoreEditText.setText(mScore);

                // The row result must be computed before the totals, because
                // Calculate_Total_up_down reads each row's win/lose text.
                Utilities.Calculate_Current_Row(replacethismatchset,false);
                Calculate_Total_up_down();

        }

        /**
         * Inflates one row, attaches input filters, stamps it with the current time, registers it
         * in allrows and stk, and wires its delete and edit buttons. The returned object is filled
         * either by GetInformation or by selectfromdb.
         */
        Calculation_Pro_Rows_Session addNewRow() {
                TableRow tbrow = (TableRow) View.inflate(getActivity(), R.layout.row_session, null);

                TextView mover = (TextView) tbrow.findViewById(R.id.editTextover);
                // Over, innings, score and fancy each get a filter built with bounds 0 and 9999;
                // the amount further down uses bounds 1 and 999999999.
                mover.setFilters(new InputFilter[]{new InputfilterFloatMinMax("0", "9999")});

                TextView minnings = (TextView) tbrow.findViewById(R.id.editTextinnings);
                minnings.setFilters(new InputFilter[]{new InputfilterFloatMinMax("0", "9999")});

                TextView mScore = (TextView) tbrow.findViewById(R.id.editTextscore);
                mScore.setFilters(new InputFilter[]{new InputfilterFloatMinMax("0", "9999")});

                TextView mFancy = (TextView) tbrow.findViewById(R.id.editTextfancy);
                mFancy.setFilters(new InputFilter[]{new InputfilterFloatMinMax("0", "9999")});

                TextView mAmount = (TextView) tbrow.findViewById(R.id.editTextamount);
                mAmount.setFilters(new InputFilter[]{new InputfilterMinMax("1", "999999999")});

                TextView mYesNoSpinner = (TextView) tbrow.findViewById(R.id.SpinnerNotYes);
                TextView mWinLoseTextView = (TextView) tbrow.findViewById(R.id.WinOrLoose);
                TextView mWinLoseLabelTextView = (TextView) tbrow.findViewById(R.id.WinOrLooseLabel);

                TextView mMoreInfoString_allscore=(TextView) tbrow.findViewById(R.id.MoreInformationTextArea);

                // Creation time is only a starting value: selectfromdb replaces it with the stored
                // time, and a save replaces it when the fancy value changes.
                Long mEntryTime_allscore = System.currentTimeMillis();
                TextView mEntryTime=(TextView) tbrow.findViewById(R.id.rowTime);
                mEntryTime.setText(Utilities.getEntryDateTimeMiliseconds(mEntryTime_allscore));

                // A new row starts with a Players holding an empty name and a zero amount, so the
                // name checks elsewhere see an empty, non-null name.
                final Calculation_Pro_Rows_Session AddedRowObj = new Calculation_Pro_Rows_Session(mover,minnings, mAmount,mYesNoSpinner,mFancy, mWinLoseTextView ,mWinLoseLabelTextView, mScore, mMoreInfoString_allscore,mEntryTime_allscore,mEntryTime,new Players("",0f,0f),0L, tbrow);
                allrows.add(AddedRowObj);


                Button deletethisControlButton = (Button) tbrow.findViewById(R.id.deletethisrow);
                deletethisControlButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Deletion is keyed by the TableRow, from which
                                // Utilities.DeleteRow_Session locates the row within allrows.
                                deletethis(tbrow);
                        }
                });

                Button addinformationButton = (Button) tbrow.findViewById(R.id.addinformationButton);
                addinformationButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                GetInformation(AddedRowObj,false);
                        }
                });

                // The row is appended after the padding row, so SetLastPadding must follow to move
                // the padding back to the end.
                stk.addView(tbrow);
                SetLastPadding();
                return AddedRowObj;
        }

        /**
         * Sums the win/lose text of every visible row, so each visible row's text must hold a
         * plain integer, as Long.valueOf throws on empty or comma-grouped text. For example,
         * visible rows of 500 and -200 with a hidden 1000 give a total of 300, shown as profit
         * "300" and loss "0".
         */
        void Calculate_Total_up_down() {

                Iterator<Calculation_Pro_Rows_Session> j = allrows.iterator();
                total = 0L;
                while (j.hasNext()) {
                        Calculation_Pro_Rows_Session obj = j.next();
                        if(obj.mRowRecord.getVisibility() != View.VISIBLE){
                                continue;
                        }
                        String tmpwin = obj.mWinLoseTextView.getText().toString();
                        total += Long.valueOf(tmpwin);
                }
                // A zero total takes the else branch, so both labels show "0"; a total of -1500
                // shows loss "-1,500".
                if (total > 0L) {

                        mProfit_total.setText(indianFormat.format(total));
                        mLoss_total.setText("0");

                }else {
                        mLoss_total.setText( indianFormat.format(total));
                        mProfit_total.setText( "0");
                }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
                return inflater.inflate(R.layout.activity_calculation__pro_session, container, false);
        }

        /**
         * Order matters: view and thisone are set first, the labels are found before init uses
         * mSessionLabel, and selectfromdb runs last because it needs the stk table cached by init.
         */
        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                view=v;

                Utilities.AddLatest_Weblink(view);

                thisone = this;

                mSessionLabel = (TextView) view.findViewById(R.id.session_label);

                mProfit_total = (TextView) view.findViewById(R.id.ProfitTotal);
                mLoss_total = (TextView) view.findViewById(R.id.LossTotal);
                mFilter = (Button) view.findViewById(R.id.filterButton);


                init();

                mFilter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                ShowFilterDialogue();

                        }
                });
                mAddfab = (ImageButton) view.findViewById(R.id.Addfab);
                mtablescroll = (ScrollView) view.findViewById(R.id.scrollView);
                mAddfab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // The row is created before the dialog opens so the dialog can
                                // edit it; the scroll is posted 100 ms later so the new row has
                                // been laid out before scrolling to the bottom.
                                GetInformation(addNewRow(),true);
                                new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                                mtablescroll.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                }, 100);
                        }
                });

                mSharefab = (ImageButton)  view.findViewById(R.id.sharebutton);

                mSharefab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                OpenShareOptions();
                        }
                });

                mOptions = (Button) view.findViewById(R.id.button_options_kl);
                mOptions.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                Toast.makeText(getActivity(), "Options Will be enabled in the Next Update !!", Toast.LENGTH_LONG).show();
                        }
                });

                mResult_session  = (Button) view.findViewById(R.id.button_result_session);
                // Builds a dialog with one score field per distinct non-empty "innings / over" key
                // found in the rows and applies the entered scores to every row with that key.
                mResult_session.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.innings_result_dialogue, null);

                                builder.setView(dialogView);

                                // The map is rebuilt from the current rows, which discards scores
                                // stored by the edit dialog for keys that no row still uses.
                                inningsOver_Runs_Map.clear();
                                for (int i = 0; i < allrows.size(); i++) {
                                        final String inning = allrows.elementAt(i).minningsEditText.getText().toString();
                                        final String over = allrows.elementAt(i).moverEditText.getText().toString();
                                        String score = allrows.elementAt(i).mscoreEditText.getText().toString();

                                       if(inning!=null
                                               &&  inning.length()!=0
                                               && over!=null
                                               && over.length()!=0)
                                       {
                                                // The first row for a key sets the prefilled score:
                                                // rows at "2 / 10" with scores 80 and empty give a
                                                // single field prefilled with 80.
                                                if(!inningsOver_Runs_Map.containsKey(inning+" / "+over)) {
                                                        String inningsOverKey = inning+" / "+over;
                                                        String prefilledScore = score;

                                                        if(prefilledScore==null || prefilledScore.length()==0) {
                                                                prefilledScore="";
                                                        }

                                                        final RelativeLayout itmDynamicScore = (RelativeLayout) View.inflate(getActivity(), R.layout.innings_result_dialogue_row, null);
                                                        TextView inningsOverLabel = (TextView) itmDynamicScore.findViewById(R.id.inningsNumber);
                                                        inningsOverLabel.setText((inning + " / " + over));

                                                        EditText DynamicScoreHolderRow = (EditText) itmDynamicScore.findViewById(R.id.scoreToSet);
                                                        DynamicScoreHolderRow.setText(prefilledScore);

                                                        // All score fields go into the same
                                                        // DynamicInningsEdittext table inside this dialog.
                                                        TableLayout dynamicEdittextholder = (TableLayout) dialogView.findViewById(R.id.DynamicInningsEdittext);
                                                        dynamicEdittextholder.addView(itmDynamicScore);


                                                        inningsOver_Runs_Map.put(inningsOverKey,
                                                                new ScoreInningsHolder(
                                                                        prefilledScore,
                                                                        inning,
                                                                        over,
                                                                        DynamicScoreHolderRow));

                                                }
                                       }
                                }

                                builder.setTitle("Declare Actual Scores Per Innings");
                                // First copies each field's text into its holder and persists it
                                // with Utilities.UpdateRunsinMatch, then pushes the scores into
                                // the rows.
                                builder.setPositiveButton("Apply Scores", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                                for (Map.Entry<String, ScoreInningsHolder> mapEntry : inningsOver_Runs_Map.entrySet()) {
                                                        mapEntry.getValue().Score = mapEntry.getValue().DynamicScoreHolderRow.getText().toString();
                                                        Utilities.Logger("innings", mapEntry.getKey()+ " = " + mapEntry.getValue().Score);
                                                        Utilities.UpdateRunsinMatch(Calculation_Pro_Tabbed.thisone.FetchTime, mapEntry.getValue());
                                                }

                                                for (int i = 0; i < allrows.size(); i++) {

                                                        // A row with an empty innings or over yields a key
                                                        // such as "1 / " that was never added to the map, so
                                                        // that row is left unchanged.
                                                        final String keyToLook = allrows.elementAt(i).minningsEditText.getText().toString()+ " / "+ allrows.elementAt(i).moverEditText.getText().toString();
                                                        Utilities.Logger("UpdatingRun", "going to find:"+keyToLook + " in " + inningsOver_Runs_Map.toString());
                                                        if (inningsOver_Runs_Map.containsKey(keyToLook)) {
                                                                // Each matched row gets the field's score, is
                                                                // recalculated, and then the totals are recomputed
                                                                // so they reflect the new results.
                                                                allrows.elementAt(i).mscoreEditText.setText(inningsOver_Runs_Map.get(keyToLook).DynamicScoreHolderRow.getText().toString());
                                                                Utilities.Calculate_Current_Row(allrows.elementAt(i), false);
                                                                Calculate_Total_up_down();
                                                        }

                                                }
                                        }
                                });
                                // Cancel leaves the rows and the database untouched, but the map
                                // keeps the entries rebuilt when the dialog opened.
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                        }
                });

                // Rows are loaded from the database only when the tabbed parent sets its fetch
                // flag.
                if(Calculation_Pro_Tabbed.thisone.fetch) {
                        selectfromdb();
                }
        }

        /**
         * Offers a spinner of distinct non-empty names from all rows, including hidden ones, with
         * "Select Name" at position 0, and shows the current filter when one is set.
         */
        void ShowFilterDialogue() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.filter_dialogue, null);

                builder.setView(dialogView);


                final Spinner namesOfcust = (Spinner) dialogView.findViewById(R.id.namesOfcust);

                List <String> uniqueNames = new ArrayList<String>();

                for (int i = 0; i < allrows.size(); i++) {
                        String allnames = allrows.get(i).mName_allscore.PlayerName;
                        if(allnames!=null && allnames.length()>0) {
                                uniqueNames.add(allnames);
                        }
                }

                // Passing through a HashSet removes duplicates but does not keep insertion order,
                // so the name order in the spinner can vary.
                uniqueNames = new ArrayList<String>(new HashSet<String>(uniqueNames));

                // The placeholder is inserted after deduplication so it always stays at position
                // 0.
                uniqueNames.add(0,"Select Name");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity() ,R.layout.spinner_custom_dropdown, uniqueNames);
                namesOfcust.setAdapter(dataAdapter );


                TextView prevFilter = (TextView) dialogView.findViewById(R.id.prevFilter);

                if(CurrentFilter!=null && CurrentFilter.length()>0) {
                        prevFilter.setText(" Applied Filter : "+ CurrentFilter);
                }

                builder.setTitle("Filter: Name");
                builder.setPositiveButton("Apply Filter", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                                // Applying with the placeholder selected does nothing, so the
                                // current filter and visibility stay as they are.
                                if(namesOfcust.getSelectedItemPosition() !=0) {

                                        ClearFilter();

                                        CurrentFilter = namesOfcust.getSelectedItem().toString();

                                        for (int i = 0; i < allrows.size(); i++) {
                                                String allnames = allrows.get(i).mName_allscore.PlayerName;
                                                // Matching is exact and case-sensitive: a row is
                                                // shown only when its stored name equals the chosen
                                                // name.
                                                if (allnames != null && allnames.contentEquals(CurrentFilter)) {
                                                        allrows.get(i).mRowRecord.setVisibility(View.VISIBLE);
                                                } else {
                                                        allrows.get(i).mRowRecord.setVisibility(View.GONE);
                                                }
                                        }
                                        Calculate_Total_up_down();
                                }
                        }
                });

                // Setting an empty filter keeps the previous-filter text from appearing the next
                // time the dialog opens.
                builder.setNegativeButton("Clear Filter", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                                CurrentFilter = "";
                                ClearFilter();
                                Calculate_Total_up_down();
                        }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
        }

        /**
         * Makes every row visible; it does not recompute totals, so callers follow it with
         * Calculate_Total_up_down.
         */
        void ClearFilter() {
                for (int i = 0; i < allrows.size(); i++) {
                        allrows.get(i).mRowRecord.setVisibility(View.VISIBLE);
                }

        }

        /**
         * Shares the match's JPEG through FileProvider with the given authority, which must match
         * a provider declared for the app. When the file does not exist, no chooser appears.
         */
        void SendHisaab() {
                Intent share = new Intent(Intent.ACTION_SEND);
                File file = new File(Utilities.getjpgpath(Calculation_Pro_Tabbed.thisone.FetchTime));
                if (file.exists()) {
                        share.setType("image/jpeg");
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "calc.khailagai.com.khailagai.provider", file));
                        share.putExtra(Intent.EXTRA_SUBJECT, "Hisaab "+ Calculation_Pro_Tabbed.thisone.mTeam1_String + " VS "+ Calculation_Pro_Tabbed.thisone.mTeam2_String);
                        share.putExtra(Intent.EXTRA_TEXT, "Hisaab for "+ Calculation_Pro_Tabbed.thisone.mTeam1_String + " VS "+ Calculation_Pro_Tabbed.thisone.mTeam2_String + ",\nshared using: https://play.google.com/store/apps/details?id=calc.khailagai.com.khailagai");
                        startActivity(Intent.createChooser(share, "Share Hisaab using"));
                }
        }

        /**
         * Any previous image for this match is deleted, so each share holds the latest snapshot.
         * A write error is only printed and its partial file removed, so SendHisaab finds no file.
         */
        void create_file_from_bmp(Bitmap mbitmap_all) {
                getpermissionorerror();

                String filetoshare = Utilities.getjpgpath(Calculation_Pro_Tabbed.thisone.FetchTime);

                File fileold = new File(filetoshare);
                fileold.delete();
                try (FileOutputStream fout = new FileOutputStream(fileold)) {
                        mbitmap_all.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                        fout.flush();
                } catch (Exception e) {
                        e.printStackTrace();
                        fileold.delete();
                }
        }

        /**
         * The view must already be laid out, since Bitmap.createBitmap throws
         * IllegalArgumentException for a zero width or height.
         */
        public Bitmap getBitmapFromView(View view) {
                //Define a bitmap with the same size as the view
                Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
                //Bind a canvas to it
                Canvas canvas = new Canvas(returnedBitmap);
                //Get the view's background
                Drawable bgDrawable =view.getBackground();
                if (bgDrawable!=null)
                        //has background drawable, then draw it on the canvas
                        bgDrawable.draw(canvas);
                else
                        //does not have background drawable, then draw white background on the canvas
                        canvas.drawColor(Color.WHITE);
                // draw the view on the canvas
                view.draw(canvas);
                //return the bitmap
                return returnedBitmap;
        }

        public String getUsername() {
                AccountManager manager = AccountManager.get(getActivity());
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
         * Selects the first item whose text matches the value, ignoring case; when nothing
         * matches, position 0 is selected.
         */
        public void selectSpinnerItemByValue(Spinner spnr, String value) {
                int spinnerCount = spnr.getCount();
                int indexoftomatch=0;
                for (int i = 0; i < spinnerCount; i++) {
                        if (spnr.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
                                indexoftomatch = i;
                                break;
                        }
                }
                spnr.setSelection(indexoftomatch);

        }

        /**
         * Appends totalrow empty rows, each stamped with the current time and registered in
         * allrows and stk.
         */
        void addNewRows(int totalrow) {
                for (int i = 0; i < totalrow; i++) {
                        addNewRow();
                }
        }

        /**
         * Creates one empty row per stored record first, then fills row i from record i in
         * punchtime order. The columns are read as 1 over, 2 fancy, 3 yes/no, 4 amount, 5 score, 6
         * name, 7 note, 8 entry time and 9 innings.
         */
        void selectfromdb() {
                String selectSQL= "select * from matchdata_session where matchid=" +Calculation_Pro_Tabbed.thisone.FetchTime +" order by punchtime";
                Cursor cur = khailagaiopenDB.db_instance.rawQuery(selectSQL, null);

                final int totalrow = cur.getCount();
                addNewRows(totalrow);

                int i = 0;
                if (cur.moveToFirst()) {
                        do {
                                if (i >= totalrow) {
                                        Utilities.Logger("database", "Cursor misbehaving-" + cur.getString(0) +","+cur.getString(1)+","+cur.getString(2)+","+cur.getString(3)+","+cur.getString(4));
                                }
                                Utilities.Logger("database", cur.getString(0) +","+cur.getString(1)+","+cur.getString(2)+","+cur.getString(3)+","+cur.getString(4));

                                // The stored entry time replaces the creation time set by
                                // addNewRow, and a non-null innings updates LastInnings, so it
                                // ends as the innings of the last loaded row.
                                SetTextMoreInfo(  cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5), Utilities.insertIfReq_GetInfo(cur.getString(6)), cur.getString(7), cur.getLong(8),allrows.elementAt(i) , cur.getString(9));

                                i++;
                        } while (cur.moveToNext());
                }
                // The cursor is closed only after every record has been applied to its row.
                cur.close();

        }

        /**
         * Asks for confirmation. On Yes it removes the row object through
         * Utilities.DeleteRow_Session, removes the TableRow from the table, recomputes the totals
         * and moves the padding row back to the end.
         */
        void deletethis(final TableRow rowToDelete) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:

                                                Boolean isdelOk = Utilities.DeleteRow_Session(allrows,rowToDelete);
                                                // The result of DeleteRow_Session is only logged;
                                                // the TableRow is removed from the table whatever
                                                // the result.
                                                Utilities.Logger("DelSuc", Boolean.toString(isdelOk));

                                                stk.removeView(rowToDelete);
                                                Calculate_Total_up_down();
                                                SetLastPadding();
                                                break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                }
                        }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Delete Record?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

        }
}
