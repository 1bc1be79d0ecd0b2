/*
 * Static helpers shared across the app for a betting calculator: keeping an in-memory cache of
 * player names and commission rates, saving and deleting match, session and khai/lagai rows, and
 * turning entered rates, amounts and scores into win/lose figures shown in TextViews. The database
 * helpers all go through khailagaiopenDB.db_instance, so OverAllInit must run first; it opens the
 * database, reads stored preferences, loads the name cache and starts the Remote Config fetch.
 * DbNamesMap and DbNames are rebuilt together whenever a name is added. Remote Config values are
 * copied into static fields of CommunityActivity, CommunityChat, MainActivity and into
 * DelayInSuccessiveAds, which GetAdsandShow uses with LastShowed to space out ads.
 * GetAfterCommision never changes an amount; it only writes a commission banner into the row
 * passed to it.
 */
package calc.khailagai.com.khailagai;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import calc.khailagai.com.khailagai.util.KL_purchase_utils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Holds no instance state; every member is static and shared by all callers.
 */
public class Utilities {
    /**
     * Parsed once when the class loads and kept as ARGB ints.
     */
    static int WinningColor	= Color.parseColor("#006400");
    static int LoosingColor	= Color.parseColor("#8b0000");
    /**
     * Holds a color resource ID, not an ARGB value like the two fields above, so it must be
     * resolved before it is used as a color.
     */
    static int NoColor = android.R.color.transparent;
    /**
     * Snapshot of DbNamesMap's keys. It is replaced with a new list on each rebuild, so a caller
     * holding an old reference keeps seeing the old names.
     */
    static List<String> DbNames = new ArrayList<>();
    /**
     * Keyed by player name. The value's commission rates are read by GetAfterCommision.
     */
    static HashMap<String,Players> DbNamesMap = new HashMap<>();
    static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    /**
     * Minimum milliseconds between two ads. Starts at 20000 and is overwritten when a Remote
     * Config fetch succeeds.
     */
    static Long DelayInSuccessiveAds = 20000L;
    /**
     * Time of the last ad check that passed. Zero lets the first call through.
     */
    static Long LastShowed = 0L;
    /**
     * Set by OverAllInit after all of its setup steps have finished.
     */
    public static boolean initialized = false;

    /**
     * A null or empty key returns a blank Players that is not cached. A cache miss inserts the
     * name first; both branches of insertName leave the key in DbNamesMap, so the second lookup
     * finds it unless an exception is thrown.
     */
    static Players insertIfReq_GetInfo(String key)
    {
        if((key == null)||(key.length() == 0))
            return new Players("",0f,0f);
        Players result = DbNamesMap.get(key);
        if(result == null) {
            insertName(key);
            result = DbNamesMap.get(key);
        }
        return result;
    }

    /**
     * Adds a row with both rates at zero. insert returns -1 on failure, and then only the cache
     * gets a zero-rate entry. On success the whole cache is reloaded from the table instead.
     */
    static boolean insertName(String key)
    {
        ContentValues cv = new ContentValues();
        cv.put("name", key);
        cv.put("sessioncommission", 0f);
        cv.put("khailagaicommission", 0f);
        long insert_success = khailagaiopenDB.db_instance.insert("namedata_commission", null, cv);
        Logger("database","insert return"+Long.toString(insert_success));
        if(insert_success != -1)
        {
            UpdateDBName();
            return true;
        }
        else
            UpdateDBNameOnly(key);
        return false;
    }

    /**
     * Writes the text currently in the holder's score view, not scrholder.Score, into every
     * matchdata_session row matching the over, innings and match id. The logged text shows the
     * Score field.
     */
    static void UpdateRunsinMatch(String Matchid, ScoreInningsHolder scrholder)
    {
        ContentValues cv = new ContentValues();
        cv.put("score", scrholder.DynamicScoreHolderRow.getText().toString());

        Logger("database","update matchdata_session score='" + scrholder.Score + "' over='"+scrholder.Overs+"' AND innings='"+scrholder.Innings+"' AND matchid='"+Matchid+"'");
        // update returns the number of rows changed, so 0 means no row matched.
        long update_success = khailagaiopenDB.db_instance.update("matchdata_session", cv, "over=? AND innings=? AND matchid=?", new String[]{String.valueOf(scrholder.Overs), String.valueOf(scrholder.Innings), Matchid});
        Logger("database","update return"+Long.toString(update_success));
    }

