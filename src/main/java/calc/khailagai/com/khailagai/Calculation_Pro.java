/*
 * Runs a fragment that keeps a table of khai/lagai entries for one match. Each entry has a rate,
 * amount, side, team, customer name, note and per-outcome scores, and the shown totals are summed
 * from all visible rows. The add button inflates a row into both the TableLayout and the allrows
 * vector, then opens GetInformation. That dialog previews the new totals live; on save,
 * SetTextMoreInfo writes the values back to the row, the entry is stored through Utilities, and
 * the match is pushed to Firebase. Match settings (team names, match type, FetchTime, winner,
 * favourite) are read from Calculation_Pro_Tabbed.thisone, which must be set before onViewCreated
 * runs. A name filter hides rows, and the share path turns the visible rows into a JPEG.
 */
package calc.khailagai.com.khailagai;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Overrides ShareJPGView and getDataString from Fragment_Utils; onViewCreated stores the live
 * instance in the static thisone so other classes can reach it.
 */
public class Calculation_Pro extends Fragment_Utils {

    /**
     * Root view captured in onViewCreated; every later findViewById goes through it, so init,
     * SetFirstRowWidth and setDrawVisibility only work after onViewCreated.
     */
    View view;
    TextView mTeam1;
    TextView mTeam2;
	TextView mMatchType;
	TextView mTeam1_total;
	TextView mTeam2_total;
	TextView mDraw_total;
	TextView mkhaiAvg_total;
	TextView mlagaiAvg_total;

    TextView mTeam1UpDown;
    TextView mTeam2UpDown;
	/**
	 * Table holding one inflated TableRow per entry, with LastPaddingRow kept as its final child
	 * by SetLastPadding.
	 */
	TableLayout stk;

	TableRow LastPaddingRow;
	static Calculation_Pro thisone;

	int t1_px;int t2_px;

	int rate_px;
	int amount_px;
	int kl_px;
	
	/**
	 * The real header cells get underscore placeholders; the mstill copies show the short team
	 * names and take their widths from them in SetFirstRowWidth.
	 */
	TextView mTeam1_table;
    TextView mTeam2_table;
    TextView mstillTeam1;
    TextView mstillTeam2;

	TableRow AverageKLBand;// hide the average band

    ArrayAdapter<String> adapterNames;
    ImageButton mAddfab;
    ImageButton mSharefab;
    Button mOptions;
    Button mResult_KL;
    Button mFilter;

    ScrollView mtablescroll;
	/**
	 * With several grouping separators DecimalFormat uses the last interval, here three digits, so
	 * 1234567 formats as "1,234,567" and a negative total keeps its minus sign.
	 */
	DecimalFormat indianFormat = new DecimalFormat("##,##,##0");
    /**
     * One Calculation_Pro_Rows per table row in insertion order; rows hidden by the filter stay in
     * the vector and are only skipped by visibility checks.
     */
    Vector<Calculation_Pro_Rows> allrows = new Vector<>();
	/**
	 * Grand totals, rebuilt from zero on each Calculate_Total_up_down call; GetInformation reads
	 * them as the baseline before an edit.
	 */
	Long mTotal_t1 = 0L;
    Long mTotal_t2 = 0L;
    Long mTotal_draw = 0L;

    /**
     * Uppercased first five characters of each team name; they are the spinner entries and the
     * team text stored in rows, so SetTextMoreInfo compares against them to pick the team index.
     */
    String Small_team1_name;
    String Small_team2_name;

    /**
     * Caches the table and its padding row; it must run before addNewRow or SetLastPadding, which
     * both use stk.
     */
    public void init() {
		
		stk = (TableLayout) view.findViewById(R.id.table_main_kl);
		LastPaddingRow = (TableRow) view.findViewById(R.id.last_padding_view_obj_kl);

	}

	// after adding new row need to set it to last
	void SetLastPadding() {
		// A view that still has a parent cannot be added again, so the padding row is removed
		// first; re-adding it puts it after any row just appended.
		stk.removeView(LastPaddingRow);
		stk.addView(LastPaddingRow);
	}

	/**
	 * Opens the edit dialog for one row, filled from that row's views, and shows the match totals
	 * as they would be with the edited values. useFavourite is true only from the add button: a
	 * new row has no team text, so the spinner then starts on the saved favourite instead of the
	 * first team.
	 */
	void GetInformation(Calculation_Pro_Rows AddedRowObj, Boolean useFavourite) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.khai_lagai_dailogue, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        TextView team1_name = (TextView) dialogView.findViewById(R.id.DialogueTeam1Name);
        TextView team2_name = (TextView) dialogView.findViewById(R.id.DialogueTeam2Name);


        final TextView team1dialogueScore = (TextView) dialogView.findViewById(R.id.DialogueTeam1Score);
        final TextView team2dialogueScore = (TextView) dialogView.findViewById(R.id.DialogueTeam2Score);
        final TextView drawdialogueScore = (TextView) dialogView.findViewById(R.id.DialogueDrawScore);

        final TextView team1dialogueScoreCurrent = (TextView) dialogView.findViewById(R.id.DialogueTeam1ScoreCurrent);
        final TextView team2dialogueScoreCurrent = (TextView) dialogView.findViewById(R.id.DialogueTeam2ScoreCurrent);
        final TextView drawdialogueScoreCurrent = (TextView) dialogView.findViewById(R.id.DialogueDrawScoreCurrent);

        final EditText rateedittext = (EditText) dialogView.findViewById(R.id.ratekhailagai);
        final EditText amountedittext = (EditText) dialogView.findViewById(R.id.amountkhailagai);

        final RadioGroup khailagaigroup = (RadioGroup) dialogView.findViewById(R.id.khailagaiDialoguespinner);
        final Spinner teamspinner = (Spinner) dialogView.findViewById(R.id.TeamSpinnerKhailagaiDialogue);
        final AutoCompleteTextView edtnamecust = (AutoCompleteTextView) dialogView.findViewById(R.id.namecust);

        final EditText edtMoreInfo  = (EditText) dialogView.findViewById(R.id.moreinfoeditbox);
        final CheckBox makeDefaultCheckbox  = (CheckBox) dialogView.findViewById(R.id.makethisdefault);


		Button mSavedKL = (Button) dialogView.findViewById(R.id.save_this_dialogue);
        Button mCancelKL = (Button) dialogView.findViewById(R.id.cancel_this_dialogue);
        team1_name.setText(Small_team1_name);
        team2_name.setText(Small_team2_name);
        // Grand totals as they stand, including this row's current contribution.
        drawdialogueScore.setText(mTotal_draw.toString());
        team1dialogueScore.setText(mTotal_t1.toString());
        team2dialogueScore.setText(mTotal_t2.toString());

