/*
 * Drives the profile tab of HomeActivity. refreshView copies the host's user record into the bound
 * views. bindClickListeners routes each row's click to a private handler, which opens another
 * activity, shows a toast or builds a ConfirmDialog. setupViews must run before the first click so
 * the listeners exist and onIcon is loaded with bounds. The controller keeps no user data of its
 * own: every handler reads hostActivity.user at click time, so it sees whatever the host last
 * stored. Dialogs are kept in fields only so their button callbacks can dismiss the same instance.
 */
package app.profile

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.galvafen.booster.huawei.R
import com.galvafen.booster.huawei.ui.BindActivity
import com.galvafen.booster.huawei.ui.BuyListActivity
import com.galvafen.booster.huawei.ui.CheckLineActivity
import com.galvafen.booster.huawei.ui.HomeActivity
import com.galvafen.booster.huawei.ui.InputFriendCodeActivity
import com.galvafen.booster.huawei.ui.InviteLoginActivity
import com.galvafen.booster.huawei.ui.LoginActivity
import com.galvafen.booster.huawei.ui.ModifyPasswordActivity
import com.galvafen.booster.huawei.ui.QuestionActivity
import com.galvafen.booster.huawei.ui.ShareActivity
import androidx.core.content.ContextCompat
import databinding.ProfileBinding
import dialog.ConfirmDialog
import dialog.ConfirmDialog.Builder as ConfirmDialogBuilder
import util.AppManager

/**
 * 个人中心页的视图/事件控制器.
 */
