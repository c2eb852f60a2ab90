/*
 * Reports download metrics to SDKMonitor under one fixed monitor id and serves as both
 * IDownloadSlardarMonitor and IDownloaderMonitor. Each monitoring method first calls checkInit,
 * which sets up SDKMonitorUtils once from GlobalInfo's context, app info and device id, then
 * forwards the event to the monitor instance for that id. Any exception, including a failed init,
 * is caught and printed, so the event is dropped and the caller never sees it. The instance is a
 * lazily created singleton, while the init flag is static.
 */
package com.ss.android.downloadlib.utils;

import android.text.TextUtils;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.ss.android.download.api.config.IDownloadSlardarMonitor;
import com.ss.android.download.api.config.IDownloaderMonitor;
import com.ss.android.downloadad.api.constant.AdBaseConstants;
import com.ss.android.downloadlib.addownload.GlobalInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSlardarMonitor implements IDownloadSlardarMonitor, IDownloaderMonitor {

  /**
   * Key under which the config URLs, the report URL and the monitor instance are registered and
   * then looked up.
   */
  public static final String TTDOWNLOADERID = "<SDK_MONITOR_AID>";

  /**
   * Volatile so that the unlocked first check in checkInit sees a write made under the lock by
   * another thread.
   */
  public static volatile boolean ttInitialized;
  public static volatile TTSlardarMonitor instance;

  /**
   * Double-checked: the lock is taken only until init succeeds, and after a failure the flag stays
   * false so the next call tries again.
   */
  private void checkInit(){
    if(!ttInitialized){
      synchronized (TTSlardarMonitor.class){
        if(!ttInitialized){
          init();
        }
      }
    }
  }

  public static TTSlardarMonitor getInstance(){
    if(instance == null){
      synchronized (TTSlardarMonitor.class){
        if(instance == null){
          instance = new TTSlardarMonitor();
        }
      }
    }
    return instance;
  }

  private void init(){
    // Throws instead of returning, so the calling monitor method's catch drops the event and
    // nothing is marked initialized.
    if(GlobalInfo.getContext() == null){
      throw new IllegalArgumentException("context is null");
    }
    if (GlobalInfo.getAppInfo() == null || TextUtils.isEmpty(GlobalInfo.getAppInfo().appId)) {
      throw new IllegalArgumentException("aid is invalid or not exist");
    }
    JSONObject jsonObject = new JSONObject();

    // Without a user-info listener, the device id is sent as an empty string.
    String deviceId = GlobalInfo.getUserInfoListener() != null ? GlobalInfo.getUserInfoListener().getDeviceId() : "";
    String appId = "";
    String appVersion = "";
    String versionCode = "";
    if (GlobalInfo.getAppInfo() != null) {
      appId = GlobalInfo.getAppInfo().appId;
      appVersion = GlobalInfo.getAppInfo().appVersion;
      versionCode = GlobalInfo.getAppInfo().versionCode;
    }

    try {
      jsonObject.putOpt("device_id", deviceId);
      jsonObject.putOpt("host_aid", appId);
      jsonObject.putOpt("sdk_version", "3.8.8");
      jsonObject.putOpt("appVersion", appVersion);
      jsonObject.putOpt("update_version_code", versionCode);

      // Both URL sets are registered for this id before initMonitor, which receives the same id.
      SDKMonitorUtils.setConfigUrl(TTDOWNLOADERID, AdBaseConstants.SlardarMonitorUrls.SLARDAR_DEFAULT_CONFIG_URLS);
      SDKMonitorUtils.setDefaultReportUrl(TTDOWNLOADERID, AdBaseConstants.SlardarMonitorUrls.SLARDAR_DEFAULT_REPORT_URLS);
      SDKMonitorUtils.initMonitor(GlobalInfo.getContext(), TTDOWNLOADERID, jsonObject, new SDKMonitor.IGetExtendParams() {
        @Override
        public Map<String, String> getCommonParams() {
          return null;
        }

        @Override
        public String getSessionId() {
          return null;
        }
      });
      // Set only after initMonitor returns, so a failure above leaves init to be retried on the
      // next event.
      ttInitialized = true;
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void monitorDuration(String eventName, JSONObject sche, JSONObject monitor) {
    try {
      checkInit();
      SDKMonitorUtils.getInstance(TTDOWNLOADERID).monitorDuration(eventName, sche, monitor);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void monitorStatusAndDuration(String eventName, int status, JSONObject sche, JSONObject monitor) {
    try {
      checkInit();
      SDKMonitorUtils.getInstance(TTDOWNLOADERID).monitorStatusAndDuration(eventName, status, sche, monitor);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void monitorStatusRate(String eventName, int status, JSONObject sche) {
    try {
      checkInit();
      SDKMonitorUtils.getInstance(TTDOWNLOADERID).monitorStatusRate(eventName, status, sche);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void ttMonitorEvent(String eventName, JSONObject metrics, JSONObject dimension, JSONObject extra) {
    try {
      checkInit();
      SDKMonitorUtils.getInstance(TTDOWNLOADERID).monitorEvent(eventName,metrics,dimension,extra);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
