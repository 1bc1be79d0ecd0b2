/*
 * Profile record for the Firebase Realtime Database; its public field names are the stored keys.
 */
package calc.khailagai.com.khailagai;

public class ProfileInfo {

    public String Username;
    public String Email;
    public String ImageURL;
    public String Gender;
    public String AboutMe;
    /**
     * Fields start as empty strings, so a key missing from a stored record reads as empty instead
     * of null.
     */
    public ProfileInfo() {
        // Default constructor required for calls to DataSnapshot.getValue(ProfileInfo.class)
        Username=new String();
        Email=new String();
        ImageURL=new String();
        Gender=new String();
        AboutMe=new String();
    }

    /**
     * Arguments come as username, e-mail, about-me, gender, photo URL, unlike the field order.
     */
    public ProfileInfo(String username, String email,String AboutMeArg,String GenderArg,String PhotoURL) {
        this.Username = username;
        this.Email = email;
        this.AboutMe=AboutMeArg;
        this.Gender=GenderArg;
        this.ImageURL=PhotoURL;
    }
}
