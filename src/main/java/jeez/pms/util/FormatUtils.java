/*
 * Formats a single int with String.format, using the default locale.
 */
package jeez.pms.util;

public class FormatUtils {
    public static String format(String format, int value){
        return String.format(format, value);
    }
}
