package io.tormera.sdk

import android.app.Activity
import android.content.Intent
import io.tormera.sdk.open.ads.AdActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex

/** Handed in by the SDK's caller: hears the clicks on an ad. */
internal fun interface AdViewListener {
    fun onAdClicked(clickSource: ClickSource)
}

internal class AdContext(val adViewListener: AdViewListener?, val adStateStore: AdStateStore)

/** Whether each ad is stored as ready to show, kept in the SDK's preferences. */
internal class AdStateStore(private val preferences: PreferenceStore) {
    fun isStored(adId: String) = preferences.getBoolean("ad_stored_$adId")

    fun setStored(adId: String, stored: Boolean) = preferences.putBoolean("ad_stored_$adId", stored)
}

internal class AdDetails(val id: String)

internal class Ad(val details: AdDetails)

internal data class ReadyAdEntity(
    val ad: Ad,
    val isRated: Boolean,
    val showTimestamp: Long,
    val enoughTimePassedSinceLastRate: Boolean
)

internal class AdAction

internal class ClickSource

internal data class AdShowResult(val adId: String, val action: AdAction)

internal abstract class BaseAdController(private val context: AdContext, val logger: Logger) {
    abstract val ad: Ad
    abstract val adRepository: AdRepository
    val backgroundContext: CoroutineContext = Dispatchers.IO
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
    /** Set once the ad's show has started. */
    val showStarted = AtomicBoolean(false)
    val mutex = Mutex()
    var storedAd: ReadyAdEntity? = null
    /** Whether the ad may ask for a rating again; kept with the stored ad. */
    var enoughTimePassedSinceLastRate = true

    fun handleClick(clickSource: ClickSource) {
        context.adViewListener?.onAdClicked(clickSource)
    }

    /** The ad can show while it is stored and its show has not started. */
    fun canShow() = storedAd != null && !showStarted.get()

    abstract fun ShowAdBlock(activity: Activity, action: AdAction, completion: (AdShowResult?) -> Unit)

    abstract fun release()

    abstract fun showAd(activity: Activity, action: AdAction, clickSource: ClickSource, completion: (AdShowResult?) -> Unit)

    abstract suspend fun refreshAdState(forceDrop: Boolean = false)
}

/** The controller of a full-screen ad: its show opens the ad activity. */
internal class FullscreenAdController(
    context: AdContext,
    logger: Logger,
    override val ad: Ad,
    override val adRepository: AdRepository
) : AdController(context, logger) {
    override fun ShowAdBlock(activity: Activity, action: AdAction, completion: (AdShowResult?) -> Unit) {
        activity.startActivity(Intent(activity, AdActivity::class.java).putExtra("AD_ACTIVITY_ID_INTENT_KEY", ad.details.id))
        completion(AdShowResult(ad.details.id, action))
    }
}