    /**
     * Overwrites any cached entry for the key with zero rates without touching the database, then
     * rebuilds the name list.
     */
    static void UpdateDBNameOnly(String key)
    {
        float val = 0;
        DbNamesMap.put(key, new Players(key, val, val));
        DbNames = new ArrayList<>(DbNamesMap.keySet());
    }

    /**
     * Returns null for names not in the cache; GetAfterCommision depends on that to skip the
     * banner.
     */
    static Players GetPlayerInfo(String key)
    {
        return DbNamesMap.get(key);
    }

    static void UpdateDBName()
    {
        // Clearing first makes names deleted from the table disappear. If the table has repeated
        // names, the last row read wins.
        DbNamesMap.clear();
        DbNames.clear();
        String fetchdata = "select * from namedata_commission";
        Cursor cur = khailagaiopenDB.db_instance.rawQuery(fetchdata, null);
        //Once Cursor is loaded -
        if (cur.moveToFirst()) {
            do {
                Logger("database",cur.getString(0)+","+cur.getFloat(1)+","+cur.getFloat(2));
                // Column 0 is the name. The two floats are handed to Players with column 2 first,
                // so reordering the table's columns or this call changes which rate lands in which
                // field.
                DbNamesMap.put(cur.getString(0), new Players(cur.getString(0), cur.getFloat(2), cur.getFloat(1)));
            } while (cur.moveToNext());
        }
        cur.close();
        // Built from HashMap keys, so the list is in no particular order.
        DbNames = new ArrayList<>(DbNamesMap.keySet());
    }

    static String Base64text(String phone)
    {
        // Encodes with the platform default charset. The DEFAULT flag adds a trailing newline that
        // trim strips. For example, "abc" gives "YWJj".
        return Base64.encodeToString(phone.getBytes(), Base64.DEFAULT).trim();
    }

    static String getTime(Long timestamp)
    {
        Date date = new Date(timestamp);
        // Uses the default locale and time zone, with a dot between minutes and seconds.
        DateFormat formatter = new SimpleDateFormat("d/M/y h:mm.ss a");
        return formatter.format(date);
    }

    static String getDateTime(Long timestamp)
    {
        Date date = new Date(timestamp);
        DateFormat formatter = new SimpleDateFormat("dd/MM/yy h:mm a");
        return formatter.format(date);
    }
    static String getDate(Long timestamp)
    {
        Date date = new Date(timestamp);
        DateFormat formatter = new SimpleDateFormat("dd/MM/yy");
        return formatter.format(date);
    }

    static String getEntryDateTimeMiliseconds(Long timestamp)
    {
        Date date = new Date(timestamp);
        // The pattern ends in a space and the result gets a "Time: " prefix, so callers receive
        // exactly that text.
        DateFormat formatter = new SimpleDateFormat("h:mm:ss.SSS a dd/MM/yy ");
        return "Time: "+formatter.format(date);
    }

    /**
     * Sends each message to both logcat and the Crashlytics log, so it shows up with later crash
     * reports. The tag goes to logcat only.
     */
    public static void Logger(String tag , String s) {
        Log.d(tag,s);
        crashlytics.log(s);
    }

    public static String KeyProcess(String inp)
    {
        // The first argument is a regex in which the dot is escaped, and the escaped star in the
        // replacement is a literal star. So "a.b.c" becomes "a*b*c".
        return inp.replaceAll("\\.","\\*");
    }

