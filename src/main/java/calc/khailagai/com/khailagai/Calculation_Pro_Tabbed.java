package calc.khailagai.com.khailagai;

import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The match screen: a khai-lagai tab and a session tab over one match. The extra "Fetch" is "1"
 * for a new match, or the id of a saved match to reopen.
 */
public class Calculation_Pro_Tabbed extends AppCompatActivity {
    /**
     * The match being shown; both tabs read it in onViewCreated.
     */
    static Calculation_Pro_Tabbed thisone;
    String FetchTime;
    String mTeam1_String;
    String mTeam2_String;
    String mMatchType_String;
    /**
     * 0 none, 1 team 1, 2 team 2, 3 draw.
     */
    int mWinningteam = 0;
    /**
     * The team spinner's index: 0 team 1, 1 team 2, 2 draw.
     */
    int mFavouriteteam = 0;
    /**
     * True when a saved match is reopened, so both tabs load its entries.
     */
    boolean fetch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.OverAllInit(this);
        thisone = this;
        String fetchExtra = getIntent().getStringExtra("Fetch");
        if (fetchExtra.contentEquals("1")) {
            FetchTime = Long.toString(System.currentTimeMillis());
            mTeam1_String = getIntent().getStringExtra("Team1");
            mTeam2_String = getIntent().getStringExtra("Team2");
            mMatchType_String = getIntent().getStringExtra("MatchType");
            Utilities.AutoSaveInit(FetchTime, mTeam1_String, mTeam2_String, mMatchType_String, 0, 0);
        } else {
            FetchTime = fetchExtra;
            fetch = true;
            Cursor c = khailagaiopenDB.db_instance.rawQuery("select team1, team2, matchtype, winner, favourite_team from matchteams where matchid=?", new String[]{FetchTime});
            if (c.moveToFirst()) {
                mTeam1_String = c.getString(0);
                mTeam2_String = c.getString(1);
                mMatchType_String = c.getString(2);
                mWinningteam = c.getInt(3);
                mFavouriteteam = c.getInt(4);
            }
            c.close();
        }
        TabsPagerAdapter.show(this, new Fragment[]{new Calculation_Pro(), new Calculation_Pro_Session()}, new String[]{"Khai Lagai", "Session"});
    }
}
