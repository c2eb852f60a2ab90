/*
 * Turns the server's staged daily watch task into stored per-stage circle data and answers, for a
 * watch time in ms, which stage and circle it falls in and how many coins that circle pays.
 * parseAndCurrentTask saves the list stamped with today's day begin; every query reads it back
 * through legalLocalDate, so a list from an earlier day counts as empty and the queries give 0,
 * false or null.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AllVideoTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AllVideoTaskDatas
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.utils.DATE

/**
 * The daily watch-duration task: each stage of the server's duration_daily task (watch up to
 * duration_limit seconds for its coins) is cut into circles of perCircleTime ms, and its coins
 * shared out over them, the last circle taking the remainder. Questions are asked for a watch
 * time in ms.
 */
object AllVideoTaskManager {

    /** The stored task, while it is today's. */
    val legalLocalDate: AllVideoTaskDatas?
        get() = VideoTaskKVStorage.getAllVideoTaskData()?.takeIf { it.dayBegin == DATE.getFixedDayBegin() }

    /**
     * Reads storage on every access, and one query may read it several times.
     */
    private val tasks: List<AllVideoTaskBean>
        get() = legalLocalDate?.tasks.orEmpty()

    /** True when every stage's coins have been drawn. */
    val isRewarded: Boolean
        get() = tasks.isNotEmpty() && tasks.all { it.isRewarded }

    /**
     * Sum of every stage's coins; 0 when there is no task for today.
     */
    val allCoinNum: Int
        get() = tasks.sumOf { it.taskCoinNum }

    fun parseAndCurrentTask(bean: OriginCoinTaskBean) {
        // Sorting by end time makes each stage start where the previous one ended; a missing stage
        // list gives an empty task.
        val stages = bean.sub_task_list.orEmpty().sortedBy { it.duration_limit }
        var baseDuration = 0
        var baseCoins = 0
        var baseCircle = 0
        val list = stages.mapIndexed { index, stage ->
            val endMs = stage.duration_limit * 1000
            // Stage length in ms: with stages ending at 60 s and 100 s, the second is 100000 -
            // 60000 = 40000 ms long.
            val taskTime = endMs - baseDuration
            // A stage with no gift pays 0 coins.
            val coins = stage.gift_info?.firstOrNull()?.amount ?: 0
            // Circles last at most 30 s; a shorter stage is one circle of its own length, and the
            // floor of 1 keeps the division below from dividing by zero when two stages end at the
            // same time.
            val perCircleTime = minOf(30_000, taskTime).coerceAtLeast(1)
            // Ceiling division: 40000 ms in 30000 ms circles gives (40000 + 29999) / 30000 = 2
            // circles, the second only 10 s long.
            val circles = ((taskTime + perCircleTime - 1) / perCircleTime).coerceAtLeast(1)
            // Integer share, with the remainder added to the last circle: 25 coins over 2 circles
            // pay 12 and then 25 - 12 = 13.
            val perCircleCoins = coins / circles
            AllVideoTaskBean(
                taskId = stage.id,
                taskTime = taskTime,
                taskCoinNum = coins,
                isLastTask = index == stages.lastIndex,
                preTaskCircle = baseCircle,
                currentTaskCircle = circles,
                perCircleCoinNum = perCircleCoins,
                lastCircleCoinNum = coins - perCircleCoins * (circles - 1),
                baseTotalCoinNum = baseCoins,
                baseTotalDuration = baseDuration,
                nextTaskIndex = if (index == stages.lastIndex) -1 else index + 1,
                perCircleTime = perCircleTime,
                isRewarded = stage.status == "rewarded",
                status = stage.status
            ).also {
                // The running totals become the next stage's offsets: its start time, the coins
                // before it and the circles before it.
                baseDuration = endMs
                baseCoins += coins
                baseCircle += circles
            }
        }
        // The whole list is replaced, so each stage's status is what this reply said.
        VideoTaskKVStorage.saveAllVideoTaskData(AllVideoTaskDatas(DATE.getFixedDayBegin(), list))
    }

    /** Takes the server's new stage states. */
    fun updateTask(bean: OriginCoinTaskBean) = parseAndCurrentTask(bean)

    fun deleteLocalDate() = VideoTaskKVStorage.saveAllVideoTaskData(null)

    /** The stage the watch time falls in (a stage's end still counts to it); past the end, the last stage. */
    fun getCurrentTask(durationTime: Long): AllVideoTaskBean? =
        tasks.firstOrNull { durationTime <= it.baseTotalDuration + it.taskTime } ?: tasks.lastOrNull()

    /**
     * True once the time reaches the last stage's end; false with no task for today.
     */
    fun isFinishAllTask(durationTime: Long): Boolean {
        val last = tasks.lastOrNull() ?: return false
        return durationTime >= last.baseTotalDuration + last.taskTime
    }

    /**
     * Also true past the end, since getCurrentTask falls back to the last stage there.
     */
    fun isCurrentTaskLast(durationTime: Long): Boolean = getCurrentTask(durationTime)?.isLastTask == true

    /** The circle (counted over all stages, from 0) the watch time falls in; at its end, the circle just filled. */
    fun getCurrentCircle(durationTime: Long): Int {
        val task = getCurrentTask(durationTime) ?: return 0
        // Ceiling of the time into the stage over the circle length, minus one: with 30000 ms
        // circles, 30000 ms in gives 0 (the first circle, just filled) and 30001 ms gives 1; 0 ms
        // in gives -1.
        val inTask = ((durationTime - task.baseTotalDuration + task.perCircleTime - 1) / task.perCircleTime).toInt() - 1
        // The clamp turns -1 into the first circle and holds times past the stage's end at its
        // final circle.
        return task.preTaskCircle + inTask.coerceIn(0, task.currentTaskCircle - 1)
    }

    /** The coins the current circle pays. */
    fun getCurrentCircleToaNum(durationTime: Long): Int {
        val task = getCurrentTask(durationTime) ?: return 0
        // The stage's final circle pays lastCircleCoinNum, which carries the division remainder.
        return if (getCurrentCircle(durationTime) - task.preTaskCircle == task.currentTaskCircle - 1) {
            task.lastCircleCoinNum
        } else task.perCircleCoinNum
    }

    /** The coins of the circle that has just been filled: what the reward animation shows. */
    fun getCurrentLottieNum(durationTime: Long): Int = getCurrentCircleToaNum(durationTime)

    fun getInitCircleInfo(durationTime: Long): String = getCurrentCircleToaNum(durationTime).toString()

    /** At a circle's end: the coins it paid, and the coins of the circle that starts now. */
    fun getNextCircleInfo(durationTime: Long): Pair<Int?, Int> =
        Pair(getCurrentLottieNum(durationTime), getCurrentCircleToaNum(durationTime + 1))

    /** Coins of stages watched through but not yet drawn; null when there is nothing to draw. */
    fun isHasUnRewardTask(): TipsToRewardData? {
        // Counts only stages whose stored status is finished, so rewarded ones are left out.
        val coins = tasks.filter { it.status == "finished" }.sumOf { it.taskCoinNum }
        return if (coins > 0) TipsToRewardData(coins) else null
    }
}
