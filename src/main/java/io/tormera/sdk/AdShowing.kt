package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import io.tormera.sdk.internal.storage.database.StorableAdvertising
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext

internal class ShowError(val type: Type, message: String? = null) : Exception(message) {
    enum class Type {
        OFFLINE_ADS_DISABLED, ONLINE_ADS_DISABLED, NO_AD_CACHED, NO_AD_ASSETS_LOADED, NO_AD_AVAILABLE, NO_AD_DATA_LOADED
    }
}

/** Watches the device's state; connectivity is read from the ConnectivityManager. */
internal class BreathMonitor(context: Context) {
    val connectivity = Connectivity(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
}

internal class Connectivity(private val manager: ConnectivityManager) {
    @Suppress("DEPRECATION")
    val status get() = ConnectivityStatus(manager.activeNetworkInfo?.isConnected == true)
}

internal data class ConnectivityStatus(val isConnected: Boolean)

internal interface ConfigProvider {
    val config: RemoteConfigData?
}

/** The ads that can be shown, and the ready ads that controllers keep stored. */
internal class AdRepository {
    @Volatile
    var ads: List<AdEntry> = emptyList()
    private val readyAds = mutableListOf<ReadyAdEntity>()

    fun adState() = AdState(ads)

    fun readyAds() = synchronized(readyAds) { readyAds.toList() }

    fun insert(ad: ReadyAdEntity) = synchronized(readyAds) { readyAds.add(ad) }

    fun delete(ad: ReadyAdEntity) = synchronized(readyAds) { readyAds.remove(ad) }
}

internal class AdState(private val ads: List<AdEntry>) {
    /** The ads whose stored record is not outdated. */
    fun fullscreenVideoAds() = ads.filter { it.record?.isOutdated != true }
}

internal class ReadyAd(val adEntry: AdEntry, val adRecord: StorableAdvertising?)

internal sealed class AdFlowSource {
    data class AdFlowSourceId(val id: String) : AdFlowSource()
    object Default : AdFlowSource()
}

internal class FullscreenVideoAdPicker {
    /**
     * The first ad that can be shown now: an install ad with its app, or an ad whose product has
     * loaded; an id flow source takes only that product's ad.
     */
    fun pick(ads: List<AdEntry>, flowSource: AdFlowSource): ReadyAd? {
        val id = (flowSource as? AdFlowSource.AdFlowSourceId)?.id
        return ads.firstOrNull {
            if (id != null) it.loadState is AdLoadState.InAppPurchaseLoaded && it.loadState?.productId == id
            else it.loadState is AdLoadState.InAppPurchaseLoaded || it.targetAppInfo() != null
        }?.let { ReadyAd(it, it.record) }
    }
}

internal class MediationOverride(val segmentControlState: String?)

/** Waterfall overrides per flow source: a show that starts uses its override up; failed shows are counted. */
internal class MediationOverrideCache {
    private val overrides = ConcurrentHashMap<AdFlowSource, MediationOverride>()
    private val failures = ConcurrentHashMap<AdFlowSource, Int>()

    fun setOverride(flowSource: AdFlowSource, override: MediationOverride) {
        overrides[flowSource] = override
    }

    fun getOverride(flowSource: AdFlowSource): MediationOverride? = overrides[flowSource]

    fun failures(flowSource: AdFlowSource) = failures[flowSource] ?: 0

    fun onShowStarted(flowSource: AdFlowSource) {
        overrides.remove(flowSource)
        failures.remove(flowSource)
    }

    fun onShowFailed(flowSource: AdFlowSource) {
        failures.merge(flowSource, 1, Int::plus)
    }
}

/** Version-7 UUIDs: a millisecond Unix timestamp, then random bits. */
internal object UUIDv7 {
    private val random = SecureRandom()

    fun generate(): UUID {
        val high = (System.currentTimeMillis() shl 16) or 0x7000L or random.nextInt(0x1000).toLong()
        val low = (random.nextLong() and 0x3FFFFFFFFFFFFFFFL) or Long.MIN_VALUE
        return UUID(high, low)
    }
}

internal class AdServeInfo(
    val request: AdShowRequest,
    val impressionId: String,
    val adEntry: AdEntry,
    val adRecord: StorableAdvertising,
    val flowSource: AdFlowSource,
    val waterfallId: String?,
    val extras: Map<String, Any?>
)

/** Handed in by the SDK's caller. */
internal interface ShowListener {
    fun onShowImpression(impressionId: String)
}

internal class AdShowRequest
internal class LocalStorage
internal class AdStorage
internal class AppSheetDisplayController
internal class AssetCacheCleaner
internal class ImageLoader
internal class AppStore

/** Acts on the monetization action of a shown ad. */
internal sealed interface ActionHandler

internal class AppStoreActionHandler(
    val logger: Logger,
    val repository: AdRepository,
    val adServeInfo: AdServeInfo,
    val appStore: AppStore,
    val dispatcher: CoroutineContext
) : ActionHandler

internal class InAppPurchaseActionHandler(
    val logger: Logger,
    val repository: AdRepository,
    val adServeInfo: AdServeInfo,
    val purchaseManager: PurchaseManager,
    val dispatcher: CoroutineContext
) : ActionHandler

internal fun logTag(type: Class<*>): String = type.simpleName

/** What the ad activity of one show works with. */
internal class AdCommunication(
    val adServeInfo: AdServeInfo,
    val listener: ShowListener,
    val repository: AdRepository,
    val storage: LocalStorage,
    val assetCacheCleaner: AssetCacheCleaner,
    val appSheetDisplayController: AppSheetDisplayController,
    val actionHandler: ActionHandler,
    val breathMonitor: BreathMonitor,
    val configProvider: ConfigProvider,
    val rewardsManager: AdStorage,
    val imageLoader: ImageLoader,
    val id: String
)

internal object CommunicationRegistry {
    private val communications = ConcurrentHashMap<String, AdCommunication>()

    fun addCommunication(communication: AdCommunication) {
        communications[communication.id] = communication
    }

    fun getCommunication(id: String): AdCommunication? = communications[id]
}

internal object AdActivityIntents {
    /** Keeps the ad activity's intent inside the host app. */
    fun prepare(intent: Intent, activity: Activity) {
        intent.setPackage(activity.packageName)
    }
}
