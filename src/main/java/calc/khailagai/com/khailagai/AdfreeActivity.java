/*
 * Shows the pass status and sells the pass. The buy button sends SKU_ADFREE to BillingService, and
 * the listener wraps the reply in an IabResult. OnPurchaseResult then either toasts the failure or
 * moves the static KL_purchase_utils.ValidityTill forward, saves it under "validity" and redraws
 * the status. Only the saved preference outlives a restart.
 */
package calc.khailagai.com.khailagai;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.BillingService;

import calc.khailagai.com.khailagai.util.IabResult;
import calc.khailagai.com.khailagai.util.KL_purchase_utils;

/**
 * Shows how long ads stay off and sells the 30-day ad-free pass through the billing service. A
 * bought pass extends the stored "validity" that Utilities.UpdateValidityfromLocalPref reads.
 */
public class AdfreeActivity extends AppCompatActivity {
    static final String SKU_ADFREE = "adfree_30days";
    TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adfree);
        mStatus = (TextView) findViewById(R.id.adfree_status);
        ShowValidity();
        Button buy = (Button) findViewById(R.id.buy_adfree);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingService.purchase(SKU_ADFREE, new BillingService.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(int response, String message) {
                        OnPurchaseResult(new IabResult(response, message));
                    }
                });
            }
        });
    }

    void ShowValidity() {
        // A positive remainder picks the text with the end time; zero or below shows ads as on.
        if (KL_purchase_utils.MonthlySubscriptionLeft() > 0) {
            mStatus.setText("Ads are off till " + Utilities.getDateTime(KL_purchase_utils.ValidityTill));
        } else {
            mStatus.setText("Ads are on");
        }
    }

    /**
     * A paid pass starts now, or at the present end if that is later; a failure changes nothing.
     */
    void OnPurchaseResult(IabResult result) {
        if (!result.isSuccess()) {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // Example: with no pass, ValidityTill is 0, so max picks now and the end becomes now plus
        // TimeLimit. With a pass still running to a time T later than now, the end becomes T plus
        // TimeLimit, so a second purchase stacks on the first.
        KL_purchase_utils.ValidityTill = Math.max(System.currentTimeMillis(), KL_purchase_utils.ValidityTill) + KL_purchase_utils.TimeLimit;
        // apply writes in the background, but the static already holds the new end, so
        // ShowValidity below reads it at once.
        getSharedPreferences(KL_purchase_utils.userlic, Context.MODE_PRIVATE).edit().putLong("validity", KL_purchase_utils.ValidityTill).apply();
        ShowValidity();
    }
}
