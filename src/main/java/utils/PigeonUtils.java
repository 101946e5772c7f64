/*
 * Static helpers for the pigeon handlers. answer runs a call and replies with a one-element list
 * or a wrapped error; the rest log, check nulls, convert a billing status and copy lists.
 */
package utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import billingapi.BillingStatus;
import errors.PlatformErrors;
import messaging.Reply;
import plugin.pigeon.PigeonApis;
import plugin.pigeon.PigeonError;

/** Helpers shared by the pigeon channels and replies. */
public final class PigeonUtils {
    private PigeonUtils() {
    }

    public static void logError(String tag, Throwable throwable) {
        // String.valueOf turns a null exception message into the text "null" before it is logged.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    /** Throws, through PigeonApis.throwIfNull, when a parameter required non-null is null. */
    public static void checkNotNull(Object value, String paramName) {
        PigeonApis.throwIfNull(value == null ? 0 : 1, paramName);
    }

    public static PigeonError toPigeonError(BillingStatus billingStatus) {
        checkNotNull(billingStatus, "billingStatus");
        // The response code is cast to long and boxed, because PigeonError holds a Long.
        return new PigeonError((long) billingStatus.responseCode, billingStatus.debugMessage);
    }

    /** A copy of the list; null gives an empty list. */
    public static List copyList(List list) {
        // The copy is shallow: its elements are shared with the given list.
        return list == null ? new ArrayList() : new ArrayList(list);
    }

    /** Answers [result] of the call, or the wrapped error when it throws. */
    public static void answer(Reply reply, Callable<Object> call) {
        ArrayList wrapped = new ArrayList();
        try {
            // A null result still makes [null], so the receiver gets a list either way.
            wrapped.add(call.call());
        } catch (Throwable error) {
            // Catching Throwable covers the checked exceptions Callable allows, and errors as
            // well.
            wrapped = PlatformErrors.wrap(error);
        }
        reply.reply(wrapped);
    }
}