        // This row's current scores, which the live preview later overwrites.
        drawdialogueScoreCurrent.setText(AddedRowObj.mDraw_allscore.getText().toString());
        team1dialogueScoreCurrent.setText(AddedRowObj.mTeam1_allscore.getText().toString());
        team2dialogueScoreCurrent.setText(AddedRowObj.mTeam2_allscore.getText().toString());

        //Remove the current value from whole amount
        Long OriginalWithoutDrawCur = mTotal_draw - Long.valueOf(AddedRowObj.mDraw_allscore.getText().toString());
        // Baseline without this row, e.g. a team1 total of 500 where the row holds 200 leaves 300;
        // each preview adds the recalculated row value back onto this. Long.valueOf needs the
        // score text to be a plain integer, which addNewRow seeds as "0".
        Long OriginalWithoutTeam1Cur = mTotal_t1 - Long.valueOf(AddedRowObj.mTeam1_allscore.getText().toString());
        Long OriginalWithoutTeam2Cur = mTotal_t2 - Long.valueOf(AddedRowObj.mTeam2_allscore.getText().toString());

        // Set before any watcher is attached, so filling the rate triggers no preview on its own.
        rateedittext.setText(AddedRowObj.mrate_allscore.getText());

        // All four listeners call Calculate_In_Dailogue with the same captured baselines, so every
        // change recomputes from the baseline instead of stacking on the previous preview.
        TextWatcher ratewatcher = new TextWatcher() {

               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                   Calculate_In_Dailogue(khailagaigroup, teamspinner, rateedittext, amountedittext, OriginalWithoutTeam1Cur, OriginalWithoutTeam2Cur, OriginalWithoutDrawCur,
                           team1dialogueScoreCurrent, team2dialogueScoreCurrent, drawdialogueScoreCurrent, team1dialogueScore, team2dialogueScore, drawdialogueScore);
               }