class ProfileController(
    private val hostActivity: HomeActivity,
    private val binding: ProfileBinding
) {

    /**
     * Loaded and given bounds in setupViews, and null until then. Readable from outside but set
     * only here.
     */
    var offIcon: Drawable? = null
        private set
    var onIcon: Drawable? = null
        private set
    /**
     * False means the password text is currently masked, which is the state refreshView leaves it
     * in. togglePasswordVisibility flips this on each click.
     */
    private var passwordHidden = false

    /**
     * If the system does not yet allow background running, this only asks for it and changes
     * nothing else. A later click, once it is allowed, swaps the row's end icon to onIcon and
     * confirms with a toast. setCompoundDrawables relies on the bounds that setupViews gave the
     * icon.
     */
    private fun toggleBackgroundRun(view: View) {
        if (!AppManager.isBackgroundRunAllowed(hostActivity)) AppManager.requestBackgroundRun(hostActivity)
        else {
            binding.content.backgroundRun.setCompoundDrawables(null, null, onIcon, null)
            Toast.makeText(hostActivity.applicationContext, "App已允许后台运行", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openBuyList(view: View) {
        val intent = Intent(hostActivity, BuyListActivity::class.java)
        hostActivity.startActivity(intent)
    }

    private fun openAccountDetail(view: View) {
        hostActivity.showAccountDetail()
    }

    private var checkLineDialog: ConfirmDialog? = null
    /**
     * A fresh dialog is built on each click while no line is connected. The field holds it so
     * onCheckLineDialogConfirm dismisses that same instance. With a line connected, the test
     * screen opens directly.
     */
    private fun openCheckLine(view: View) {
        if (!AppManager.isLineConnected()) {
            checkLineDialog = ConfirmDialogBuilder(hostActivity).setMessage(
                "请连接线路之后再开始测试"
            ).setSingleButton(true).setPositiveButton({ onCheckLineDialogConfirm(it) }, "我知道了").create()
            showCheckLineDialog()
        } else hostActivity.startActivity(Intent(hostActivity, CheckLineActivity::class.java))
    }

    private fun showCheckLineDialog() {
        checkLineDialog?.show()
    }

    private fun onCheckLineDialogConfirm(view: View) {
        checkLineDialog?.dismiss()
    }

    private fun openModifyPassword(view: View) {
        val intent = Intent(hostActivity, ModifyPasswordActivity::class.java)
        hostActivity.startActivity(intent)
    }

    /**
     * Passes the installed versionCode to AppManager.checkVersion. TextUtils.isEmpty treats a null
     * or empty result as up to date. Any other string goes to the host's update dialog as its
     * first argument.
     */
    private fun checkUpdate(view: View) {
        val packageManager = hostActivity.packageManager
        val packageInfo = packageManager.getPackageInfo(hostActivity.packageName, 0)
        val updateUrl = AppManager.checkVersion(hostActivity, packageInfo.versionCode)
        if (TextUtils.isEmpty(updateUrl)) {
            Toast.makeText(hostActivity, "当前已是最新版本", Toast.LENGTH_SHORT).show()
        } else hostActivity.showUpdateDialog(updateUrl, "发现新版本了，是否升级", 0, "")
    }

    private var switchAccountDialog: ConfirmDialog? = null
    /**
     * Each click replaces the field with a new dialog, so the confirm and cancel callbacks act on
     * the one currently shown.
     */
    private fun showSwitchAccountDialog(view: View) {
        switchAccountDialog =
            ConfirmDialogBuilder(hostActivity).setPositiveButton({ onSwitchConfirm(it) }, "切换账号").setNegativeButton(
                { onSwitchCancel(it) },
                "暂不切换"
            ).setMessage("此操作将会清除您本地的登录信息，是否切换账号？").create()
        switchAccountDialog?.show()
    }

    /**
     * Stored login info is cleared before LoginActivity starts. The host is then finished, which
     * removes it from the back stack so Back does not return to this profile.
     */
    private fun onSwitchConfirm(view: View) {
        switchAccountDialog?.dismiss()
        AppManager.clearLoginInfo(hostActivity)
        hostActivity.startActivity(Intent(hostActivity, LoginActivity::class.java))
        hostActivity.finish()
    }

    private fun onSwitchCancel(view: View) {
        switchAccountDialog?.dismiss()
    }

    private fun openShare(view: View) {
        val intent = Intent(hostActivity, ShareActivity::class.java)
        hostActivity.startActivity(intent)
    }

    /**
     * The message is set before show so the dialog never appears with older text. loadingDialog is
     * nullable, so if it is null the claim still starts, just without a loading view.
     */
    private fun claimTime(view: View) {
        hostActivity.loadingDialog?.setMessage("领取时长")
        hostActivity.loadingDialog?.show()
        hostActivity.claimTime()
    }

    private var inviteFriendDialog: ConfirmDialog? = null
    /**
     * There are three cases. An inviteBound of 1 means a code is already attached, so only an info
     * dialog appears. Otherwise a non-empty password marks a registered account, which goes to
     * code entry. An empty password marks a temporary user, who is asked to log in first. The
     * early return keeps the bound case from also reaching code entry.
     */
    private fun onInviteFriendClick(view: View) {
        if (hostActivity.user.inviteBound == 1) {
            inviteFriendDialog = ConfirmDialogBuilder(hostActivity).setPositiveButton(
                { onInviteFriendDialogOk(it) }, "我知道了"
            ).setSingleButton(true).setMessage("您的账号已添加过好友邀请码了").create()
            showInviteFriendDialog()
            return
        }
        if (hostActivity.user.password.isNotEmpty()) {
            val intent = Intent(hostActivity, InputFriendCodeActivity::class.java)
            hostActivity.startActivity(intent)
        } else {
            inviteFriendDialog = ConfirmDialogBuilder(hostActivity).setPositiveButton(
                { onInviteFriendDialogYes(it) }, "去登录"
            ).setNegativeButton({ onInviteFriendDialogLater(it) }, "稍后再说").setMessage("请登录账号后再填入好友邀请码").create()
            showInviteFriendDialog()
        }
    }

    private fun showInviteFriendDialog() {
        inviteFriendDialog?.show()
    }

    private fun onInviteFriendDialogOk(view: View) {
        inviteFriendDialog?.dismiss()
    }

    private fun onInviteFriendDialogYes(view: View) {
        inviteFriendDialog?.dismiss()
        hostActivity.startActivity(Intent(hostActivity, InviteLoginActivity::class.java))
    }

    private fun onInviteFriendDialogLater(view: View) {
        inviteFriendDialog?.dismiss()
    }

    /**
     * Starting from refreshView's state (false, masked), the first click takes the else branch: it
     * shows the open-eye icon and the plain password, then sets the flag to true. The second click
     * masks the text again and restores the closed eye.
     */
    private fun togglePasswordVisibility(view: View) {
        if (passwordHidden) {
            binding.content.passwordToggle.setBackgroundResource(R.mipmap.ico_eye_close)
            binding.content.password.text = "********"
        } else {
            binding.content.passwordToggle.setBackgroundResource(R.mipmap.ico_eye_open)
            binding.content.password.text = hostActivity.user.password
        }
        passwordHidden = !passwordHidden
    }

    /**
     * Copies the bare invite code, without the label prefix that refreshView adds to the visible
     * text. The row that triggers this is hidden for temporary users.
     */
    private fun copyInviteCode(view: View) {
        val clipboard = hostActivity.getSystemService(
            Activity.CLIPBOARD_SERVICE
        ) as ClipboardManager
        val clip = ClipData.newPlainText("text", hostActivity.user.inviteCode.toString())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(hostActivity, "邀请码已复制", Toast.LENGTH_SHORT).show()
    }

    private fun openQuestion(view: View) {
        val intent = Intent(hostActivity, QuestionActivity::class.java)
        hostActivity.startActivity(intent)
    }

    private fun openBind(view: View) {
        val intent = Intent(hostActivity, BindActivity::class.java)
        hostActivity.startActivity(intent)
    }

    /** 读取当前用户信息, 刷新个人中心控件. */
    fun refreshView() {
        val user = hostActivity.user
        binding.content.inviteCode.text = "我的邀请码: " + user.inviteCode
        // The password is masked again on every refresh, and the toggle starts over with it.
        binding.content.password.text = "********"
        binding.content.passwordToggle.setBackgroundResource(R.mipmap.ico_eye_close)
        passwordHidden = false

        // Only a payState of 1 shows the purchase-list row and its divider. Any other value hides
        // both with GONE, so no empty gap remains.
        if (user.payState == 1) {
            binding.content.buyList.setVisibility(View.VISIBLE)
            binding.content.buyListDivider.setVisibility(View.VISIBLE)
        } else {
            binding.content.buyList.setVisibility(View.GONE)
            binding.content.buyListDivider.setVisibility(View.GONE)
        }

        // A remainTime of exactly 0 shows the expired text in both the header and the content
        // list. Any other value shows user.expireTime in both places.
        if (user.remainTime == 0) {
            binding.tvExpireTime.setText("到期时间: 已到期")
            binding.content.expireTime.setText("到期时间: 已到期")
        } else {
            binding.tvExpireTime.setText("到期时间: " + user.expireTime)
            binding.content.expireTime.setText("到期时间: " + user.expireTime)
        }

        // Any inviteBound other than 0 appends the bound-code note. It only ever appears beside a
        // registered account name.
        val isInviteAccount = if (user.inviteBound == 0) "" else "（已绑定邀请码）"
        // A non-empty password is treated as a registered account: the invite code and
        // password-change rows appear and the bind row hides. An empty password is a temporary
        // user, who gets the opposite set of rows.
        if (user.password.isNotEmpty()) {
            binding.content.inviteCode.setVisibility(View.VISIBLE)
            binding.content.inviteCodeDivider.setVisibility(View.VISIBLE)
            binding.content.account.text = "账号: " + user.account + isInviteAccount
            binding.content.bindAccount.setVisibility(View.GONE)
            binding.content.bindDivider.setVisibility(View.GONE)
            binding.content.modifyPassword.setVisibility(View.VISIBLE)
            binding.content.modifyPasswordDivider.setVisibility(View.VISIBLE)
        } else {
            binding.content.inviteCodeDivider.setVisibility(View.GONE)
            binding.content.inviteCode.setVisibility(View.GONE)
            binding.content.account.text = "临时用户"
            binding.content.bindAccount.setVisibility(View.VISIBLE)
            binding.content.bindDivider.setVisibility(View.VISIBLE)
            binding.content.modifyPassword.setVisibility(View.GONE)
            binding.content.modifyPasswordDivider.setVisibility(View.GONE)
        }

        // When canClaim is false the button is disabled, so claimTime cannot run again until a
        // later refresh enables it.
        if (user.canClaim) {
            binding.claimBar.claimButton.isEnabled = true
            binding.claimBar.claimText.text = "领取时长"
        } else {
            binding.claimBar.claimButton.isEnabled = false
            binding.claimBar.claimText.text = "已领取"
        }
    }

    /**
     * Listeners are bound first. The version label shows the installed package's versionName.
     */
    fun setupViews() {
        bindClickListeners()
        val packageManager = hostActivity.packageManager
        val packageInfo = packageManager.getPackageInfo(hostActivity.packageName, 0)
        binding.content.version.text = packageInfo.versionName

        offIcon = ContextCompat.getDrawable(hostActivity, R.drawable.profile_right_off)
        onIcon = ContextCompat.getDrawable(hostActivity, R.drawable.profile_right_on)
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets its
        // own minimum size here. The !! throws if either drawable failed to load.
        offIcon!!.setBounds(0, 0, offIcon!!.minimumWidth, offIcon!!.minimumHeight)
        onIcon!!.setBounds(0, 0, onIcon!!.minimumWidth, onIcon!!.minimumHeight)
    }

    /**
     * Each setOnClickListener replaces any earlier listener, so calling this again after
     * setupViews does not stack handlers.
     */
    fun bindClickListeners() {
        binding.content.question.setOnClickListener { openQuestion(it) }
        binding.content.bindAccount.setOnClickListener { openBind(it) }
        binding.content.share.setOnClickListener { openShare(it) }
        binding.claimBar.claimButton.setOnClickListener { claimTime(it) }
        binding.content.friendCode.setOnClickListener { onInviteFriendClick(it) }
        binding.content.passwordToggle.setOnClickListener { togglePasswordVisibility(it) }
        binding.content.inviteCode.setOnClickListener { copyInviteCode(it) }
        binding.content.backgroundRun.setOnClickListener { toggleBackgroundRun(it) }
        binding.content.buyList.setOnClickListener { openBuyList(it) }
        binding.content.accountDetail.setOnClickListener { openAccountDetail(it) }
        binding.content.checkLine.setOnClickListener { openCheckLine(it) }
        binding.content.modifyPassword.setOnClickListener { openModifyPassword(it) }
        binding.content.checkUpdate.setOnClickListener { checkUpdate(it) }
        binding.content.switchAccount.setOnClickListener { showSwitchAccountDialog(it) }
    }
}
