/*
 * Looks up the ad's AdCommunication from the registry by the intent id, and on API R or newer
 * applies the intent's cutout-mode extra to the window.
 */
package io.tormera.sdk.open.ads

import android.app.Activity
import android.os.Build
import android.os.Bundle
import io.tormera.sdk.AdCommunication
import io.tormera.sdk.CommunicationRegistry

/** Shows one ad: the one whose AdCommunication is registered under the intent's id. */
internal class AdActivity : Activity() {
    var communication: AdCommunication? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        communication = intent.getStringExtra("AD_ACTIVITY_ID_INTENT_KEY")?.let(CommunicationRegistry::getCommunication)
        // The safe cast gives null when the extra is missing or is not an Int, and then the window
        // is left unchanged.
        val cutoutMode = intent.extras?.get("pAOKCM") as? Int
        if (cutoutMode != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.attributes = window.attributes.apply { layoutInDisplayCutoutMode = cutoutMode }
        }
    }
}
