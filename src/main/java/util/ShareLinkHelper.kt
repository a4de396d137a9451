package util

import account.AccountManager
import android.content.Context
import com.galvafen.booster.huawei.R

/** The user's share link: a page of the `geturl` map with the user's id. */
class ShareLinkHelper {
    fun getUserInfo(context: Context): AccountManager.UserInfo? = AccountManager.getUserInfo(context)

    fun getLinkUrl(context: Context, key: String): String {
        val url = AccountManager.getUrl(context, key)
        return url + (if (url.contains("?")) "&" else "?") + "uid=" + getUserInfo(context)?.getUid()
    }

    /** The text that is shared: the app's name and the link. */
    fun getSingleUrl(context: Context, key: String): String =
        context.getString(R.string.app_name) + " " + getLinkUrl(context, key)

    companion object {
        @JvmField
        val INSTANCE = ShareLinkHelper()
    }
}
