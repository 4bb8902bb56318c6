/*
 * Shows the image just saved by ImageEditingActivity (its static savedBitmap and savedImagePath)
 * and lets the user send it to one chosen app, to any app through a chooser, or leave through the
 * home button. While in the foreground it listens for connectivity broadcasts through
 * ConnectivityReceiver, registered in onResume and removed in onPause. On creation it may schedule
 * a rate prompt one second later; the answer is kept as the boolean preference "SetRateUs", where
 * true stops further prompts and false lets the prompt return in a later process. A banner ad is
 * loaded into llAdView at most once per instance, and only while the device is online.
 */
package aldevan.iplphotosuit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import aldevan.iplphotosuit.R;

import unnamed.ConnectivityReceiver;
import unnamed.ImageStore;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;

public class ShareActivity extends BaseAdActivity implements View.OnClickListener {


    /**
     * Static, so it outlives each instance: once any ShareActivity shows the prompt, later ones in
     * the same process skip it.
     */
    public static Boolean rateDialogShown = false;
    LinearLayout adLayout;
    /**
     * Guards loadBannerAd so repeated showAd calls while online load the banner once per instance;
     * going offline hides the layout but keeps this flag set, so coming back online only makes the
     * banner visible again.
     */
    private boolean adShown;
    private ImageView home;
    private ImageView ivSaveImage;
    private ImageView iv_whatsapp;
    private ImageView iv_hike;
    private ImageView iv_instagram;
    private ImageView iv_facebook;
    private ImageView iv_Share_More;
    private BroadcastReceiver receiver;
    private boolean rateAnswered;
    // Runs the delayed rate prompt; cleared in onDestroy so that no prompt outlives the screen.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initViews();
        show_Dialog();

    }

    public void showAd() {
        if (NetworkUtils.isOnline(this)) {
            adLayout.setVisibility(View.VISIBLE);
            if (!adShown) {
                loadBannerAd(this, adLayout);
                adShown = true;
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        adLayout = (LinearLayout) findViewById(R.id.llAdView);
        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(this);
        ivSaveImage = (ImageView) findViewById(R.id.ivSaveImage);
        iv_whatsapp = (ImageView) findViewById(R.id.iv_whatsapp);
        iv_whatsapp.setOnClickListener(this);
        iv_instagram = (ImageView) findViewById(R.id.iv_instagram);
        iv_instagram.setOnClickListener(this);
        iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        iv_facebook.setOnClickListener(this);
        iv_hike = (ImageView) findViewById(R.id.iv_hike);
        iv_hike.setOnClickListener(this);
        iv_Share_More = (ImageView) findViewById(R.id.iv_Share_More);
        iv_Share_More.setOnClickListener(this);
        // Reads the bitmap left in a static field by ImageEditingActivity, so this screen relies
        // on that activity having saved an image first.
        ivSaveImage.setImageBitmap(ImageEditingActivity.savedBitmap);
    }

    // Shows the rate dialog once per process unless the user has already answered it.
    private void show_Dialog() {
        // The default of false means a first run with no stored answer shows the prompt.
        rateAnswered = PrefsHelper.getBoolean(this, "SetRateUs", false);
        if (!rateAnswered) {
            if (!rateDialogShown) {
                // The dialog appears one second after creation. rateDialogShown is only set inside
                // the runnable, so it stays false until then.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.rate_dialog1);
                        Window window = dialog.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setCanceledOnTouchOutside(true);
                        final RatingBar mRatingbar;
                        final TextView mLater;
                        TextView mNo;
                        TextView mYes;
                        mRatingbar = (RatingBar) dialog.findViewById(R.id.ratingBar);
                        mLater = (TextView) dialog.findViewById(R.id.askmelater);
                        mNo = (TextView) dialog.findViewById(R.id.nosorry);
                        mYes = (TextView) dialog.findViewById(R.id.confirm);
                        mLater.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "Ask me later" writes false, so the prompt stays eligible and
                                // returns once rateDialogShown starts out false again in a new
                                // process.
                                PrefsHelper.setBoolean(getApplicationContext(), "SetRateUs", false);
                                dialog.cancel();
                            }
                        });
                        mNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "No" writes true, which makes show_Dialog skip the prompt from
                                // then on.
                                PrefsHelper.setBoolean(getApplicationContext(), "SetRateUs", true);
                                dialog.cancel();
                            }
                        });
                        mYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ratings of 3 or below lead to a feedback-by-email dialog instead
                                // of the store; e.g. 3.0 asks for email while 3.5 opens the store
                                // listing.
                                if (mRatingbar.getRating() <= 3) {
                                    dialog.dismiss();
                                    // This second dialog's variable shadows the outer one only
                                    // inside this block, so the buttons below close the email
                                    // dialog.
                                    final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.rate_dialog2);
                                    Window window = dialog.getWindow();
                                    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    dialog.setCanceledOnTouchOutside(true);

                                    TextView dialogButtonCancel = (TextView) dialog.findViewById(R.id.emailNo);
                                    dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Declining the email leaves the preference false, so
                                            // the prompt may come back later.
                                            PrefsHelper.setBoolean(getApplicationContext(), "SetRateUs", false);
                                            dialog.dismiss();
                                        }
                                    });

                                    TextView dialogButtonOK = (TextView) dialog.findViewById(R.id.emailYes);
                                    dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Agreeing to send feedback counts as an answer and
                                            // stops future prompts, whether or not a mail app
                                            // turns out to exist.
                                            PrefsHelper.setBoolean(getApplicationContext(), "SetRateUs", true);
                                            dialog.dismiss();
                                            String[] TO = {"feedback@apps.example"};
                                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                            emailIntent.setType("message/rfc822");
                                            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                                            try {
                                                // The catch turns a missing mail handler into a
                                                // toast rather than a crash.
                                                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                            } catch (android.content.ActivityNotFoundException ex) {
                                                Toast.makeText(ShareActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    // A rating above 3 is stored as answered before the store is
                                    // opened.
                                    PrefsHelper.setBoolean(getApplicationContext(), "SetRateUs", true);
                                    dialog.cancel();
                                    openMarket();
                                }
                                // Here dialog is again the first rating dialog, so it is closed on
                                // both paths, including after the email dialog has been shown for
                                // a low rating.
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                        // Set only once the dialog is actually shown, so an activity destroyed
                        // within the first second, whose runnable onDestroy removes, does not use
                        // up the prompt for the process.
                        rateDialogShown = true;
                    }
                }, 1000);
            }
        }
    }

    public void openMarket() {
        // The market: link needs an installed app store to handle it; without one, startActivity
        // throws ActivityNotFoundException, caught below to show a toast.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and paired with the unregister in onPause; both
        // calls must stay in these two callbacks, since unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        receiver = new ConnectivityReceiver(ShareActivity.this);
        registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, ImageStore.appName + " Created By : " + ImageStore.creatorName);
        share.putExtra(Intent.EXTRA_STREAM, ImageEditingActivity.savedImagePath);
        switch (v.getId()) {
            case R.id.home:
                finish();
                break;
            // Each targeted button builds its own ACTION_SEND intent with a file Uri for
            // savedImagePath and limits it to one fixed app package; if that app is missing,
            // startActivity throws and the catch shows a toast. The text appends the package name
            // right after the creator name, with no separator.
            case R.id.iv_whatsapp:
                try {
                    Intent share1 = new Intent(Intent.ACTION_SEND);
                    share1.setType("image/*");
                    share1.putExtra(Intent.EXTRA_TEXT, ImageStore.appName + " Create By : " + ImageStore.creatorName + getPackageName());
                    share1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedImagePath)));
                    share1.setPackage("com.whatsapp");
                    startActivity(share1);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_facebook:
                try {
                    Intent share1 = new Intent(Intent.ACTION_SEND);
                    share1.setType("image/*");
                    share1.putExtra(Intent.EXTRA_TEXT, ImageStore.appName + " Create By : " + ImageStore.creatorName + getPackageName());
                    share1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedImagePath)));
                    share1.setPackage("com.facebook.katana");
                    startActivity(share1);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_instagram:
                try {
                    Intent share1 = new Intent(Intent.ACTION_SEND);
                    share1.setType("image/*");
                    share1.putExtra(Intent.EXTRA_TEXT, ImageStore.appName + " Create By : " + ImageStore.creatorName + getPackageName());
                    share1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedImagePath)));
                    share1.setPackage("com.instagram.android");
                    startActivity(share1);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_hike:
                try {
                    Intent share1 = new Intent(Intent.ACTION_SEND);
                    share1.setType("image/*");
                    share1.putExtra(Intent.EXTRA_TEXT, ImageStore.appName + " Create By : " + ImageStore.creatorName + getPackageName());
                    share1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedImagePath)));
                    share1.setPackage("com.bsb.hike");
                    startActivity(share1);
                } catch (Exception e) {
                    Toast.makeText(this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            // This generic share names no package, so it goes through a chooser and has no catch
            // around it.
            case R.id.iv_Share_More:
                Intent sharing = new Intent(Intent.ACTION_SEND);
                sharing.setType("image/*");
                sharing.putExtra(Intent.EXTRA_TEXT, ImageStore.appName + " Create By : " + ImageStore.creatorName + getPackageName());
                sharing.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedImagePath)));
                startActivity(Intent.createChooser(sharing, "Share Image using"));
        }
    }

    /**
     * Left empty, so the system back key does nothing here; only the home button closes the
     * screen.
     */
    @Override
    public void onBackPressed() {

    }
}
