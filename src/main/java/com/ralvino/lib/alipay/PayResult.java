package com.ralvino.lib.alipay;

/**
 * Reads the result string the Alipay SDK hands back from a payment, for example
 * {@code resultStatus={9000};memo={};result={...}}.
 */
public class PayResult {

    private static final String KEY_RESULT_STATUS = "resultStatus";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Each part starting with the key is read, so if several parts do, the last one wins.
        for (String part : rawResult.split(";")) {
            if (part.startsWith(KEY_RESULT_STATUS)) {
                resultStatus = getValue(part, KEY_RESULT_STATUS);
            }
        }
    }

    /**
     * Takes the text between the braces of {@code key={value}}.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // The last brace is used so braces inside the value stay in it. "resultStatus={9000}"
        // gives a prefix length of 14, an end of 18 and the value "9000". With no closing brace
        // after the prefix, the result is null.
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    /**
     * The status code, "9000" for a completed payment; null when the string has none.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
