/*
 * Drives FullscreenAdController against a real AdRepository and an AdStateStore backed by shared
 * preferences, with AdContext appending each ClickSource to a list. The single test first
 * refreshes an ad into the ready list and clears it again, then shows a refreshed ad, which
 * consumes it, and finally shows an ad that is only flagged in the store. Every controller the
 * helper builds shares these fields, so each step starts from the state the step before left.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.os.Looper
import io.tormera.sdk.open.ads.AdActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = AdStateStore(SharedPreferenceStore(context.getSharedPreferences("ads", Context.MODE_PRIVATE), Logger("test")))
    private val clicks = mutableListOf<ClickSource>()
    private val repository = AdRepository()

    /**
     * A new controller is built per ad id, but it shares the store, the click list and the
     * repository with every other controller.
     */
    private fun controller(id: String) = FullscreenAdController(AdContext({ clicks += it }, store), Logger("test"), Ad(AdDetails(id)), repository)

    /**
     * Idling the main looper inside the loop lets posted work run. The loop gives up after 5 s,
     * and the final assert then fails the test instead of hanging.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(condition())
    }

    @Test
    fun keepsTheReadyAdStoredAndShowsItOnAClick() {
        val controller = controller("ad-1")
        runBlocking { controller.refreshAdState() }
        assertEquals(listOf("ad-1"), repository.readyAds().map { it.ad.details.id })
        assertTrue(store.isStored("ad-1"))
        // A repeated refresh must not add a second ready entry.
        runBlocking { controller.refreshAdState() }
        assertEquals(1, repository.readyAds().size)
        // With true, the refresh removes both the ready entry and the stored flag.
        runBlocking { controller.refreshAdState(true) }
        assertTrue(repository.readyAds().isEmpty())
        assertFalse(store.isStored("ad-1"))

        runBlocking { controller.refreshAdState() }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<AdShowResult?>()
        val action = AdAction()
        controller.showAd(activity, action, ClickSource()) { results += it }
        // The wait covers both the callback and the removal, because either may arrive later
        // through the main looper.
        waitFor { results.isNotEmpty() && repository.readyAds().isEmpty() }
        assertEquals(listOf(AdShowResult("ad-1", action)), results)
        assertEquals(1, clicks.size)
        assertEquals(AdActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertFalse(store.isStored("ad-1"))

        // ad-2 is only flagged stored and never refreshed, so it has no entry in the repository's
        // ready list.
        store.setStored("ad-2", true)
        val stored = controller("ad-2")
        stored.showAd(activity, action, ClickSource()) { results += it }
        waitFor { clicks.size == 2 }
        // The sleep and the extra idle give a late callback time to arrive before the test asserts
        // that none came.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, results.size)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(store.isStored("ad-2"))
    }
}
