package io.tormera.sdk

import android.content.Context
import android.net.Uri

/** The app that an install ad presents, and where its store page is. */
internal interface InAppPresentation {
    val id: String
    val version: String
    val title: String
    val primaryUrlResolver: (Context) -> String
    val fallbackUrlResolver: (Context) -> String
}

internal object DataExtractionMethods {
    /** The store app's deep link to the app's page. */
    class DefaultPrimaryUrlResolver(private val appId: String) : (Context) -> String {
        override fun invoke(context: Context) = "market://details?id=$appId"
    }

    /** The store's web page of the app, for a device without the store app. */
    class DefaultFallbackUrlResolver(private val appId: String) : (Context) -> String {
        override fun invoke(context: Context) = "https://play.google.com/store/apps/details?id=$appId"
    }
}

/** The install app of an install ad. */
internal class InstallTargetApp(entry: AdEntry) : BaseTargetApp(entry)

internal enum class TrackingEvent { REWARD_CLICK }

/** The tracking URLs of the entry's stored ad for the event; none when it has no trackers. */
internal fun trackingUrls(entry: AdEntry, event: TrackingEvent): List<String> = when (event) {
    TrackingEvent.REWARD_CLICK -> entry.record?.trackers?.rewardClick
}?.toList().orEmpty()

/** Whether the URL's host is the domain or one of its subdomains. */
internal fun String.isOnDomain(domain: String): Boolean {
    val host = Uri.parse(this).host ?: return false
    return host == domain || host.endsWith(".$domain")
}
