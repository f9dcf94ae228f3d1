package adm;

import java.util.Locale;

/**
* CUtility holds the static helpers the widgets share: name checks,
* printf-style number formats, array limits and pretty axes.
*/

public class CUtility implements CConstants {

    private CUtility() {
    }

    /**
     * Remove non-ascii characters from the name, then the surrounding blanks.
     * A null name, or one with nothing left, is null: no name.
     */
    public static String makeValidName(String name) {
        if (name == null)
            return null;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c >= ' ' && c <= '~')
                buf.append(c);
        }
        String valid = buf.toString().trim();
        return valid.isEmpty() ? null : valid;
    }

    /**
     * True when both names are null or both are equal.
     */
    public static boolean testNameMatch(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }

    public static String format(double value) {
        return format(value, FRMT_AUTO);
    }

    /**
     * Formats the value with a printf-style pattern. %d, %x and %o take the
     * value as a whole number, the others as a double; %g drops trailing
     * zeros as printf does. A bad pattern throws IllegalFormatException.
     */
    public static String format(double value, String pattern) {
        char conv = ' ';
        int i = pattern.indexOf('%');
        while (i >= 0 && ++i < pattern.length()) {
            conv = pattern.charAt(i);
            if (Character.isLetter(conv))
                break;
        }
        switch (conv) {
        case 'd': case 'x': case 'X': case 'o':
            return String.format(Locale.US, pattern, (long) value);
        case 'g': case 'G':
            String s = String.format(Locale.US, pattern, value);
            return s.replaceFirst("(\\.\\d*[1-9])0+(?!\\d)|\\.0+(?!\\d)", "$1");
        default:
            return String.format(Locale.US, pattern, value);
        }
    }

    public static double arrayMax(double[] array) {
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < array.length; i++)
            max = Math.max(max, array[i]);
        return max;
    }

    public static double arrayMin(double[] array) {
        double min = Double.POSITIVE_INFINITY;
        for (int i = 0; i < array.length; i++)
            min = Math.min(min, array[i]);
        return min;
    }

    /**
     * Widens lo and hi outwards to multiples of a step of 1, 2 or 5 times a
     * power of ten, chosen to give about ten intervals.
     * Returns {niceLo, niceHi, intervals}.
     */
    public static double[] makePrettyAxis(double lo, double hi) {
        double min = Math.min(lo, hi);
        double max = Math.max(lo, hi);
        if (max == min) {                       // keep the range non-empty
            double d = (min == 0.) ? 1. : Math.abs(min) * 0.1;
            min -= d;
            max += d;
        }
        double raw = (max - min) / 10.;
        int e = (int) Math.floor(Math.log10(raw));
        double p = Math.pow(10., Math.abs(e));  // exact, so the ends come out clean
        double m = (e < 0) ? raw * p : raw / p;
        m = (m <= 1) ? 1 : (m <= 2) ? 2 : (m <= 5) ? 5 : 10;
        double step = (e < 0) ? m / p : m * p;
        double kLo = Math.floor(min / step + 1e-9) * m;
        double kHi = Math.ceil(max / step - 1e-9) * m;
        return new double[] { ((e < 0) ? kLo / p : kLo * p) + 0.,   // + 0. turns -0 into 0
                              ((e < 0) ? kHi / p : kHi * p) + 0.,
                              Math.round((kHi - kLo) / m) };
    }
}
