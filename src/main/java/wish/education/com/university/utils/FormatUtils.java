/*
 * Formats a decimal string as a percent string.
 */
package wish.education.com.university.utils;

import java.text.DecimalFormat;

/**
 * @title 格式化
 */
public class FormatUtils {

    /**
     * 小数转百分比，如 "0.35" -> "35%"；不是数字时原样返回
     */
    public static String decimal2Percent(String decimal) {
        try {
            // The pattern multiplies by 100 and keeps at most two decimals: "0.3456" gives
            // "34.56%" and "1" gives "100%".
            return new DecimalFormat("0.##%").format(Double.parseDouble(decimal));
        } catch (NumberFormatException | NullPointerException e) {
            // Null input comes back as null, and text such as "abc" comes back unchanged.
            return decimal;
        }
    }
}
