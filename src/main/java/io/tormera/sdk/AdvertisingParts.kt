/*
 * The parts of one stored ad, each flattened by AdvertisingDaoImpl into its own prefixed columns
 * of the ad table, together with the purchase enums and the offer and pricing types. PurchaseType
 * feeds billing through its productType, and a list of Offer is stored as one JSON column through
 * JsonListConverter.
 */
package io.tormera.sdk

// The parts of a StorableAdvertising, in the constructor order that AdvertisingDaoImpl uses.

data class SourceUrls(@JvmField val high: String?, @JvmField val mid: String?, @JvmField val low: String?)

/**
 * Each array holds the tracking URLs of one event and becomes one TEXT column, such as
 * trackerrewardClick, through StringArrayConverter; trackingUrls reads rewardClick. The generated
 * equals of a data class compares these arrays by identity, not by content.
 */
data class Trackers(
    @JvmField val impression: Array<String>,
    @JvmField val rewardClick: Array<String>,
    @JvmField val rewardImpression: Array<String>,
    @JvmField val skip: Array<String>,
    @JvmField val adReward: Array<String>,
    @JvmField val videoStart: Array<String>,
    @JvmField val video1stQuartile: Array<String>,
    @JvmField val videoMidpoint: Array<String>,
    @JvmField val video3rdQuartile: Array<String>,
    @JvmField val videoEnd: Array<String>
)

/**
 * skipConfig and promptConfig have no column of their own: their fields go to configskipcountdown,
 * configskipdelay, configpromptplayback and configpromptdismiss, which are nullable.
 */
data class Config(
    @JvmField val cpi: Double,
    @JvmField val skipConfig: SkipConfig?,
    @JvmField val promptConfig: PromptConfig?,
    @JvmField val audioMuted: Boolean
)

data class SkipConfig(@JvmField val countdown: Int, @JvmField val delay: Int)

data class PromptConfig(@JvmField val playback: Boolean, @JvmField val dismiss: Boolean)

/**
 * cpi and cpm are written to the auctionbidCpi and auctionbidCpm columns.
 */
data class Auction(@JvmField val cpi: Double, @JvmField val cpm: Int, @JvmField val platform: String?)

data class TargetAppstore(@JvmField val id: String?, @JvmField val iconUrl: String?, @JvmField val name: String?)

data class InAppPurchase(
    @JvmField val productId: String?,
    @JvmField val type: PurchaseType?,
    @JvmField val iconUrl: String?,
    @JvmField val state: ProductState?,
    @JvmField val name: String?,
    @JvmField val description: String?,
    @JvmField val offers: List<Offer>?,
    @JvmField val errorCode: Int?,
    @JvmField val errorMessage: String?
)

data class Asset(@JvmField val isMissing: Boolean, @JvmField val contentPath: String?, @JvmField val assetPath: String?)

/**
 * Example: NON_RENEWING.productType is CONSUMABLE, so its product is queried with the in-app
 * billing type.
 */
enum class PurchaseType {
    CONSUMABLE, NON_CONSUMABLE, AUTO_RENEWABLE, NON_RENEWING;

    /** The billing product type: subscriptions are AUTO_RENEWABLE, everything else CONSUMABLE. */
    val productType: ProductType
        get() = if (this == AUTO_RENEWABLE) ProductType.AUTO_RENEWABLE else ProductType.CONSUMABLE
}

enum class ProductState {
    LOADED, NOT_LOADED, INVALID, INVALID_BILLING_CONNECTION_ERROR, INVALID_BILLING_INTERNAL_ERROR,
    INVALID_MISSING_PRODUCT_DETAILS_ERROR
}

/**
 * A whole list of offers, with their phases, is kept as one JSON text column.
 */
data class Offer(val pricingPhases: List<PricingPhase>)

/** One pricing phase of an offer; billingPeriod is ISO-8601, such as P1M. */
data class PricingPhase(val price: String, val billingPeriod: String?, val priceAmountMicros: Long)
