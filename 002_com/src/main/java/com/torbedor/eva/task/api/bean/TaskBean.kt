/*
 * Field names keep the API's snake_case keys because Gson matches JSON keys to field names.
 */
package com.torbedor.eva.task.api.bean

/** An activity's task list, as the task API returns it (Gson bean). */
class TaskBean(val task_list: List<TaskItem?>? = null) {
    /**
     * type is the field TaskProviderImpl matches against a scene or a sub-type.
     */
    class TaskItem(val id: String? = null, val type: String? = null, val status: String? = null, val duration_limit: Int = 0)
}

/** What a drawn gift gave (Gson bean). */
class GiftBean(val gift_info: List<GiftInfo?>? = null) {
    class GiftInfo(val amount: Float? = null)
}
