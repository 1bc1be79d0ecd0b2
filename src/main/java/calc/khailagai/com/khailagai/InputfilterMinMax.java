package calc.khailagai.com.khailagai;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Integer version: dest with source put in place of dstart to dend must parse as an int between
 * min and max inclusive, with the bounds in either order.
 */
public class InputfilterMinMax implements InputFilter{
    private int _min, _max;

    public InputfilterMinMax(int min, int max) {
        this._min = min;
        this._max = max;
    }

    public InputfilterMinMax(String min, String max) {
        this._min = Integer.parseInt(min);
        this._max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The text as it would read after the edit: source replaces dest from dstart to dend.
            // With bounds 1 and 100, typing "5" after "10" gives 105 and is rejected. Values
            // beyond int range fail to parse and are rejected too.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(_min, _max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
