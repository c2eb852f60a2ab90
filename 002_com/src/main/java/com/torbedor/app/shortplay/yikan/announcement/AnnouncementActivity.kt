/*
 * Runs a two-step announcement screen made of AnnouncementStepFragment instances in one container.
 * It also offers actions: opening the old-version download, storing a confirmation flag for the
 * user, and restarting into MainActivity. showStepTwo pushes step two onto the back stack and
 * backToStepOne pops it, each keeping currentStep in line for the back key.
 */
package com.torbedor.app.shortplay.yikan.announcement

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.torbedor.app.shortplay.yikan.R
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.base.ActivityBase
import kotlin.system.exitProcess

class AnnouncementActivity : ActivityBase() {

    private val apkUrl = "https://files.example/app/old_version.apk"
    private var currentStep: AnnouncementStep = AnnouncementStep.STEP_TWO
    private var userId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announcement)

        userId = intent.getStringExtra("userId") ?: ""

        // ActivityBase saves no fragment state, so a recreated screen finds its container empty
        // and starts again at step one. Were fragments restored, the step is inferred from which
        // tagged fragment is found.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            // commitNow attaches step one synchronously, before onCreate returns.
            val fragment = AnnouncementStepFragment.newInstance(AnnouncementStep.STEP_ONE)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, AnnouncementStep.STEP_ONE.name)
                .commitNow()
            currentStep = AnnouncementStep.STEP_ONE
        } else {
            currentStep = when {
                supportFragmentManager.findFragmentByTag(AnnouncementStep.STEP_TWO.name) != null -> AnnouncementStep.STEP_TWO
                else -> AnnouncementStep.STEP_ONE
            }
        }
    }

    fun downloadOldVersion() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(apkUrl)
        }
        // startActivity throws when no app handles the link, and runCatching turns that into a
        // short toast.
        runCatching { startActivity(intent) }
            .onFailure { Toast.makeText(this, "下载失败，检查浏览器是否正常", Toast.LENGTH_SHORT).show() }
    }

    fun saveConfirmationState() {
        AnnouncementProvider.setConfirmedNewVersionStatus(userId, true)
    }

    fun restartApplication() {
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        // Ending the process right after the launch drops this screen and all in-memory state.
        exitProcess(0)
    }

    fun showStepTwo() {
        val fragment = AnnouncementStepFragment.newInstance(AnnouncementStep.STEP_TWO)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fragment_enter,
                R.anim.fragment_exit,
                R.anim.fragment_pop_enter,
                R.anim.fragment_pop_exit
            )
            .replace(R.id.fragment_container, fragment, AnnouncementStep.STEP_TWO.name)
            .addToBackStack(null)
            .commit()
        // addToBackStack lets popBackStack undo this replace, bringing step one back with the pop
        // animations.
        currentStep = AnnouncementStep.STEP_TWO
    }

    fun backToStepOne() {
        supportFragmentManager.popBackStack()
        currentStep = AnnouncementStep.STEP_ONE
    }

    /**
     * super is never called, so on step one the back key does nothing and cannot leave the screen.
     */
    override fun onBackPressed() {
        when (currentStep) {
            AnnouncementStep.STEP_TWO -> backToStepOne()
            else -> {}
        }
    }
}
