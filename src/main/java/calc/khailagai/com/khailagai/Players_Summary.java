package calc.khailagai.com.khailagai;

public class Players_Summary {
    Long khailagai_total=(long) 0;
    Long session_total=khailagai_total;
    Integer klbets=0;
    Integer sessionbets=klbets;
    /**
     * Arguments map by position to khailagai_total, session_total, klbets and sessionbets, so the
     * field initialisers above are always replaced.
     */
    Players_Summary(Long Prow_negative_total,Long KL_total_Arg,Integer PplusTotalArg,Integer PminusTotalarg){
        khailagai_total=Prow_negative_total;
        session_total=KL_total_Arg;
        klbets=PplusTotalArg;
        sessionbets=PminusTotalarg;
    }
}
