/*
 * Checks the text that InAppPurchaseAd builds through the app's resources from the pricing phases
 * of a single offer and from the purchase type.
 */
package io.tormera.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoadedInAppPurchaseTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each purchase wraps exactly one Offer holding the given phases, plus an optional subtitle.
     */
    private fun purchase(type: PurchaseType, vararg phases: PricingPhase, subtitle: String? = null) = InAppPurchaseAd(
        AdEntry(
            AdEntry.AdEntryType.NoInstallType,
            loadState = AdLoadState.InAppPurchaseLoaded("vip", "VIP", "All levels", subtitle, "$4.99", type, listOf(Offer(phases.toList())))
        )
    )

    @Test
    fun pricingTextComesFromTheOffersThroughTheResources() {
        val monthly = purchase(PurchaseType.AUTO_RENEWABLE, PricingPhase("$4.99", "P1M", 4_990_000))
        assertEquals("$4.99/month", monthly.pricingProvider(context))
        assertEquals("Subscribe", monthly.shortTextProvider(context))
        assertEquals("Subscribe for $4.99", monthly.longPriceProvider(context))

        // A zero-price first phase becomes "Free for <period>", followed by the next phase. With
        // no explicit subtitle, the subtitle repeats the pricing text.
        val trial = purchase(PurchaseType.AUTO_RENEWABLE, PricingPhase("Free", "P1W", 0), PricingPhase("$4.99", "P1M", 4_990_000))
        assertEquals("Free for 1 week, then $4.99/month", trial.pricingProvider(context))
        assertEquals("Free for 1 week, then $4.99/month", trial.subtitleProvider(context))

        val intro = purchase(
            PurchaseType.AUTO_RENEWABLE,
            PricingPhase("Free", "P2W", 0), PricingPhase("$0.99", "P3M", 990_000), PricingPhase("$4.99", "P1M", 4_990_000)
        )
        // With three phases only the first two are described, and the $0.99 monthly phase over P3M
        // reads "/month for 3 months".
        assertEquals("Free for 2 weeks, then $0.99/month for 3 months", intro.pricingProvider(context))

        // A phase without a billing period prints as a bare price. Consumables read "Buy" where
        // subscriptions read "Subscribe", and their subtitle is null even when one was given.
        val coins = purchase(PurchaseType.CONSUMABLE, PricingPhase("$1.99", null, 1_990_000), subtitle = "$4.99")
        assertEquals("$1.99", coins.pricingProvider(context))
        assertEquals("Buy", coins.shortTextProvider(context))
        assertEquals("Buy for $1.99", coins.longPriceProvider(context))
        assertNull(coins.subtitleProvider(context))
        assertEquals(ProductType.CONSUMABLE, coins.purchaseType)
    }
}
