/*
 * Both public counts build a selection with placeholders and pass it to count, which queries the
 * content resolver and returns the number of rows, closing the cursor in every case.
 */
package com.pridalor.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Telephony;

import com.google.firebase.crash.FirebaseCrash;

/**
 * Counts what the reminders wait on: unread messages in the SMS inbox and missed calls not yet
 * seen. Gives 0 when the provider gives no cursor or refuses the query.
 */
public class UnreadCounter {

    @SuppressLint("NewApi")
    public static int countUnreadSms(Context context) {
        return count(context, Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.Inbox.READ + " = ?", "0");
    }

    public static int countUnreadCalls(Context context) {
        // Missed calls whose NEW column is 1 are counted; an unread SMS is one whose READ column
        // is 0.
        return count(context, CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                String.valueOf(CallLog.Calls.MISSED_TYPE), "1");
    }

    private static int count(Context context, Uri uri, String selection, String... selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            // A refused query, such as one without the needed permission, gives 0, the same as
            // nothing unread.
            FirebaseCrash.log(e.toString());
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
