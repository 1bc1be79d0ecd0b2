/*
 * Fragment that only inflates the fragment_direct_chat layout; no views in it are looked up or
 * wired.
 */
package calc.khailagai.com.khailagai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class DirectChat extends Fragment {
    TextView Ads_Tag_Message;
    ImageButton BuyAdsButton;
    Button EditMessage;
    public DirectChat() {
    }

    public static DirectChat newInstance(String param1, String param2) {
        DirectChat fragment = new DirectChat();

        return fragment;
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view; the container
     * only supplies layout parameters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_direct_chat, container, false);
    }

}
