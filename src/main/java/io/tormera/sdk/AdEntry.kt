package io.tormera.sdk

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import io.tormera.sdk.internal.storage.database.StorableAdvertising

/**
 * One ad that the SDK can show: its stored record, the load state of its product and, for an
 * install ad, the app it promotes.
 */
class AdEntry(
    val type: AdEntryType,
    val record: StorableAdvertising? = null,
    var loadState: AdLoadState? = null,
    private val targetApp: TargetAppInfo? = null
) {
    sealed class AdEntryType {
        object NoInstallType : AdEntryType()
        object InstallType : AdEntryType()
    }

    fun targetAppInfo(): TargetAppInfo? = targetApp

    fun inAppPurchaseInfo(): InAppPurchase? = record?.inAppPurchase
}

class TargetAppInfo(private val id: String, private val version: String, private val title: String) {
    fun id() = id
    fun version() = version
    fun title() = title
}

/** What loading the product of an ad gave. */
sealed class AdLoadState {
    abstract val productId: String

    /** A state whose loading has finished with data. */
    sealed interface LoadedState

    data class InAppPurchaseLoaded(
        override val productId: String,
        val title: String,
        val description: String,
        val subtitle: String?,
        val priceText: String,
        val type: PurchaseType,
        val offers: List<Offer>
    ) : AdLoadState(), LoadedState

    data class BillingConnectionError(override val productId: String) : AdLoadState()
    data class BillingInternalError(override val productId: String) : AdLoadState()
    data class ProductDataMissing(override val productId: String) : AdLoadState()
}

/** What a purchase ad shows of its product. */
interface PurchaseDisplayInfo {
    val productId: String
    val description: String
    val title: String
    val subtitleProvider: (Context) -> String?
    val longPriceProvider: (Context) -> String
    val shortTextProvider: (Context) -> String
    val pricingProvider: (Context) -> String

    /** The product's image, when the cache holds one under its product id. */
    fun toImageBitmap(imageCache: ImageCache): Bitmap? = imageCache.get(productId)
}

/** Product images by product id. */
class ImageCache(maxImages: Int) : LruCache<String, Bitmap>(maxImages)

/** The pricing of an in-app purchase ad. */
class InAppPurchaseAd(entry: AdEntry) : LoadedInAppPurchase(entry)
