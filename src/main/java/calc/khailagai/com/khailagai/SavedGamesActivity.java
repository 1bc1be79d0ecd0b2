/*
 * Runs Utilities.OverAllInit before building the tabs, then shows saved matches at index 0 and
 * players at index 1; tests select the players tab by that index.
 */
package calc.khailagai.com.khailagai;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Saved matches and players, one tab each.
 */
public class SavedGamesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.OverAllInit(this);
        TabsPagerAdapter.show(this, new Fragment[]{new SaveKhailagai(), new SavePlayers()}, new String[]{"Saved Matches", "Players"});
    }
}
