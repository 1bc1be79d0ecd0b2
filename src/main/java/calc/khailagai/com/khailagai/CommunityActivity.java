/*
 * Gates the community screen on the Firebase user: without one it starts SignInActivity and
 * finishes. With one it copies the name, email and optional photo URL into fields, builds a
 * GoogleApiClient for Google sign-in, and shows the chat and profile tabs. The toolbar menu is
 * inflated here, but item presses go to the profile tab first.
 */
package calc.khailagai.com.khailagai;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Community screen for a signed-in user: a chat tab and a profile tab. Without a user it opens
 * SignInActivity instead. The static strings are the remote-config texts shown across the app.
 */
public class CommunityActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    public static String ads_tag_message = "";
    public static String AdminMessage = "";
    public static String CustomAdImage = "";
    public static String CustomAdLink = "";
    /**
     * Set before the user check, so it refers to this instance even when the activity finishes at
     * once.
     */
    static CommunityActivity thisone;

    FirebaseAuth mFirebaseAuth;
    FirebaseUser mFirebaseUser;
    DatabaseReference mFirebaseDatabaseReference;
    GoogleApiClient mGoogleApiClient;
    String mUsername = "anonymous";
    String mEmail;
    String mPhotoUrl;
    PersonalProfile mProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisone = this;
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        if (mFirebaseUser == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }
        mUsername = mFirebaseUser.getDisplayName();
        mEmail = mFirebaseUser.getEmail();
        // The photo URL may be absent; the check keeps toString off null and leaves mPhotoUrl
        // null.
        if (mFirebaseUser.getPhotoUrl() != null) {
            mPhotoUrl = mFirebaseUser.getPhotoUrl().toString();
        }
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // sends failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();
        // Kept in a field because onOptionsItemSelected forwards every menu item to it.
        mProfile = new PersonalProfile();
        TabsPagerAdapter.show(this, new Fragment[]{new DirectChat(), mProfile}, new String[]{"Chat", "Profile"});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Short-circuit: the default handling runs only when the profile tab returns false.
        return mProfile.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is only logged; the screen stays open.
        Log.d("CommunityActivity", "onConnectionFailed:" + connectionResult);
    }
}
