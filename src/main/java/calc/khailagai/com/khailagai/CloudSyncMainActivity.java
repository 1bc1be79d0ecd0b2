/*
 * On creation reads FirebaseAuth's current user. With none it hands over to SignInActivity;
 * otherwise it shows the status layout with the user's email.
 */
package calc.khailagai.com.khailagai;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Cloud sync status. Without a signed-in user it opens the cloud sign-in, which comes back here.
 */
public class CloudSyncMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Intent intent = new Intent(this, SignInActivity.class);
            intent.putExtra("CloudSyncActivity", "1");
            startActivity(intent);
            // Finishing and returning before setContentView means the status screen never shows
            // and getEmail is never called without a user.
            finish();
            return;
        }
        setContentView(R.layout.activity_cloud_sync_main);
        TextView status = (TextView) findViewById(R.id.cloud_sync_status);
        status.setText("Signed in as " + user.getEmail() + "\nYour matches are kept in the cloud.");
    }
}
