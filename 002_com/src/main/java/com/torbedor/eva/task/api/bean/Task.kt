package com.torbedor.eva.task.api.bean

class Task(val id: String?)
