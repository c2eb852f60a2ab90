/*
 * Hosts the app's main screen: a ViewPager2 with three routed pages (the first, "mine" and
 * welfare) and a bottom tab bar that switches between them. Page selection flows either through
 * the activity-scoped MainViewModel's currentTab, whose observer calls setPosition, or directly
 * from the tab bar callbacks, and both end in select plus setCurrentItem. mViewCreated gates that
 * switching, so calls before the view exists are dropped or deferred through mIsOpenRed. On the
 * first idle moment it preloads ad slots and checks plugin updates, and after the migrate step it
 * installs the new-user task listener.
 */
package com.torbedor.eva.main.impl.page

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.gyf.immersionbar.ImmersionBar
import com.torbedor.ad.api.AdProxy
import com.torbedor.ad.api.Callback
import com.torbedor.app.account.api.IAccount
import com.torbedor.app.account.api.account
import com.torbedor.app.device.api.device
import com.torbedor.app.host.api.host
import com.torbedor.app.permission.EasyPermissions
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.BlankFragment
import com.torbedor.base.FragmentBase
import com.torbedor.base.router.ICollectProvider
import com.torbedor.base.router.mine
import com.torbedor.eva.main.api.IABConfigProvider
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.eva.main.impl.R
import com.torbedor.eva.main.impl.adapter.MainPagerAdapter
import com.torbedor.eva.main.impl.config.UserConfig
import com.torbedor.eva.main.impl.migrate.MigrateCenter
import com.torbedor.eva.main.impl.privacy.isPrivacyDialogShowing
import com.torbedor.eva.main.impl.teenager.TeenagerManager
import com.torbedor.eva.main.impl.util.PermissonUtils
import com.torbedor.eva.main.impl.view.BottomTabView
import com.torbedor.incentive.redpackage.newusertask.NewUserTaskBean
import com.torbedor.incentive.redpackage.newusertask.NewUserTaskManager
import com.torbedor.incentive.redpackage.newusertask.NewUserTaskView
import com.torbedor.router.api.Router
import com.torbedor.ui.dialog.ZYDialog
import com.torbedor.update.PluginCheckUpdate
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.web.business.business.WelfareFragment

import org.json.JSONObject

class MainFragment : FragmentBase(), BottomTabView.BottomTabClickListener {

    companion object {
        /**
         * SPHelperTemp key that records that the phone-state prompt was offered once, so it is
         * never offered again.
         */
        const val HAS_REQUEST_PHONE_STATE = "main_has_request_phone_state"
        const val HAS_REQUEST_NOTIFY_STATE = "main_has_request_notify_state"

        const val RC_PONE_STATE = 0x65

        const val TAB_INDEX_0 = 0
        const val TAB_INDEX_1 = 1
        const val TAB_INDEX_2 = 2
        const val TAB_INDEX_3 = 3

        /**
         * Default page routes indexed by tab position; every array here must hold at least three
         * entries because the adapter builds positions 0 to 2.
         */
        @JvmField
        val fragmentPaths = arrayOf(
            "/plugin/pluginwebdiff_hometab_sukan2_eva/collect/collectpage",
            "/plugin/pluginwebdiff_mine_sukan2_eva/mine/shortvideo_minepage",
            "/main/web/welfare/",
        )

        /**
         * Used instead of fragmentPaths when privacy was disagreed and never agreed, and this
         * check comes before teenager mode in getPath.
         */
        @JvmField
        val visitorFragmentPaths = arrayOf(
            "/plugin/pluginwebdiff_feed_sukan2_eva/player/visitorFeed",
            "/plugin/pluginwebdiff_mine_sukan2_eva/mine/shortvideo_minepage",
            "/main/web/welfare/",
        )

        /**
         * Used when teenager mode is on and the visitor case does not apply.
         */
        @JvmField
        val teenagerFragmentPaths = arrayOf(
            "/plugin/pluginwebdiff_feed_sukan2_eva/player/teenagerFeed",
            "/plugin/pluginwebdiff_mine_sukan2_eva/mine/shortvideo_minepage",
            "/main/web/welfare/",
        )
    }


    /**
     * Activity-scoped, so other fragments of the same activity share the same currentTab LiveData.
     */
    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    /**
     * Set by preLoadRewardVideo so the preload runs at most once per fragment instance.
     */
    private var mHasPreLoad = false