    /**
     * Finds the row by reference equality with the TableRow. It deletes the stored KL entry by its
     * punchtime before dropping the row from the vector. Only the first match is handled, and
     * returning right after remove keeps the cached size from going stale. With no match it
     * returns false and the database is untouched.
     */
    public static Boolean DeleteRow_KhaiLagai(Vector<Calculation_Pro_Rows> mCalculation_Pro_RowsVector, TableRow tbr)
    {
        for(int i = 0 , nRows = mCalculation_Pro_RowsVector.size() ; i < nRows ; i++)
        {
            if(mCalculation_Pro_RowsVector.elementAt(i).mRowRecord == tbr)
            {
                DeleteKLEntry(mCalculation_Pro_RowsVector.elementAt(i).mEntryTime_allscore);
                mCalculation_Pro_RowsVector.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the KL version, but the database delete goes to matchdata_session.
     */
    public static Boolean DeleteRow_Session(Vector<Calculation_Pro_Rows_Session> mCalculation_Pro_Rows_SessionVector, TableRow tbr)
    {
        for(int i = 0 , nRows = mCalculation_Pro_Rows_SessionVector.size() ; i < nRows ; i++)
        {
            if(mCalculation_Pro_Rows_SessionVector.elementAt(i).mRowRecord == tbr)
            {
                DeleteSessionEntry(mCalculation_Pro_Rows_SessionVector.elementAt(i).mEntryTime_allscore);
                mCalculation_Pro_Rows_SessionVector.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the in-memory row; no database row is deleted here.
     */
    public static Boolean DeleteRow_SavedGames(Vector<SavedGames_Rows> mSavedGames_RowsVector, TableRow tbr)
    {
        for(int i = 0 , nRows = mSavedGames_RowsVector.size() ; i < nRows ; i++)
        {
            if(mSavedGames_RowsVector.elementAt(i).mRowRecord == tbr)
            {
                mSavedGames_RowsVector.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for null, empty, unparsable or zero text. For example, "85" is valid, while
     * "abc", "0.00" and "-0" are invalid.
     */
    public static boolean invalid_rate(String rate) {
        if((rate == null)||(rate.length()==0))
            return true;
        Float temp = 0f;
        try {
            temp = Float.valueOf(rate);
        }catch (NumberFormatException e) {
            return true;
        }
        // The Float is unboxed and compared with 0, so both 0.0 and -0.0 count as zero.
        return (rate == null)||(temp == 0);
    }

    static String getMatchFilter(String team1, String team2, Long punchtime)
    {
        // Gives a two-line label "team1 VS team2" with the date below it in dd/MM/yy form.
        return (team1+" VS "+team2+"\n"+getDate(punchtime));
    }

    /**
     * A Yes bet wins when the score reaches the fancy line, and a No bet wins when the score stays
     * below it. A win shows the amount on green; a loss shows "-amount" on orange. The commission
     * path uses the session rate (which=1) and still shows the amount unchanged, because
     * GetAfterCommision only fills the banner.
     */
    static void Calculate_Current_Row(Calculation_Pro_Rows_Session mCalculation_Pro_Rows_Session, Boolean WithCommission)
    {
        Boolean yesno;
        // This is an exact, case-sensitive match on "Yes"; any other spinner text counts as No.
        yesno = mCalculation_Pro_Rows_Session.mFancySpinner.getText().toString().contentEquals("Yes");
        Long cricketscore, fancyscore;
        cricketscore=0L;
        fancyscore=0L;
        String strfancyscore = mCalculation_Pro_Rows_Session.mFancyEditText.getText().toString();
        String strcricketscore = mCalculation_Pro_Rows_Session.mscoreEditText.getText().toString();
        String stramount= mCalculation_Pro_Rows_Session.mAmount.getText().toString();
        // If any of the three fields is empty, the result resets to the neutral label, "0" and a
        // white background.
        if((strcricketscore.length() == 0) || (strfancyscore.length() == 0) || (stramount.length() == 0))
        {
            mCalculation_Pro_Rows_Session.mWinLoseLabelTextView.setText("Win or Lose");
            mCalculation_Pro_Rows_Session.mWinLoseTextView.setText("0");
            mCalculation_Pro_Rows_Session.mWinLoseTextView.setBackgroundColor(Color.WHITE);
            return;
        }
        // The fields must hold whole numbers; anything else makes Long.valueOf throw
        // NumberFormatException.
        cricketscore = Long.valueOf(strcricketscore);
        fancyscore = Long.valueOf(strfancyscore);

        if(yesno)
        {
            // For example, a fancy of 45 with a score of 45 or 50 is a Win for Yes, while a score
            // of 44 is a Lose.
            if(fancyscore <= cricketscore)
            {
                mCalculation_Pro_Rows_Session.mWinLoseLabelTextView.setText("Win");
                if(WithCommission)
                    mCalculation_Pro_Rows_Session.mWinLoseTextView.setText(GetAfterCommision(mCalculation_Pro_Rows_Session.mName_allscore.PlayerName,stramount,mCalculation_Pro_Rows_Session.mRowRecord,1));
                else
                    mCalculation_Pro_Rows_Session.mWinLoseTextView.setText(stramount);
                mCalculation_Pro_Rows_Session.mWinLoseTextView.setBackgroundColor(Color.GREEN);
            }
            else
            {
                mCalculation_Pro_Rows_Session.mWinLoseLabelTextView.setText("Lose");
                if(!WithCommission)
                    mCalculation_Pro_Rows_Session.mWinLoseTextView.setText("-" + stramount);
                else
                    mCalculation_Pro_Rows_Session.mWinLoseTextView.setText(GetAfterCommision(mCalculation_Pro_Rows_Session.mName_allscore.PlayerName,"-" + stramount,mCalculation_Pro_Rows_Session.mRowRecord,1));
                mCalculation_Pro_Rows_Session.mWinLoseTextView.setBackgroundColor(Color.rgb(255,102,0));
            }
        }
        else
        {
            // This is the strict inverse of the Yes test. With a fancy of 45, a score of 44 wins
            // for No, and a score of 45 loses.
            if(fancyscore > cricketscore)
            {
                mCalculation_Pro_Rows_Session.mWinLoseLabelTextView.setText("Win");
                if(WithCommission)
                    mCalculation_Pro_Rows_Session.mWinLoseTextView.setText(GetAfterCommision(mCalculation_Pro_Rows_Session.mName_allscore.PlayerName,stramount,mCalculation_Pro_Rows_Session.mRowRecord,1));
                else
                    mCalculation_Pro_Rows_Session.mWinLoseTextView.setText(stramount);
                mCalculation_Pro_Rows_Session.mWinLoseTextView.setBackgroundColor(Color.GREEN);
            }
            else
            {
                mCalculation_Pro_Rows_Session.mWinLoseLabelTextView.setText("Lose");
                if(!WithCommission)
                    mCalculation_Pro_Rows_Session.mWinLoseTextView.setText("-" + stramount);
                else
                    mCalculation_Pro_Rows_Session.mWinLoseTextView.setText(GetAfterCommision(mCalculation_Pro_Rows_Session.mName_allscore.PlayerName,"-" + stramount,mCalculation_Pro_Rows_Session.mRowRecord,1));
                mCalculation_Pro_Rows_Session.mWinLoseTextView.setBackgroundColor(Color.rgb(255,102,0));
            }
        }
    }

    /**
     * Lagai wins amount*rate/100, truncated toward zero, and loses the whole amount. Amount 1000
     * at rate 85 wins 850 and loses -1000. team_sel picks the view that gets the win: 0 is wn, 1 is
     * lw1, 2 is lw2. Any other value leaves all three untouched.
     */
    static void calculate_lagai(String rate , String amount , TextView wn , TextView lw1 , TextView lw2, int team_sel , Calculation_Pro_Rows mCalculation_Pro_Rows, Boolean WithCommission)
    {
        // An invalid rate zeroes all three views whatever team_sel is.
        if(invalid_rate(rate))
        {
            wn.setText("0");
            lw1.setText("0");
            lw2.setText("0");
            return;
        }

        String exact_result = "";
        String loss = "";
        if(rate.isEmpty())
            rate = "0";
        // An empty amount becomes "0" so Long.valueOf does not throw. Non-numeric text still
        // throws.
        if(amount.isEmpty())
            amount = "0";
        // Long times Float is done in float arithmetic and then truncated. For example, 1000 at
        // 85.5 gives 855.
        if(!WithCommission)
            exact_result = Long.toString((long)(Long.valueOf(amount) * Float.valueOf(rate) / 100.0f));
        else
            exact_result = GetAfterCommision(mCalculation_Pro_Rows.mName_allscore.PlayerName,Long.toString((long)(Long.valueOf(amount) * Float.valueOf(rate) / 100.0f)),mCalculation_Pro_Rows.mRowRecord,2);

        if(!WithCommission)
            loss = "-" + amount;
        else
            loss = GetAfterCommision(mCalculation_Pro_Rows.mName_allscore.PlayerName,"-" + amount,mCalculation_Pro_Rows.mRowRecord,3);

        if (team_sel == 0)
        {
            wn.setText(exact_result);
            lw1.setText(loss);
            lw2.setText(loss);
        }
        else if (team_sel == 1)
        {
            wn.setText(loss);
            lw1.setText(exact_result);
            lw2.setText(loss);
        }

        else if (team_sel == 2)
        {
            wn.setText(loss);
            lw1.setText(loss);
            lw2.setText(exact_result);
        }

        Logger("lagai-test",exact_result);
    }

    /**
     * Khai is the mirror image: the selected column shows the loss -(amount*rate)/100 and the
     * others gain the amount. Amount 1000 at rate 85 shows -850 and +1000. Rate 0.5 gives 500/100
     * = -5. team_sel maps to the views the same way as in calculate_lagai.
     */
    static void calculate_khai(String rate , String amount , TextView wn , TextView lw1 , TextView lw2 , int team_sel, Calculation_Pro_Rows mCalculation_Pro_Rows, Boolean WithCommission)
    {
        if(invalid_rate(rate))
        {
            wn.setText("0");
            lw1.setText("0");
            lw2.setText("0");
            return;
        }

        String exact_result="";
        String odd="";
        if(rate.isEmpty())
            rate = "0";
        if(amount.isEmpty())
            amount = "0";

        // Truncates amount*rate to a long before the integer division by 100, then adds the minus
        // sign as text. For example, amount 10 at rate 5 gives 50/100 = 0 and shows "-0".
        exact_result = "-" + Long.toString((long)(Long.valueOf(amount) * Float.valueOf(rate)) / 100);
        if(WithCommission)
            exact_result = GetAfterCommision(mCalculation_Pro_Rows.mName_allscore.PlayerName,exact_result,mCalculation_Pro_Rows.mRowRecord,2);
        if(WithCommission)
            odd = GetAfterCommision(mCalculation_Pro_Rows.mName_allscore.PlayerName,amount,mCalculation_Pro_Rows.mRowRecord,3);
        else
            odd = amount;
        if(team_sel == 1)
        {
            wn.setText(odd);
            lw1.setText(exact_result);
            lw2.setText(odd);
        }
        else if( team_sel == 0)
        {
            wn.setText(exact_result);
            lw1.setText(odd);
            lw2.setText(odd);
        }
        else if(team_sel == 2)
        {
            wn.setText(odd);
            lw1.setText(odd);
            lw2.setText(exact_result);
        }

        Logger("khai-test",exact_result);
    }

    public static void copyFile(Uri src, Uri dst) throws IOException {
        // Each Uri's path component is used as a local file path, so both Uris must name files on
        // the filesystem.
        File source = new File(src.getPath());
        File target = new File(dst.getPath());


        // The input channel is opened before the try. If opening the output fails, finally still
        // closes the input.
        FileChannel inChannel = new FileInputStream(source).getChannel();
        FileChannel outChannel = null;
        try
        {
            // FileOutputStream creates the target or truncates an existing one before the copy.
            outChannel = new FileOutputStream(target).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }

    }

    public static String getjpgpath(String filenamepostfix)
    {
        // Builds Pictures/KhaiLagaiCalculator/share<postfix>.jpg; for example, postfix "_1" gives
        // share_1.jpg. Only the folders are created, not the file.
        String root_ = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "KhaiLagaiCalculator" + File.separator + "share"+filenamepostfix + ".jpg";
        File myDir = new File(root_).getParentFile();
        //Create folders
        myDir.mkdirs();
        Logger("feedback-class","root-"+root_);
        return root_;
    }

    public static String getexportpath(String filenamepostfix)
    {
        // Builds Documents/KhaiLagaiCalculator/<postfix>.csv with no fixed prefix, unlike
        // getjpgpath.
        String root_ = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + File.separator + "KhaiLagaiCalculator" + File.separator + filenamepostfix + ".csv";
        File myDir = new File(root_).getParentFile();
        //Create folders
        myDir.mkdirs();
        Logger("feedback-class","root-"+root_);
        return root_;
    }

    /**
     * Always returns amount unchanged. Its only effect is writing a commission line into a banner
     * inside mRowRecord. which=1 uses the session rate, which=2 uses the KL rate in banner 1, and
     * which=3 uses the KL rate in banner 2. An unknown player returns at once with no banner
     * written.
     */
    public static String GetAfterCommision(String Playername, String amount, TableRow mRowRecord, int which)
    {
        int r = R.id.CommissionBanner1;
        Players player_info = Utilities.GetPlayerInfo(Playername);
        if(player_info == null) return amount;
        String tag = "Session";
        Float rate = 0f;
        switch (which)
        {
            case 1:
                r = R.id.CommissionBanner1;
                rate = player_info.commission_session;
                tag = "Session";
                break;
            case 2:
                r = R.id.CommissionBanner1;
                rate = player_info.commission_khailagai;
                tag = "KL";
                break;
            case 3:
                r = R.id.CommissionBanner2;
                rate = player_info.commission_khailagai;
                tag = "KL";
                break;
            default:
                r = 0;
                tag = "";
                break;
        }

        TextView banner_tv = mRowRecord.findViewById(r);
        // amount must be integer text. The commission is |trunc(amount*rate)/100|. For example,
        // "-1000" at 2.5 gives -2500, then -25, shown as "KL Commission -1000 @2.5% = 25".
        String result = Long.toString(Math.abs((long)(Long.valueOf(amount) * rate) / 100));
        String banner_text = tag + " Commission "+amount+" @"+rate+"% = " +result;
        banner_tv.setText(banner_text);
        return amount;
    }

    static void AutoSaveInit(String Matchid,String Teamname1,String Teamname2,String matchtype,int winner, int mfavourite_team)
    {
        ContentValues cv = new ContentValues();
        cv.put("matchid",Matchid);
        cv.put("team1",Teamname1);
        cv.put("team2",Teamname2);
        cv.put("matchtype",matchtype);
        cv.put("winner",winner);
        cv.put("favourite_team",mfavourite_team);
        // insert returns -1 on failure, and that result is only logged.
        long insert_success = khailagaiopenDB.db_instance.insert("matchteams",null,cv);
        Logger("database","insert return"+Long.toString(insert_success));
    }

    static void AutoSaveSession(String Matchid,String over,String innings, String fancy, String yesno, String amount, String score, String custname, String moreinfo, Long punchtime)
    {
        ContentValues cv = new ContentValues();
        cv.put("matchid",Matchid);
        cv.put("over",over);
        cv.put("fancy",fancy);
        cv.put("yesno", yesno);
        cv.put("amount",amount);
        cv.put("score",score);
        cv.put("custname",custname);
        cv.put("moreinfo",moreinfo);
        // punchtime is the key DeleteSessionEntry later uses to remove this row.
        cv.put("punchtime", punchtime);
        cv.put("innings", innings);
        long insert_success = khailagaiopenDB.db_instance.insert("matchdata_session",null,cv);
        Logger("database","insert return"+Long.toString(insert_success));
    }

    static void AutoSaveKL(String Matchid,String rate,String amount, String khailagai, String team_sel, String custname, String moreinfo, Long punchtime)
    {
        ContentValues cv = new ContentValues();
        cv.put("matchid", Matchid);
        cv.put("rate", rate);
        cv.put("amount", amount);
        cv.put("khailagai",khailagai);
        cv.put("selectedteam",team_sel);
        cv.put("custname",custname);
        cv.put("moreinfo", moreinfo);
        cv.put("punchtime", punchtime);
        // punchtime is the key DeleteKLEntry later uses to remove this row.
        long insert_success = khailagaiopenDB.db_instance.insert("matchdata",null,cv);
        Logger("database","insert return"+Long.toString(insert_success));
    }

    static void DeleteTableEntry(String table_name, Long punchtime)
    {
        // The SQL is built by concatenation, so table_name must be one of the fixed names the
        // callers pass. Every row in that table with this punchtime is removed, whatever its
        // match.
        khailagaiopenDB.db_instance.execSQL("delete from  "+ table_name +" where punchtime="+punchtime.toString());
    }

    static void DeleteKLEntry(Long punchtime)
    {
        DeleteTableEntry("matchdata",punchtime);
    }

    static void DeleteSessionEntry(Long punchtime)
    {
        DeleteTableEntry("matchdata_session",punchtime);
    }

    static void DeleteMatchEntry(String matchid)
    {
        // The match id is passed as a bound argument. Only the matchteams row is removed; session
        // and KL rows for the match are left as they are.
        khailagaiopenDB.db_instance.execSQL("delete from  matchteams where matchid=?", new Object[]{matchid});
    }

    static void GetAdsandShow(Context context)
    {
        Long mCurrentTime = System.currentTimeMillis();
        // An ad is considered only when MonthlySubscriptionLeft() is negative and more than
        // DelayInSuccessiveAds ms have passed. With a 20000 ms delay and a last showing at time t,
        // the next one can pass after t+20000.
        if (KL_purchase_utils.MonthlySubscriptionLeft() < 0 && (mCurrentTime - DelayInSuccessiveAds > LastShowed)) {
            // The timestamp is updated even when no custom ad is configured, so the waiting period
            // restarts either way.
            LastShowed=mCurrentTime;
            if (CommunityActivity.CustomAdImage != null && CommunityActivity.CustomAdImage.length() > 0 && CommunityActivity.CustomAdLink != null && CommunityActivity.CustomAdLink.length() > 0) {
                // Runs only when both the custom image and link are non-empty; the image address
                // goes to DownloadImageTask.
                new DownloadImageTask(context).execute(CommunityActivity.CustomAdImage);
            }
        }
    }

    public static void PopulateConfigParams() {
        MainActivity.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        // The defaults are taken from the static fields' current values, so a key missing remotely
        // keeps what the app already held. For example, the ad delay stays at 20000.
        Map<String, Object> defaultConfigMap = new HashMap<>();
        defaultConfigMap.put("friendly_msg_length", 200L);
        defaultConfigMap.put("Ads_Tag", CommunityActivity.ads_tag_message);
        defaultConfigMap.put("Admin_Time", CommunityChat.AdminTime_to_expire);
        defaultConfigMap.put("Admin_Message", CommunityActivity.AdminMessage);
        defaultConfigMap.put("Custom_AdImage", CommunityActivity.CustomAdImage);
        defaultConfigMap.put("Custom_AdLink", CommunityActivity.CustomAdLink);
        defaultConfigMap.put("DelayIn_SuccessiveAds",DelayInSuccessiveAds);

        // Neither async task is awaited before fetchConfig starts.
        MainActivity.mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        MainActivity.mFirebaseRemoteConfig.setDefaultsAsync(defaultConfigMap);
        fetchConfig();
    }

    public static void applyRetrievedLengthLimit() {
        // Turns each literal NEWLINE token in the remote text into a line break.
        CommunityActivity.ads_tag_message = MainActivity.mFirebaseRemoteConfig.getString("Ads_Tag").replace("NEWLINE","\n");
        CommunityChat.Message_Length = MainActivity.mFirebaseRemoteConfig.getLong("friendly_msg_length");
        CommunityActivity.AdminMessage = MainActivity.mFirebaseRemoteConfig.getString("Admin_Message");
        CommunityChat.AdminTime_to_expire = MainActivity.mFirebaseRemoteConfig.getLong("Admin_Time");
    }

    // fetch the remote config and apply the retrieved parameters
    public static void fetchConfig() {
        Logger("FetchConfig","Getting Parameters");
        // Firebase Remote Config measures this in seconds, so a fetch within an hour may be served
        // from the cache.
        long cacheExpiration = 3600;
        MainActivity.mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // make the fetched config available via #getString and similar
                        MainActivity.mFirebaseRemoteConfig.fetchAndActivate();
                        applyRetrievedLengthLimit();
                        Logger("FetchConfig","Got Parameters"+MainActivity.mFirebaseRemoteConfig.getString("Ads_Tag"));
                        CommunityActivity.AdminMessage = MainActivity.mFirebaseRemoteConfig.getString("Admin_Message");
                        CommunityActivity.CustomAdImage = MainActivity.mFirebaseRemoteConfig.getString("Custom_AdImage");
                        CommunityActivity.CustomAdLink = MainActivity.mFirebaseRemoteConfig.getString("Custom_AdLink");
                        // The ad delay changes only on a successful fetch; the failure path keeps
                        // the old value.
                        DelayInSuccessiveAds = MainActivity.mFirebaseRemoteConfig.getLong("DelayIn_SuccessiveAds");
                        Logger("FetchConfig","Got Parameters"+CommunityActivity.AdminMessage);
                        // Updates the view only when the message is non-empty and MainActivity's
                        // view exists.
                        if((CommunityActivity.AdminMessage.length()>0) && (MainActivity.mAdminMessage != null))
                            MainActivity.mAdminMessage.setText(CommunityActivity.AdminMessage);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Uses Log.w rather than Logger, so this line does not reach the
                        // Crashlytics log.
                        Log.w("FirebaseG", "Error fetching config", e);
                        // Still copies the active values, either the defaults or an earlier
                        // activation, into the static fields.
                        applyRetrievedLengthLimit();
                        Logger("FetchConfig","Not Got Parameters");
                    }
                });
    }

    public static void UpdateValidityfromLocalPref(Context context)
    {
        SharedPreferences myPrefs = context.getSharedPreferences(KL_purchase_utils.userlic,Context.MODE_PRIVATE);
        // Reads 0 when no validity has been stored yet.
        KL_purchase_utils.ValidityTill=myPrefs.getLong("validity",0);

        SharedPreferences myPrefs_options = context.getSharedPreferences(Stored_Preference_Options.OptionsTag,Context.MODE_PRIVATE);
        // Defaults to true when the option has never been saved.
        Stored_Preference_Options.Show_Rate_Average=myPrefs_options.getBoolean(Stored_Preference_Options.Rate_AverageTag,true);
    }

    public static void OverAllInit(Context context)
    {
        // Runs once, and again whenever the database instance has been lost. The database is
        // opened before UpdateDBName reads from it. initialized is set last, so an exception
        // partway through lets the next call retry.
        if((!initialized)||(khailagaiopenDB.db_instance == null)) {
            khailagaiopenDB.init(context);
            UpdateValidityfromLocalPref(context);
            UpdateDBName();
            PopulateConfigParams();
            initialized = true;
        }
    }

    static void AddLatest_Weblink(View view)
    {
        // Fills in the admin message only when the given view contains this child; otherwise it
        // does nothing.
        TextView ad_text = view.findViewById(R.id.AdvertisingRowContent);
        if(ad_text != null)
            ad_text.setText(CommunityActivity.AdminMessage);
    }
}
