/*
 * Manages the app's SQLite schema through one shared helper: init builds the helper once, its
 * constructor opens a writable database into the static db_instance that other code reads, and
 * exit closes it and clears both statics so a later init reopens it. A new database file runs
 * onCreate, which builds the tables in their version 8 form. An older file runs onUpgrade, which
 * replays the ALTER and CREATE statements from its stored version forward. Call init before using
 * db_instance or calling exit.
 */
package calc.khailagai.com.khailagai;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class khailagaiopenDB extends SQLiteOpenHelper {

  public static final String DATABASE_NAME = "khailagai";
  static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, so each bump needs a new
   * statement appended to every case there and the matching column added to the Create strings.
   */
  private static final int DATABASE_VERSION = 8;
  /**
   * Shared across the app; init sets it and exit clears it.
   */
  public static khailagaiopenDB mDbHelper;
  public static SQLiteDatabase db_instance;
  /**
   * The Create strings give the full version 8 schema used on a fresh install; the Upgrading
   * strings add the same columns to files made under earlier versions.
   */
  public String Create_Team_Names = "create table matchteams (matchid text,team1 varchar(20), team2 varchar(20), matchtype text  default 'test',winner int,total_profit_loss long,other_information text,favourite_team int)";
  public String Create_Name_Properties = "create table namedata_commission (name text unique,sessioncommission float,khailagaicommission  float)";
  public String Create_Session_Table = "create table matchdata_session (matchid text,over text, fancy text, yesno text,amount text, score text ,custname text,moreinfo text,punchtime long,innings text  )";
  public String Create_KhaiLagai_Table = "create table matchdata (matchid text,rate text, amount text, khailagai text,selectedteam text,custname text,moreinfo text,punchtime long)";


  public String Upgrading_from_V2_to_3_1 = "ALTER TABLE matchdata ADD COLUMN custname text";
  public String Upgrading_from_V2_to_3_2 = "ALTER TABLE matchdata ADD COLUMN moreinfo text";
  public String Upgrading_from_V3_to_4_1="ALTER TABLE matchteams ADD COLUMN matchtype text  default 'test'";
  public String Upgrading_from_V3_to_4_2="create table matchdata_session (matchid text,over text, fancy text, yesno text,amount text, score text ,custname text,moreinfo text)";

  public String Upgrading_from_V4_to_5_1="ALTER TABLE matchdata ADD COLUMN punchtime long";
  public String Upgrading_from_V4_to_5_2="ALTER TABLE matchdata_session ADD COLUMN punchtime long";
  public String Upgrading_from_V4_to_5_3="ALTER TABLE matchteams ADD COLUMN winner text";
  public String Upgrading_from_V4_to_5_4="ALTER TABLE matchteams ADD COLUMN total_profit_loss long";
  public String Upgrading_from_V4_to_5_5="ALTER TABLE matchteams ADD COLUMN other_information text";
  public String Upgrading_from_V4_to_5_6="create table namedata_commission (name text unique,sessioncommission float,khailagaicommission  float)";
  /**
   * IF NOT EXISTS makes this do nothing when Upgrading_from_V3_to_4_2 already made the table in
   * the same pass, as in cases 2 to 4, and creates it otherwise.
   */
  public String Upgrading_from_V5_to_6="create table IF NOT EXISTS matchdata_session (matchid text,over text, fancy text, yesno text,amount text, score text ,custname text,moreinfo text,punchtime long)";
  public String Upgrading_from_V6_to_7=    "ALTER TABLE matchdata_session ADD COLUMN innings text";
  public String Upgrading_from_V7_to_8 =    "ALTER TABLE matchteams ADD COLUMN favourite_team int";



  /**
   * getWritableDatabase is where SQLiteOpenHelper runs onCreate or onUpgrade, so the schema is
   * current before db_instance is set.
   */
  khailagaiopenDB(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    db_instance = this.getWritableDatabase();

  }

  @Override
  public void onCreate(SQLiteDatabase db) {

    // Each drop comes before its create, so an existing table of that name is replaced rather than
    // making the create fail.
    db.execSQL("drop table IF EXISTS matchdata");
    db.execSQL(Create_KhaiLagai_Table);

    db.execSQL(Create_Name_Properties);

    db.execSQL("drop table IF EXISTS matchdata_session");
    db.execSQL(Create_Session_Table);
    db.execSQL("drop table IF EXISTS matchteams");
    db.execSQL(Create_Team_Names);
    db.execSQL("drop table IF EXISTS identity");
    db.execSQL("create table identity (email text)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.d(khailagaiopenDB.class.getName(),
        "Upgrading database from version " + oldVersion + " to "
            + newVersion + ", which will destroy all old data");


    // Cases do not fall through, so each case lists every step from its version up to 8. For
    // example, oldVersion 5 runs V5→6, V6→7, then V7→8. Any version not listed takes the default
    // branch and runs nothing.
    switch(oldVersion){
      default:
        break;
      case 2:
        db.execSQL(Upgrading_from_V2_to_3_1);
        db.execSQL(Upgrading_from_V2_to_3_2);
        db.execSQL(Upgrading_from_V3_to_4_1);
        db.execSQL(Upgrading_from_V3_to_4_2);
        db.execSQL(Upgrading_from_V4_to_5_1);
        db.execSQL(Upgrading_from_V4_to_5_2);
        db.execSQL(Upgrading_from_V4_to_5_3);
        db.execSQL(Upgrading_from_V4_to_5_4);
        db.execSQL(Upgrading_from_V4_to_5_5);
        db.execSQL(Upgrading_from_V4_to_5_6);
        db.execSQL(Upgrading_from_V5_to_6);
        db.execSQL(Upgrading_from_V6_to_7);
        db.execSQL(Upgrading_from_V7_to_8);
        break;

      case 3:
        db.execSQL(Upgrading_from_V3_to_4_1);
        db.execSQL(Upgrading_from_V3_to_4_2);
        db.execSQL(Upgrading_from_V4_to_5_1);
        db.execSQL(Upgrading_from_V4_to_5_2);
        db.execSQL(Upgrading_from_V4_to_5_3);
        db.execSQL(Upgrading_from_V4_to_5_4);
        db.execSQL(Upgrading_from_V4_to_5_5);
        db.execSQL(Upgrading_from_V4_to_5_6);
        db.execSQL(Upgrading_from_V5_to_6);
        db.execSQL(Upgrading_from_V6_to_7);
        db.execSQL(Upgrading_from_V7_to_8);
        break;
      case 4:
        db.execSQL(Upgrading_from_V4_to_5_1);
        db.execSQL(Upgrading_from_V4_to_5_2);
        db.execSQL(Upgrading_from_V4_to_5_3);
        db.execSQL(Upgrading_from_V4_to_5_4);
        db.execSQL(Upgrading_from_V4_to_5_5);
        db.execSQL(Upgrading_from_V4_to_5_6);
        db.execSQL(Upgrading_from_V5_to_6);
        db.execSQL(Upgrading_from_V6_to_7);
        db.execSQL(Upgrading_from_V7_to_8);
        break;
      case 5:
        db.execSQL(Upgrading_from_V5_to_6);
        db.execSQL(Upgrading_from_V6_to_7);
        db.execSQL(Upgrading_from_V7_to_8);
        break;
      case 6:
        db.execSQL(Upgrading_from_V6_to_7);
        db.execSQL(Upgrading_from_V7_to_8);
        break;
      case 7:
        db.execSQL(Upgrading_from_V7_to_8);
        break;

    }



  }

  public static void init(final Context context) {


    // A second call keeps the existing helper and only writes a breadcrumb to Crashlytics.
    if (mDbHelper == null) {
      mDbHelper = new khailagaiopenDB(context);
    }
    else{
      crashlytics.log("dbinit");
    }

  }

  /**
   * Throws NullPointerException if init has not run since the last exit, because mDbHelper is then
   * null.
   */
  public static void exit() {
    mDbHelper.close();
    mDbHelper = null;
    db_instance = null;

  }

}