    /**
     * Remembers an openRed call that arrived before the view was built; onViewCreated consumes it
     * and resets it.
     */
    private var mIsOpenRed = false

    private lateinit var mViewPager : ViewPager2
    private lateinit var mViewPagerAdapter : MainPagerAdapter

    private lateinit var mBottomTabView : BottomTabView
    private lateinit var mBottomDivider : View
    /**
     * Becomes true only at the end of onViewCreated; setPosition and openRed check it before
     * touching the pager or adapter.
     */
    private var mViewCreated = false

    private var hasRequestTaskList = false

    fun isViewCreated() = mViewCreated


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the activity null check, so the preload is scheduled even when the
        // method returns early.
        Looper.myQueue().addIdleHandler(mIdleHandler)
        val activity = activity?: return
        initObservers(activity)

        mBottomTabView = view.findViewById(R.id.tab_bottom_container)
        mBottomDivider = view.findViewById(R.id.divider)

        val inTeenagerMode = TeenagerManager.isInTeenagerMode()
        // Teenager mode hides the tab bar entirely and sets the divider's height to 48dp converted
        // by Util.dipToPixel2, so the pager keeps a fixed bottom gap.
        if (inTeenagerMode) { // 青少年模式，隐藏底部 TAB 栏
            mBottomTabView.visibility = View.GONE
            (mBottomDivider.layoutParams as LinearLayout.LayoutParams).height = Util.dipToPixel2(48)
        }

        mViewPager = view.findViewById<ViewPager2>(R.id.main_view_pager).apply {
            // Swiping is disabled, so pages change only through the tab bar, setPosition or back
            // handling.
            isUserInputEnabled = false
        }
        mViewPagerAdapter = MainPagerAdapter(requireActivity()).apply {
            // Fills positions 0, 1 and 2 from getPath; a missing route yields a labelled
            // BlankFragment instead of null.
            for (i in 0..2) {
                addFragment(i, makeFragment(i))
            }
        }
        mViewPager.adapter = mViewPagerAdapter

        mBottomTabView.setOnBottomTabClickListener(this)

        // A deferred openRed forces the welfare tab; otherwise the pager's current item is
        // published to the shared ViewModel.
        if (mIsOpenRed){
            viewModel.currentTab.value = TAB_INDEX_2
        } else {
            viewModel.currentTab.value = mViewPager.currentItem
        }

        // setNewUserTask runs after the migrate flow reports completion, or right away when
        // tryToShowMigrateDialog returns false.
        if (!MigrateCenter.tryToShowMigrateDialog(
                activity, mViewTrack,
                object : MigrateCenter.IMigrateListener {
                    override fun onProcessFinish() {
                        setNewUserTask()
                    }
                })
        ) {
            setNewUserTask()
        }

        mViewCreated = true

