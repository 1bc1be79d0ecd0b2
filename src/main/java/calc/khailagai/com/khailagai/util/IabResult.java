package calc.khailagai.com.khailagai.util;

/**
 * The outcome of a billing request: the service's response code and its message. Response 0 is
 * success.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == 0; }
}
