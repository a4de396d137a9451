/*
 * Drives the customer-service chat under Robolectric. An agent message is stored through
 * MQMessageManager and announced with a local broadcast; the test then checks the notification,
 * its open intent, and when the notification is held back. A second test walks the splash dialog's
 * contact button through the storage permission. Each test starts with a fresh
 * LocalBroadcastManager and ends with TestHost.settle.
 */
package com.galvafen.booster.huawei

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galvafen.booster.huawei.ui.CustomizedMQConversationActivity
import com.galvafen.booster.huawei.ui.HomeActivity
import com.meiqia.core.MQMessageManager
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The customer-service chat: message notifications through HomeActivity's receiver, and the splash's contact button. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @After
    fun settle() = TestHost.settle()

    /** LocalBroadcastManager is one per process, holding the first test's application and its screens' receivers. */
    @Before
    fun freshLocalBroadcasts() {
        // Nulls the static mInstance field by reflection, so the next getInstance call creates a
        // manager for the current application.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Plays the chat SDK: an agent's message arrives and is announced. */
    private fun agentSays(text: String) {
        // The broadcast below carries this stored message's id; an id that was never stored
        // produces no notification.
        val message = MQMessageManager.getInstance(app).addMessage(text, true)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("new_msg_received_action").putExtra("msgId", message.id))
        // Runs the queued main-thread work so any notification is posted before the caller
        // asserts.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun newMessageIsNotifiedUnlessTheChatIsInFront() {
        val user = TestHost.loginAs()
        TestHost.installTestCertificate()
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        agentSays("您好，请问有什么可以帮您")
        // single() fails unless exactly one notification was posted for the one message.
        val posted = notifications.allNotifications.single()
        assertEquals("您好，请问有什么可以帮您", posted.extras.getCharSequence("android.text").toString())
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(CustomizedMQConversationActivity::class.java.name, open.component!!.className)
        // The chat opens for this user, with the customized id set to the logged-in uid as text.
        assertEquals(user.getUid().toString(), open.getStringExtra(MQIntentBuilder.CUSTOMIZED_ID))

        // Cleared first so the following count starts from zero.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("new_msg_received_action").putExtra("msgId", "not-stored"))
        ShadowLooper.idleMainLooper()
        assertEquals(0, notifications.allNotifications.size)
        // With the conversation screen built from the notification's intent and in front, a new
        // agent message posts nothing.
        Robolectric.buildActivity(CustomizedMQConversationActivity::class.java, open).setup()
        agentSays("还在吗")
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun contactButtonAsksForStorageThenOpensTheChat() {
        val splash = TestHost.startLauncher()
        // The launcher stops at the tamper dialog (see AppStartTest); its tv_ok button is the
        // contact button.
        val contact = ShadowDialog.getLatestDialog().findViewById<TextView>(com.zx.accel.sg2.`R$id`.tv_ok)
        contact.performClick()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).lastRequestedPermission.requestedPermissions.single())
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).nextStartedActivity.action)
        // Without the permission, the click only requests WRITE_EXTERNAL_STORAGE and the splash
        // stays open.
        assertTrue(!splash.isFinishing)

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        contact.performClick()
        assertEquals(CustomizedMQConversationActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Once the permission is granted, the same click opens the chat and finishes the splash.
        assertTrue(splash.isFinishing)
    }
}
