/*
 * Checks that ads can be shown, picks a ready fullscreen video ad for the flow source and starts
 * AdActivity to show it. showAd builds an AdServeInfo with a fresh UUIDv7 impression id and
 * reports the impression to the listener. It then picks an app-store or in-app-purchase action
 * handler from the ad entry. An AdCommunication holding these collaborators is registered in
 * CommunicationRegistry, and its id travels in the intent so the started activity can find it.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.view.Window
import io.tormera.sdk.open.ads.AdActivity
import java.util.UUID
import kotlinx.coroutines.Dispatchers

/**
 * AdShowManager class is responsible for high level logic related to showing an ad
 */
internal class AdShowManager(
    private val breathMonitor: BreathMonitor,
    private val repository: AdRepository,
    private val storage: LocalStorage,
    private val rewardsManager: AdStorage,
    private val fullscreenVideoAdPicker: FullscreenVideoAdPicker,
    private val appSheetDisplayController: AppSheetDisplayController,
    private val configProvider: ConfigProvider,
    private val mediationOverrideCache: MediationOverrideCache,
    private val assetCacheCleaner: AssetCacheCleaner,
    private val imageLoader: ImageLoader,
    private val appStore: AppStore,
    private val inAppPurchaseManager: PurchaseManager,
    private val logger: Logger
) {

    /**
     * Throws before any state change if ads are disabled or no ready ad can be selected. The
     * impression callback fires before the activity starts.
     */
    suspend fun showAd(activity: Activity, request: AdShowRequest, listener: ShowListener, flowSource: AdFlowSource, extras: Map<String, Any?>) {
        AdValidator.checkAdsEnabled(configProvider, breathMonitor)
        val fullscreenVideoAds = repository.adState().fullscreenVideoAds()
        val pickedAd = fullscreenVideoAdPicker.pick(fullscreenVideoAds, flowSource)
        val selectedReadyAd: ReadyAd = try {
            AdValidator.selectReadyAd(fullscreenVideoAds, pickedAd, flowSource)
        } catch (e: ShowError) {
            // A selection failure is reported to the mediation override cache for this flow
            // source, then rethrown unchanged.
            mediationOverrideCache.onShowFailed(flowSource)
            throw e
        }
        // Check for a mediation override for this flow source
        val mediationOverride = mediationOverrideCache.getOverride(flowSource)

        // Null when the flow source has no mediation override.
        val overrideWaterfallId = mediationOverride?.segmentControlState
        val adRecord = selectedReadyAd.adRecord!!
        val adEntry = selectedReadyAd.adEntry

        val impressionId = UUIDv7.generate().toString()
        val adServeInfo = AdServeInfo(request, impressionId, adEntry, adRecord, flowSource, overrideWaterfallId, extras)
        // notify caller that the ad was shown
        listener.onShowImpression(adServeInfo.impressionId)

        mediationOverrideCache.onShowStarted(flowSource)
        // Set up the monetization action handler
        val actionHandler = when (adServeInfo.adEntry.inAppPurchaseInfo()) {
            null -> adServeInfo.adEntry.targetAppInfo()?.let {
                AppStoreActionHandler(Logger(logTag(AppStoreActionHandler::class.java)), repository, adServeInfo, appStore, Dispatchers.Main)
            } ?: throw IllegalStateException("Advertising missing monetization action info")
            else -> InAppPurchaseActionHandler(Logger(logTag(InAppPurchaseActionHandler::class.java)), repository, adServeInfo, inAppPurchaseManager, Dispatchers.IO)
        }

        val communication =
            AdCommunication(adServeInfo, listener, repository, storage, assetCacheCleaner, appSheetDisplayController, actionHandler, breathMonitor, configProvider, rewardsManager, imageLoader, UUID.randomUUID().toString())
        // The registered communication is identified by communication.id, which is also placed
        // in the intent below.
        CommunicationRegistry.addCommunication(communication)

        val intent = Intent(activity, AdActivity::class.java)
        // Below Android R this is null. Otherwise the loop unwraps ContextWrapper base contexts
        // until it reaches an Activity and takes its window's cutout mode, or it stops at a
        // non-wrapper context and leaves the value null.
        val cutoutMode = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) null else {
            var iter: Context = activity
            var window: Window? = null

            while (true) {
                if (iter is Activity) {
                    window = iter.window
                    break
                }

                if (iter !is ContextWrapper) {
                    break
                }
                iter = iter.baseContext
            }

            window?.attributes?.layoutInDisplayCutoutMode
        }

        intent.putExtra("pAOKCM", cutoutMode)

        AdActivityIntents.prepare(intent, activity)

        // The ad activity uses this id to look up the registered communication.
        intent.putExtra("AD_ACTIVITY_ID_INTENT_KEY", communication.id)
        activity.startActivity(intent)
    }
}
