package calc.khailagai.com.khailagai;

/**
 * One khai-lagai entry as uploaded to the cloud: matchdata's columns 1 to 6. The public field
 * names are the stored keys.
 */
public class BetRecords {
    public String rate;
    public String amount;
    public String khailagai;
    public String selectedteam;
    public String custname;
    public String moreinfo;

    public BetRecords() {
        // Default constructor required for calls to DataSnapshot.getValue(BetRecords.class)
    }

    public BetRecords(String rate, String amount, String khailagai, String selectedteam, String custname, String moreinfo) {
        this.rate = rate;
        this.amount = amount;
        this.khailagai = khailagai;
        this.selectedteam = selectedteam;
        this.custname = custname;
        this.moreinfo = moreinfo;
    }
}
