/*
 * Runs AdShowManager.showAd end to end, with a repository holding one entry, a
 * MediationOverrideCache and a listener that records impression ids. The show helper asserts that
 * a show starts AdActivity and registers a communication under the intent's id. It then creates
 * that AdActivity from the same intent and checks that the activity picks up the same
 * communication and the cutout-mode extra. The tests cover which action handler each entry kind
 * gets, the consumption of an override, and how a failed selection is counted and raised.
 */
package io.tormera.sdk

import android.app.Activity
import io.tormera.sdk.internal.storage.database.StorableAdvertising
import io.tormera.sdk.open.ads.AdActivity
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdShowManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val repository = AdRepository()
    private val cache = MediationOverrideCache()
    private val impressions = mutableListOf<String>()
    private val listener = object : ShowListener {
        override fun onShowImpression(impressionId: String) {
            impressions += impressionId
        }
    }
    /**
     * The remote config and the purchase manager come from ServiceLocator.provider; every other
     * dependency is a fresh instance.
     */
    private val manager = AdShowManager(
        BreathMonitor(context), repository, LocalStorage(), AdStorage(), FullscreenVideoAdPicker(),
        AppSheetDisplayController(), ServiceLocator.provider.getRemoteConfig(context), cache, AssetCacheCleaner(),
        ImageLoader(), AppStore(), ServiceLocator.provider.getPurchaseManager(context), Logger("test")
    )
    /**
     * The record's purchase and the loaded state share the product id "vip", which the flow source
     * in the first test also names.
     */
    private val purchase = InAppPurchase("vip", PurchaseType.AUTO_RENEWABLE, null, ProductState.LOADED, "VIP", null, null, null, null)
    private val loaded = AdLoadState.InAppPurchaseLoaded("vip", "VIP", "", null, "$4.99", PurchaseType.AUTO_RENEWABLE, emptyList())

    private fun show(entry: AdEntry, flowSource: AdFlowSource = AdFlowSource.Default): AdCommunication {
        repository.ads = listOf(entry)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // showAd suspends, so runBlocking waits until the activity has been started or an
        // exception has been thrown.
        runBlocking { manager.showAd(activity, AdShowRequest(), listener, flowSource, emptyMap()) }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AdActivity::class.java.name, intent.component?.className)
        assertTrue(intent.hasExtra("pAOKCM"))
        // The double !! makes the test fail at once if the id extra is missing or nothing is
        // registered under it.
        val communication = CommunicationRegistry.getCommunication(intent.getStringExtra("AD_ACTIVITY_ID_INTENT_KEY")!!)!!
        // Only create() runs, which is enough for onCreate to read the registry and set the window
        // attributes.
        val adActivity = Robolectric.buildActivity(AdActivity::class.java, intent).create().get()
        assertSame(communication, adActivity.communication)
        assertEquals(intent.extras?.get("pAOKCM"), adActivity.window.attributes.layoutInDisplayCutoutMode)
        return communication
    }

    @Test
    fun showsTheReadyAdThroughItsActionHandler() {
        val flowSource = AdFlowSource.AdFlowSourceId("vip")
        // The override is set for this flow source alone, and the assert further down shows that
        // the show removes it, so an override is used once.
        cache.setOverride(flowSource, MediationOverride("segment-b"))
        val record = StorableAdvertising("ad-1", null, null, 0, inAppPurchase = purchase)
        val communication = show(AdEntry(AdEntry.AdEntryType.NoInstallType, record, loaded), flowSource)
        // The recorded impression id must parse as a UUID of version 7. The same id must appear in
        // adServeInfo.
        assertEquals(7, UUID.fromString(impressions.single()).version())
        assertEquals(impressions.single(), communication.adServeInfo.impressionId)
        assertEquals("segment-b", communication.adServeInfo.waterfallId)
        assertTrue(communication.actionHandler is InAppPurchaseActionHandler)
        assertNull(cache.getOverride(flowSource))

        val install = AdEntry(AdEntry.AdEntryType.InstallType, StorableAdvertising("ad-2", null, null, 0), targetApp = TargetAppInfo("com.example", "1", "Example"))
        assertTrue(show(install).actionHandler is AppStoreActionHandler)

        // This entry has a loaded state, but its record has no inAppPurchase. The show throws
        // IllegalStateException before any activity starts.
        repository.ads = listOf(AdEntry(AdEntry.AdEntryType.NoInstallType, StorableAdvertising("ad-3", null, null, 0), loaded))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertThrows(IllegalStateException::class.java) {
            runBlocking { manager.showAd(activity, AdShowRequest(), listener, AdFlowSource.Default, emptyMap()) }
        }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aFailedSelectionReachesTheOverrideCacheBeforeTheCaller() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With an empty repository the selection fails with NO_AD_CACHED. The failure is counted
        // in the cache before the caller sees the error, and no impression is reported.
        val error = assertThrows(ShowError::class.java) {
            runBlocking { manager.showAd(activity, AdShowRequest(), listener, AdFlowSource.Default, emptyMap()) }
        }
        assertEquals(ShowError.Type.NO_AD_CACHED, error.type)
        assertEquals(1, cache.failures(AdFlowSource.Default))
        assertTrue(impressions.isEmpty())
    }
}
