/*
 * Fetches the new-user gift amounts on the IO dispatcher, reads them out of the welfare envelope,
 * and reports back on the main thread, where the scope runs. Callers start getData and read
 * newUserTaskInfo or getNewUserTask in their success block; a failed load keeps the last good
 * value.
 */
package com.torbedor.incentive.redpackage.newusertask.vm

import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.BaseResult
import com.torbedor.incentive.redpackage.newusertask.NewUserTaskBean
import com.torbedor.utils.LOG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Loads the new-user gift's amounts from the welfare server. */
class NewUserTaskVm {
    private val scope = CoroutineScope(Dispatchers.Main)

    var newUserTaskInfo: NewUserTaskBean? = null
        private set

    fun getNewUserTask(): NewUserTaskBean? = newUserTaskInfo

    /** Calls [success] on the main thread once the amounts are in, [fail] if they cannot be had. */
    fun getData(success: () -> Unit, fail: () -> Unit) {
        scope.launch {
            val bean = withContext(Dispatchers.IO) {
                runCatching {
                    val response = httpFetcher().fetch {
                        setUrl(http().getHostPath(IHttp.Host.WELFARE) + "/video_welfare/new_user/gift_info")
                    }
                    // Codes of 400 and up are thrown, so they take the same failure path as
                    // network errors.
                    if (response.code >= 400) {
                        throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
                    }
                    // A reply whose code is not 0, or that has no body, gives null and so counts
                    // as a failure.
                    http().parseObject<BaseResult<NewUserTaskBean>>(
                        response.body.string,
                        object : com.google.gson.reflect.TypeToken<BaseResult<NewUserTaskBean>>() {}.type
                    )?.takeIf { it.isSuccess }?.body
                }.onFailure { LOG.E("NewUserTaskVm", "gift info: ${it.message}") }.getOrNull()
            }
            newUserTaskInfo = bean ?: newUserTaskInfo
            // success runs only when a body came back; fail covers HTTP errors, exceptions,
            // nonzero codes and missing bodies alike.
            if (bean != null) success() else fail()
        }
    }
}
