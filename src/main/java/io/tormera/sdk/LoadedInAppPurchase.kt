/*
 * Wraps a loaded in-app product as display data and turns the pricing phases of its first offer
 * into localized button, price and subtitle strings. The constructor reads everything once from
 * the entry's InAppPurchaseLoaded state. The context-taking provider lambdas format text only when
 * they are called. buildPricingText and formatIsoPeriod together turn phase prices and ISO-8601
 * periods into strings such as "$4.99/month", or into a localized sentence when there are several
 * phases.
 */
package io.tormera.sdk

import android.content.Context

/**
 * Precondition: entry.loadState must be an AdLoadState.InAppPurchaseLoaded, otherwise
 * construction throws ClassCastException.
 */
sealed class LoadedInAppPurchase(entry: AdEntry) : PurchaseDisplayInfo {
    private val loaded: AdLoadState.InAppPurchaseLoaded =
        entry.loadState as AdLoadState.InAppPurchaseLoaded
    override val productId = loaded.productId
    override val description = loaded.description
    override val title = loaded.title
    /**
     * With more than one pricing phase, the subtitle is the full pricing text. Otherwise the
     * stored subtitle is used, or null when it is blank or identical to the price text. first()
     * throws when offers is empty.
     */
    override val subtitleProvider = { context: Context ->
        if(loaded.offers.first().pricingPhases.size > 1) {
            buildPricingText(this, context)
        } else {
            loaded.subtitle?.takeUnless { it.isBlank() || it == loaded.priceText }
        }
    }
    val purchaseType = loaded.type.productType
    val productGroups = loaded.offers

    /**
     * Auto-renewable products get the subscribe strings and every other type gets the buy strings.
     * The long variant receives the first phase's price as its format argument in
     * longPriceProvider.
     */
    val shortTextRes = when (loaded.type) {
        PurchaseType.AUTO_RENEWABLE -> R.string.subscribe
        else -> R.string.buy
    }

    val longTextRes = when (loaded.type) {
        PurchaseType.AUTO_RENEWABLE -> R.string.subscribe_for
        else -> R.string.buy_for
    }

    override val longPriceProvider = { context: Context ->
        context.getString(longTextRes, productGroups.first().pricingPhases.first().price)
    }

    override val shortTextProvider = { context: Context ->
        context.getString(shortTextRes)
    }

    override val pricingProvider = { context: Context ->
        buildPricingText(this, context)
    }

    override fun toImageBitmap(imageCache: ImageCache) = super.toImageBitmap(imageCache)

    companion object {
        @JvmStatic
        fun buildPricingText(purchase: LoadedInAppPurchase, context: Context): String = purchase.run {
            val pricingPhases = productGroups.first().pricingPhases
            val base = pricingPhases.first()

            // With one phase, a non-free price gets its unit appended, so price "$4.99" with
            // period "P1M" gives "$4.99/month". A free phase or a missing period yields the bare
            // price.
            if (pricingPhases.size == 1) {
                base.billingPeriod?.let { period ->
                    val periodString = formatIsoPeriod(period, longText = false, isSingular = true)
                    val isFree = base.priceAmountMicros == 0L
                    return if(isFree) {
                        base.price
                    } else {
                        "${base.price}/$periodString"
                    }
                } ?: return pricingPhases.first().price
            }

            // At least two phases exist from here on, and both periods are force-unwrapped, so a
            // null billingPeriod on either throws. For example, base "Free" over "P1W" and second
            // phase "$4.99" over "P1M" give basePrice "Free", initialPeriod "1 week" and
            // firstOfferPrice "$4.99/month".
            val firstOffer = pricingPhases[1]

            val basePeriodString = formatIsoPeriod(base.billingPeriod!!, longText = false, isSingular = true)
            val firstOfferPeriodString = formatIsoPeriod(firstOffer.billingPeriod!!, longText = false, isSingular = true)
            val basePrice = if(base.priceAmountMicros == 0L) base.price else "${base.price}/${basePeriodString}"
            val firstOfferPrice = if(firstOffer.priceAmountMicros == 0L) firstOffer.price else "${firstOffer.price}/${firstOfferPeriodString}"
            val initialPeriod = formatIsoPeriod(base.billingPeriod!!, longText = true, isSingular =  false)

            if (pricingPhases.size == 2) {
                context.getString(
                    R.string.two_offers_pricing_description,
                    basePrice,
                    initialPeriod,
                    firstOfferPrice
                )
            } else {
                // Three or more phases add the second phase's long period as a fourth format
                // argument. Phases after the second are never read.
                val firstOfferPeriod = formatIsoPeriod(firstOffer.billingPeriod!!, longText = true, isSingular = false)

                context.getString(
                    R.string.three_offers_pricing_description,
                    basePrice,
                    initialPeriod,
                    firstOfferPrice,
                    firstOfferPeriod,
                )
            }
        }
    }


    // Formats an ISO-8601 period such as P1M; without longText only the unit word is returned.
    fun formatIsoPeriod(period: String, longText: Boolean, isSingular: Boolean): String {
        // Only a single count and unit match, so composite periods such as "P1Y2M" or "PT1H" come
        // back unchanged, even when longText is false. A count too large for Int also returns the
        // input unchanged.
        val regex = """P(\d+)([YMWD])""".toRegex()
        val matchResult = regex.matchEntire(period) ?: return period

        val value = matchResult.groupValues[1].toIntOrNull() ?: return period
        val unit = matchResult.groupValues[2]

        // isSingular forces a count of one, so "P3M" gives "1 month" when singular and "3 months"
        // otherwise. The short form then keeps only the word after the space.
        val formattedPeriod = when (unit) {
            "D" -> if(value == 1 || isSingular) "1 day" else "$value days"
            "W" -> if(value == 1 || isSingular) "1 week" else "$value weeks"
            "M" -> if(value == 1 || isSingular) "1 month" else "$value months"
            "Y" -> if(value == 1 || isSingular) "1 year" else "$value years"
            else -> period
        }

        return if(longText)
            formattedPeriod
        else
            formattedPeriod.split(" ")[1]
    }
}
