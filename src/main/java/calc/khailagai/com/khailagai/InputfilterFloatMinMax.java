/*
 * Input filter that keeps an edit only if the resulting text parses as a float between the two
 * bounds.
 */
package calc.khailagai.com.khailagai;

import android.text.InputFilter;
import android.text.Spanned;

public class InputfilterFloatMinMax implements InputFilter{
    private float _min, _max;

    public InputfilterFloatMinMax(float min, float max) {
        this._min = min;
        this._max = max;
    }

    public InputfilterFloatMinMax(String min, String max) {
        this._min = Float.parseFloat(min);
        this._max = Float.parseFloat(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Checks the text as it would read after the edit: source replaces dest from dstart
            // to dend.
            float input = Float.parseFloat(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(_min, _max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        // Returning an empty string discards the inserted text, so an edit leaving no valid
        // number, such as a lone minus sign, is refused; deletions still pass since their source
        // is already empty.
        return "";
    }

    private boolean isInRange(float a, float b, float c) {
        // Bounds may come in either order: with a=10 and b=0 this checks 0 <= c <= 10, and equal
        // bounds accept only that value.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
