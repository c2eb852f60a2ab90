package com.torbedor.incentive.redpackage.newusertask

/** The new-user gift: what the gift holds and what a month of watching can earn (yuan, as text). */
data class NewUserTaskBean(
    var new_user_total_money: String = "0",
    var month_total_money: String = "0"
)
