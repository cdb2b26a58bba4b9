/*
 * Queries the Huawei app market content provider for this app's referrer record, using the package
 * name as the selection argument. It returns the referrer, click time and install time strings in
 * a map. If the query fails or no row comes back, the map is returned empty.
 */
package com.jd.fireeye.security;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public final class HuaweiReferrerReader {
  public static final String REFERRER_KEY = "referrer";
  public static final String CLICK_TIME_KEY = "clicktime";
  public static final String INSTALL_TIME_KEY = "installtime";
  private static final String LOG_TAG = "HWIntelliPacket";
  private static final String APP_MARKET_URI = "content://com.huawei.appmarket.commondata/item/5";

  public static HashMap queryReferrerInfo(Context context) {
    HashMap map = new HashMap();
    Cursor cursor = null;

    try {
      Uri uri = Uri.parse(APP_MARKET_URI);
      ContentResolver mContentResolver = context.getContentResolver();
      String pkgname = context.getPackageName();
      String[] selectionArgs = new String[] {pkgname};
      cursor = mContentResolver.query(uri, (String[])null, (String)null, selectionArgs, (String)null);
      if (cursor != null) {
        // If the cursor has no row, the following getString calls throw, the catch prints the
        // error, and the map stays empty.
        cursor.moveToFirst();
        // Columns are read by position: 0 is the referrer, 1 is the click time and 2 is the
        // install time.
        String referrer = cursor.getString(0);
        String clickTime = cursor.getString(1);
        String installTime = cursor.getString(2);
        Log.i("HWIntelliPacket", "referrer=" + referrer);
        Log.i("HWIntelliPacket", "clickTime=" + clickTime);
        Log.i("HWIntelliPacket", "installTime=" + installTime);
        map.put(REFERRER_KEY, referrer);
        map.put(CLICK_TIME_KEY, clickTime);
        map.put(INSTALL_TIME_KEY, installTime);
      } else {
        Log.e("HWIntelliPacket", "referrer info is null");
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing has its own try, so an error while closing is printed and the map is still
      // returned.
      try {
        if (cursor != null) {
          cursor.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return map;
  }
}
