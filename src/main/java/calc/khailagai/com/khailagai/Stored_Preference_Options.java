/*
 * Holds two static string names and an in-memory rate-average flag that defaults to false.
 */
package calc.khailagai.com.khailagai;

public class Stored_Preference_Options {
    //Display rate average toggle button
    public static String OptionsTag = "ViewOptions";
    public static String Rate_AverageTag = "ShowRate";
    public static Boolean Show_Rate_Average = false;
}
