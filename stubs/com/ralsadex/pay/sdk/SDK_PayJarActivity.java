/*
 * Stand-in for the pay SDK's SDK_PayJarActivity (billing service, not rebuilt), written from this
 * app's callers (Fragment_Store / Fragment_Member): doInbokeJar answers on the caller's Handler with
 * message 7 whose obj is the answer string read by entity.PayResult. It never takes a payment and
 * always answers unpaid; only a test's own call to answerForTest may change the answer.
 */
package com.ralsadex.pay.sdk;

import android.app.Activity;
import android.os.Handler;

public class SDK_PayJarActivity {
    /** Message what the callers' handlers read the answer from. */
    public static final int PAY_RESULT = 7;
    public static final String UNPAID = "resultStatus={4000};memo={billing stand-in: not paid};result={}";

    private static String answer = UNPAID;
    /** channel_code, bankTN and flag of the last request, in that order. */
    public static String[] lastRequest;

    /** For tests only: the answer the next requests get (null = unpaid again). */
    public static void answerForTest(String testAnswer) {
        answer = testAnswer == null ? UNPAID : testAnswer;
    }

    public void doInbokeJar(Activity activity, String channel_code, String bankTN, String flag, Handler handler) {
        lastRequest = new String[] {channel_code, bankTN, flag};
        handler.obtainMessage(PAY_RESULT, answer).sendToTarget();
    }
}