        // Replays a deferred openRed now that mViewCreated is true, selecting the welfare tab
        // before opening it.
        if (mIsOpenRed){
            mIsOpenRed = false
            setPosition(TAB_INDEX_2, 0)
            openRed(TAB_INDEX_2)
        }

    }



    var mIdleHandler: MessageQueue.IdleHandler = object : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            preLoadRewardVideo()
            // Returning false drops the handler after its run; the mHasPreLoad check makes the
            // preload run once per fragment instance.
            return false
        }
    }

    /**
     * Before the view exists the request is only recorded; afterwards the fragment at position
     * must be a WelfareFragment, or the cast throws ClassCastException.
     */
    fun openRed(position: Int){
        if (!mViewCreated){
            mIsOpenRed = true
            return
        }
        (mViewPagerAdapter.getFragment(position) as WelfareFragment).openRed()
    }

    /**
     * 触发预拉 缓存
     */
    fun preLoadRewardVideo() {
        // Removing the idle handler here as well covers direct calls, so a later idle pass does
        // not repeat the work.
        if (mHasPreLoad) return
        LOG.I("预加载与缓存", "冷启动检查发起预加载")
        mHasPreLoad = true
        Looper.myQueue().removeIdleHandler(mIdleHandler)
        //福利全屏预拉
        val bundleWelf = Bundle().apply {
            putString("adPos", "WELFARE_SCREEN")
            putString("transact_command", "COMMAND_PRE_LOAD_WELFARE_SCREEN")
        }

        AdProxy.transact(bundleWelf, object : Callback {
            override fun onReply(reply: Bundle?, vararg obj: Any?) {

            }
        })

        //激励视频广告的预拉
        val bundleReward = Bundle().apply {
            putString("adPos", "GROUP_REWARD") //AdPos内激励视频的key
            putString("transact_command", "COMMAND_PRE_LOAD_REWARD_VIDEO")
        }

        AdProxy.transact(bundleReward, object : Callback {
            override fun onReply(reply: Bundle?, vararg obj: Any?) {

            }
        })

        //视频后插屏广告的预拉
        val bundleInsert = Bundle().apply {
            putString("adPos", "VIDEO_WELFARE_INSERT") //AdPos内视频后插屏广告的key
            putString("transact_command", "COMMAND_PRE_LOAD_WELFARE_INSERT")
        }

        AdProxy.transact(bundleInsert, object : Callback {
            override fun onReply(reply: Bundle?, vararg obj: Any?) {

            }
        })
        // The flag passed to checkUpdate is true unless getDG() returns 3.
        val zyVersion = host().getDG()
        PluginCheckUpdate.checkUpdate(zyVersion != 3)
    }

    /**
     * 初始化
     */
    private fun initObservers(activity: FragmentActivity) {
        // 初始化 activity 共享变量
        viewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // re-added with the next view.
        viewModel.currentTab.observe(viewLifecycleOwner, Observer {
            setPosition(it)
        })
    }

    /**
     * 切换到指定分栏
     */
    fun setPosition(position: Int, type: Int ?= null) {
        // Before the view is built the pager and adapter are not ready, so the call is ignored
        // rather than deferred.
        if (!mViewCreated){
            return
        }

        select(position)
        mViewPager.setCurrentItem(position, false)
        // The type argument only steers the sub-tab inside the first page; other tabs return here.
        if (position != TAB_INDEX_0){
            return
        }
        // Type 1 opens THEATER when the AB provider reports isChannelFirst() true and SHORT_PLAY
        // otherwise (including a missing provider); type 0 opens getHomeTab(); null leaves the
        // sub-tab alone.
        if (type == 1){
            val abConfig = Router.getInstance().getProvider("/main/main/ab/")
                    as? IABConfigProvider
            val channel = if (abConfig?.isChannelFirst() == true){
                "THEATER"
            } else {
                "SHORT_PLAY"
            }
            val collect = ICollectProvider.insOrNull()
            collect?.toTabByName(channel)
        } else if (type == 0){
           val collect = ICollectProvider.insOrNull()
            collect?.toTabByName(getHomeTab())
        }
    }

    /**
     * Applies tab bar highlight and system bar styling for the chosen page; it does not move the
     * pager, so callers pair it with setCurrentItem.
     */
    private fun select(pos: Int) {
        // Guards calls that arrive before onViewCreated has found the tab bar.
        if (!::mBottomTabView.isInitialized) return
        // Only the first page uses the dark tab bar style.
        mBottomTabView.setDarkMode(pos == TAB_INDEX_0)
        mBottomTabView.selectTab(pos)
        when (pos) {
            TAB_INDEX_0 -> { // 主页：黑色背景，黑色导航栏浅色图标
                ImmersionBar.with(this).fullScreen(false).transparentStatusBar()
                    .navigationBarColorInt(Color.BLACK)
                    .navigationBarDarkIcon(false).init()
                view?.setBackgroundColor(Color.BLACK)

                refreshAccount()
            }
            TAB_INDEX_1 -> { // 我的：纯白背景，白色导航栏深色图标
                ImmersionBar.with(this).fullScreen(false).transparentStatusBar()
                    .navigationBarColorInt(Color.WHITE).navigationBarDarkIcon(true).init()
                view?.setBackgroundColor(Color.WHITE)
            }
            else -> { // 其他：纯白背景，深色图标与状态栏文字
                ImmersionBar.with(this).fullScreen(false).transparentStatusBar()
                    .navigationBarColorInt(Color.WHITE)
                    .navigationBarDarkIcon(true).statusBarDarkFont(true).init()
                view?.setBackgroundColor(Color.WHITE)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        NewUserTaskManager.onResume()
    }

    fun refreshAccount() {}

    private fun setNewUserTask() {
        // The listener is stored in NewUserTaskManager, so installing it again replaces the
        // earlier one.
        NewUserTaskManager.setListener(object : NewUserTaskManager.NewUserTaskListener {
            override fun notShow() {
                // updateDialogHasShowed lives on the manager, so the soft-update request happens
                // once however many times notShow fires.
                if (!NewUserTaskManager.updateDialogHasShowed) {
                    NewUserTaskManager.updateDialogHasShowed = true
                    mine().requestSoftUpdate()
                }
            }

            override fun show(newUserTaskBean: NewUserTaskBean) {
                // Switches to the UI thread because the dialog and the pager read below must be
                // touched there.
                HandlerUtil.runOnUiThread {
                    // In teenager mode the task dialog is replaced by the soft-update request.
                    if (TeenagerManager.isInTeenagerMode()) {
                        mine().requestSoftUpdate()
                        return@runOnUiThread
                    }
                    // 仅在首页或我的分栏展示新人任务弹窗
                    if (mViewPager.currentItem != TAB_INDEX_0 && mViewPager.currentItem != TAB_INDEX_1) {
                        return@runOnUiThread
                    }
                    // A detached fragment has no context, so the dialog is silently skipped.
                    context?.let {
                        NewUserTaskView(it, mViewTrack).setTotalMoney(newUserTaskBean).show()
                    }
                }
            }
        })
    }


    /**
     * Tapping the first tab is also the only trigger for the phone-state permission prompt.
     */
    override fun onIndex0Click() {
        select(TAB_INDEX_0)
        mViewPager.setCurrentItem(TAB_INDEX_0, false)
        tryToRequestPhone()
    }

    override fun onIndex1Click() {
        // The click is tracked even when the switch below is refused.
        onMineTabClickEvent()
        // The mine page opens only when privacy is agreed and the account is logged in; otherwise
        // the tab stays where it is.
        if (!UserConfig.isPrivacyAgreed() || account().status != IAccount.AccountStatus.LOGIN) {
            return
        }
        select(TAB_INDEX_1)
        mViewPager.setCurrentItem(TAB_INDEX_1, false)

    }

    override fun onIndex2Click() {
        select(TAB_INDEX_2)
        onWelfTabClickTrack()
        mViewPager.setCurrentItem(TAB_INDEX_2, false)
    }

    private fun onWelfTabClickTrack() {
        // putIfAbsent keeps the first value for each key, so from_page fields cannot overwrite the
        // fixed fields.
        val e = JSONObject()
        e.putIfAbsent("bar_tab", "福利")
        e.putIfAbsent("content", "福利")
        e.putIfAbsent("page", "福利页")
        e.putIfAbsent("page_type", "welfare")
        e.putIfAbsent("position", "menu_content")


        val provider = Router.getInstance().getProvider("/main/main/main/")
        (provider as? IMainProvider)?.currentOnResumePageInfo?.let { pair ->
            pair.first?.let { e.putIfAbsent("from_page", it) }
            pair.second?.let { e.putIfAbsent("from_page_type", it) }
        }
        mViewTrack.doTrackEvent("click_welfare_content", e)
    }


    /**
     * Chooses which path set backs a tab; a position above 2 would throw
     * ArrayIndexOutOfBoundsException.
     */
    private fun getPath(position: Int): String {
        return if (UserConfig.isPrivacyDisagreed() && !UserConfig.isPrivacyAgreed()) {
            visitorFragmentPaths[position]
        } else if (TeenagerManager.isInTeenagerMode()) {
            teenagerFragmentPaths[position]
        } else {
            fragmentPaths[position]
        }
    }


    private fun makeFragment(position: Int) : Fragment{
        val path = getPath(position)
        // The fallback fragment shows the tab index and path, e.g. position 1 in default mode
        // shows "主tab 1" and the mine route.
        return  Router.getInstance().getFragment(path)?:
        BlankFragment.newInstance("主tab $position\n\n$path")
    }

    /**
     * 点击我的事件上报
     */
    private fun onMineTabClickEvent() {
        val e = JSONObject()
        // page_type and page are only reported for logged-in users; the tab fields are always
        // sent.
        if (account().status == IAccount.AccountStatus.LOGIN) {
            e.put("page_type", "mine")
            e.put("page", "我的")
        }

        e.put("bar_tab", "我的")
        e.put("content", "我的tab")
        e.put("position", "menu_content")
        val provider = Router.getInstance().getProvider("/main/main/main/")
        (provider as? IMainProvider)?.currentOnResumePageInfo?.let { pair ->
            pair.first?.let { e.putIfAbsent("from_page", it) }
            pair.second?.let { e.putIfAbsent("from_page_type", it) }
        }
        mViewTrack.doTrackEvent("click_mine_content", e)
    }



    private fun showTipsDialog() {
        val contentView =
            LayoutInflater.from(activity).inflate(
                R.layout.dialog_phone_status_permission,
                null,
                false
            )
        // Not cancelable by back or outside touch, so the user must pick one of the two buttons;
        // on a 1080 px display the window is 810 px wide.
        val dialog = ZYDialog.newDialog(activity)
            .setGravity(Gravity.CENTER)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setWindowWidth((device().getDisplayWidth() * 0.75f).toInt())
            .setRootView(contentView)
            .create()

        contentView.findViewById<View>(R.id.tv_sure).setOnClickListener {
            dialog?.dismiss()
            // Accepting hands off to the system request; cancelling just closes the dialog.
            requestPhoneState()
        }

        contentView.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dialog?.dismiss()
        }
        dialog?.show()
    }

    private fun hasPhonePermission(): Boolean {
        // A detached fragment reports no permission instead of calling the check with null.
        if (context == null) return false
        return EasyPermissions.hasPermissions(context!!, Manifest.permission.READ_PHONE_STATE)
    }

    private fun needRequestPhonePermission(): Boolean {
        val hasRequest =
            SPHelperTemp.getInstance().getBoolean(HAS_REQUEST_PHONE_STATE, false)
        // Requires both that the prompt was never offered and that the device runs below Android
        // 10 (API 29).
        return !hasRequest && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
    }

    private fun requestPhoneState() {
        // The system request is posted to the view's queue, while the privacy popup below is shown
        // at once.
        view?.post {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_location_contacts),
                RC_PONE_STATE,
                Manifest.permission.READ_PHONE_STATE
            )
        }
        PermissonUtils.showPrivacyPopupWindow(activity)
    }

    private fun tryToRequestPhone() {
        // Skipped when already asked, already granted, or while the privacy dialog is up.
        if (!needRequestPhonePermission() || hasPhonePermission() || isPrivacyDialogShowing) {
            return
        }
        // The flag is saved before the dialog shows, so a cancelled dialog still counts as the one
        // allowed attempt.
        SPHelperTemp.getInstance().setBoolean(HAS_REQUEST_PHONE_STATE, true)
        showTipsDialog()
    }

    /**
     * Returns true when back was consumed by switching pages, false to let the caller handle it.
     */
    fun onBackPressed(): Boolean {
        if (!::mViewPager.isInitialized) return false
        // Teenager and visitor modes never consume back here.
        if (TeenagerManager.isInTeenagerMode()) {
            return false
        }
        if (Router.getInstance().getProvider("/main/main/main/")
                ?.let { (it as? IMainProvider)?.isVisitorMode() } == true){
            return false
        }

        // From any other page, back returns to the first page's home sub-tab.
        if (mViewPager.currentItem != TAB_INDEX_0){
            setPosition(TAB_INDEX_0, 0)
            return true
        }

        if (mViewPager.currentItem == TAB_INDEX_0){
            val provider = ICollectProvider.insOrNull()
            // On the first page, back first returns to the home sub-tab; a missing collect
            // provider gives null, which differs from the home tab and also triggers the switch.
            if (provider?.currentTabName != getHomeTab()){
                setPosition(TAB_INDEX_0, 0)
                return true
            }
        }

        return false
    }

    /**
     * 目前赋值只有MAIN_TYPE_SHORT一个，if 完全可以去除
     */
    private fun getHomeTab(): String {
        // Always returns "THEATER".
        return if ("MAIN_TYPE_SHORT" == "MAIN_TYPE_SHORT") "THEATER" else "RECOMMENDED"
    }
}
