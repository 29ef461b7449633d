package free.pastel.icons.ddt.muzei;

public final class TwoDigitFormatter {


    /**
     * Any value under 10, negatives included, gets a leading "0": 7 gives "07".
     */
    static String padTwoDigits(int i) {

        String localString;
        if (i < 10) {
            localString = "0" + String.valueOf(i);
        } else {
            localString = String.valueOf(i);
        }
        return localString;
    }
}
