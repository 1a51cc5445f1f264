/*
 * Formats prices held in cents as text with two decimals and builds spans that enlarge it or
 * strike it through.
 */
package app.core;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;

import java.text.DecimalFormat;

public class PriceSpans {
    private static final DecimalFormat priceFormat = new DecimalFormat("0.00");

    public static SpannableString buildPriceSpan(String unit, double price) {
        SpannableString sp;

        // E.g. unit ￥ and price 1999 give ￥19.99, and the part after the first ￥ is scaled 1.5
        // times. Without ￥, indexOf returns -1, so start is 0 and the whole text is scaled.
        String text = unit + formatCents(price);
        sp = new SpannableString(text);
        int start = text.indexOf("￥") + 1;
        sp.setSpan(new RelativeSizeSpan(1.5f), start, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return sp;
    }

    public static SpannableStringBuilder buildStrikethroughSpan(String unit,
            double price) {
        SpannableStringBuilder sp;

        String text = unit + formatCents(price);
        sp = new SpannableStringBuilder(text);
        sp.setSpan(new StrikethroughSpan(), 0, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return sp;
    }

    public static String formatCents(double cents) {
        return priceFormat.format(cents / 100.0);
    }

    /**
     * Unlike formatCents, this formats the value as given, without dividing by 100.
     */
    public static String formatAmount(double amount) {
        return priceFormat.format(amount);
    }
}
