package ui

import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.welvilia.quiz.science.QuizActivity

/** Keeps a loaded interstitial in the quiz, which opens the results once the ad is closed. */
class AdLoadCallback(private val activity: QuizActivity) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        activity.interstitialAd = ad
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = activity.showResults()
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        activity.interstitialAd = null
    }
}
