/*
 * Shows an ad and keeps its ready-to-show record in sync. showAd works on a background coroutine,
 * presents the ad on the main dispatcher when canShow allows, then calls refreshAdState.
 * refreshAdState runs under a mutex and either inserts a ReadyAdEntity into the repository and
 * state store, or deletes it once a show has started or a drop is forced.
 */
package io.tormera.sdk

import android.app.Activity
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal abstract class AdController(
    context: AdContext,
    logger: Logger
) : BaseAdController(context, logger) {

    var adViewListener = context.adViewListener
    val adStateStore = context.adStateStore

    // Lifecycle

    override fun release() {}

    open fun logState() {}

    // Show

    override fun showAd(activity: Activity, action: AdAction, clickSource: ClickSource, completion: (AdShowResult?) -> Unit) {
        // A fresh scope per call makes showAd return at once, before anything is shown; results
        // come back only through the completion callback.
        CoroutineScope(backgroundContext).launch {
            logger.w("üëâüèªüëâüèªshowAd() ${canShow()}, $clickSource")
            handleClick(clickSource)
            if (canShow()) {
                // Mark the ad as taken so the refresh below drops it from storage
                showStarted.set(true)
                withContext(mainDispatcher) { ShowAdBlock(activity, action, completion) }
            }
            // This runs whether or not the ad was shown, so a started show drops the stored entry
            // and an unshown ad gets stored.
            refreshAdState()
        }
    }

    // Refresh

    override suspend fun refreshAdState(forceDrop: Boolean) {
        // The mutex serialises refreshes so that the repository row, storedAd and the adStateStore
        // flag are updated together.
        mutex.withLock {
            val isStored = adStateStore.isStored(ad.details.id)

            val isShowStarted = showStarted.get()
            logger.w("refreshAdState() ‚ôªÔ∏è, isShowStarted = $isShowStarted")

            // Store the ad as ready to show
            if (storedAd == null && !isStored && !forceDrop && !isShowStarted) {
                ReadyAdEntity(
                    ad = ad,
                    isRated = false,
                    showTimestamp = Date().time,
                    enoughTimePassedSinceLastRate = enoughTimePassedSinceLastRate
                ).let {
                    adRepository.insert(it)
                    storedAd = it
                    adStateStore.setStored(ad.details.id, true)
                }
            } else if (storedAd != null) {
                // If storedAd is set and showStarted is true, the entry is deleted, storedAd is
                // cleared and the flag is set false. If storedAd is null but the store flag is
                // true, neither branch runs.
                if (forceDrop || isShowStarted) {
                    storedAd?.let {
                        adRepository.delete(it)
                        storedAd = null
                    }
                    adStateStore.setStored(ad.details.id, false)
                }
            }
        }
    }

}
