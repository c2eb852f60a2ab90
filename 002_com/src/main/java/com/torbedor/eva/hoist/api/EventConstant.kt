/*
 * Shared string constants for the toufang task. They cover lifecycle event names, a two-value
 * request result, and the failure reasons that go with a fail result.
 */
package com.torbedor.eva.hoist.api

//定义事件名称，通用
const val TASK_TOUFANG_CRASH = "task_toufang_crash"
/**
 * Each event name is the task_toufang_ prefix followed by a lowercase step, and every value equals
 * its constant name in lower case.
 */
const val TASK_TOUFANG_TOUFANGSTART = "task_toufang_toufangstart"
const val TASK_TOUFANG_GETPLAY = "task_toufang_getplay"
const val TASK_TOUFANG_OPENPLAY = "task_toufang_openplay"
const val TASK_TOUFANG_STARTPLAY = "task_toufang_startplay"
const val TASK_TOUFANG_FISTFRAMEPLAY = "task_toufang_fistframeplay"
const val TASK_TOUFANG_FOREGROUND = "task_toufang_foreground"
const val TASK_TOUFANG_BACKGROUND = "task_toufang_background"
const val TASK_TOUFANG_EXIT = "task_toufang_exit"
//请求结果
const val REQUEST_RESULT_SUCCESS = "success"//请求结果 成功
const val REQUEST_RESULT_FAIL = "fail"//请求结果 失败

//失败原因
const val ERR_MSG_INVALID_DATA = "投放数据返回不合规"//数据问题
const val ERR_MSG_NETWORK_API_ERROR = "投放接口异常"//网络问题
const val ERR_MSG_PLUGIN_STATE_ERROR = "插件跳转异常"//插件问题
const val ERR_MSG_ROUTER_STATE_ERROR = "路由跳转异常"//路由问题
const val ERR_MSG_IS_SHORT_PLAY_PAGE = "当前页面已经是短剧"//页面是否是短剧
const val ERR_MSG_HAS_PLAY_FIRST_FRAME = "当前页面已经播放第一帧"//页面是否已经播放第一帧
const val ERR_MSG_DUPLICATE_REQUEST = "已调起数据" //重复请求
const val ERR_MSG_NOT_MAIN_PAGE = "当前页面不是首页" //不是首页
const val ERR_MSG_NO_ACTIVE_PAGE = "当前无活跃页面" //没有活跃页面
