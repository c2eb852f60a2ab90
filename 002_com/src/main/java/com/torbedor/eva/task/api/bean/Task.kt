package com.torbedor.eva.task.api.bean

/** A task of an activity; [durationLimit] is its duration_limit, the count the task asks for. */
class Task(val id: String?, val durationLimit: Int = 0)
