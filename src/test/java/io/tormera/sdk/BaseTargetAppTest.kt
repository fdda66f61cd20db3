/*
 * Checks what InstallTargetApp exposes for an install ad: the target app's id, version and title;
 * store URLs built from the package id; and a reward-click domain taken from the ad's reward-click
 * trackers.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.storage.database.StorableAdvertising
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseTargetAppTest {
    private val app = TargetAppInfo("com.example.game", "2.1", "Example Game")

    /**
     * The reward-click URLs go into the second Trackers slot, and every other tracker list stays
     * empty.
     */
    private fun installAd(vararg rewardClicks: String): AdEntry {
        val none = emptyArray<String>()
        val trackers = Trackers(none, arrayOf(*rewardClicks), none, none, none, none, none, none, none, none)
        return AdEntry(AdEntry.AdEntryType.InstallType, StorableAdvertising("ad", null, null, 0, trackers = trackers), targetApp = app)
    }

    @Test
    fun presentsTheTargetAppOfAnInstallAd() {
        val context = RuntimeEnvironment.getApplication()
        val target = InstallTargetApp(installAd("https://t.sdk-vendor.example/c", "https://sdk-vendor.example/c", "https://clicks.partner.example/r?id=1"))
        assertEquals(listOf("com.example.game", "2.1", "Example Game"), listOf(target.id, target.version, target.title))
        // The URLs on the vendor host and on its subdomain are skipped, and the first URL on any
        // other host is returned whole.
        assertEquals("https://clicks.partner.example/r?id=1", target.rewardClickDomain)
        // The primary and secondary resolvers give the same market-scheme URL, and only the
        // fallback uses https.
        assertEquals("market://details?id=com.example.game", target.primaryUrlResolver(context))
        assertEquals(target.primaryUrlResolver(context), target.secondaryUrlResolver(context))
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", target.fallbackUrlResolver(context))

        assertNull(InstallTargetApp(installAd("https://sdk-vendor.example/c")).rewardClickDomain)
        assertNull(InstallTargetApp(installAd()).rewardClickDomain)
        // A host that only ends in the same letters as the vendor host is not skipped.
        assertEquals("https://notsdk-vendor.example/c", InstallTargetApp(installAd("https://notsdk-vendor.example/c")).rewardClickDomain)

        // An install entry without target app info fails when it is constructed, not when it is
        // first used.
        val error = assertThrows(IllegalStateException::class.java) { InstallTargetApp(AdEntry(AdEntry.AdEntryType.InstallType)) }
        assertEquals("Target app info missing", error.message)
    }
}
