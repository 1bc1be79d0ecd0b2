/*
 * Per-player totals and bet counts for the two bet kinds; the constructor overwrites all four
 * initialized fields, so they hold exactly its arguments.
 */
package calc.khailagai.com.khailagai;

public class Players_Summary {
    Long khailagai_total=0L;
    Long session_total=khailagai_total;
    Integer klbets=0;
    Integer sessionbets=klbets;
    Players_Summary(Long khailagai_totalArg,Long session_totalArg,Integer klbetsArg,Integer sessionbetsArg){
        khailagai_total=khailagai_totalArg;
        session_total=session_totalArg;
        klbets=klbetsArg;
        sessionbets=sessionbetsArg;
    }
}
