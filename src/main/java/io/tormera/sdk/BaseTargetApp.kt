package io.tormera.sdk

import android.content.Context

/**
 * Construction fails with IllegalStateException when the ad entry has no target app info, so every
 * subclass instance has id, version and title.
 */
internal sealed class BaseTargetApp(private val adEntry: AdEntry) : InAppPresentation {
    /**
     * id - the target app id
     */
    final override val id: String

    /**
     * version - the app version
     */
    final override val version: String

    /**
     * title - the app title
     */
    final override val title: String

    init {
        val targetApp = checkNotNull(adEntry.targetAppInfo()) { "Target app info missing" }
        id = targetApp.id()
        version = targetApp.version()
        title = targetApp.title()
    }

    /**
     * The first reward click URL of the ad that is not on the SDK's own domain
     */
    val rewardClickDomain: String? = rewardClickUrl()

    /**
     * Resolves the primary URL of the target app.
     */
    override val primaryUrlResolver: (Context) -> String = DataExtractionMethods.DefaultPrimaryUrlResolver(id)

    /**
     * The secondary URL resolver delegates to the primary URL resolver.
     */
    val secondaryUrlResolver: (Context) -> String = { context -> primaryUrlResolver(context) }

    /**
     * Resolves the fallback URL of the target app.
     */
    override val fallbackUrlResolver: (Context) -> String = DataExtractionMethods.DefaultFallbackUrlResolver(id)

    /**
     * Runs during construction to fill rewardClickDomain, and uses only adEntry. It returns null
     * when no reward click URLs exist or all of them are on the SDK's own domain.
     */
    fun rewardClickUrl(): String? =
        trackingUrls(adEntry, TrackingEvent.REWARD_CLICK).firstOrNull { !it.isOnDomain("sdk-vendor.example") }
}
