package io.tormera.sdk.internal.storage.database

import io.tormera.sdk.Asset
import io.tormera.sdk.Auction
import io.tormera.sdk.Config
import io.tormera.sdk.InAppPurchase
import io.tormera.sdk.SourceUrls
import io.tormera.sdk.TargetAppstore
import io.tormera.sdk.Trackers

/**
 * One stored ad, the row of the `StorableAdvertising` table; each part is flattened into prefixed
 * columns by AdvertisingDaoImpl.
 */
data class StorableAdvertising(
    @JvmField val id: String,
    @JvmField val type: String?,
    @JvmField val contentType: String?,
    @JvmField val duration: Int,
    @JvmField val sourceUrls: SourceUrls? = null,
    @JvmField val trackers: Trackers? = null,
    @JvmField val config: Config? = null,
    @JvmField val auction: Auction? = null,
    @JvmField val targetAppstore: TargetAppstore? = null,
    @JvmField val inAppPurchase: InAppPurchase? = null,
    @JvmField val asset: Asset? = null,
    @JvmField val campaignId: String? = null,
    @JvmField val isOutdated: Boolean = false
)
