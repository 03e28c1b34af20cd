/*
 * Hosts the libGDX Zuma game inside an Android activity and serves as the game's platform bridge
 * for dialogs, toasts, ads, coins, language and sharing. onCreate builds the layout, starts the
 * game view, records the static instance and begins loading an interstitial and a rewarded ad,
 * each of which reloads itself on a timer after failure or use. Calls that may arrive off the UI
 * thread either post a message to the handler or wrap their work in runOnUiThread, so every view
 * and dialog change happens on the main thread. The ad fields are shared between the load
 * callbacks and the show methods, and are non-null only while an ad is ready.
 */
package com.brivavan.zuma;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.util.CatAndroidApplication;
import com.brivavan.util.Share;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.my.game.zuma.IZumaHandler;
import com.my.game.zuma.Static;
import com.my.game.zuma.ZumaMain;
import com.my.game.zuma.lan.EN;

import java.util.Locale;

/**
 * Extends the project's libGDX application base and implements IZumaHandler, which is how ZumaMain
 * reaches platform features; main receives this activity in its constructor during onCreate.
 */
public class Zuma0Activity extends CatAndroidApplication implements Application, IZumaHandler {

    /**
     * Log tag used only by the rewarded-ad show path.
     */
    private static final String TAG = "ZumaDev";
    private boolean inited;
    private RelativeLayout layout;
    private FrameLayout game;
    private View gameView;
    /**
     * Game listener given to libGDX; game coins are reached through ZumaMain.instance rather than
     * this field.
     */
    private ZumaMain main;
    private GLSurfaceView gameSurfaceView;

    private boolean showed = false;
    /**
     * Set in onCreate after the game view is built; getInstance returns null before that point.
     */
    private static Zuma0Activity instance;
    private final int SHOW_UPGRADE = 3;
    private final int SHOW_TOAST = 4;
    private final int SHOW_SHOP_INFO = 6;
    private final int SHOW_COMFIRM_DIALOG = 10;
    private final int LATER_INIT = 13;
    private final int SHOW_PURCHASE_DIALOG = 15;
    private final int HIDE_PURCHASE_DIALOG = 16;
    /**
     * Holds a rewarded ad only between a successful load and its dismissal or failed show;
     * isRewardedAdLoaded and enterTapJoyOffers treat null as not ready.
     */
    private RewardedAd rewardedAd;
    private boolean isLaterInited;
    private com.brivavan.engine.util.Callback adCallback;
    private InterstitialAd interstitial;

    /**
     * Interstitial that is ready to show, or null while a load or its 10 second retry is pending.
     */
    private InterstitialAd mInterstitialAd;

    private static final boolean needVerify = false;

