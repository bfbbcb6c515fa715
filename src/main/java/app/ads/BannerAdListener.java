/*
 * Receives ad lifecycle callbacks for the banner in MainActivity and switches that banner's
 * visibility. The view is looked up by id on every callback instead of being kept in a field, so
 * it always reflects the activity's current layout.
 */
package app.ads;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import it.powerup.ocrtextsolution.R;

import it.powerup.ocrtextsolution.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Ties banner visibility to the ad outcome: an error hides the banner and a loaded ad shows it. The
 * other callbacks deliberately change nothing.
 */
public final class BannerAdListener extends AdListener {

    public final MainActivity activity;

    public BannerAdListener(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
        final AdView bannerView = activity.findViewById(R.id.banner_view);
        // checkNotNullExpressionValue throws a NullPointerException if the activity's layout has
        // no view with this id.
        Intrinsics.checkNotNullExpressionValue(bannerView, "banner_view");
        // GONE rather than INVISIBLE, so a failed banner takes up no layout space.
        bannerView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        final AdView bannerView = activity.findViewById(R.id.banner_view);
        Intrinsics.checkNotNullExpressionValue(bannerView, "banner_view");
        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdImpression() {

    }
}
