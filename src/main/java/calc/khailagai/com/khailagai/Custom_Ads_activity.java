/*
 * Shows a downloaded ad image with a close button. The bitmap comes from the static field that
 * DownloadImageTask fills just before it starts this activity. Tapping the image opens
 * CommunityActivity.CustomAdLink in a browser and closes this screen, while the close button only
 * closes it.
 */
package calc.khailagai.com.khailagai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Custom_Ads_activity extends AppCompatActivity {
    public Custom_Ads_activity(){
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom__ads_activity);
        ImageView CustomAd=(ImageView)findViewById(R.id.CustomAdsImageView);
        Button closebutton=(Button)findViewById(R.id.custom_ads_closebutton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // With no bitmap the view keeps whatever the layout set, yet tapping it still opens the
        // link.
        if (DownloadImageTask.bmImage!=null){
            CustomAd.setImageBitmap(DownloadImageTask.bmImage);
        }
        CustomAd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommunityActivity.CustomAdLink));
                startActivity(browserIntent);
                finish();
            }
        });
    }
}
