package calc.khailagai.com.khailagai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;

import java.util.Collections;

public class HomeTest extends AppTest {

    @Test
    public void startCreatesTheDatabaseAndShowsThePublishedAdminMessage() {
        FirebaseRemoteConfig.publish(Collections.singletonMap("Admin_Message", "Final today at 7"));
        MainActivity home = startHome();
        assertNotNull(khailagaiopenDB.db_instance);
        assertEquals(8, khailagaiopenDB.db_instance.getVersion());
        assertEquals("Final today at 7", ((TextView) home.findViewById(R.id.admin_message_tv)).getText().toString());
    }
}
