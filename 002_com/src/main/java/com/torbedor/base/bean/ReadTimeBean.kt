package com.torbedor.base.bean

/** The player's read-time record; type says which kind of watch it counts. */
class ReadTimeBean(var type: Int = 0)
