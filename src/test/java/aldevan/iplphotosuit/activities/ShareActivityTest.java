/*
 * Robolectric tests of the share screen: showing the saved creation, sharing it to fixed apps or a
 * chooser, a delayed rate prompt and a banner that follows connectivity. setUp resets
 * rateDialogShown and the editor's saved path and bitmap, because the screen takes its input from
 * those statics. Time is advanced on the paused main looper to reach the prompt, and answers are
 * read back from the SetRateUs preference through PrefsHelper.
 */
package aldevan.iplphotosuit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import aldevan.iplphotosuit.R;
import unnamed.ImageStore;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The flag is process-wide and would otherwise carry a shown prompt into the next test.
        ShareActivity.rateDialogShown = false;
        // The file need not exist; only its path goes into the share intents.
        ImageEditingActivity.savedImagePath = "/mnt/sdcard/creation.png";
        ImageEditingActivity.savedBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    private ShareActivity start() {
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    private void waitMillis(long millis) {
        // idleFor runs main-thread tasks due within that much simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // The rate prompt of a new process's first share screen.
    private Dialog prompt() {
        ShareActivity.rateDialogShown = false;
        start();
        waitMillis(1000);
        // The newest dialog shown by any screen in this test.
        return ShadowDialog.getLatestDialog();
    }

    // Confirms the prompt with that many stars; returns the dialog that follows, if any.
    private Dialog rate(float stars) {
        Dialog prompt = prompt();
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(stars);
        prompt.findViewById(R.id.confirm).performClick();
        // The follow-up dialog if confirm opened one, otherwise still the prompt.
        return ShadowDialog.getLatestDialog();
    }

    private boolean rated(boolean defaultValue) {
        return PrefsHelper.getBoolean(app, "SetRateUs", defaultValue);
    }

    @Test
    public void showsTheSavedCreation() {
        ImageView saved = start().findViewById(R.id.ivSaveImage);
        // assertSame: the screen must show the very bitmap object from the static, not a copy
        // decoded from the file.
        assertSame(ImageEditingActivity.savedBitmap, ((BitmapDrawable) saved.getDrawable()).getBitmap());
    }

    @Test
    public void sharesToEachAppOrNamesTheMissingOneAndLeavesOnlyByHome() {
        ShareActivity activity = start();
        // The three arrays are parallel: index i gives the button, the package its intent must
        // target and the app name its not-installed toast uses.
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instagram, R.id.iv_hike};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.bsb.hike"};
        String[] names = {"WhatsApp", "Facebook", "Instagram", "Hike"};
        Uri uri = Uri.fromFile(new File(ImageEditingActivity.savedImagePath));
        for (int i = 0; i < buttons.length; i++) {
            // By default Robolectric accepts any started intent, so these clicks take the
            // installed path.
            activity.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            // The text is appName, a fixed label, creatorName and the package name, joined with no
            // extra spaces.
            assertEquals(ImageStore.appName + " Create By : " + ImageStore.creatorName + "aldevan.iplphotosuit",
                    sent.getStringExtra(Intent.EXTRA_TEXT));
        }
        activity.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // From here an intent with no matching activity throws, which the screen must turn into a
        // toast for each app.
        shadowOf(app).checkActivities(true);
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
        // The back key is ignored; only the home button finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratePromptShowsAfterOneSecondOncePerProcessUntilAnswered() {
        start();
        // 900 ms is short of the delay; 100 more reaches exactly one second.
        waitMillis(900);
        assertNull(ShadowDialog.getLatestDialog());
        waitMillis(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second screen in the same process adds no dialog, leaving one shown in total.
        start();
        waitMillis(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Left by home within the second: no prompt on the closed screen.
        ShareActivity.rateDialogShown = false;
        ActivityController<ShareActivity> left = Robolectric.buildActivity(ShareActivity.class).setup();
        // Finished and destroyed before the delay ends, so the count staying at 1 proves the
        // pending prompt never appears on a closed screen.
        left.get().findViewById(R.id.home).performClick();
        left.pause().stop().destroy();
        waitMillis(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ShareActivity.rateDialogShown = false;
        // Once the preference says rated, even a cleared process flag shows no prompt.
        PrefsHelper.setBoolean(app, "SetRateUs", true);
        start();
        waitMillis(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noStoresTrueAndAskMeLaterStoresFalse() {
        prompt().findViewById(R.id.nosorry).performClick();
        // Read with default false so only a stored true passes; the later check reads with default
        // true so only a stored false passes.
        assertTrue(rated(false));
        PrefsHelper.setBoolean(app, "SetRateUs", false);
        prompt().findViewById(R.id.askmelater).performClick();
        assertFalse(rated(true));
    }

    @Test
    public void highRatingOpensTheStoreOrSaysThereIsNone() {
        // Four stars counts as high: rated is stored and the store's details page for the package
        // is opened.
        rate(4);
        assertTrue(rated(false));
        assertEquals(Uri.parse("market://details?id=aldevan.iplphotosuit"), shadowOf(app).getNextStartedActivity().getData());
        // With no activity for the store uri, the screen must fall back to a toast.
        shadowOf(app).checkActivities(true);
        rate(4);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lowRatingAsksForFeedback() {
        // Three stars counts as low and opens a follow-up; yes sends feedback by email and stores
        // rated, no stores not rated.
        rate(3).findViewById(R.id.emailYes).performClick();
        assertTrue(rated(false));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // message/rfc822 is the email MIME type, so the chooser offers mail apps.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        PrefsHelper.setBoolean(app, "SetRateUs", false);
        rate(3).findViewById(R.id.emailNo).performClick();
        assertFalse(rated(true));
    }

    @Test
    public void bannerShowsOnceWhileOnlineAndHidesOffline() {
        LinearLayout ad = start().findViewById(R.id.llAdView);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network makes isOnline true for the next broadcast.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two online broadcasts must still leave a single banner, so it is added only once.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling runs both.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LinearLayout.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());

        // No active network counts as offline and must hide the banner's layout.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LinearLayout.GONE, ad.getVisibility());
    }
}
