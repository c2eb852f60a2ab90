/*
 * Runs a pausable countdown on the main thread, where a coroutine subtracts interval from a shared
 * state flow and reports each value. cancel() drops the flow, so the next start() begins again
 * from totalDuration. pause() keeps the flow, so start() resumes from the remaining value, and
 * reset() refills it.
 */
package com.torbedor.incentive.redpackage.goldegg.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * @param totalDuration 总倒计时毫秒数
 * @param interval 倒计时间隔毫秒数
 * @param onFinish 倒计时结束回调
 * @param onCountDown 每次倒数回调
 */
class CanPauseCountdown(
    private var totalDuration: Long,
    private val interval: Long,   //间隔时长
    private val onFinish: () -> Unit,
    private val onCountDown: (Long) -> Unit = { },
) {
    // Null until the first start() and again after cancel(); the value can end below zero.
    private var countdownFlow: MutableStateFlow<Long>? = null        //剩余时长数据流
    private var job: Job? = null
    private val scope = CoroutineScope(Dispatchers.Main)


    fun cancel() {
        job?.cancel()
        countdownFlow = null
    }


    val remainDuration: Long
        get() = countdownFlow?.value ?: 0


    fun pause() {
        job?.cancel()
    }


    fun reset() {
        pause()
        // This only refills an existing flow, so it does nothing before any start() or after
        // cancel().
        countdownFlow?.value = totalDuration
    }


    fun setTotalDuration(duration: Long) {
        totalDuration = duration
    }


    fun start() {
        // 初始化倒计时数据流
        if (countdownFlow == null) {
            countdownFlow = MutableStateFlow(totalDuration)
        } else if ((countdownFlow?.value ?: 0L) <= 0L) {
            // A countdown that reached zero (or passed below it) is not restarted here; reset()
            // refills it first.
            return
        }

        countdownFlow?.let { flow ->
            //立即执行一次回调
            onCountDown(flow.value)

            // A repeated start() while running still reports the value above but launches no
            // second loop.
            if (job?.isActive == true) {
                return
            }

            job = scope.launch {

                //补上总倒计时为0的情况
                if (flow.value <= 0) {
                    onFinish()
                    return@launch
                }

                while (true) {
                    // Pausing during this delay loses the partly elapsed interval, so a resumed
                    // countdown waits a full interval again.
                    delay(interval)
                    flow.value -= interval
                    onCountDown(flow.value)
                    // For example, 2500 ms with a 1000 ms interval reports 2500, 1500, 500 and
                    // -500, then finishes.
                    if (flow.value <= 0) {
                        onFinish()
                        break
                    }
                }
            }
        }
    }
}
