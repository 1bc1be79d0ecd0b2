/*
 * A player's name with two commission values, one per bet kind; the constructor replaces the
 * defaults with its arguments, null included.
 */
package calc.khailagai.com.khailagai;

public class Players {
    String PlayerName="";
    Float commission_khailagai=0.0f;
    Float commission_session=0.0f;
    Players(String PlayerNamearg,Float Commission_K,Float Commission_S){
        PlayerName=PlayerNamearg;
        commission_khailagai=Commission_K;//Constructor arg
        commission_session=Commission_S;//Constructor argument
    }
}
