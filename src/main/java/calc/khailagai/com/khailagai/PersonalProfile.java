/*
 * Shows and edits the signed-in user's community profile. When the view is created it reads the
 * Firebase Realtime Database record under profileinfo, keyed by the Base64 form of the e-mail. It
 * fills four text views and a round photo from that record, and creates a default record when none
 * exists. The edit dialog overwrites the record with new about-me and gender values. All account
 * data and the database reference come from the static CommunityActivity.thisone, which must be
 * set before this fragment's view is created.
 */
package calc.khailagai.com.khailagai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalProfile extends Fragment {
    CircleImageView mProfilepic;
    /**
     * Database node under which every profile is stored; the load, create and update paths all use
     * it with the Base64 e-mail as child key.
     */
    final String PROFILES="profileinfo";
    Button mEditProfile;


    public PersonalProfile() {
        // Required empty public constructor
    }

    public static PersonalProfile newInstance(String param1, String param2) {
        PersonalProfile fragment = new PersonalProfile();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Bound in onViewCreated before the database read starts, so the read's callback finds them
     * assigned.
     */
    TextView mUsernameTextView;
    TextView mEmailTextView;
    TextView mAboutMeTextView;
    TextView mGenderTextView;

        @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProfilepic = (CircleImageView) view.findViewById(R.id.ProfileImg);
        mUsernameTextView=(TextView) view.findViewById(R.id.UsernameValue);
        mEmailTextView=(TextView) view.findViewById(R.id.ProfileEmailValue);
        mAboutMeTextView=(TextView) view.findViewById(R.id.ProfileAboutmeValue);
        mGenderTextView=(TextView) view.findViewById(R.id.ProfileGenderValue);

        // Profiles are stored under the Base64 form of the e-mail
        CommunityActivity.thisone.mFirebaseDatabaseReference.child(PROFILES).child(Utilities.Base64text(CommunityActivity.thisone.mEmail)).get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            // Fills the four text views and loads the photo with Glide, tied to CommunityActivity
            // rather than this fragment, so the load follows that activity's lifecycle.
            private void updateFragmentContents(String username,String email,String aboutme,String gender,String photourl){
                mUsernameTextView.setText(username);
                mEmailTextView.setText(email);
                mAboutMeTextView.setText(aboutme);
                mGenderTextView.setText(gender);
                Glide.with(CommunityActivity.thisone)
                        .load(photourl)
                        .into(mProfilepic);
            }
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                // A failed read shows the account's own details with "-" placeholders and leaves
                // the stored record as it is.
                if (!task.isSuccessful()) {
                    Log.e("firebase", "Error getting data", task.getException());
                    updateFragmentContents(CommunityActivity.thisone.mUsername,CommunityActivity.thisone.mEmail,"-","-",CommunityActivity.thisone.mPhotoUrl);
                }
                else {
                    // getValue builds a ProfileInfo through its no-argument constructor and public
                    // fields, and returns null when nothing is stored at the key.
                    ProfileInfo profile=task.getResult().getValue(ProfileInfo.class);
                    Log.d("firebase",  "retrieved");
                    if (profile==null){
                        // First visit: a record with empty about-me and gender is written without
                        // waiting for it, while the screen shows "-" for those two.
                        createProfile();
                        updateFragmentContents(CommunityActivity.thisone.mUsername,CommunityActivity.thisone.mEmail,"-","-",CommunityActivity.thisone.mPhotoUrl);
                        return;
                    }
                    // Keys absent from the stored record keep the empty strings from ProfileInfo's
                    // no-argument constructor.
                    updateFragmentContents(profile.Username,profile.Email,profile.AboutMe,profile.Gender,profile.ImageURL);
                }
            }
        });

        mEditProfile=(Button)view.findViewById(R.id.EditProfile);
        mEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // A new dialog and layout are built on every tap, so the about-me box starts
                    // from the layout's content, not from the stored text.
                    AlertDialog.Builder dialogueBuilder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater1 = getActivity().getLayoutInflater();
                    View parent = inflater1.inflate(R.layout.edit_online_profile_dialogue,null);
                    dialogueBuilder.setView(parent);

                    final Spinner GenderSpinner=(Spinner)parent.findViewById(R.id.gender);
                    final EditText AboutMeEditText=(EditText)parent.findViewById(R.id.aboutmeeditbox);

                    dialogueBuilder.setTitle("Declare Result");
                    dialogueBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Values are read when Save is tapped and written straight away; the
                            // screen's text views are not refreshed by this.
                            String gender=GenderSpinner.getSelectedItem().toString();
                            String aboutme =AboutMeEditText.getText().toString();
                            updateProfile(aboutme,gender);
                        }
                    });
                    // The negative button's handler is empty, so it only closes the dialog and
                    // nothing is written.
                    dialogueBuilder.setNegativeButton("Reset Result", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    dialogueBuilder.create().show();
            }
        });
    }
    /**
     * Like updateProfile, this overwrites the whole record with setValue and takes username,
     * e-mail and photo from the current account rather than from the stored record.
     */
    private void createProfile(){
        ProfileInfo profile=new ProfileInfo(CommunityActivity.thisone.mUsername,CommunityActivity.thisone.mEmail,"","",CommunityActivity.thisone.mPhotoUrl);
        CommunityActivity.thisone.mFirebaseDatabaseReference.child(PROFILES).child(Utilities.Base64text(CommunityActivity.thisone.mEmail)).setValue(profile);
    }
    /**
     * Writes without a completion listener, so a failed write is not reported to the user.
     */
    private void updateProfile(String aboutme,String gender){
        ProfileInfo profile=new ProfileInfo(CommunityActivity.thisone.mUsername,CommunityActivity.thisone.mEmail,aboutme,gender,CommunityActivity.thisone.mPhotoUrl);
        CommunityActivity.thisone.mFirebaseDatabaseReference.child(PROFILES).child(Utilities.Base64text(CommunityActivity.thisone.mEmail)).setValue(profile);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Signs out of Firebase Auth and the Google API client, resets the shared account fields on
     * CommunityActivity.thisone to signed-out values, then opens SignInActivity; any other item
     * goes to the default handling.
     */
    public boolean onOptionsItemSelected ( MenuItem item){
        switch (item.getItemId()) {

            case R.id.sign_out_menu:
                CommunityActivity.thisone.mFirebaseAuth.signOut();
                Auth.GoogleSignInApi.signOut(CommunityActivity.thisone.mGoogleApiClient);
                CommunityActivity.thisone.mFirebaseUser = null;
                CommunityActivity.thisone.mUsername = "anonymous";
                CommunityActivity.thisone.mPhotoUrl = null;
                // CommunityActivity is not finished, so it stays beneath the sign-in screen on the
                // back stack.
                startActivity(new Intent(CommunityActivity.thisone, SignInActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
