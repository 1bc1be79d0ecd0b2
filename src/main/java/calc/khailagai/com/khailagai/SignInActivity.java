/*
 * Signs the user in with a Google account, then with Firebase using that account's ID token,
 * before opening the next screen. Whether the launching intent carries the string extra
 * CloudSyncActivity, whatever its value, selects both the layout and the destination. With the
 * extra the destination is CloudSyncMainActivity, without it CommunityActivity. Control runs from
 * the sign-in button through signIn, which starts Google's account picker with RC_SIGN_IN, to
 * onActivityResult, which hands a successful account to firebaseAuthWithGoogle. Only when Firebase
 * reports success is the next screen started and this activity finished.
 */
package calc.khailagai.com.khailagai;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

public class SignInActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {

    private static final String TAG = "SignInActivity";
    /**
     * Ties the intent started in signIn to its result in onActivityResult. Results that carry any
     * other request code are ignored there.
     */
    private static final int RC_SIGN_IN = 9001;


    private GoogleApiClient mGoogleApiClient;
    private FirebaseAuth mFirebaseAuth;

    private SignInButton mSignInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views
        String cloudSyncExtra = getIntent().getStringExtra("CloudSyncActivity");
        if(cloudSyncExtra != null) {
            setContentView(R.layout.activity_sign_in_cloud);
        }
        else {
            setContentView(R.layout.activity_sign_in);
        }
        mSignInButton = (SignInButton) findViewById(R.id.sign_in_button);

        // Button listeners
        mSignInButton.setOnClickListener(this);

        // Requesting the ID token with the web client id is what lets firebaseAuthWithGoogle build
        // a Firebase credential from the account. requestEmail adds the account's email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and routes
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        mFirebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * Does nothing on a null result. Otherwise it greets the user by email and starts the same
     * destination as a successful credential sign-in, but it does not finish this activity.
     */
    private void handleFirebaseAuthResult(AuthResult authResult) {
        if (authResult != null) {
            // Welcome the user
            FirebaseUser user = authResult.getUser();
            Toast.makeText(this, "Welcome " + user.getEmail(), Toast.LENGTH_SHORT).show();

            // Open the next screen
            String cloudSyncExtra = getIntent().getStringExtra("CloudSyncActivity");
            if(cloudSyncExtra != null) {
                startActivity(new Intent(this, CloudSyncMainActivity.class));
            }
            else {
                startActivity(new Intent(this, CommunityActivity.class));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in_button:
                signIn();
                break;
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The success toast is shown as soon as Google sign-in returns, before the Firebase
            // step finishes. It can therefore be followed by "Authentication failed." if Firebase
            // rejects the credential.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
                Toast.makeText(getApplicationContext(), "Google Sign In Successfull. ", Toast.LENGTH_LONG).show();
            } else {
                // Google Sign In failed
                Log.e(TAG, "Google Sign In failed.");
                Toast.makeText(getApplicationContext(), "Google Sign In failed. ", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // Only the ID token is used; the access-token argument is null. The listener is registered
        // with this activity, so it is removed if the activity stops before the task completes.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mFirebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user; otherwise
                        // open the next screen and close this one.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(SignInActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String cloudSyncExtra = getIntent().getStringExtra("CloudSyncActivity");
                            if(cloudSyncExtra != null) {
                                startActivity(new Intent(SignInActivity.this, CloudSyncMainActivity.class));
                            }
                            else {
                                startActivity(new Intent(SignInActivity.this, CommunityActivity.class));
                            }
                            // Finishing takes the sign-in screen off the back stack, so pressing
                            // Back on the next screen does not return here.
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs the result and shows a toast; no retry or resolution is attempted.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }
}
