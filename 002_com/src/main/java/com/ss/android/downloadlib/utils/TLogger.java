/*
 * Forwards debug, error and verbose messages to the DownloadTLogger held by GlobalInfo, tagging
 * each with the matching android.util.Log level. The shorter overloads fill in the default TAG and
 * a null extra, and each of them ends in one of the three full methods.
 */
package com.ss.android.downloadlib.utils;

import android.util.Log;

import com.ss.android.download.api.config.DownloadTLogger;
import com.ss.android.downloadlib.addownload.GlobalInfo;

import org.json.JSONObject;

public class TLogger {

  /**
   * Used by the overloads that take no tag; it is public and not final, so it can be reassigned at
   * runtime.
   */
  public static String TAG = "TTDownloaderLogger";

  public static void d(String tag, String msg, JSONObject extra){
    // Fetched on every call, so a logger set later takes effect at once; while none is set,
    // messages are dropped.
    DownloadTLogger logger = GlobalInfo.getDownloadTLogger();
    if(logger != null){
      logger.log(Log.DEBUG, tag, msg, extra);
    }
  }

  public static void e(String tag, String msg, JSONObject extra){
    DownloadTLogger logger = GlobalInfo.getDownloadTLogger();
    if(logger != null){
      logger.log(Log.ERROR, tag, msg, extra);
    }
  }

  public static void v(String tag, String msg, JSONObject extra){
    DownloadTLogger logger = GlobalInfo.getDownloadTLogger();
    if(logger != null){
      logger.log(Log.VERBOSE, tag, msg, extra);
    }
  }

  public static void d(String tag, String msg){
    d(tag, msg, null);
  }

  public static void e(String tag, String msg){
    e(tag, msg, null);
  }

  public static void v(String tag, String msg){
    v(tag, msg, null);
  }

  public static void d(String msg, JSONObject extra){
    d(TAG, msg, extra);
  }

  public static void e(String msg, JSONObject extra){
    e(TAG, msg, extra);
  }

  public static void v(String msg, JSONObject extra){
    v(TAG, msg, extra);
  }

  public static void d(String msg){
    d(TAG, msg, null);
  }

  public static void e(String msg){
    e(TAG, msg, null);
  }

  public static void v(String msg){
    v(TAG, msg, null);
  }
}
