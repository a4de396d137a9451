package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R
import com.galvafen.booster.huawei.ui.widgets.NoticeView
import com.galvafen.booster.huawei.bean.ActBean
import com.galvafen.booster.huawei.ui.HomeBannerAdapter
import com.youth.banner.Banner

/**
 * View binding of `activity_home` (written by hand: there is no binding generator): the tab bar, the
 * header, the home tab (`layout_tab_speed`) and the my tab (`layout_tab_more`, [content]).
 */
class ProfileBinding private constructor(val root: LinearLayout) {
    val tvTabHome: TextView = root.findViewById(R.id.tv_tab_home)
    val tvTabMy: TextView = root.findViewById(R.id.tv_tab_my)
    val btnBuy: TextView = root.findViewById(R.id.tv_tab_buy)
    val tvExpireTime: TextView = root.findViewById(R.id.tv_user_time)
    val layoutHome = HomeTab(root.findViewById(R.id.layout_home))
    val content = MyTab(root.findViewById(R.id.layout_my))
    val claimBar = ClaimBar(root)

    class HomeTab(val layoutHomeContent: LinearLayout) {
        val noticeView: NoticeView = layoutHomeContent.findViewById(R.id.notice_view)
        val tvLine: TextView = layoutHomeContent.findViewById(R.id.tv_select_line)
        val btnSwitchLine: TextView = layoutHomeContent.findViewById(R.id.tv_switch_line)
        val btnConnect: ImageView = layoutHomeContent.findViewById(R.id.fl_conn)
        val tvMode: TextView = layoutHomeContent.findViewById(R.id.tv_mode)
        val btnMode: View = layoutHomeContent.findViewById(R.id.fl_mode)
        val btnUpgrade: TextView = layoutHomeContent.findViewById(R.id.tv_login)
        val banner: Banner<ActBean, HomeBannerAdapter> = layoutHomeContent.findViewById(R.id.banner)
    }

    class MyTab(val layoutMyContent: View) {
        private fun text(id: Int): TextView = layoutMyContent.findViewById(id)
        val account = text(R.id.tv_user)
        val expireTime = text(R.id.tv_time)
        val btnRefresh = text(R.id.tv_refresh)
        val accountDetail = text(R.id.tv_account_detail)
        val inviteCode = text(R.id.tv_my_code)
        val inviteCodeDivider: View = layoutMyContent.findViewById(R.id.invite_line)
        val password = text(R.id.tv_password)
        val passwordToggle: ImageView = layoutMyContent.findViewById(R.id.iv_eye)
        val bindAccount = text(R.id.tv_bind)
        val bindDivider: View = layoutMyContent.findViewById(R.id.bind_line)
        val modifyPassword = text(R.id.tv_modify_password)
        val modifyPasswordDivider: View = layoutMyContent.findViewById(R.id.pass_line)
        val buyList = text(R.id.tv_pay_list)
        val buyListDivider: View = layoutMyContent.findViewById(R.id.payed_line)
        val friendCode = text(R.id.tv_invite)
        val share = text(R.id.tv_share)
        val question = text(R.id.tv_question)
        val checkLine = text(R.id.tv_check_line)
        val backgroundRun = text(R.id.tv_background)
        val tvDarkMode = text(R.id.tv_dark_mode)
        val checkUpdate: View = layoutMyContent.findViewById(R.id.fl_version)
        val version = text(R.id.tv_version)
        val switchAccount = text(R.id.fl_switch)
    }

    class ClaimBar(root: View) {
        val claimButton: View = root.findViewById(R.id.fl_receive)
        val claimText: TextView = root.findViewById(R.id.tv_receive)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ProfileBinding =
            ProfileBinding(inflater.inflate(R.layout.activity_home, null, false) as LinearLayout)
    }
}