    /**
     * Created lazily the first time the wait dialog is shown and then reused, because the hide
     * case only hides it.
     */
    private ProgressDialog purchaseDialog;

    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * main looper and every case below runs on the UI thread no matter which thread sent the
     * message.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Does nothing if the wait dialog was never shown, so hiding before any show is
                // harmless.
                case HIDE_PURCHASE_DIALOG: {
                    if (purchaseDialog != null)
                        purchaseDialog.hide();
                    break;
                }
                case SHOW_PURCHASE_DIALOG: {
                    // The dialog is made only once; later shows reuse the same instance.
                    if (purchaseDialog == null) {
                        purchaseDialog = new ProgressDialog(getInstance());
                        purchaseDialog.setMessage(getString(R.string.str_pleasewait));
                    }
                    purchaseDialog.show();
                    break;
                }
                case LATER_INIT: {
                    _laterInit();
                    break;
                }
                // Expects a String array of title, message and first button label; a fourth entry
                // adds a second button. Fewer than three entries throws on params[2]. Both buttons
                // only close the dialog.
                case SHOW_COMFIRM_DIALOG: {

                    String[] params = (String[]) msg.obj;

                    AlertDialog dlg = new AlertDialog.Builder(Zuma0Activity.this).create();
                    dlg.setTitle(params[0]);
                    dlg.setMessage(params[1]);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };
                    dlg.setButton(params[2], listener);
                    if (params.length >= 4) {
                        DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();
                            }
                        };

                        dlg.setButton2(params[3], listener2);
                    }
                    dlg.show();
                    break;
                }
                // Shows the given text with an OK button and a second button that starts the
                // rewarded-ad flow before closing.
                case SHOW_SHOP_INFO: {
                    String info = (String) msg.obj;

                    AlertDialog dlg = new AlertDialog.Builder(Zuma0Activity.this).create();
                    dlg.setTitle(getString(R.string.str_tips));
                    dlg.setMessage(info);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };

                    dlg.setButton(getString(R.string.str_ok), listener);

                    DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            enterTapJoyOffers();
                            dialog.cancel();
                        }
                    };

                    dlg.setButton2(getString(R.string.str_freePoints), listener2);
                    dlg.show();
                    break;
                }
                case SHOW_TOAST: {

                    // arg1 carries the toast duration; showToast always sets Toast.LENGTH_LONG.
                    Toast.makeText(Zuma0Activity.this, msg.obj.toString(), msg.arg1).show();

                    break;
                }
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so these flags
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the root's own layout params come from setContentView
        // rather than a parent container.
        layout = (RelativeLayout) inflater.inflate(R.layout.game, null);
        setContentView(layout);

        game = this.findViewById(R.id.gameView);

        main = new ZumaMain(this);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        cfg.useWakelock = true;
        cfg.useImmersiveMode = true;
        // libGDX builds the rendering view for main with this configuration; it is placed inside
        // the gameView frame of the inflated layout.
        gameView = initializeForView(main, cfg);
        game.addView(gameView);

        // The GL surface is kept only when libGDX returned a GLSurfaceView; otherwise
        // gameSurfaceView stays null.
        if (gameView instanceof GLSurfaceView) {
            gameSurfaceView = (GLSurfaceView) gameView;
        }
        instance = this;

        // The completion listener is empty, so ad loading below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadInterstitialAd();
        // Spins the splash logo; hideSplash later reads this same animation back from the view and
        // combines it with a fade.
        ProgressBar progress = getInstance().findViewById(R.id.logo);
        progress.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
        // A delay of 0 starts the first rewarded load right away; retries use 10000 ms.
        loadRewardedAd(0);
    }

    /**
     * Waits time milliseconds on a new background thread, then loads a rewarded ad on the UI
     * thread. A failed load, a dismissal or a failed show clears rewardedAd and calls this again
     * with 10000, so the ad keeps refreshing; an interrupt only ends the wait early.
     */
    private void loadRewardedAd(long time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                }
                // The load itself is moved back to the UI thread, so only the wait runs on the
                // background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        RewardedAd.load(Zuma0Activity.this, "YOUR_REWARDED_AD_UNIT_ID",
                                adRequest, new RewardedAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        System.out.println(loadAdError.toString());
                                        // Cleared so isRewardedAdLoaded reports false until the
                                        // retry in 10 seconds succeeds.
                                        rewardedAd = null;
                                        loadRewardedAd(10000);
                                    }

                                    @Override
                                    public void onAdLoaded(RewardedAd ad) {
                                        // Stored before the callback is attached, so
                                        // enterTapJoyOffers can show it as soon as this returns.
                                        rewardedAd = ad;
                                        System.out.println("Reward ad was loaded.");

                                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdClicked() {
                                                // Called when a click is recorded for an ad.
                                                System.out.println("Reward ad was clicked.");
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Called when ad is dismissed.
                                                // Set the ad reference to null so you don't show the ad a second time.
                                                System.out.println("Reward ad dismissed fullscreen content.");
                                                // A shown ad is consumed; clearing it and queueing a
                                                // new load keeps one ready for the next request.
                                                rewardedAd = null;
                                                loadRewardedAd(10000);
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Called when ad fails to show.
                                                System.out.println("Reward ad failed to show fullscreen content.");
                                                rewardedAd = null;
                                                loadRewardedAd(10000);
                                            }

                                            @Override
                                            public void onAdImpression() {
                                                // Called when an impression is recorded for an ad.
                                                System.out.println("Reward ad recorded an impression.");
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when ad is shown.
                                                System.out.println("Reward ad showed fullscreen content.");
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        }).start();
    }

    /**
     * Requests an interstitial and, on success, stores it with a content callback that clears it
     * and schedules a reload once it is dismissed or fails to show. A failed load also schedules a
     * reload, so a new request follows every failure or use.
     */
    private void loadInterstitialAd() {
        System.out.println("Zuma0Activity.loadInterstitialAd");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        System.out.println("===============================================ad loaded!");

                        // Becomes visible to showInterstitialAd only after this assignment, and
                        // the content callback is set before the ad can be shown.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                System.out.println("Interstitial ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                System.out.println("Interstitial ad dismissed fullscreen content.");
                                mInterstitialAd = null;
                                reloadInterstitialAds();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                System.out.println("Interstitial ad failed to show fullscreen content.");
                                mInterstitialAd = null;
                                reloadInterstitialAds();
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                System.out.println("Interstitial ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                System.out.println("Interstitial ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Cleared so showInterstitialAd answers 1 until a later load succeeds.
                        mInterstitialAd = null;
                        System.out.println("===============================================ad load failed!");
                        reloadInterstitialAds();
                    }
                });
    }

    /**
     * Waits a fixed 10 seconds on a background thread, then calls loadInterstitialAd on the UI
     * thread, the same thread onCreate uses for the first load.
     */
    private void reloadInterstitialAds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("===============================================request ad after failed!");
                        loadInterstitialAd();
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean isRewardedAdLoaded() {
        // True only while a loaded rewarded ad has not yet been dismissed or failed to show.
        return rewardedAd != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void hideSplash() {
        // Runs on the UI thread because it reads and animates views from the activity layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressBar logoImage = Zuma0Activity.getInstance().findViewById(R.id.logo);
                final ImageView bgImage = Zuma0Activity.getInstance().findViewById(R.id.bg);
                final TextView loadingImage = Zuma0Activity.getInstance().findViewById(R.id.loading);

                // A 500 ms fade from fully opaque to fully transparent.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(500L);

                // Reuses the rotate animation started in onCreate so the logo keeps spinning while
                // it fades; the set shares one interpolator across both.
                Animation an = logoImage.getAnimation();
                AnimationSet as =new AnimationSet(true);
                as.addAnimation(an);//*加入旋转动画
                as.addAnimation(alphaAnimation);//*加入透明度动画

                logoImage.startAnimation(as);
                // The listener sits on the fade alone, so the three splash views are removed from
                // layout when the 500 ms fade finishes.
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        logoImage.setVisibility(View.GONE);
                        bgImage.setVisibility(View.GONE);
                        loadingImage.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void showInterstitialAd(com.brivavan.engine.util.Callback callback) {
        adCallback = callback;
        System.out.println("try showInterstitialAd Statics.adRemoved=" + Static.adRemoved + " mInterstitialAd=" + mInterstitialAd);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Static.adRemoved) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(Zuma0Activity.this);
                        // Called right after show is requested, before the ad is dismissed, so the
                        // game continues without waiting for the ad to close.
                        callback.callback(0);
                    } else {
                        System.out.println("The interstitial ad wasn't ready yet.");
                        callback.callback(1);
                    }
                }

            }
        });
    }

    @Override
    public void laterInit() {
        handler.sendEmptyMessage(LATER_INIT);
    }

    public void _laterInit() {
        isLaterInited = true;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps a product id to a coin amount, adds it to the game's coins, saves the archive, logs the
     * event, shows a toast and hides the wait dialog. For example "buy_10000_points" adds 10000
     * coins and the toast text has its @@@ replaced by 10000. Any other id adds 1 coin and first
     * logs an error event.
     */
    public void onPurchaseOK(String productId) {
        int buyPoints = 1;

        if (productId.equals("buy_3000_points")) {
            buyPoints = 3000;
        } else if (productId.equals("buy_10000_points")) {
            buyPoints = 10000;

        } else if (productId.equals("buy_20000_points")) {
            buyPoints = 20000;

        } else if (productId.equals("buy_45000_points")) {
            buyPoints = 45000;

        } else if (productId.equals("buy_72000_points")) {
            buyPoints = 72000;

        } else {
            buyPoints = 1;
            notifyEvents("buy_points_success", "!!!Google Play - ERROR - 0 Points Return!!!");
        }

        // Coins live on ZumaMain.instance.game.cover; the archive is saved right after each change
        // so the new total is written.
        ZumaMain.instance.game.cover.coins += buyPoints;
        ZumaMain.instance.game.cover.saveArchive();
        notifyEvents("buy_points_success", "Google Play Purchase[" + productId + "]- quantity = 1");
        showToast(getString(R.string.str_buypts).replace("@@@", buyPoints + ""));

        hidePurchaseWaitDialog();
    }

    @Override
    public void addRewardPoints(int points) {
        ZumaMain.instance.game.cover.coins += points;
        ZumaMain.instance.game.cover.saveArchive();
        showToast(getString(R.string.str_buypts).replace("@@@", points + ""));
    }

    public static Zuma0Activity getInstance() {
        return instance;
    }


    @Override
    public String getVersionName() {
        // Returned as is when the package lookup throws NameNotFoundException.
        String versionName = "1.0.0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    public void showEnterShopDialog(String name) {
        Message message = new Message();
        message.what = SHOW_SHOP_INFO;
        message.obj = name;
        handler.sendMessage(message);
    }

    @Override
    public void showConfirmDialog(String... params) {

        Message message = new Message();
        message.what = SHOW_COMFIRM_DIALOG;
        message.obj = params;
        handler.sendMessage(message);
    }

    @Override
    public void buy(final int i) {
    }

    private void showPurchaseWaitDialog() {
        Message message = new Message();
        message.what = SHOW_PURCHASE_DIALOG;
        handler.sendMessage(message);
    }

    private void hidePurchaseWaitDialog() {
        Message message = new Message();
        message.what = HIDE_PURCHASE_DIALOG;
        handler.sendMessage(message);
    }

    @Override
    public void showToast(String txt) {
        Message message = new Message();
        message.what = SHOW_TOAST;
        message.arg1 = Toast.LENGTH_LONG;
        message.obj = txt;
        handler.sendMessage(message);

    }

    @Override
    public void init() {

        Sys.setSupportedLanguage(0);

        // getSystemLanguage returns 0 to 9; for example a device set to es_MX yields 8 because the
        // Spanish check compares only the language.
        int language = getSystemLanguage();

        if (!Sys.isSupported(language))
            language = Sys.getDefaultLanguage();

        Sys.setLanguage(language);

        Global.setRootSuffix("zuma/rpg/");

        if (Sys.lan == 0) {
            EN.init();
            Global.fontFree.setOffset(5, -10);
            Global.fontFree.setSplitWidth(-2);

            Global.fontBoldFree.setOffset(3, -30);
            Global.fontBoldFree.setSplitWidth(-2);

            Global.fontItalicFree.setOffset(3, -30);
            Global.fontItalicFree.setSplitWidth(0);
        } else if (Sys.lan != 1 && Sys.lan != 2) {
            EN.init();
            Global.fontFree.setOffset(5, -10);
            Global.fontFree.setSplitWidth(-2);

            Global.fontBoldFree.setOffset(3, -30);
            Global.fontBoldFree.setSplitWidth(-2);

            Global.fontItalicFree.setOffset(3, -30);
            Global.fontItalicFree.setSplitWidth(0);
        }
    }

    @Override
    public int getSystemLanguage() {
        Locale es = new Locale("es");
        Locale it = new Locale("it");
        Locale ru = new Locale("ru");
        Locale zh_CN = new Locale("zh", "Hans");
        Locale zh_HK = new Locale("zh", "HK");

        Locale locale = getResources().getConfiguration().locale;

        // Rebuilt from language and country alone, so any script or variant on the device locale
        // is dropped before the equality checks.
        locale = new Locale(locale.getLanguage(), locale.getCountry());

        // Each check needs an exact language and country pair, except es, ru and it, which match
        // any region. Regions not listed, such as de_AT or en_AU, fall through and return 0.
        if (!locale.equals(Locale.ENGLISH) && !locale.equals(Locale.US) && !locale.equals(Locale.UK) && !locale.equals(Locale.CANADA)) {
            // Each entry is matched by language and country together; for example zh_TW fails here
            // and returns 2 on the next check.
            if (locale.equals(Locale.CHINA) || locale.equals(zh_CN) || locale.equals(Locale.CHINESE) || locale.equals(Locale.PRC) || locale.equals(Locale.SIMPLIFIED_CHINESE))
                return 1;
            if (locale.equals(Locale.TAIWAN) || locale.equals(zh_HK) || locale.equals(Locale.TRADITIONAL_CHINESE))
                return 2;
            if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE))
                return 3;
            if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN))
                return 4;
            if (locale.equals(Locale.GERMAN) || locale.equals(Locale.GERMANY))
                return 5;
            // Matches only fr with no country or fr_FR; a device on fr_CA falls past every check
            // and returns 0.
            if (locale.equals(Locale.FRANCE) || locale.equals(Locale.FRENCH))
                return 7;
            if (locale.getLanguage().equals(es.getLanguage()))
                return 8;
            if (locale.getLanguage().equals(ru.getLanguage())) {
                return 6;
            }
            if (locale.getLanguage().equals(it.getLanguage()) || locale.equals(Locale.ITALIAN)) {
                return 9;
            }
            else
                return 0;
        } else {
            return 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void enterTapJoyOffers() {

        System.out.println("enterTapJoyOffers");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null) {
                    rewardedAd.show(Zuma0Activity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d(TAG, "The user earned the reward.");
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();

                            // The credit always adds 300 points and runs on the UI thread, where
                            // addRewardPoints updates and saves the coins.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addRewardPoints(300);
                                    notifyEvents("get_tapjoy", "300");
                                }
                            });

                        }
                    });
                } else {
                    Log.d(TAG, "The rewarded ad wasn't ready yet.");
                    showToast("The rewarded ad wasn't ready yet.");
                }

            }
        });
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Ends the whole process after the normal destroy, so static state such as instance and
        // ZumaMain.instance does not carry over into a later launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public void exit() {
        // Kills the process at once without going through the activity lifecycle callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean networkEnable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true whenever any active network info exists; its connected state is not
        // checked.
        if (activeNetInfo == null)
            return false;
        return true;
    }

    @Override
    public void notifyEvents(String... event) {


        // Prints one or two event strings; calls with any other number of strings print nothing.
        if (event.length == 1) {

            System.out.println("SoldierOfGloryActivity.notifyEvents()"
                    + event[0]);

        } else if (event.length == 2) {

            System.out.println("SoldierOfGloryActivity.notifyEvents()"
                    + event[0] + " " + event[1]);
        }
    }


    @Override
    public void shareGame() {
        // The message body is the share text followed by the device model on a new line.
        Share.shareText(this, getString(R.string.share_game_title),
                getString(R.string.share_email_title),
                getString(R.string.str_share) + " \n Send By " + Build.MODEL,
                "");
    }

    @Override
    public void showExitDialog() {
        // Builds the dialog on the UI thread since the game may call this from its render thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog dlg = new AlertDialog.Builder(
                        getInstance()).create();
                dlg.setMessage(getString(R.string.str_sureexit));
                dlg.setButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dlg.dismiss();
                                // Hands shutdown to libGDX; if that leads to onDestroy, the
                                // process is killed there.
                                Gdx.app.exit();
                            }
                        });
                dlg.setButton2(getString(R.string.str_no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dlg.dismiss();
                            }
                        });
                dlg.show();
            }
        });

    }

    @Override
    public void shareGameTwitter() {
    }

    @Override
    public void shareGameFacebook() {
    }


    private void checkTapJoy() {
    }

}
