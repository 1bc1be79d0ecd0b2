/*
 * Home screen that gathers two team names and a match type and, once neither name is empty, starts
 * Calculation_Pro_Tabbed with them. Its other buttons open the community, ad-free, cloud sync and
 * saved-games screens or web pages, and the disclaimer text opens an alert. onCreate publishes
 * this instance and the admin message view in public static fields and runs Utilities.OverAllInit
 * before any view is wired.
 */
package calc.khailagai.com.khailagai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MainActivity extends AppCompatActivity{
    Button mButtonPlay;
    EditText mTeam1;
    EditText mTeam2;
    Spinner mMatchType;
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;
    Button mAdfree;
    /**
     * Set in onCreate to the newest instance and replaced only when another instance is created.
     */
    public static MainActivity thisone;
    ImageButton mCloudSave;
    Button mSavedGames;
    TextView mDisclaimer;
    ImageButton mFacebookDeed;
    ImageButton mRateUs;
    /**
     * Static like thisone, so it refers to the admin message view of the most recently created
     * home screen.
     */
    public static TextView mAdminMessage;

    Button mChat;

    /**
     * The URL string is parsed without checking; if no installed app handles ACTION_VIEW for it,
     * startActivity throws ActivityNotFoundException.
     */
    public void OpenUrlIntent(String url){
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned before Utilities.OverAllInit, so the static reference is already set during
        // that call.
        thisone=this;
        Utilities.OverAllInit(this);
        //========================================================================================================chat
        mChat=(Button)findViewById(R.id.button_chat);
        // The animation is attached and started at once, so the chat button shakes each time this
        // screen is created.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        mChat.setAnimation(shake);
        mChat.startAnimation(shake);
        mChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CommunityActivity.class);
                startActivity(intent);
            }
        });
        //========================================================================================================adfree
        mAdfree=(Button)findViewById(R.id.button_adfree);
        mAdfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AdfreeActivity.class);
                startActivity(intent);
            }
        });
        //========================================================================================================Cloud Sync
        mCloudSave=(ImageButton) findViewById(R.id.Cloud_Sync_Button);
        mCloudSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CloudSyncMainActivity.class);
                startActivity(intent);
            }
        });
        //========================================================================================================FacebookDeed
        mFacebookDeed=(ImageButton)findViewById(R.id.facebookdeed);
        mFacebookDeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both link buttons go through OpenUrlIntent, which hands the address to whatever
                // app handles web links.
                OpenUrlIntent("https://acmelabs.example/");
            }
        });
        //========================================================================================================RateDeed
        mRateUs=(ImageButton)findViewById(R.id.ratedeed);
        mRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenUrlIntent("https://play.google.com/store/apps/details?id=calc.khailagai.com.khailagai");
            }
        });
        //========================================================================================================
        mAdminMessage=(TextView)findViewById(R.id.admin_message_tv);

        //========================================================================================================disclaimer
        mDisclaimer=(TextView)findViewById(R.id.disclaimer);
        mDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The disclaimer uses the same Yes/No alert as the validation warnings; both
                // buttons only close it.
                alertstring("PLEASE READ CAREFULLY! \nThis Software should NOT be used for betting.\n" +
                        "Khai lagai calculator is made only to have and manage calculations of virtual points distributed to players in khai lagai.\n" +
                        "These points do not have anything to do with money.\n" +
                        "This Software is just for Entertainment.\n" +
                        "Any user can sponsor and get their respective products/Services advertised on this platform. \n" +
                        "For Business purpose contact \n" +
                        "Acme Labs (contact@acmelabs.example) .\n"+
                        "\nNOTE: We will not be responsible for any legal or illegal activity associated with the usage of this Application.");
            }
        });

        //========================================================================================================
        mTeam1=(EditText)findViewById(R.id.Team1_edit);
        mTeam2=(EditText)findViewById(R.id.Team2_edit);
        mMatchType=(Spinner)findViewById(R.id.MatchType);
        mButtonPlay=(Button)findViewById(R.id.Play_Button);
        mSavedGames=(Button) findViewById(R.id.savedGamesHeading);
        mSavedGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // thisone is read at click time, so the context is whichever home screen was
                // created last.
                Intent intent = new Intent(thisone, SavedGamesActivity.class);
                startActivity(intent);
            }
        });
        mButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String team1_edit=mTeam1.getText().toString();
                String team2_edit=mTeam2.getText().toString();
                // The spinner must have a selected item; its displayed text is passed on unchanged
                // as the match type.
                final String Matchtype=mMatchType.getSelectedItem().toString();
                StringBuilder warnings=new StringBuilder();
                boolean allok=true;
                // Only length is checked, so a name of spaces is accepted. Both checks run before
                // deciding, so two empty fields produce both messages together.
                if (team1_edit.length()==0){
                    warnings.append("Team 1 is empty\n");
                    allok=false;
                }
                if (team2_edit.length()==0){
                    warnings.append("Team 2 is empty\n");
                    allok=false;
                }
                if (allok){
                    Intent intent = new Intent(thisone, Calculation_Pro_Tabbed.class);
                    // The four extras are keyed Fetch, Team1, Team2 and MatchType, with Fetch
                    // always the string "1"; the keys must match what Calculation_Pro_Tabbed
                    // reads.
                    intent.putExtra("Fetch", "1");
                    intent.putExtra("Team1",team1_edit);
                    intent.putExtra("Team2",team2_edit);
                    intent.putExtra("MatchType",Matchtype);
                    startActivity(intent);
                }else{
                    // For two empty fields the message is "Team 1 is empty\nTeam 2 is empty\n",
                    // one line per problem.
                    alertstring(warnings.toString());
                }
            }
        });
    }
    /**
     * Shows a titled message with Yes and No buttons whose handlers are empty, so either button
     * just dismisses it and nothing is returned to the caller.
     */
    void alertstring(String warningstring){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Alert");
        alert.setMessage(warningstring);
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }
}
