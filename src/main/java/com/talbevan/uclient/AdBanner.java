/*
 * Shows one banner ad at the top of a ScrollPanel, backed by an AdMob AdView and an InMobi
 * IMBanner. attachTo reuses a view that has already loaded, AdMob first. Otherwise it builds both
 * views afresh, sends a targeted AdMob request and registers listeners that place a view once it
 * loads. The shared container field links these calls: hide clears it, so a later load only sets
 * its flag and waits for the next attachTo.
 */
package com.talbevan.uclient;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.inmobi.monetization.IMBanner;
import com.talbevan.mmeet.R;
import com.talbevan.uclient.ui2.ScrollPanel;

import java.util.Date;

public final class AdBanner
{
    private final String adUnitId;
    IMBanner imBanner;
    private Date birthday;
    AdView adView;
    private Animation animation;
    ScrollPanel container;
    /**
     * -1 means no gender was set, so createAdRequest adds no gender targeting.
     */
    private int gender = -1;
    boolean adLoaded;
    boolean imLoaded;

  public AdBanner(String adUnitId)
  {
    this.adUnitId = adUnitId;
  }
  
  /**
   * Values other than -1, 0 and 1 also leave the gender unset, and a null birthday adds none.
   */
  public static AdRequest createAdRequest(int gender, Date birthday) {
    AdRequest.Builder request = new AdRequest.Builder();
    // 0 maps to AdMob's female (2), 1 to male (1)
    if (gender != -1) {
      if (gender == 0) {
        request.setGender(2);
      } else if (gender == 1) {
        request.setGender(1);
      }
    }
    if (birthday != null) {
      request.setBirthday(birthday);
    }
    return request.build();
  }
  
  private void placeView(View adView)
  {
    // A View can have only one parent, so it is detached first; adding it while it is still
    // attached elsewhere would throw.
    if ((adView.getParent() instanceof ViewGroup)) {
      ViewGroup vg = (ViewGroup)adView.getParent();
      vg.removeView(adView);
    }
    container.setHeader(adView);
    container.addView(adView);
    // The slide-in plays only the first time a view becomes visible, not when a shown view is
    // re-attached.
    if (adView.getVisibility() == View.GONE) {
      animation.reset();
      adView.startAnimation(animation);
      adView.setVisibility(View.VISIBLE);
    }
  }

  public final View attachTo(ScrollPanel container)
  {
    this.container = container;
    // A loaded AdMob view wins over a loaded InMobi one, and neither case makes a new request.
    if ((adView != null) && (adLoaded)) {
      placeView(adView);
      return adView;
    }if ((imBanner != null) && (imLoaded)) {
      placeView(imBanner);
      return imBanner;
    }
    Context context = container.getContext();
    
    if (adView != null) {
      adView.destroy();
    }
    adView = new AdView(context);
    adView.setAdUnitId(adUnitId);
    adView.setAdSize(AdSize.SMART_BANNER);
    // Both views start GONE, so placeView plays the slide-in when each one first appears.
    adView.setVisibility(View.GONE);
    
    imBanner = new IMBanner(Launcher.getInstance(), "YOUR_INMOBI_APP_ID");
    
    imBanner.setVisibility(View.GONE);
    // The listeners capture these copies and compare them with the current fields, so a callback
    // from a view replaced by a later attachTo is ignored.
    final AdView view = adView;
    final IMBanner banner = imBanner;
    
    animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
    adLoaded = false;
    AdRequest request = createAdRequest(gender, birthday);
    adView.setAdListener(new AdListener()
    {
      @Override
      public final void onAdFailedToLoad(int errno) {
        // Fall back to the InMobi banner
        banner.a();
      }
      
      @Override
      public final void onAdLoaded() {
        if (AdBanner.this.adView != view) {
          return;
        }
        AdBanner.this.adLoaded = true;
        // After hide, container is null, so the view is only marked loaded and is placed by the
        // next attachTo.
        if (AdBanner.this.container != null) {
          AdBanner.this.placeView(view);
        }
      }
    });
    adView.loadAd(request);
    
    imBanner.a(new com.inmobi.monetization.a()
    {
      @Override
      public final void a(IMBanner ad) {
        if (AdBanner.this.imBanner != banner) {
          return;
        }
        AdBanner.this.imLoaded = true;
        if (AdBanner.this.container != null) {
          AdBanner.this.placeView(ad);
        }
      }
    });
    // The returned AdView stays hidden and outside the container until onAdLoaded places it.
    return adView;
  }
  
  /**
   * Clearing container keeps pending load callbacks from placing a view.
   */
  public final void hide() {
    container = null;
    if (adView != null) {
      adView.setVisibility(View.GONE);
    }
    if (imBanner != null) {
      imBanner.setVisibility(View.GONE);
    }
  }
  
  public final void setGender(int gender) {
    this.gender = gender;
  }
  
  public final void setBirthday(Date birthday) {
    this.birthday = birthday;
  }
  
  /**
   * Only the AdMob view is paused; resume and destroy likewise leave imBanner alone.
   */
  public final void pause() {
    if (adView != null) {
      adView.pause();
    }
  }
  
  public final void resume() {
    if (adView != null) {
      adView.resume();
    }
  }
  
  public final void destroy() {
    if (adView != null) {
      adView.destroy();
    }
  }
}
