/*
 * When the SDK reports that it is initialized, passes the stored provider to
 * MarketingInitProvider.a; the callback does nothing else.
 */
package com.quadabex.propack;

import com.facebook.FacebookSdk;
import com.facebook.marketing.internal.MarketingInitProvider;

public class MarketingInitCallback implements FacebookSdk.InitializeCallback {
  public final MarketingInitProvider provider;

  public MarketingInitCallback(MarketingInitProvider provider) {
    this.provider = provider;
  }

  @Override
  public void onInitialized() {
    MarketingInitProvider.a(provider);
  }
}
