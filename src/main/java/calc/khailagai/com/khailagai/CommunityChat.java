package calc.khailagai.com.khailagai;

/**
 * Community limits that Utilities.applyRetrievedLengthLimit sets from remote config.
 */
public class CommunityChat {
    static long Message_Length;
    static long AdminTime_to_expire;
}
