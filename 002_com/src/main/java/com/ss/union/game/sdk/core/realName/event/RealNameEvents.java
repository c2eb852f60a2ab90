/*
 * Reports real-name analytics. Each method builds a fresh single-entry map and passes it to
 * PageStater.onEvent under the same event name. The map key says which kind of step happened:
 * SHOW_KEY for a window shown, ACTION_KEY for a click, RETENTION_KEY for the retention dialog,
 * RESULT_KEY for an outcome. The map value names the exact step. The methods share no state and
 * may be called in any order or repeated.
 */
package com.ss.union.game.sdk.core.realName.event;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class RealNameEvents {

    /**
     * Shared event name for every report below; only the map contents tell the reports apart.
     */
    public static final String EVENT_NAME = "ohayoo_sdk_realname_retail";

    /**
     * The map key groups a report. Each map carries exactly one of these four keys.
     */
    public static final String SHOW_KEY = "realname_show";
    public static final String ACTION_KEY = "realname_action";
    public static final String RETENTION_KEY = "realname_retention";
    public static final String RESULT_KEY = "realname_result";


    /**
     * 手动实名弹窗展示
     */
    public static void logHandMovementWindow(){
        // A new map per call means no parameters leak from one report into the next.
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(SHOW_KEY,"realname_window_hand_movement");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 拉起身份选择页面
     */
    public static void  logTypeSelectWindow(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(SHOW_KEY,"realname_window_type_select");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 点击姓名框
     */
    public static void logNameInput(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(ACTION_KEY,"realname_name_input");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 点击身份证
     */
    public static void logIdNumberInput(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(ACTION_KEY,"realname_ID_number_input");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 点击提交
     */
    public static void logSubmit(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(ACTION_KEY,"realname_submit");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 点击关闭
     */
    public static void logClose(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(ACTION_KEY,"realname_close");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 点击手动实名选项
     */
    public static void logHandMovementSelect(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(ACTION_KEY,"hand_movement_select");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 点击互通选项
     */
    public static void logIntercommunicationSelect(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(ACTION_KEY,"intercommunication_select");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 关闭选择窗口
     */
    public static void logTypeSelectClose(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(ACTION_KEY,"type_select_close");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }


    /**
     * 挽留窗口
     */
    public static void logRetentionWindow(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(RETENTION_KEY,"retention_window");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 去实名
     */
    public static void logRetentionRealnameSelect(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(RETENTION_KEY,"retention_realname_select");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 挽留窗口点击关闭
     */
    public static void logRetentionCloseSelect(){
        Map<String,String> boxParams = new HashMap<>();
        boxParams.put(RETENTION_KEY,"retention_close_select");
        PageStater.onEvent(EVENT_NAME,boxParams);
    }



    /**
     * 实名成功结果
     */
    public static void logRealNameResult(boolean isAdult){
        // Both branches send the same key, and only the value records adult versus minor, so this
        // is called only after a successful verification.
        Map<String,String> boxParams = new HashMap<>();
        if(isAdult){
            boxParams.put(RESULT_KEY,"realname_success_adult");
        }else {
            boxParams.put(RESULT_KEY,"realname_success_minor");
        }

        PageStater.onEvent(EVENT_NAME,boxParams);
    }

    /**
     * 实名失败
     */
    public static void logRealNameFail(int status){
        Map<String,String> boxParams = new HashMap<>();
        // The status is appended to the value, so a status of 40003 sends "realname_fail_40003";
        // each distinct status becomes its own value.
        boxParams.put(RESULT_KEY,"realname_fail_"+status);
        PageStater.onEvent(EVENT_NAME,boxParams);
    }




}
