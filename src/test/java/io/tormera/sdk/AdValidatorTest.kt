/*
 * Checks AdValidator in two parts. checkAdsEnabled picks the online or the offline flag of
 * RemoteConfig depending on BreathMonitor's view of connectivity. selectReadyAd returns a given
 * ReadyAd as it is; otherwise it raises a ShowError whose type and message depend on the entries
 * and the flow source.
 */
package io.tormera.sdk

import android.content.Context
import android.net.ConnectivityManager
import io.tormera.sdk.AdLoadState.BillingConnectionError
import io.tormera.sdk.AdLoadState.BillingInternalError
import io.tormera.sdk.AdLoadState.InAppPurchaseLoaded
import io.tormera.sdk.AdLoadState.ProductDataMissing
import io.tormera.sdk.ShowError.Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdValidatorTest {
    private val loaded = InAppPurchaseLoaded("vip", "VIP", "", null, "$4.99", PurchaseType.AUTO_RENEWABLE, emptyList())

    private fun noInstall(state: AdLoadState?) = AdEntry(AdEntry.AdEntryType.NoInstallType, loadState = state)

    /**
     * The helper passes no pre-selected ad and returns the thrown error's type and message as one
     * pair.
     */
    private fun selectionError(ads: List<AdEntry>, flowSource: AdFlowSource = AdFlowSource.Default) =
        assertThrows(ShowError::class.java) { AdValidator.selectReadyAd(ads, null, flowSource) }.let { it.type to it.message }

    @Test
    fun adsEnabledFollowsTheConfigAndTheDevicesConnectivity() {
        val context = RuntimeEnvironment.getApplication()
        val config = RemoteConfig(SharedPreferenceStore(context.getSharedPreferences("config", Context.MODE_PRIVATE), Logger("test")))
        val monitor = BreathMonitor(context)
        fun error() = assertThrows(ShowError::class.java) { AdValidator.checkAdsEnabled(config, monitor) }.type
        // A default config from empty preferences passes while the device is connected.
        AdValidator.checkAdsEnabled(config, monitor)

        config.config = RemoteConfigData(isOnlineAdsEnabled = false, isOfflineAdsEnabled = true)
        assertEquals(Type.ONLINE_ADS_DISABLED, error())
        // When connected, a disabled offline flag is ignored.
        config.config = RemoteConfigData(isOnlineAdsEnabled = true, isOfflineAdsEnabled = false)
        AdValidator.checkAdsEnabled(config, monitor)

        // With no active network the device counts as offline, and only isOfflineAdsEnabled
        // decides.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(Type.OFFLINE_ADS_DISABLED, error())
        config.config = RemoteConfigData(isOnlineAdsEnabled = false, isOfflineAdsEnabled = true)
        AdValidator.checkAdsEnabled(config, monitor)
    }

    @Test
    fun selectionReportsTheMostSpecificError() {
        val ready = ReadyAd(noInstall(loaded), null)
        // A pre-selected ready ad is returned identical, even when the list is empty.
        assertSame(ready, AdValidator.selectReadyAd(emptyList(), ready, AdFlowSource.Default))

        assertEquals(Type.NO_AD_CACHED to null, selectionError(emptyList()))
        // An install entry with neither a record nor a target app reports NO_AD_ASSETS_LOADED,
        // even though its load state is loaded.
        assertEquals(Type.NO_AD_ASSETS_LOADED to null, selectionError(listOf(AdEntry(AdEntry.AdEntryType.InstallType, loadState = loaded))))
        assertEquals(Type.NO_AD_AVAILABLE to "no_install_ad_available", selectionError(listOf(noInstall(null))))

        val other = AdFlowSource.AdFlowSourceId("coins")
        // A flow source naming "coins" fails as not found when only "vip" is loaded. Once a
        // "coins" entry exists but its product data is missing, the result changes to not loaded.
        assertEquals(Type.NO_AD_AVAILABLE to "specific_in_app_purchase_not_found", selectionError(listOf(noInstall(loaded)), other))
        assertEquals(
            Type.NO_AD_DATA_LOADED to "specific_in_app_purchase_not_loaded",
            selectionError(listOf(noInstall(loaded), noInstall(ProductDataMissing("coins"))), other)
        )
        assertEquals(
            Type.NO_AD_AVAILABLE to "no_in_app_purchase_loaded_ad_picked",
            selectionError(listOf(noInstall(BillingConnectionError("coins")), noInstall(loaded)))
        )

        val missing = noInstall(ProductDataMissing("a"))
        val internal = noInstall(BillingInternalError("b"))
        val connection = noInstall(BillingConnectionError("c"))
        // Billing errors are ranked by kind and not by list position. The connection error wins
        // although it is listed last, then the internal error, then the missing product data.
        assertEquals(Type.NO_AD_DATA_LOADED to "billing_connection_error", selectionError(listOf(missing, internal, connection)))
        assertEquals(Type.NO_AD_DATA_LOADED to "billing_internal_error", selectionError(listOf(missing, internal)))
        assertEquals(Type.NO_AD_DATA_LOADED to "product_data_for_type_missing", selectionError(listOf(missing)))
    }
}
