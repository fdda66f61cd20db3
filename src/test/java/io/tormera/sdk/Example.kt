/*
 * Gets the DAO of the shared database from ServiceLocator, inserts two ads and prints whatever
 * getAll returns. It then wraps a loaded subscription state with a one-week free phase in an
 * InAppPurchaseAd and prints its pricing text. The test makes no assertions.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.storage.database.StorableAdvertising
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The host app's part, run by `mvn -B test -Dtest=Example`: stores and lists ads, then prices a trial. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val dao = ServiceLocator.provider.getDatabase(context).database.advertisingDao()
        val ads: Array<StorableAdvertising> = arrayOf(
            StorableAdvertising("ad-1", "interstitial", "video", 30, targetAppstore = TargetAppstore("com.example.game", null, "Example Game")),
            StorableAdvertising("ad-2", "rewarded", "playable", 15, campaignId = "spring")
        )
        // The array is spread into the vararg insert, so both ads go in through one call.
        dao.insert(*ads)
        dao.getAll().forEach { println("Stored ad: $it") }

        // The third PricingPhase value is the price times one million, so 4_990_000 matches $4.99
        // and the free phase is 0.
        val trial = AdLoadState.InAppPurchaseLoaded(
            "vip_month", "VIP", "Every level unlocked", null, "$4.99", PurchaseType.AUTO_RENEWABLE,
            listOf(Offer(listOf(PricingPhase("Free", "P1W", 0), PricingPhase("$4.99", "P1M", 4_990_000))))
        )
        val purchase = InAppPurchaseAd(AdEntry(AdEntry.AdEntryType.NoInstallType, loadState = trial))
        // By the rules in LoadedInAppPurchaseTest, this prints "Free for 1 week, then
        // $4.99/month".
        println("Pricing: ${purchase.pricingProvider(context)}")
    }
}