               @Override
               public void afterTextChanged(Editable s) {
               }
           };
        rateedittext.addTextChangedListener(ratewatcher);

        TextWatcher amountWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Calculate_In_Dailogue(khailagaigroup, teamspinner, rateedittext, amountedittext, OriginalWithoutTeam1Cur, OriginalWithoutTeam2Cur, OriginalWithoutDrawCur,
                        team1dialogueScoreCurrent, team2dialogueScoreCurrent, drawdialogueScoreCurrent, team1dialogueScore, team2dialogueScore, drawdialogueScore);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        amountedittext.addTextChangedListener(amountWatcher);

        RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                Calculate_In_Dailogue(khailagaigroup, teamspinner, rateedittext, amountedittext, OriginalWithoutTeam1Cur, OriginalWithoutTeam2Cur, OriginalWithoutDrawCur,
                        team1dialogueScoreCurrent, team2dialogueScoreCurrent, drawdialogueScoreCurrent, team1dialogueScore, team2dialogueScore, drawdialogueScore);
            }
        };
        khailagaigroup.setOnCheckedChangeListener(radioListener);

        AdapterView.OnItemSelectedListener teamSelectListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                Calculate_In_Dailogue(khailagaigroup, teamspinner, rateedittext, amountedittext, OriginalWithoutTeam1Cur, OriginalWithoutTeam2Cur, OriginalWithoutDrawCur,
                        team1dialogueScoreCurrent, team2dialogueScoreCurrent, drawdialogueScoreCurrent, team1dialogueScore, team2dialogueScore, drawdialogueScore);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        };
        teamspinner.setOnItemSelectedListener(teamSelectListener);

        // Set after the amount watcher is registered, so this fires the first preview with the
        // stored rate and amount.
        amountedittext.setText(AddedRowObj.mAmount.getText());

        // Only the text "Lagai" selects the lagai button; "Khai" and the empty text of a fresh row
        // select khai. Either check fires radioListener.
        if (AddedRowObj.mKhaiLagai.getText().toString().contentEquals("Lagai")) {
            ((RadioButton) khailagaigroup.findViewById(R.id.radio_lagai)).setChecked(true);

        } else {
            ((RadioButton) khailagaigroup.findViewById(R.id.radio_khai)).setChecked(true);
        }

        // Order matters: position 0 is team1, 1 is team2, 2 is draw, and the position is passed as
        // the team index to the khai/lagai calculation, matching Winteam in SetTextMoreInfo.
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(Small_team1_name);
        spinnerArray.add(Small_team2_name);
        spinnerArray.add("DRAW");

        ArrayAdapter<String> teamSpinneradapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_custom, spinnerArray);
        teamspinner.setAdapter(teamSpinneradapter);

        // A saved team text is matched back to its position; text that matches none of the three,
        // such as a fresh row's, falls to the last branch.
        if (AddedRowObj.mTeamSpinner.getText().toString().contentEquals(Small_team1_name)) {
            teamspinner.setSelection(0);
        } else if (AddedRowObj.mTeamSpinner.getText().toString().contentEquals(Small_team2_name)) {
            teamspinner.setSelection(1);
        } else if (AddedRowObj.mTeamSpinner.getText().toString().contentEquals("DRAW")) {
            teamspinner.setSelection(2);
        } else {
            if (useFavourite) {
                // mFavouriteteam holds a spinner position, stored by the save button when the
                // default checkbox is ticked.
                teamspinner.setSelection(Calculation_Pro_Tabbed.thisone.mFavouriteteam);
            } else {
                teamspinner.setSelection(0);
            }
        }

        // Starts from the row's current player name, which is "" for a row made by addNewRow;
        // suggestions come from Utilities.DbNames.
        String nameofcust = AddedRowObj.mName_allscore.PlayerName;
        edtnamecust.setText(nameofcust);
        edtnamecust.setThreshold(0);
        adapterNames = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, Utilities.DbNames);
        edtnamecust.setAdapter(adapterNames);
        edtnamecust.setTextColor(Color.RED);


        String moreinfostring  = AddedRowObj.mMoreInforString_allscore;
        edtMoreInfo.setText(moreinfostring);

		// Save order: optionally store the favourite, delete the old stored entry by its entry
		// time, possibly take a new time, update the row, store the entry again, then upload.
		mSavedKL.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
                    String rate = rateedittext.getText().toString();
                    String amount = amountedittext.getText().toString();
                    // The checked button's label becomes the side text; SetTextMoreInfo treats
                    // exactly "Khai" as khai and anything else as lagai.
                    String kl = ((RadioButton) khailagaigroup.findViewById(khailagaigroup.getCheckedRadioButtonId())).getText().toString();
                    String team = teamspinner.getSelectedItem().toString();
                    String name = edtnamecust.getText().toString();
                    String moreInfo  = edtMoreInfo.getText().toString();

                    boolean checked = makeDefaultCheckbox.isChecked();
                    // The match record is replaced by deleting it and re-saving it with the new
                    // favourite, so the choice carries over to later entries.
                    if(checked){
                        Calculation_Pro_Tabbed.thisone.mFavouriteteam =teamspinner.getSelectedItemPosition();


                        Utilities.DeleteMatchEntry(Calculation_Pro_Tabbed.thisone.FetchTime);
                        Utilities.AutoSaveInit(Calculation_Pro_Tabbed.thisone.FetchTime,Calculation_Pro_Tabbed.thisone.mTeam1_String,Calculation_Pro_Tabbed.thisone.mTeam2_String,Calculation_Pro_Tabbed.thisone.mMatchType_String,Calculation_Pro_Tabbed.thisone.mWinningteam,Calculation_Pro_Tabbed.thisone.mFavouriteteam);
                    }
                    // The delete uses the time still on the row, before it may be replaced below,
                    // so the old stored entry is what gets removed.
                    Utilities.DeleteKLEntry(AddedRowObj.mEntryTime_allscore);
                    // A changed rate gives the entry the current time; an edit that keeps the rate
                    // keeps the original time.
                    if (!rate.contentEquals(AddedRowObj.mrate_allscore.getText())) {
                        AddedRowObj.mEntryTime_allscore = System.currentTimeMillis();
                    }
                    // The typed name goes through Utilities.insertIfReq_GetInfo to become a
                    // Players object for the row, while AutoSaveKL below stores the raw name
                    // string.
                    SetTextMoreInfo(rate, amount, kl, team, Utilities.insertIfReq_GetInfo(name), moreInfo, AddedRowObj.mEntryTime_allscore, AddedRowObj);
                    Utilities.AutoSaveKL(Calculation_Pro_Tabbed.thisone.FetchTime, rate, amount, kl, team,name,moreInfo,AddedRowObj.mEntryTime_allscore);
                    // Runs after the local save, and UploadDataOnServer re-reads this match's rows
                    // from the matchdata table.
                    UploadDataOnServer();


                    Toast.makeText(getActivity(), "Auto Saved KL Entry", Toast.LENGTH_LONG).show();
                    alertDialog.dismiss();
			}
		});
        mCancelKL.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // The window exists once the dialog is shown, so the soft-input mode is set after show().
        alertDialog.show();

        //resize the dialog when the soft keyboard pops up
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Writes one entry into a row's views and cached numbers, recalculates that row's scores
     * through Utilities, then refreshes the totals and sticky column widths. Both the dialog's
     * save button and selectfromdb fill rows through here.
     */
    void SetTextMoreInfo(String rate, String amount, String kl, String team, Players name , String moreInfo,Long EntryTime,Calculation_Pro_Rows AddedRowObj){
        String nameView ="";
        // The name line appears only for a non-empty name; otherwise the row keeps its previous
        // Players object. For name "AB" and note "x" the text is "Name:AB\nx", and with no name it
        // is "\nx".
        if (name !=null && name.PlayerName != null && name.PlayerName.length() !=0) {
            nameView = "Name:" + name.PlayerName;
            AddedRowObj.mName_allscore = name;
            AddedRowObj.mMoreNameView_allscore.setBackgroundResource(R.drawable.namemoreborder);

        }
        // An empty note leaves the stored note string unchanged, although the visible text is
        // still replaced by nameView.
        if (moreInfo != null && moreInfo.length() !=0) {
            nameView =nameView + "\n" + moreInfo;
            AddedRowObj.mMoreInforString_allscore = moreInfo;
        }

        // A null time keeps the row's existing entry time and its shown timestamp.
        if (EntryTime != null) {
            AddedRowObj.mEntryTime_allscore = EntryTime;
            AddedRowObj.mEntryTimeView_allscore.setText(Utilities.getEntryDateTimeMiliseconds(EntryTime));

        }


        AddedRowObj.mMoreNameView_allscore.setText(nameView);

        AddedRowObj.mrate_allscore.setText(rate);
        AddedRowObj.mAmount.setText(amount);


        // An empty rate or amount is cached as zero; these cached numbers feed the average in
        // Calculate_Total_up_down.
        if(rate.length()>0){
            AddedRowObj.mrateFloat = Float.valueOf(rate);
        }else{
            AddedRowObj.mrateFloat = 0f;
        }

        if(amount.length()>0){
            AddedRowObj.mAmountLong = Long.valueOf(amount);
        }else{
            AddedRowObj.mAmountLong = 0L;
        }
        AddedRowObj.mKhaiLagai.setText(kl);
        AddedRowObj.mTeamSpinner.setText(team);


        // Team text equal to the second short name gives 1 and "DRAW" gives 2; the first team and
        // any other text give 0, the same numbering as the dialog spinner.
        int Winteam = 0;
        if(team.contentEquals(Small_team2_name)){
            Winteam = 1;
        }else if(team.contentEquals("DRAW")){
            Winteam = 2;
        }




        // The row object is passed here, while the dialog preview passes null for it.
        if (kl.contentEquals("Khai")) {
            Utilities.calculate_khai(rate, amount, AddedRowObj.mTeam1_allscore, AddedRowObj.mTeam2_allscore, AddedRowObj.mDraw_allscore, Winteam, AddedRowObj   ,false);
        } else {
            Utilities.calculate_lagai(rate, amount, AddedRowObj.mTeam1_allscore, AddedRowObj.mTeam2_allscore, AddedRowObj.mDraw_allscore, Winteam, AddedRowObj  ,false);
        }


        // Totals come before widths; the widths call copies the current header sizes to the sticky
        // copies.
        Calculate_Total_up_down();

        SetFirstRowWidth();
    }
    /**
     * Inflates a blank row with zero scores and the current time, wraps its views in a
     * Calculation_Pro_Rows and appends it to both allrows and the table. It returns the row so the
     * caller can fill it through GetInformation or SetTextMoreInfo.
     */
    Calculation_Pro_Rows addNewRow() {
        final TableRow tbrow = (TableRow) View.inflate(getActivity(), R.layout.row_khailagai, null);

        TextView rate = (TextView) tbrow.findViewById(R.id.editTextrate);

        // The bounds 0 to 9999 for the rate and 1 to 999999999 for the amount are handed to the
        // row's input filters.
        rate.setFilters(new InputFilter[]{ new InputfilterFloatMinMax("0", "9999")});

        TextView amount = (TextView) tbrow.findViewById(R.id.editTextamount);
        amount.setFilters(new InputFilter[]{ new InputfilterMinMax("1", "999999999")});

        TextView khailagai = (TextView) tbrow.findViewById(R.id.spinner);

        TextView team = (TextView) tbrow.findViewById(R.id.spinner2);

        TextView team1score = (TextView) tbrow.findViewById(R.id.textView4);
        // The scores start as "0" so the Long.valueOf calls in Calculate_Total_up_down and
        // GetInformation can parse them before the row is filled.
        team1score.setText("" + 0);
        TextView team1header = (TextView) tbrow.findViewById(R.id.textView4_header);
		team1header.setText(Small_team1_name);



        TextView team2score = (TextView) tbrow.findViewById(R.id.textView5);
        team2score.setText("" + 0);
        TextView team2header = (TextView) tbrow.findViewById(R.id.textView5_header);
		team2header.setText(Small_team2_name);

        TextView TextViewDraw = (TextView) tbrow.findViewById(R.id.singledraw);
        TextViewDraw.setText("" + 0);



        TextView edtMoreInfo  = (TextView) tbrow.findViewById(R.id.MoreInformationTextArea);


        // A row loaded by selectfromdb has this time replaced by the stored one in
        // SetTextMoreInfo.
        Long entryMiliTime = System.currentTimeMillis();
		TextView edtEnterTime  = (TextView) tbrow.findViewById(R.id.rowTime);
		edtEnterTime.setText(Utilities.getEntryDateTimeMiliseconds(entryMiliTime));

        // An empty-named Players gives PlayerName "" rather than null, which the filter and
        // getDataString read directly.
        final Calculation_Pro_Rows AddedRowObj = new Calculation_Pro_Rows(rate, amount, khailagai,team,team1score,team2score,TextViewDraw,edtMoreInfo,entryMiliTime,edtEnterTime,new Players("",0.0f,0.0f) ,tbrow);
        allrows.add(AddedRowObj);

        Button mDeleteRow = (Button) tbrow.findViewById(R.id.deletethisrow);

		mDeleteRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row view itself is passed, and deletethis uses it to find the entry in
				// allrows.
				deletethis(tbrow);
			}
		});
		
		Button mEditRow = (Button) tbrow.findViewById(R.id.addinformationButton);
		
		mEditRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				// Editing passes false so the row's saved team text, not the favourite, picks the
				// spinner position.
				GetInformation(AddedRowObj,false);
			}
			
			
		});
        // The row is added to the table before the draw cells are hidden and the padding row is
        // moved back to the end.
        stk.addView(tbrow);

        PerformDrawHide(tbrow);
        SetLastPadding();

		return AddedRowObj;
	}

    /**
     * getWidth returns 0 before layout, which is why onViewCreated and the add button call this
     * from delayed posts.
     */
    void SetFirstRowWidth(){
		TextView rateCopy  = (TextView) view.findViewById(R.id.rate_col_copy);
		rateCopy.setWidth(((TextView)view.findViewById(R.id.rate_col)).getWidth());
		TextView amountCopy  = (TextView) view.findViewById(R.id.amount_col_copy);
		amountCopy.setWidth(((TextView) view.findViewById(R.id.amount_col)).getWidth());
		TextView klCopy  = (TextView) view.findViewById(R.id.kl_col_copy);
		klCopy.setWidth(((TextView) view.findViewById(R.id.kl_col)).getWidth());

		mstillTeam1.setWidth(mTeam1_table.getWidth());
		mstillTeam2.setWidth(mTeam2_table.getWidth());
    }

	/**
	 * Sums the three score columns over visible rows only, so while a name filter is on the totals
	 * cover only that customer. When averages are enabled it also builds rate-times-amount sums
	 * per side.
	 */
	void Calculate_Total_up_down(){

		mTotal_t1 = 0l;mTotal_t2 = 0l;mTotal_draw=0l;
		String s1,s2,s3;
		Float KhaiSpecialBecauseSingleRatio =0f;
		Float LagaiSpecialBecauseSingleRatio =0f;
		long mAmountKhai=0;
		long mAmountLagai=0;
        for (Iterator<Calculation_Pro_Rows> iterator = allrows.iterator(); iterator.hasNext();) {
            Calculation_Pro_Rows CurrentRow =  iterator.next();
			// Rows set to GONE by the filter add nothing to the totals or the averages.
			if(CurrentRow.mRowRecord.getVisibility()!=View.VISIBLE){
				continue;
			}
            s1 = CurrentRow.mTeam1_allscore.getText().toString();
            mTotal_t1 = mTotal_t1 +Long.valueOf(s1);
            s2 = CurrentRow.mTeam2_allscore.getText().toString();
            mTotal_t2 = mTotal_t2 +Long.valueOf(s2);
			s3 = CurrentRow.mDraw_allscore.getText().toString();
			mTotal_draw =mTotal_draw + Long.valueOf(s3);
			if(Stored_Preference_Options.Show_Rate_Average) {
				// Rows with a null cached rate or amount still count in the totals but are left
				// out of the averages.
				if (CurrentRow.mrateFloat != null && CurrentRow.mAmountLong != null) {
					// Any side text other than "Khai", including empty text, is added to the lagai
					// sums.
					if (CurrentRow.mKhaiLagai.getText().toString().contentEquals("Khai")) {
						// Example: khai rows at rate 50 for 1000 and rate 60 for 500 add 500 and
						// 300, so the average below is 800 * 100 / 1500, about 53.33.
						KhaiSpecialBecauseSingleRatio = KhaiSpecialBecauseSingleRatio + (CurrentRow.mrateFloat * CurrentRow.mAmountLong / 100);
						mAmountKhai = mAmountKhai + CurrentRow.mAmountLong;
					} else {
						LagaiSpecialBecauseSingleRatio = LagaiSpecialBecauseSingleRatio + (CurrentRow.mrateFloat * CurrentRow.mAmountLong / 100);
						mAmountLagai = mAmountLagai + CurrentRow.mAmountLong;
					}
				}
			}
        }

		// average rate = sum(rate * amount / 100) * 100 / total amount, 0 for a side with no amount
		if(Stored_Preference_Options.Show_Rate_Average) {
			mkhaiAvg_total.setText(Float.toString(mAmountKhai == 0 ? 0f : KhaiSpecialBecauseSingleRatio * 100 / mAmountKhai));
			mlagaiAvg_total.setText(Float.toString(mAmountLagai == 0 ? 0f : LagaiSpecialBecauseSingleRatio * 100 / mAmountLagai));
		}
        // These formatted strings are what UploadDataOnServer sends as the team stakes.
        mTeam1_total.setText(indianFormat.format(mTotal_t1));
        mTeam2_total.setText(indianFormat.format(mTotal_t2));
		mDraw_total.setText(indianFormat.format(mTotal_draw));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_calculation__pro, container, false);
    }

	@Override
	public void onViewCreated(View view_to_pass, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.view = view_to_pass;
        Utilities.AddLatest_Weblink(view_to_pass);

		thisone = this;

        mTeam1 = (TextView) view.findViewById(R.id.TeamName1);
        mTeam2 = (TextView) view.findViewById(R.id.TeamName2);
		mMatchType = (TextView) view.findViewById(R.id.toggleTestODI);

		mTeam1_total = (TextView) view.findViewById(R.id.Team1Total);
		mTeam2_total = (TextView) view.findViewById(R.id.Team2Total);
		mkhaiAvg_total = (TextView) view.findViewById(R.id.AverageKhai);
		mlagaiAvg_total = (TextView) view.findViewById(R.id.AverageLagai);
		mDraw_total = (TextView) view.findViewById(R.id.DrawTotal);

		mTeam1_table = (TextView) view.findViewById(R.id.Team1_table);
        mTeam2_table = (TextView) view.findViewById(R.id.Team2_table);
        mstillTeam1 = (TextView) view.findViewById(R.id.Team1_table_copy);
        mstillTeam2 = (TextView) view.findViewById(R.id.Team2_table_copy);


        mFilter = (Button) view.findViewById(R.id.filterButton);
		AverageKLBand = (TableRow) view.findViewById(R.id.AverageKLBandView);


        // Winner codes are 1 team1, 2 team2 and 3 draw; 0 means no result and is skipped here.
        if (Calculation_Pro_Tabbed.thisone.mWinningteam != 0) {
            SetWinner( Calculation_Pro_Tabbed.thisone.mWinningteam);

        }
        mTeam1.setText(Calculation_Pro_Tabbed.thisone.mTeam1_String);
        mTeam2.setText(Calculation_Pro_Tabbed.thisone.mTeam2_String);
        // Only "test", "odi" and "t20" have labels; any other value is logged and labelled as a
        // test match.
        if( Calculation_Pro_Tabbed.thisone.mMatchType_String.contentEquals("test")){
            mMatchType.setText("Test Match");
        } else if(Calculation_Pro_Tabbed.thisone.mMatchType_String.contentEquals("odi")){
            mMatchType.setText("One Day Match");
        } else if(Calculation_Pro_Tabbed.thisone.mMatchType_String.contentEquals("t20")){
            mMatchType.setText("T20 Series");
        } else {
            Utilities.Logger("Calc_Pro","Unreal Situaltion");
            mMatchType.setText("Test Match");
        }
        String str1 = Calculation_Pro_Tabbed.thisone.mTeam1_String.toUpperCase();
        String str2 = Calculation_Pro_Tabbed.thisone.mTeam2_String.toUpperCase();
        // Example: "Mumbai Indians" becomes "MUMBA"; a name shorter than five characters, such as
        // "csk", stays whole as "CSK".
        Small_team1_name = str1.substring(0, Math.min(5, str1.length()));
        Small_team2_name =str2.substring(0, Math.min(5, str2.length()));
        mTeam1_table.setText("______");
        mTeam2_table.setText("______");
        mstillTeam1.setText(Small_team1_name);
        mstillTeam2.setText(Small_team2_name);
		AverageKLBand.setVisibility(Stored_Preference_Options.Show_Rate_Average ? View.VISIBLE : View.GONE);// Show_Rate_Average=true=visible

        // Must precede selectfromdb and the add button, which both use the cached table.
        init();
        mFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowFilterDialogue();
            }
        });
        // allrows is still empty here, so this hides only the header draw cells; rows added later
        // hide their own through the per-row overload.
        PerformDrawHide();

        // The delay gives the table time to lay out so the copied widths are not zero.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SetFirstRowWidth();
            }
        }, 200);
        mAddfab = (ImageButton) view.findViewById(R.id.Addfab);
        mtablescroll = (ScrollView) view.findViewById(R.id.scrollView);
        // A new blank row is added and opened for editing at once; after 100 ms the table scrolls
        // to the bottom and the sticky widths are refreshed.
        mAddfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calculation_Pro_Rows AddedRowObj =addNewRow();
                GetInformation(AddedRowObj,true);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mtablescroll.fullScroll(ScrollView.FOCUS_DOWN);
                        SetFirstRowWidth();
                    }
                }, 100);
            }
        });

        mSharefab = (ImageButton) view.findViewById(R.id.sharebutton);
        mSharefab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenShareOptions();
            }
        });

        mOptions = (Button) view.findViewById(R.id.button_options_kl);
        mOptions.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.options_dialogue_khailagai, null);
                dialogBuilder.setView(dialogView);
                final CheckBox ViewKhaiLagaiAverage = (CheckBox) dialogView.findViewById(R.id.ViewAverageCheckbox);
				ViewKhaiLagaiAverage.setChecked(Stored_Preference_Options.Show_Rate_Average);

                dialogBuilder.setTitle("Khai Lagai Options");
                dialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Saving stores the checkbox through SetKLViewOptions, which also updates
                        // the static flag and the average band.
                        SetKLViewOptions(ViewKhaiLagaiAverage.isChecked());
                    }
                });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });

        // The result spinner puts a placeholder at position 0, then team1, team2 and draw, so a
        // chosen position equals the winner code used by SetWinner.
        mResult_KL = (Button) view.findViewById(R.id.button_result_khailagai);
        mResult_KL.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.winning_team_dialogue, null);
                dialogBuilder.setView(dialogView);

                final Spinner WiningChoices = (Spinner) dialogView.findViewById(R.id.winningchoices);

                List<String> spinnerArray = new ArrayList<String>();
                spinnerArray.add("Select Winner Team");
                spinnerArray.add(Calculation_Pro_Tabbed.thisone.mTeam1_String);
                spinnerArray.add(Calculation_Pro_Tabbed.thisone.mTeam2_String);
                spinnerArray.add("Draw");
                ArrayAdapter WinnerAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_custom_dropdown, spinnerArray);
                WiningChoices.setAdapter(WinnerAdapter);




                TextView prevwinnertext = (TextView)  dialogView.findViewById(R.id.prevFilter);
                if (Calculation_Pro_Tabbed.thisone.mWinningteam != 0) {
                    if(Calculation_Pro_Tabbed.thisone.mWinningteam==1){
                        prevwinnertext.setText("Current Declared Team : " + Calculation_Pro_Tabbed.thisone.mTeam1_String);
                    }
                    if(Calculation_Pro_Tabbed.thisone.mWinningteam==2){
                        prevwinnertext.setText("Current Declared Team : " + Calculation_Pro_Tabbed.thisone.mTeam2_String);
                    }
                    if(Calculation_Pro_Tabbed.thisone.mWinningteam==3){
                        prevwinnertext.setText("Current Declared Team : " + "Draw");
                    }

                }
                dialogBuilder.setTitle("Declare Result");
                dialogBuilder.setPositiveButton("Declare Winner", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int position_selected = WiningChoices.getSelectedItemPosition();
						// Position 0 leaves the winner unchanged, but the match record below is
						// still rewritten with the current values.
						if (WiningChoices.getSelectedItemPosition() != 0) {
							Calculation_Pro_Tabbed.thisone.mWinningteam = position_selected;
                            SetWinner(position_selected);

                        }
                        Utilities.DeleteMatchEntry(Calculation_Pro_Tabbed.thisone.FetchTime);
                        Utilities.AutoSaveInit(Calculation_Pro_Tabbed.thisone.FetchTime,Calculation_Pro_Tabbed.thisone.mTeam1_String,Calculation_Pro_Tabbed.thisone.mTeam2_String,Calculation_Pro_Tabbed.thisone.mMatchType_String,Calculation_Pro_Tabbed.thisone.mWinningteam,Calculation_Pro_Tabbed.thisone.mFavouriteteam);
                    }
                });
                dialogBuilder.setNegativeButton("Reset Result", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Calculation_Pro_Tabbed.thisone.mWinningteam = 0;
                        SetWinner(Calculation_Pro_Tabbed.thisone.mWinningteam);
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });

        // When reopening a stored match, its saved entries are rebuilt into rows.
        if(Calculation_Pro_Tabbed.thisone.fetch)selectfromdb();

	}

    /**
     * Colours the three total cells for winner code 1, 2 or 3. Code 0 clears them through
     * getResources, so NoColor is a colour resource id, while the winning and losing values are
     * used directly as colour ints. Other codes change nothing.
     */
    void SetWinner(int Team){
        switch (Team){
            case 1: {
                mTeam1_total.setBackgroundColor(Utilities.WinningColor);
                mTeam2_total.setBackgroundColor(Utilities.LoosingColor);
                mDraw_total.setBackgroundColor(Utilities.LoosingColor);
            }
            break;
            case 2: {
                mTeam2_total.setBackgroundColor(Utilities.WinningColor);
                mTeam1_total.setBackgroundColor(Utilities.LoosingColor);
                mDraw_total.setBackgroundColor(Utilities.LoosingColor);
            }
            break;
            case 3: {
                mDraw_total.setBackgroundColor(Utilities.WinningColor);
                mTeam1_total.setBackgroundColor(Utilities.LoosingColor);
                mTeam2_total.setBackgroundColor(Utilities.LoosingColor);
            }
            break;
            case 0:{
                mTeam1_total.setBackgroundColor(getResources().getColor(Utilities.NoColor));
                mTeam2_total.setBackgroundColor(getResources().getColor(Utilities.NoColor));
                mDraw_total.setBackgroundColor(getResources().getColor(Utilities.NoColor));
            }

        }
    }

    /**
     * Name of the applied filter; null before the first use and "" after Clear Filter.
     */
    String CurrentFilter;
    /**
     * Builds the name list from every row, including hidden ones, so another name can be chosen
     * while a filter is on. Applying sets each row to VISIBLE or GONE and recomputes the totals.
     */
    void ShowFilterDialogue() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.filter_dialogue, null);
        dialogBuilder.setView(dialogView);

        final Spinner namesOfcust = (Spinner) dialogView.findViewById(R.id.namesOfcust);

        List<String> spinnerArray = new ArrayList<String>();

        for(int i=0;i<allrows.size();i++){
            String name = allrows.get(i).mName_allscore.PlayerName;
            if (name != null && name.length() > 0) {
                spinnerArray.add(name);
            }
        }

        // The HashSet removes duplicate names but does not keep row order, so the list order can
        // vary.
        Set<String> uniqueValues = new HashSet<>();
        uniqueValues.addAll(spinnerArray);
        spinnerArray.clear();
        spinnerArray.addAll(uniqueValues);

        // The placeholder is inserted after deduplication so it always sits at position 0, which
        // Apply treats as no choice.
        spinnerArray.add(0,"Select Name");
        ArrayAdapter NamesAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_custom_dropdown, spinnerArray);
        namesOfcust.setAdapter(NamesAdapter);


        TextView prevfiltertext = (TextView)  dialogView.findViewById(R.id.prevFilter);
        if (CurrentFilter != null && CurrentFilter.length() > 0) {
            prevfiltertext.setText(" Applied Filter : " + CurrentFilter);
        }
        dialogBuilder.setTitle("Filter: Name");
        dialogBuilder.setPositiveButton("Apply Filter", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (namesOfcust.getSelectedItemPosition() != 0) {
                    ClearFilter();
                    CurrentFilter = namesOfcust.getSelectedItem().toString();
                    for(int i=0;i<allrows.size();i++){
                        String name = allrows.get(i).mName_allscore.PlayerName;
                        // The comparison is exact and case-sensitive, and rows with no name are
                        // hidden.
                        if(name!=null && name.contentEquals(CurrentFilter)){
                            allrows.get(i).mRowRecord.setVisibility(View.VISIBLE);
                        }else{
                            allrows.get(i).mRowRecord.setVisibility(View.GONE);
                        }
                    }
                    Calculate_Total_up_down();
                }
            }
        });
        dialogBuilder.setNegativeButton("Clear Filter", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CurrentFilter="";
                ClearFilter();
                Calculate_Total_up_down();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
       
        alertDialog.show();
    }

    /**
     * Makes every row visible again; the callers recompute totals afterwards.
     */
    void ClearFilter(){
        for(int i=0;i<allrows.size();i++){
            allrows.get(i).mRowRecord.setVisibility(View.VISIBLE);
        }
    }

	// hide draw columns if not a test match
	void PerformDrawHide() {
		if (!(Calculation_Pro_Tabbed.thisone.mMatchType_String.contentEquals("test"))) {
			setDrawVisibility(View.GONE);
		}
	}

	// hide draw columns of a single row if not a test match
	void PerformDrawHide(TableRow rowtohide) {
		if (!(Calculation_Pro_Tabbed.thisone.mMatchType_String.contentEquals("test"))) {
				rowtohide.findViewById(R.id.singledrawlabel).setVisibility(View.GONE);
				rowtohide.findViewById(R.id.singledraw).setVisibility(View.GONE);
			}
	}

	/**
	 * Changes the header draw label and total plus the draw cells of every row already in allrows.
	 */
	void setDrawVisibility(int VisibilityInt) {
		TextView drawlabel = ((TextView) view.findViewById(R.id.DrawLabel));
		drawlabel.setVisibility(VisibilityInt);
		drawlabel = ((TextView) view.findViewById(R.id.DrawTotal));
		drawlabel.setVisibility(VisibilityInt);
        for(int i= 0;i<allrows.size();i++){
			allrows.elementAt(i).mRowRecord.findViewById(R.id.singledrawlabel).setVisibility(VisibilityInt);
			allrows.elementAt(i).mRowRecord.findViewById(R.id.singledraw).setVisibility(VisibilityInt);
		}
		
	}

	/**
	 * Mirrors this match to Firebase under UserData and a key built by Utilities.KeyProcess from
	 * the signed-in email. With no user or a null key nothing is sent. Each stored row for the
	 * match is pushed as a BetRecords.
	 */
	void UploadDataOnServer() {
		FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
		
        if (currentUser == null) {
            Utilities.Logger("UploadNotPossible", "Not Signed in");
                return;
            }
            String email = currentUser.getEmail();

			String username = Utilities.KeyProcess(email);
			if (username != null) {
			DatabaseReference UserReference = FirebaseDatabase.getInstance()
					.getReference().child("UserData").child(username);


			// each match node is cleared once, then every record is pushed under it
				Set<String> HasRemovedOldRecord = new HashSet<>();

                // Column 0 of each result row is the match id and becomes the Firebase child key.
                Cursor cursor = khailagaiopenDB.db_instance.rawQuery("select * from matchdata where matchid="+Calculation_Pro_Tabbed.thisone.FetchTime, null);
				if (cursor.moveToFirst()) {
					do {
						Utilities.Logger("database",
								cursor.getString(0) + "," + cursor.getString(1)
										+ "," + cursor.getString(2) + ","
										+ cursor.getString(3) + ","
										+ cursor.getString(4));

                        String MatchNumber = cursor.getString(0);
                        // Columns 1 to 6 are rate, amount, side, team, name and note, the same
                        // order selectfromdb feeds into SetTextMoreInfo.
                        BetRecords UploadRecord = new BetRecords(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6));

						// The first row for a match id clears that node and rewrites the team
						// names and stakes; later rows only add records, so the node ends up
						// holding exactly the current rows.
						if (!HasRemovedOldRecord.contains(MatchNumber)) {
                            UserReference.child(MatchNumber).removeValue();
                            UserReference.child(MatchNumber).child("Team1").setValue(Calculation_Pro_Tabbed.thisone.mTeam1_String);
                            UserReference.child(MatchNumber).child("Team2").setValue(Calculation_Pro_Tabbed.thisone.mTeam2_String);
                            // The stakes are the formatted total strings, such as "1,234,567", and
                            // reflect only visible rows if a filter is applied.
                            UserReference.child(MatchNumber).child("Team1_Stake").setValue(mTeam1_total.getText().toString());
                            UserReference.child(MatchNumber).child("Team2_Stake").setValue(mTeam2_total.getText().toString());


							HasRemovedOldRecord.add(MatchNumber);


						}
						// push() creates a new unique child key for each record, so records never
						// overwrite one another.
						UserReference.child(MatchNumber).push().setValue(UploadRecord);

					} while (cursor.moveToNext());
				}
				cursor.close();

			}
	}

	@Override
	void ShareJPGView() {// to save current view as an jpg and then share it
		RelativeLayout header = (RelativeLayout) view.findViewById(R.id.primarytable_kl);

		TableLayout stickheader = (TableLayout) view.findViewById(R.id.table_main_copy_kl);
		TableLayout tableMain = (TableLayout) view.findViewById(R.id.table_main_kl);


		Bitmap bitmapheader = getBitmapFromView(header);
		Bitmap bitmapstickheader = getBitmapFromView(stickheader);
		
		
		int BaseHeight = bitmapheader.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(bitmapheader.getWidth(), (BaseHeight+bitmapstickheader.getHeight()+tableMain.getHeight()), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.drawBitmap(bitmapheader, 0f, 0f, null);
		canvas.drawBitmap(bitmapstickheader, 0f, BaseHeight, null);

		// BaseHeight becomes the running y offset where the next row is drawn.
		BaseHeight = BaseHeight + bitmapstickheader.getHeight();

		Bitmap bitmaprow;
		// Only visible rows are drawn, so sharing while a filter is on shows just that customer's
		// entries.
		for(int i= 0;i<allrows.size();i++){
			if(allrows.elementAt(i).mRowRecord.getVisibility()==View.VISIBLE){
				bitmaprow = getBitmapFromView(allrows.elementAt(i).mRowRecord);
				canvas.drawBitmap(bitmaprow, 0, BaseHeight, null);
				BaseHeight = BaseHeight + bitmaprow.getHeight();
			}
		}

		// The file must exist before SendHisaab, which shares nothing when it is missing.
		create_file_from_bmp(bitmap);

		SendHisaab();

	}

	/**
	 * Shares the match JPEG through a chooser, with a content Uri from FileProvider under the
	 * given authority. Without the file it does nothing.
	 */
	void SendHisaab(){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		File fout = new File(Utilities.getjpgpath(Calculation_Pro_Tabbed.thisone.FetchTime));
		if (fout.exists()) {
			sendIntent.setType("image/jpeg");
			Uri contentUri = FileProvider.getUriForFile(getActivity(), "calc.khailagai.com.khailagai.provider", fout);
			sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Hisaab "+Calculation_Pro_Tabbed.thisone.mTeam1_String+" VS "+Calculation_Pro_Tabbed.thisone.mTeam2_String);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Hisaab for "+Calculation_Pro_Tabbed.thisone.mTeam1_String+" VS "+Calculation_Pro_Tabbed.thisone.mTeam2_String+",\nshared using: https://play.google.com/store/apps/details?id=calc.khailagai.com.khailagai");
			startActivity(Intent.createChooser(sendIntent, "Share Hisaab using"));
		}
	}

	/**
	 * Replaces the match's JPEG with the bitmap at quality 90; on any write error the partial file
	 * is deleted, so SendHisaab skips the share.
	 */
	void create_file_from_bmp(Bitmap bitmap) {
		
		
		getpermissionorerror();
		File pictureFile = new File(Utilities.getjpgpath(Calculation_Pro_Tabbed.thisone.FetchTime));
		
		pictureFile.delete();

		try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			pictureFile.delete();
		}

	}

	/**
	 * createBitmap throws for a zero width or height, so the view must already be laid out.
	 */
	public Bitmap getBitmapFromView(View view) {
		// Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		// Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		// Get the view's background
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			// has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		else
			// does not have background drawable, then draw white background on
			// the canvas
			canvas.drawColor(Color.WHITE);
		// draw the view on the canvas
		view.draw(canvas);
		// return the bitmap
		return returnedBitmap;
	}

	public String getUsername() {
		AccountManager manager = AccountManager.get(getActivity());
		Account[] accounts = manager.getAccountsByType("com.google");
		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) {
			possibleEmails.add(account.name);
		}

		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
			String email = possibleEmails.get(0);
		}
		return null;
	}




	/**
	 * Selects the first item whose text matches case-insensitively, or position 0 when none
	 * matches.
	 */
	public void selectSpinnerItemByValue(Spinner spnr, String value) {
		for (int position = 0; position < spnr.getCount(); position++) {
			if (spnr.getItemAtPosition(position).toString().equalsIgnoreCase(value)) {
				spnr.setSelection(position);
				return;
			}
		}
		spnr.setSelection(0);
	}

	void addNewRows(int Rowstobeadded){
		for (int i = 0; i < Rowstobeadded; i++) {
			addNewRow();
		}
	}



	@Override
	String getDataString(){
        String stringbuild = mMatchType.getText().toString()+"\n";
        stringbuild = stringbuild + mTeam1.getText().toString()+", Draw ," + mTeam2.getText().toString()+"\n";
        stringbuild = stringbuild + "\"" + mTeam1_total.getText().toString()+"\",\""+ mDraw_total.getText().toString() +"\",\""+mTeam2_total.getText().toString()+"\"\n";
        stringbuild = stringbuild + "Record Saved At, Rate , Amount , Khai Or Lagai ,For Team ,Customer Name ,moreinfo,"+mTeam1.getText().toString()+ ",Draw,"+mTeam2.getText().toString()+"\n";
        for (Iterator<Calculation_Pro_Rows> iterator = allrows.iterator(); iterator.hasNext();) {
            Calculation_Pro_Rows rowstosave = iterator.next();
            stringbuild = stringbuild + "\"" + rowstosave.mEntryTimeView_allscore.getText().toString()+"\",\""+ rowstosave.mrate_allscore.getText().toString() + "\",\"" + rowstosave.mAmount.getText().toString()  +"\",\""+ rowstosave.mKhaiLagai.getText().toString()+"\",\"" + rowstosave.mTeamSpinner.getText().toString()+"\",\"" + rowstosave.mName_allscore.PlayerName+"\",\"" + rowstosave.mMoreNameView_allscore.getText().toString()+"\",\"" + rowstosave.mTeam1_allscore.getText().toString()+"\",\""+ rowstosave.mDraw_allscore.getText().toString() +"\",\"" + rowstosave.mTeam2_allscore.getText().toString()+"\",\"\"\n";
        }
        return stringbuild;
    }

    /**
     * Counts the stored entries, creates that many blank rows, then fills them in punchtime order.
     * Filling indexes allrows from 0, so it expects allrows to be empty before the call, as it is
     * on a freshly created view.
     */
    void selectfromdb(){
        Cursor cursor = khailagaiopenDB.db_instance.rawQuery("select * from matchdata where matchid="+Calculation_Pro_Tabbed.thisone.FetchTime + " order by punchtime", null);
		int localextracount = cursor.getCount();
        addNewRows(localextracount);
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                // This only logs; elementAt below would still be called with the out-of-range
                // index.
                if (i >= localextracount) {
                    Utilities.Logger("database", "Cursor misbehaving-" + cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2) + "," + cursor.getString(3) + "," + cursor.getString(4));
                }
				Utilities.Logger("database", cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2) + "," + cursor.getString(3) + "," + cursor.getString(4));
				// Column 5 is the name, turned into a Players object; column 6 is the note and
				// column 7 the entry time in milliseconds.
				SetTextMoreInfo(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),Utilities.insertIfReq_GetInfo(cursor.getString(5)),cursor.getString(6),cursor.getLong(7),allrows.elementAt(i));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
	
	/**
	 * Asks for confirmation first. On yes it removes the entry from allrows through Utilities,
	 * removes the row view, recomputes totals, keeps the padding row last and re-uploads the
	 * match.
	 */
	void deletethis(final TableRow tr_todelete) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:// delete
                    Boolean result = Utilities.DeleteRow_KhaiLagai(allrows, tr_todelete);
                    Utilities.Logger("DelSuc", Boolean.toString(result));
					stk.removeView(tr_todelete);
                    Calculate_Total_up_down();
                    SetLastPadding();
                    UploadDataOnServer();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Delete Record?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}
	
	/**
	 * editor.clear() wipes every key in the options file before writing the one flag, so any other
	 * stored option there is dropped. The averages are recomputed only when turned on, because the
	 * average views are written only while the flag is true.
	 */
	public void SetKLViewOptions(Boolean Show_Rate_Averagearg){
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(Stored_Preference_Options.OptionsTag, Context.MODE_PRIVATE).edit();
        editor.clear();

        editor.putBoolean(Stored_Preference_Options.Rate_AverageTag, Show_Rate_Averagearg);

		editor.apply();
		Stored_Preference_Options.Show_Rate_Average = Show_Rate_Averagearg;
		AverageKLBand.setVisibility(Stored_Preference_Options.Show_Rate_Average ? View.VISIBLE : View.GONE);// Show_Rate_Average=true=visible
		if(Stored_Preference_Options.Show_Rate_Average) {
			Calculate_Total_up_down();
		}
	}

    /**
     * Previews one entry: the selected side's calculation writes the entry's scores into the
     * "current" views, using the spinner position as the team index. Those scores are then added
     * to the baselines, e.g. 300 plus a new 150 shows 450. The baseline Longs are reassigned only
     * locally, so the caller's captured values stay fixed across calls.
     */
    void Calculate_In_Dailogue(RadioGroup khailagaigroup, Spinner teamspinner, EditText rate, EditText amount, Long mTeam1_t,Long mTeam2_t,Long mDraw_total, TextView team1dialogueScoreCurrent, TextView team2dialogueScoreCurrent, TextView drawdialogueScoreCurrent, TextView team1dialogueScore, TextView team2dialogueScore, TextView drawdialogueScore){
        int selectedId = khailagaigroup.getCheckedRadioButtonId();

        // With no button checked neither branch runs, and the current views keep their previous
        // text.
        if (selectedId==R.id.radio_khai) {
            Utilities.calculate_khai(rate.getText().toString(), amount.getText().toString(), team1dialogueScoreCurrent, team2dialogueScoreCurrent, drawdialogueScoreCurrent, teamspinner.getSelectedItemPosition(), null   ,false);
        }else if(khailagaigroup.getCheckedRadioButtonId() == R.id.radio_lagai){
            Utilities.calculate_lagai(rate.getText().toString(), amount.getText().toString(), team1dialogueScoreCurrent, team2dialogueScoreCurrent, drawdialogueScoreCurrent, teamspinner.getSelectedItemPosition(), null  ,false);
        }

        //Add the current value to the whole amount and show the new totals
        String team1Amount = team1dialogueScoreCurrent.getText().toString();
        String team2Amount = team2dialogueScoreCurrent.getText().toString();
        String drawAmount =drawdialogueScoreCurrent.getText().toString();

        mTeam1_t = mTeam1_t + Long.valueOf(team1Amount);
        mTeam2_t = mTeam2_t + Long.valueOf(team2Amount);
        mDraw_total = mDraw_total + Long.valueOf(drawAmount);

        team1dialogueScore.setText(mTeam1_t.toString());
        team2dialogueScore.setText(mTeam2_t.toString());
        drawdialogueScore.setText(mDraw_total.toString());
    }
}
