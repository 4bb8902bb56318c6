/*
 * Base activity whose one helper builds a banner from the given context, appends it as the last
 * child of the layout, then loads it.
 */
package aldevan.iplphotosuit.activities;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import adnetwork.BannerView;

public class BaseAdActivity extends Activity {

    // Puts the ad network's banner into the layout and loads it.
    public void loadBannerAd(Context context, LinearLayout layout) {
        BannerView banner = new BannerView(context);
        layout.addView(banner);
        banner.loadAd();
    }
}
