package app.ads;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdView;

import app.ViewIds;

import e.b.b.b.a.l;

import it.powerup.ocrtextsolution.main.MainActivity;

/**
 * Ties banner visibility to the ad outcome: an error hides the banner and f() shows it. The other
 * callbacks deliberately change nothing.
 */
public final class BannerAdListener extends e.b.b.b.a.c_2 {

    public final MainActivity activity;

    public BannerAdListener(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(@NonNull l adError) {
        g.i.b.c_2.e(adError, "adError");
        final AdView bannerView = (AdView) activity._$_findCachedViewById(ViewIds.banner_view);
        g.i.b.c_2.d(bannerView, "banner_view");
        // GONE rather than INVISIBLE, so a failed ad leaves no empty space in the layout.
        bannerView.setVisibility(View.GONE);
    }

    @Override
    public void f() {
        final AdView bannerView = (AdView) activity._$_findCachedViewById(ViewIds.banner_view);
        g.i.b.c_2.d(bannerView, "banner_view");
        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void a() {

    }

    @Override
    public void g() {

    }

    @Override
    public void s() {

    }

    @Override
    public void e() {

    }
}
