/*
 * Pads a number below 10 with a leading zero, so 7 becomes "07".
 */
package free.pastel.icons.ddt.muzei;

public final class TwoDigitFormatter {


    static String padTwoDigits(int value) {

        if (value < 10) {
            return "0" + String.valueOf(value);
        } else {
            return String.valueOf(value);
        }
    }
}
