/*
 * Fetches an ad image on a background thread, then opens Custom_Ads_activity on the main thread.
 * The result goes into a static field shared with that activity, and once a download has
 * succeeded, later runs reuse it without touching the network.
 */
package calc.khailagai.com.khailagai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    Context context;
    public DownloadImageTask(Context con) {
        context=con;
    }
    /**
     * Written only by onPostExecute and read by Custom_Ads_activity; null until a download
     * succeeds.
     */
    static Bitmap bmImage;
    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        // Reuse the already downloaded image if there is one
        Bitmap adImage=bmImage;
        if (adImage==null){
            try {
                InputStream in = new URL(urldisplay).openStream();
                adImage = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                // A failed fetch or decode still ends in the ad screen, just without the picture.
                adImage=null;
            }
        }
        return adImage;

    }
    protected void onPostExecute(Bitmap result) {
        bmImage=result;
        Intent intent = new Intent(context,Custom_Ads_activity.class);
        context.startActivity(intent);
    }


}
