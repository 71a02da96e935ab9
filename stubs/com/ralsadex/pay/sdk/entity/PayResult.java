/*
 * Replacement for the pay SDK's entity.PayResult, written from this app's callers: it parses the
 * SDK's answer string "resultStatus={..};memo={..};result={..}" into its fields
 * (status "9000" = paid, "8000" = waiting for confirmation, anything else = not paid).
 */
package com.ralsadex.pay.sdk.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = FIELD.matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
