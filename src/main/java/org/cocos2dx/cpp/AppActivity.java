/*
 * Bridges a Cocos2d-x game to Android: static methods, reached through the base_activity reference
 * that onCreate stores, handle sharing, links, clipboard, screenshot paths and local
 * notifications, and several native methods call back into the game. The start order is
 * prepareInitialize, once the GL view has its size, then doInitialize, which runs the consent flow
 * startUMP → afterUMP → startGoogleMobileAdsSDK. The first completion of that flow loads the
 * footer, rectangle, interstitial and rewarded ads and fetches Remote Config. Ad and consent state
 * lives in static fields written by UI-thread callbacks and read by later calls, and onDestroy
 * ends the process so none of it outlives the activity.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.selvonia.common.LocalNotificationReceiver;
import com.selvonia.make3d.R;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.mediation.LevelPlay;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Most static helpers here dereference base_activity, so they must not be called before onCreate
 * has stored it for the task-root instance.
 */
public class AppActivity extends Cocos2dxActivity {
    public static final String      PACKAGE_ID                     = "com.example.make3d";
    private static final String     ADMOB_ID_FOOTER                = "YOUR_ADMOB_FOOTER_AD_UNIT_ID";
    private static final String     ADMOB_ID_RECTANGLE             = "YOUR_ADMOB_RECTANGLE_AD_UNIT_ID";
    /**
     * Filled from the package versionName in onCreate; it stays "" if the package lookup fails or
     * onCreate ran for an instance that was not the task root.
     */
    public static      String       appVersion                     = "";                                            //    外部から参照
    /**
     * Display density from onCreate, used to convert between dp and pixels: at 3.0, a 300 dp
     * rectangle ad becomes 900 px in getScreenInfo.
     */
    private static     float        scaleFactor                    = 1.0f;
    private static     int          result_rectangle_h;                                                           //    結果画面用の長方形広告の高さ
    private static     int          footer_rectangle_span;                                                        //    フッター広告と長方形広告との間のCC上での間隔
    private static     int          rectangle_ad_height;                                                          //    長方形広告の高さ
    private static     int          rectangle_ad_width;                                                           //    長方形広告の幅
    /**
     * Stays 0 unless getScreenInfo finds the bottom letterbox bar taller than the footer banner.
     */
    private static     int          footer_lift;                                                                  //    画面外に下部バナー広告が出てしまいそうなときの調整用マージン
    //
    static final       boolean      DEBUG                          = false;
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult does not branch on
     * either of them.
     */
    static final       int          MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    static final       int          MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 2;
    //
    private static volatile boolean get_appinstanceid_finished    = true;                                          //    AppInstanceIDの取得が完了したか
    /**
     * Re-entry guard for startUMP: set when a consent request starts and cleared at the top of
     * afterUMP, so repeated load requests during the flow do not start a second one.
     */
    private static     boolean      start_ump_processing           = false;
    /**
     * Set only by the first MobileAds initialization callback; until then every load*Ad method
     * sends the caller into startUMP instead of loading.
     */
    private static     boolean      admob_initialize_complete      = false;                                         //    Google Mobile Ads SDKの初期化が完了したか
    /**
     * Keeps afterUMP from stacking a second "consent is necessary" dialog; showUMPForm clears it
     * when its form finishes.
     */
    private static     boolean      not_enough_consent_alert_showing = false;
    /**
     * Read by makeAdRequestWithExtras, where true adds the "npa" extra to every ad request.
     */
    private static     boolean      force_non_personalized_ads     = false;
    /**
     * Set by setConsentForAdCCPA and read by makeAdRequestWithExtras, where true adds "rdp" = 1 to
     * every ad request.
     */
    private static     boolean      force_restricted_data_processing = false;
    //
    private static     float        cc_to_pix;
    /**
     * Height in pixels of each letterbox bar above and below the game area; 0 when the bars are at
     * the sides.
     */
    private static     float        black_h;
    /**
     * Width in pixels of each side letterbox bar; 0 when the bars are above and below.
     */
    private static     float        black_w;
    private static     int          footer_ad_height;                 //    フッター広告の高さ
    private static     int          footer_ad_width;                  //    フッター広告の幅
    private static     int          widthInPixels;                    //    ゲーム画面の幅
    private static     int          heightInPixels;                   //    ゲーム画面の高さ
    /**
     * Static handle to the activity instance, set in onCreate, through which native code and
     * callbacks reach the UI.
     */
    private static     AppActivity  base_activity;
    /**
     * Created lazily on the UI thread by getRemoteConfig and read by applyRemoteConfig.
     */
    private            FirebaseRemoteConfig  mFirebaseRemoteConfig  = null;
    /**
     * Stays null until doInitialize; setConsentForFirebase and logEventCustom skip their work
     * while it is null.
     */
    private            FirebaseAnalytics mFirebaseAnalytics         = null;
    //
    private static     InterstitialAd            admob_interstitial  = null;
    private static     RewardedAd                admob_reward        = null;
    private static     AdView                    admob_footer_view   = null;
    private static     AdView                    admob_rectangle_view= null;
    /**
     * Anchored adaptive size computed in getScreenInfo; makeBase needs it, so getScreenInfo must
     * run first.
     */
    private static     AdSize                    admob_footer_size;
    /**
     * Set when the footer banner fails to load; retryLoadFooterAd reloads only while it is true.
     */
    private static     boolean                   failed_load_footer_ad = false;

    /**
     * Black container sized to the footer banner; showFooterAd and hideFooterAd toggle its
     * visibility rather than the ad view's.
     */
    private            RelativeLayout                   footer_base   = null;  // for FooterAdView
    /**
     * Container for the rectangle ad, created invisible; show, hide and isRectangleAdShown all
     * work on its visibility.
     */
    private            RelativeLayout                   rectangle_base= null;  // for RectangleAdView
    private            RelativeLayout                   baseLayout    = null;
    /**
     * Layout of each ad view inside its container: full container size at offset 0, built in
     * getScreenInfo.
     */
    private static     RelativeLayout.LayoutParams      footer_rect;
    private static     RelativeLayout.LayoutParams      rectangle_rect;
    /**
     * Makes MobileAds.initialize run at most once per process, even if afterUMP reaches
     * startGoogleMobileAdsSDK several times.
     */
    private static      final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Makes the real-time Remote Config listener register at most once, however often
     * getRemoteConfig runs.
     */
    private static      final AtomicBoolean isAddOnConfigUpdateListenerCalled = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must be set before super.onCreate, which builds the Cocos2d-x view with this option.
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        //    タスクのルートとして起動されたときのみ初期化する
        if (isTaskRoot()) {
            // Setup below runs only for the task-root instance. On Android 9 and later the window
            // is kept out of the display cutout, so the GL view size read later in getScreenInfo
            // excludes the notch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                getWindow().setAttributes(attr);
            }
            //    アプリのバージョン情報の取得
            Context context = Cocos2dxActivity.getContext();
            PackageManager packageManager = context.getPackageManager();
            try {
                // Only versionName is used; a NameNotFoundException leaves appVersion at "".
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {

            }
            //    外からも参照できるようにしておく
            base_activity = this;
            //
            DisplayMetrics displaymetrics = new DisplayMetrics();
            // The density read here is used as scaleFactor for every dp/pixel conversion in the ad
            // layout.
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            scaleFactor = displaymetrics.density;
            //
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist from Android 8. The channel's sound, vibration and light settings
                // are set before createNotificationChannel, because the app cannot change them
                // after the channel is created.
                NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.default_notification_channel_id),
                        "default",
                NotificationManager.IMPORTANCE_DEFAULT);
                // Null sound and no vibration make notifications on this channel silent, whatever
                // the "sound" extra that getPendingIntent passes to the receiver.
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager mgr = getSystemService(NotificationManager.class);
                if (mgr != null) {
                    mgr.createNotificationChannel(channel);
                }
            }
        }
    }

    public static String getAppVersion()
    {
        return appVersion;
    }

    public static float getOsVersion()
    {
        // split takes a regex, so the dot is quoted to split on a literal ".". Only the first two
        // parts are used: "8.1.0" yields 8.1 and "13" yields 13.0.
        String[] l_version = Build.VERSION.RELEASE.split(Pattern.quote("."));

        if (l_version.length >= 2) {
            return Float.valueOf(l_version[0] + "." + l_version[1]);
        } else if (l_version.length == 1) {
            return Float.valueOf(l_version[0]);
        }
        return 1.0f;
    }

    public static String getOsVersionStr()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName()
    {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getUserCountry()
    {
        // Country of the configuration's primary locale, for example "JP" or "US"; it can be an
        // empty string when the locale has no country.
        return getContext().getResources().getConfiguration().locale.getCountry();
    }

    public static String getUserTimeZone()
    {
        // Time zone ID such as "Europe/London", not an offset.
        return TimeZone.getDefault().getID();
    }

    /**
     * The intent is built on the calling thread and started on the UI thread. With an image URI it
     * sends a JPEG stream plus text, without one plain text. If no app can handle it, the chooser
     * is not shown and the call does nothing.
     */
    public static void commonShare(String chooser_txt, String imageUri)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, chooser_txt);
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
            intent.setType("image/jpeg");
        }else{
            intent.setType("text/plain");
        }
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent choose_intent = Intent.createChooser(intent, chooser_txt);
                // Checking resolveActivity on the bare intent, not on the chooser, keeps the
                // chooser from opening with no targets.
                if (intent.resolveActivity(base_activity.getPackageManager()) != null) {
                    base_activity.startActivity(choose_intent);
                }
            }
        });
    }

    //    URLをオープンする
    public static void toWebsite(String url)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK opens the browser in its own task rather than on top of the game's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //    新しいタスクとして起動する
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from startActivity, such as no app handling the URL, is swallowed,
                // so the call simply does nothing.
                try {
                    base_activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }
    public static void toApp(String package_name)
    {
        // getLaunchIntentForPackage gives null for a package that is not installed or has no
        // launcher entry; the catch below then absorbs whatever startActivity throws.
        Intent intent = base_activity.getPackageManager().getLaunchIntentForPackage(package_name);
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    base_activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    //    Google Play のアプリページを開く
    public static void toStore(String package_name)
    {
        // The referrer carries this app's package name as utm_source, with "=" encoded as %3D:
        // toStore("a.b") from package p opens details?id=a.b&referrer=utm_source%3Dp.
        String own_url = "https://play.google.com/store/apps/details?id=" + package_name + "&referrer=utm_source%3D" + base_activity.getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(own_url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //    新しいタスクとして起動する
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    base_activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    public static boolean isAlreadyInstalled (String package_name)
    {
        try {
            // A NameNotFoundException for an absent package, or any other exception, is reported
            // as not installed.
            base_activity.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the clipboard on the UI thread while the caller waits on the latch for up to 5
     * seconds. When called on the UI thread itself, runOnUiThread runs the task at once, so the
     * latch is already open. It returns "" on timeout, on an empty clipboard, or on a clip that is
     * not plain text.
     */
    public static String getClipboard()
    {
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array so the UI-thread task can hand its result back to this method's
        // local scope.
        final String[]       pasteData = {""};

        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) base_activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the first item of a clip declared as plain text is read; an HTML or
                // URI-only clip gives "".
                if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    // getText() is null for a plain-text clip that holds only a URI: "" is returned then.
                    if (item.getText() != null) pasteData[0] = item.getText().toString();
                }
                latch.countDown();
            }
        });
        try {
            // The await result is not checked: after a timeout the method returns whatever
            // pasteData holds, normally the initial "".
            latch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return pasteData[0];
    }

    /**
     * Copies text to the clipboard and then shows an OK dialog with ok_body. Both steps are posted
     * to the UI thread in order, so the clip is set before the dialog appears.
     */
    public static void copyText(String text, String ok_body)
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) base_activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData         clip_data = ClipData.newPlainText("text label", text);
                clipboard.setPrimaryClip(clip_data);
            }
        });
        // The builder is made on the caller's thread; only create and show run on the UI thread.
        final AlertDialog.Builder builder = new AlertDialog.Builder(base_activity);           //    AlertDialog のインスタンスを作成する
        builder.setMessage(ok_body);                        //    メッセージをセット
        builder.setCancelable(false);                             //    戻るボタンなどでは閉じないようにする
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {   //    肯定的なボタンが押下されたときのリスナを登録
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alert_dialog = builder.create();
                alert_dialog.show();
            }
        });
    }
    public static void showRewardFailAlert()
    {
        // The message comes from the rewardfail string resource; ad callbacks call this when a
        // rewarded ad cannot be shown.
        final AlertDialog.Builder builder = new AlertDialog.Builder(base_activity);          //    AlertDialog のインスタンスを作成する
        builder.setMessage(R.string.rewardfail);                                                                  //    メッセージをセット
        builder.setCancelable(false);                                                             //    戻るボタンなどでは閉じないようにする
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {                                         //    肯定的なボタンが押下されたときのリスナを登録
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alert_dialog = builder.create();
                alert_dialog.show();
            }
        });
    }
    public static void composeMail(String address, String chooser_txt, String body)
    {
        Intent intent = new Intent();
        // SENDTO with a bare "mailto:" URI limits the handlers to mail apps. Each null argument
        // just leaves its extra out, and the subject text also serves as the chooser title.
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        if ( address != null ){
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        }
        if ( chooser_txt != null ){
            intent.putExtra(Intent.EXTRA_SUBJECT, chooser_txt);
        }
        if ( body != null ){
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent choose_intent = Intent.createChooser(intent, chooser_txt);
                if (intent.resolveActivity(base_activity.getPackageManager()) != null) {
                    base_activity.startActivity(choose_intent);
                }
            }
        });
    }
    public static void registerRemoteNotification()
    {
        //    Android 13 以降で通知の許可がなく、まだ一度も要求していない場合のみ要求する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Below Android 13 nothing is asked, since notifications need no runtime permission
            // there. From 13 on, the prompt appears only if the permission is missing and the
            // native side has never recorded a request.
            if (ContextCompat.checkSelfPermission(base_activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (!isNotificationPermissionRequested()) {
                    // The request is recorded on the native side before the prompt, so even a
                    // refused prompt is never shown again by this method.
                    requestedNotificationPermission();
                    ActivityCompat.requestPermissions(base_activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS);
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only forwards to the base class; neither the storage nor the notification request code
        // is acted on here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Implemented in the native library; it lets registerRemoteNotification ask for notification
     * permission only once.
     */
    public native static boolean isNotificationPermissionRequested();
    public native static void    requestedNotificationPermission();


    public static boolean hasWriteExternalStoragePermission()
    {
        // From Android 10 on this is always true, because getScreenshotSavePath then writes only
        // to app-specific storage, which needs no permission.
        return ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(base_activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED );
    }

    public static String getScreenshotSavePath()
    {
        //    書き込みの許可がなければ要求する
        if (!hasWriteExternalStoragePermission()) {
            // The permission request is asynchronous, so a path is still returned at once,
            // possibly before the user answers.
            ActivityCompat.requestPermissions(base_activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
        //
        String full_path;
        // Android 10 and later: a fixed name in the app's external Pictures folder, or the app's
        // external root, so each screenshot overwrites the last. Only if both are unavailable is
        // the bare "/screenshot.jpg" returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File externalFilesDirectory = null;
            if (base_activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null) {
                externalFilesDirectory = base_activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            } else if (base_activity.getExternalFilesDir(null) != null) {
                externalFilesDirectory = base_activity.getExternalFilesDir(null);
            }
            if (externalFilesDirectory != null) {
                full_path = externalFilesDirectory.toString() + "/screenshot.jpg";
            } else {
                full_path = "/screenshot.jpg";
            }
        } else {
            // Before Android 10: public Pictures, else DCIM, as the parent of a "studio.example"
            // subfolder.
            File publicDirectory = null;
            if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) != null) {
                publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) != null) {
                publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            }

            if (publicDirectory != null) {
                File saveDirectory = new File(publicDirectory, "studio.example");
                if (!saveDirectory.exists()) {
                    // ディレクトリが存在しない場合、作成を試みる
                    saveDirectory.mkdirs();
                }
                //
                if (saveDirectory.exists()) {   // ディレクトリが存在する場合、
                    Date   day = new Date();
                    // The name is built from the current local time to the second, so two saves in
                    // the same second get the same path.
                    String dtstr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(day);
                    full_path = saveDirectory.toString() + "/screenshot_" + dtstr + ".jpg";
                } else if (base_activity.getExternalFilesDir(null) != null) {
                    // If the subfolder could not be created, fall back to app-specific external
                    // storage, then internal files, then the bare name.
                    full_path = base_activity.getExternalFilesDir(null).toString() + "/screenshot.jpg";
                } else if(base_activity.getFilesDir() != null){
                    full_path = base_activity.getFilesDir().toString() + "/screenshot.jpg";
                } else {
                    full_path = "/screenshot.jpg";
                }
            } else {
                // 公開ディレクトリが取得できなかった場合
                if (base_activity.getExternalFilesDir(null) != null){
                    full_path = base_activity.getExternalFilesDir(null).toString() + "/screenshot.jpg";
                } else if(base_activity.getFilesDir() != null){
                    full_path = base_activity.getFilesDir().toString() + "/screenshot.jpg";
                } else {
                    full_path = "/screenshot.jpg";
                }
            }
        }
        return full_path;
    }

    /**
     * Shared result of savePicture; on older Android the media-scan callback writes it from
     * another thread.
     */
    private static String content_uri = "";
    /**
     * True when no media scan is pending. It is volatile because the scan callback thread sets it
     * while savePicture spins on it.
     */
    private static volatile boolean scan_file_finished = true;
    /**
     * Turns a saved file into a content URI string for sharing. From Android 10 on it comes
     * straight from the FileProvider; before that it comes from a media scan whose callback the
     * method waits for.
     */
    public static String savePicture(String filepath)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = new File(filepath);
            // getUriForFile accepts only files under paths this provider is configured to share;
            // the paths from getScreenshotSavePath on Android 10 and later are app-specific.
            content_uri = FileProvider.getUriForFile(base_activity, "com.example.make3d.provider", file).toString();
        } else {
            //    メディアスキャンの完了を待って content URI を取得する (スキャン中の再呼び出しは null を返す)
            if ( !scan_file_finished ) return null;
            // Cleared before starting the scan, so the loop below waits until onScanCompleted sets
            // it back.
            scan_file_finished = false;
            MediaScannerConnection.scanFile(base_activity, new String[]{filepath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                content_uri = uri.toString();
                            } else {
                                // A failed scan yields "", so the caller gets an empty string
                                // rather than the previous URI.
                                content_uri = "";
                            }
                            scan_file_finished = true;
                        }
                    });
            // Busy-waits with yield until the callback thread marks the scan finished.
            while (!scan_file_finished) {
                Thread.yield();
            }
        }
        return content_uri;
    }

    //    ローカル通知をセットする
    public static void scheduleLocalNotification(String message, float seconds, boolean delivers_sound, int level, int id)
    {
        // One PendingIntent per id: scheduling the same id again replaces that alarm, and
        // FLAG_UPDATE_CURRENT swaps in the new message and sound extras.
        PendingIntent pending_intent = getPendingIntent( message, delivers_sound, id );
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Seconds are truncated to whole seconds: 90.7 schedules the alarm 90 s from now.
        calendar.add(Calendar.SECOND, (int)seconds);
        AlarmManager alarm_manager = (AlarmManager) base_activity.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. On current Android, set() is
        // inexact, so delivery can come somewhat later than requested.
        alarm_manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending_intent);
    }
    public static void unscheduleAllLocalNotification()
    {
        PendingIntent pending_intent;
        AlarmManager  alarm_manager;
        // Only ids 0 to 3 are cancelled; an alarm scheduled with any other id stays pending.
        for (int i = 0 ; i < 4 ; i++ ) {
            // PendingIntent matching ignores extras, so a null message still finds the alarm that
            // was scheduled with the same id.
            pending_intent = getPendingIntent( null, false, i);
            alarm_manager = (AlarmManager) base_activity.getSystemService(Context.ALARM_SERVICE);
            alarm_manager.cancel(pending_intent);
        }
    }

    /**
     * Builds the broadcast for LocalNotificationReceiver, with the id used both as the request
     * code and as an extra. The receiver component plus the id decide which alarm it matches.
     */
    private static PendingIntent getPendingIntent(String message, boolean delivers_sound, int id)
    {
        Intent intent_for_notification = new Intent(base_activity.getApplicationContext() , LocalNotificationReceiver.class);
        intent_for_notification.putExtra("notification_id", id);
        intent_for_notification.putExtra("message", message);
        intent_for_notification.putExtra("sound", delivers_sound);
        // FLAG_IMMUTABLE is required on Android 12 and later, where a PendingIntent must declare
        // whether it is mutable.
        return PendingIntent.getBroadcast(base_activity, id, intent_for_notification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
    }

    public static void exitApp ()
    {
        // Finishing the activity leads to onDestroy, which also ends the process.
        base_activity.finish();
    }

    public static float getScaleFactor()
    {
        return scaleFactor;
    }
    public static float getFooterAdHeight()
    {
        return footer_ad_height;
    }

    /**
     * Must run after the GL view has been laid out, since getScreenInfo reads its width and
     * height. getScreenInfo runs on the calling thread before makeBase, which posts its view
     * building to the UI thread and needs the sizes it computed.
     */
    public static void prepareInitialize()
    {
        // CC側のGLViewから大きさなどの情報を取得する (AdSizeを取得するのにも必要)
        base_activity.getScreenInfo();
        // 下部フッターバナー広告のviewの準備(この時点では広告のロードはしない)
        // 長方形広告のviewの準備(この時点では広告のロードはしない)
        base_activity.makeBase();
    }
    public static void doInitialize()
    {
        // The Analytics instance has to exist before the consent flow reaches
        // setConsentForFirebase, which skips its work while it is null.
        base_activity.mFirebaseAnalytics = FirebaseAnalytics.getInstance(base_activity);
        startUMP();
    }
    /**
     * Called by applyRemoteConfig with index 1 for the new_app_id value and index 2 for
     * new_app_name.
     */
    public native static void  processRemoteConfig( int user_dependent_index, String newAppName );
    /**
     * Native callback fired when the user earns the reward of a rewarded ad.
     */
    public native static void  finishMovieAd();
    /**
     * Receives the full URI string of a link that opened or reopened the activity, from
     * processURL.
     */
    public native static void  saveCodeFromURL(String url);

    /**
     * Native hook fired when an interstitial or a rewarded ad starts showing full screen.
     */
    public native static void interstitialAdShown();

    public static void showUMPConsentResultLog()
    {
        Log.i("AppActivity", "ConsentStatus: " + UserMessagingPlatform.getConsentInformation(base_activity).getConsentStatus());
        // These IAB TCF keys are stored in the default SharedPreferences by the consent SDK; an
        // absent key is logged as "NULL".
        for (String key : new String[] {"IABTCF_VendorConsents", "IABTCF_VendorLegitimateInterests", "IABTCF_PurposeConsents", "IABTCF_PurposeLegitimateInterests",
                                        "IABTCF_PublisherConsent", "IABTCF_PublisherLegitimateInterests", "IABTCF_AddtlConsent"}) {
            showContentByKey(key, true);
        }
    }

    public native static boolean isCCPAUser();
    public native static boolean hasConsent();
    public static void startUMP()
    {
        // Both the success path and each error path end in afterUMP, which clears the flag, so a
        // failed request does not block later attempts.
        if ( !start_ump_processing ) {
            start_ump_processing = true;
            showUMPConsentResultLog();

            final ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            UserMessagingPlatform.getConsentInformation(base_activity).requestConsentInfoUpdate(
            base_activity, params,
            () -> {
                // The form is shown only when the consent SDK says it is required; with or without
                // a form error, control goes on to afterUMP.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(base_activity,
                formError -> {
                    if (formError != null) {
                        afterUMP();
                    } else {
                        afterUMP();
                    }
                });
            },
            formError -> {
                afterUMP();
            });
        }
    }
    public static void afterUMP()
    {
        // Cleared first so a later load*Ad call can start a new consent request if this pass does
        // not start the ad SDK.
        start_ump_processing = false;

        showUMPConsentResultLog();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(base_activity);
        // When ads may not be requested nothing happens here, admob_initialize_complete stays
        // false, and the next load*Ad call runs the consent flow again.
        if (consentInformation.canRequestAds()) {
            // Passes consent to the mediation networks and to Firebase before the ad SDK starts,
            // so the first ad requests already carry it.
            setConsentForAdGDPR();
            setConsentForFirebase();
            //    同意が不要な場合、または必要な同意が得られている場合は広告SDKを開始する
            if ( consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED ) {
                // No consent needed, or the stored IAB TCF values carry every purpose and vendor
                // that hasEnoughGDPRConsent checks: start the ad SDK. Otherwise show the blocking
                // dialog once, whose OK button opens the privacy options form.
                startGoogleMobileAdsSDK();
            } else if( hasEnoughGDPRConsent() ) {
                startGoogleMobileAdsSDK();
            } else if( !not_enough_consent_alert_showing ){
                not_enough_consent_alert_showing = true;
                final AlertDialog.Builder builder = new AlertDialog.Builder(base_activity);
                builder.setMessage("Consent is necessary to play the game.\n\nPlease refer to the Privacy Policy in the store for more details.");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        showUMPForm();
                    }
                });
                base_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alert_dialog = builder.create();
                        alert_dialog.show();
                    }
                });
            }
        }
    }
    public static void startGoogleMobileAdsSDK()
    {
        // getAndSet returns the old value, so only the first caller runs initialize; later calls
        // return at once.
        if (!isMobileAdsInitializeCalled.getAndSet(true)) {
            MobileAds.initialize(base_activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    //    初回の完了時のみ広告のロードを始める
                    if (!admob_initialize_complete) {
                        // Guarded as well, so a repeated completion callback does not load the ads
                        // and Remote Config a second time.
                        admob_initialize_complete = true;
                        //    初期化が完了したら各広告をロードする
                        loadFooterAd();
                        loadRectangleAd();
                        loadInterstitialAd();
                        loadRewardAd();
                        //    FirebaseRemoteConfigの取得
                        getRemoteConfig();
                    }
                }
            });
        }
    }
    public static boolean shouldShowUMPButton()
    {
        //    プライバシーオプションの表示が必要な場合は、同意を変更するためのボタンを表示する
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(base_activity);
        // True when the consent SDK says a privacy options entry point must be offered, for
        // example to users who gave consent through the form.
        return ( consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED );
    }
    public static void showUMPForm()
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a form error the alert flag is cleared and a connection message is shown, so
                // the next afterUMP may show the consent alert again. On success afterUMP
                // re-checks consent and may start the ad SDK.
                UserMessagingPlatform.showPrivacyOptionsForm(
                base_activity,
                formError -> {
                    if (formError != null) {
                        not_enough_consent_alert_showing = false;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(base_activity);
                        builder.setMessage("Failed to show the consent form.\nPlease make sure you are connected to the internet.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        base_activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alert_dialog = builder.create();
                                alert_dialog.show();
                            }
                        });
                    } else {
                        not_enough_consent_alert_showing = false;
                        afterUMP();
                    }
                });
            }
        });
    }

    /**
     * Logs a default-preferences value for debugging, as a string ("NULL" if absent) or an int (-1
     * if absent). A value stored with the other type throws ClassCastException, which is caught
     * and logged.
     */
    public static void showContentByKey(String key, boolean is_string)
    {
        try {
            if ( is_string ) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(base_activity);
                String val = sharedPreferences.getString(key, "NULL");
                Log.i("AppActivity", key + ": " + val);
            } else {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(base_activity);
                int val = sharedPreferences.getInt(key, -1);
                Log.i("AppActivity", key + ": " + val);
            }
        } catch (Exception e) {
            Log.i("AppActivity", "showContentByKey Exception");
        }
    }
    //    IAB TCF の key に保存された文字列で、enable_list に指定した位置 (1始まり) がすべて '1' であれば true を返す
    public static boolean isIABTCFTrue(String key, int[] enable_list)
    {
        // Positions in enable_list are 1-based: with a stored value "0110", {2,3} gives true,
        // {1,2} gives false because position 1 is '0', and {5} gives false because the value is
        // shorter than 5.
        int enable_count = enable_list.length;
        if ( enable_count <= 0) return false;
        int max_digit = 0;
        for(int v : enable_list){
            if (max_digit < v) max_digit = v;
        }
        if ( max_digit <= 0) return false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base_activity);
        String consent = preferences.getString(key, "");
        // An empty or missing key, or a string too short to hold the highest position asked for,
        // counts as no consent.
        if ( consent.isEmpty() || consent.length() < max_digit ) return false;
        for (int i = 0 ; i < enable_count ; i++) {
            if ( consent.charAt(enable_list[i]-1) !='1' ) return false;
        }
        return true;
    }
    //    IABTCF_AddtlConsent に引数の id_number が含まれていれば、trueを返す
    public static boolean containATPID(int id_number)
    {
        // Checks the Google Additional Consent string, whose vendor IDs follow the first "~" and
        // are separated by dots.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base_activity);
        String consent = preferences.getString("IABTCF_AddtlConsent", "");
        if ( !consent.isEmpty() ) {
            String vendor_list = "";
            // With "2~1.35.41~dv.9" the vendor part is "1.35.41", so 35 matches while 3 does not,
            // because whole IDs are compared.
            String[] lists = consent.split("~");
            if (lists.length > 1) {
                vendor_list = lists[1];
            }
            if (!vendor_list.isEmpty()){
                List<String> list = Arrays.asList(vendor_list.split("\\."));
                return list.contains(String.valueOf(id_number));  //    １件もマッチしない場合は false
            }
        }
        return false;
    }
    public static boolean hasEnoughGoogleAdConsent()
    {
        boolean VendorConsents_results              = isIABTCFTrue("IABTCF_VendorConsents" , new int[] {755 } );            //  755  ID of Google
        boolean VendorLegitimateInterests_results   = isIABTCFTrue("IABTCF_VendorLegitimateInterests", new int[] {755 } );   //  755  ID of Google
        boolean PurposeConsents_results             = isIABTCFTrue("IABTCF_PurposeConsents" , new int[] {1 } );             //  1    Storage of information or access to information on a device
        boolean PurposeLegitimateInterests_results  = isIABTCFTrue("IABTCF_PurposeLegitimateInterests", new int[] {2,7,9,10 } ); //  2    Select basic ads   7    Measure ad performance  9    Apply market research to generate audience insights   10   Develop and improve products
        // All four checks must pass: vendor consent and legitimate interest for the vendor,
        // purpose 1 consent, and legitimate interest for every one of purposes 2, 7, 9 and 10.
        return ( VendorConsents_results && VendorLegitimateInterests_results && PurposeConsents_results && PurposeLegitimateInterests_results );
    }
    public static boolean hasAdPersonalizeConsent()
    {
        return isIABTCFTrue("IABTCF_PurposeConsents" , new int[] {3,4 } );             //  3    Create a personalized ads profile   4    Select personalized ads
    }
    public static boolean hasAnalyticsConsent()
    {
        boolean PublisherConsent_results        = isIABTCFTrue("IABTCF_PublisherConsent" , new int[] {1 } );                //  1    Storage of information or access to information on a device
        boolean PublisherLegitimateInterests    = isIABTCFTrue("IABTCF_PublisherLegitimateInterests", new int[] {8,9,10 } );//  8    Measure content performance   9    Apply market research to generate audience insights    10   Develop and improve products
        return ( PublisherConsent_results && PublisherLegitimateInterests );
    }
    public static boolean hasEnoughGDPRConsent()
    {
        // Gate used by afterUMP when consent was required: both the ad checks and the publisher
        // analytics checks must pass before the ad SDK starts.
        return hasEnoughGoogleAdConsent() && hasAnalyticsConsent();
    }
    public static boolean hasGDPRConsentApplovin()
    {
        return containATPID(1301); // 1301 is Vendor ID of Applovin.
    }
    public static boolean hasGDPRConsentIronsource()
    {
        return containATPID(2878); // 2878 is Vendor ID of ironSource
    }
    public static boolean hasGDPRConsentUnityAds()
    {
        return containATPID(3234); // 3234 is Vendor ID of UNITY ADS
    }
    public static void setConsentForAdGDPR()
    {
        // Only with status OBTAINED are the mediation SDKs told anything; for other statuses they
        // keep whatever consent setting they had.
        if ( UserMessagingPlatform.getConsentInformation(base_activity).getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED ) {
            //    AppLovin用
            AppLovinPrivacySettings.setHasUserConsent( hasGDPRConsentApplovin() , base_activity);
            //    IRONSOURCE用
            LevelPlay.setConsent(hasGDPRConsentIronsource());
            //    UNITY ADS用
            //      UNITY ADSのparameterに送るMetaDataによるGDPRの対処
            MetaData gdprMetaData = new MetaData( base_activity );
            // The Unity Ads flag follows the same Additional Consent check as AppLovin and
            // LevelPlay, each with its own vendor ID.
            gdprMetaData.set("gdpr.consent", hasGDPRConsentUnityAds());
            //      Set all networks' states for consent
            gdprMetaData.commit();
        }
    }
    public static void setConsentForAdCCPA()
    {
        // Does nothing for users the native side does not class as CCPA users; otherwise every
        // network is set to allow or restrict data sale from the native hasConsent answer.
        if (isCCPAUser()) {
            if ( hasConsent() ) {
                //        同意ありの場合: データ処理の制限をオフにする
                force_restricted_data_processing = false;
                // Stores "gad_rdp" in this activity's private preferences; it is removed with
                // consent and set to 1 without consent, and makeAdRequestWithExtras follows the
                // same choice through force_restricted_data_processing.
                SharedPreferences preferences = base_activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("gad_rdp");
                editor.apply();
                //        FACEBOOK関連の対処
                AdSettings.setDataProcessingOptions(new String[] {});
                // With consent the networks are told data may be sold, and the Facebook data
                // processing options are cleared.
                AppLovinPrivacySettings.setDoNotSell( false, base_activity );
                LevelPlay.setMetaData("do_not_sell", "false");
                //            UNITY ADSのparameterに送るMetaDataによるCCPAの対処
                MetaData ccpaMetaData = new MetaData( base_activity );
                //            Personalizationとする
                ccpaMetaData.set("privacy.consent", true);
                //            Set all networks' states for consent
                ccpaMetaData.commit();
            } else {
                //        同意なしの場合: データ処理に制限をかける
                force_restricted_data_processing = true;
                SharedPreferences preferences = base_activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Without consent, restricted data processing is stored here and also added to
                // AdMob requests via the flag set above.
                editor.putInt("gad_rdp", 1);
                editor.apply();
                //        FACEBOOK関連の対処
                AdSettings.setDataProcessingOptions(new String[] { "LDU" }, 1, 1000);
                // Without consent every network is told not to sell data, and the Facebook options
                // receive "LDU" with the two codes given.
                AppLovinPrivacySettings.setDoNotSell( true , base_activity );
                LevelPlay.setMetaData("do_not_sell", "true");
                //            UNITY ADSのparameterに送るMetaDataによるCCPAの対処
                MetaData ccpaMetaData = new MetaData( base_activity );
                //            Non-Personalizationとする
                ccpaMetaData.set("privacy.consent", false);
                //            Set all networks' states for consent
                ccpaMetaData.commit();
            }
        }
    }
    //    同意が得られた (OBTAINED) 場合は IAB TCF の値から判断し、それ以外はすべて true とする
    //    CCPAユーザーで同意がない場合は広告のパーソナライズを false にする
    public static void setConsentForFirebase()
    {
        // All three default to true, so with any consent status other than OBTAINED (for example
        // NOT_REQUIRED) Firebase is told everything is granted, unless the CCPA check below turns
        // off personalization.
        boolean bMarketAnalytics = true;
        boolean bGoogleAdConsent = true;
        boolean bAdPersonalizeConsent = true;
        if ( UserMessagingPlatform.getConsentInformation(base_activity).getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED ) {
            bMarketAnalytics = hasAnalyticsConsent();
            bGoogleAdConsent = hasEnoughGoogleAdConsent();
            bAdPersonalizeConsent = hasAdPersonalizeConsent();
        }

        if ( isCCPAUser() ){
            if (!hasConsent()){
                // A CCPA user without consent loses only ad personalization; storage and
                // collection settings are unchanged.
                bAdPersonalizeConsent = false;
            }
        }
        //    上記のロジックをもとにして、Firebaseに同意状態を伝える
        if ( base_activity.mFirebaseAnalytics != null ) {
            // Example: OBTAINED with ad consent but no analytics consent gives ANALYTICS_STORAGE
            // denied, AD_STORAGE and AD_USER_DATA granted, and AD_PERSONALIZATION granted only if
            // purposes 3 and 4 are also set.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent_settings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consent_settings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE         , (bMarketAnalytics ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED) );
            consent_settings.put(FirebaseAnalytics.ConsentType.AD_STORAGE                , (bGoogleAdConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED) );
            consent_settings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA              , (bGoogleAdConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED) );                                                           //    Sets consent for sending user data to Google for advertising purposes.
            consent_settings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION        , (bGoogleAdConsent && bAdPersonalizeConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED) );
            base_activity.mFirebaseAnalytics.setConsent(consent_settings);

            //    アナリティクスの同意に合わせて Messaging / Crashlytics / Analytics の収集をON/OFFする
            FirebaseMessaging.getInstance().setAutoInitEnabled(bMarketAnalytics);
            // Crashlytics, Messaging auto-init and Analytics collection all follow the analytics
            // consent alone.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(bMarketAnalytics);
            base_activity.mFirebaseAnalytics.setAnalyticsCollectionEnabled(bMarketAnalytics);
        }
    }

    public static void setConsentForCOPPATrue()
    {
        //    UNITY ADS
        MetaData coppaMetaData = new MetaData( base_activity );
        // Tells Unity Ads the user is over the age limit and LevelPlay that the app is not
        // child-directed.
        coppaMetaData.set("privacy.useroveragelimit", true);
        coppaMetaData.commit();
        //    ironsource
        LevelPlay.setMetaData("is_child_directed", "false");
    }
    public static void logEventCustom(String event_name) {
        // Events are dropped silently before doInitialize has created the Analytics instance; the
        // event has no parameters.
        if (base_activity != null) {
        if (base_activity.mFirebaseAnalytics != null) {
            base_activity.mFirebaseAnalytics.logEvent(event_name, null);
        }}
    }
    public static String getAnalyticsInstanceId()
    {
        //    取得が完了するまで待ってから返す
        if ( get_appinstanceid_finished ) {
            // The first caller starts the request and spins until the callback sets the flag
            // again. A caller that arrives while a request is pending returns the cached value at
            // once. A failed task keeps the previous ID, initially "". mFirebaseAnalytics must
            // already exist.
            get_appinstanceid_finished = false;
            base_activity.mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {
                        app_instance_id = task.getResult();
                    }
                    get_appinstanceid_finished = true;
                }
            });
            while (!get_appinstanceid_finished) {
                Thread.yield();
            }
        }
        return app_instance_id;
    }
    /**
     * Last instance ID fetched successfully, returned by getAnalyticsInstanceId.
     */
    private static String app_instance_id = "";

    /**
     * Remote Config keys passed to the native side by applyRemoteConfig.
     */
    private static final String NEW_APP_ID = "new_app_id";
    private static final String NEW_APP_NAME = "new_app_name";
    /**
     * Runs on the UI thread. It creates the Remote Config instance if needed, registers the
     * real-time update listener once, and fetches and activates, so values reach the native side
     * now and on each later server update.
     */
    public static void getRemoteConfig()
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (base_activity.mFirebaseRemoteConfig == null) {
                    base_activity.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                }
                if (!isAddOnConfigUpdateListenerCalled.getAndSet(true)) {
                    base_activity.mFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
                        @Override
                        public void onUpdate(ConfigUpdate configUpdate) {
                            // On a real-time update the new values are activated and then applied,
                            // whether or not activation succeeded.
                            base_activity.mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(@NonNull Task task) {
                                    applyRemoteConfig();
                                }
                            });
                        }

                        @Override
                        public void onError(FirebaseRemoteConfigException error) {

                        }
                    });
                }
                // Passing the activity scopes this listener to the activity's lifecycle; the
                // values are applied only when fetchAndActivate succeeds.
                base_activity.mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(base_activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            applyRemoteConfig();
                        }
                    }
                });
            }
        });
    }
    public static void applyRemoteConfig()
    {
        if ( base_activity.mFirebaseRemoteConfig != null ) {
            // getString returns "" for a key that has no value, so the native side can receive
            // empty strings.
            processRemoteConfig(1, base_activity.mFirebaseRemoteConfig.getString(NEW_APP_ID));
            processRemoteConfig(2, base_activity.mFirebaseRemoteConfig.getString(NEW_APP_NAME));
        }
    }

    /**
     * Builds the whole-screen overlay layout on the UI thread and places both ad containers in it.
     * The positions come from getScreenInfo. Each container gets its AdView, but no ad is
     * requested here.
     */
    public void makeBase() {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                baseLayout = new RelativeLayout(base_activity);
                RelativeLayout.LayoutParams paramsBase = new RelativeLayout.LayoutParams(widthInPixels, heightInPixels);
                addContentView(baseLayout, paramsBase);
                footer_base = new RelativeLayout(base_activity);
                footer_base.setBackgroundColor(Color.BLACK);
                RelativeLayout.LayoutParams paramsFooter = new RelativeLayout.LayoutParams(footer_ad_width, footer_ad_height);              //    フッター広告のサイズ
                // The footer is centred horizontally and sits footer_lift pixels above the bottom.
                // Example at 1080×2340 px with a 150 px banner: left margin (1080-1080)/2 = 0 and
                // top 2340-150-0 = 2190.
                paramsFooter.leftMargin = (int)((widthInPixels - footer_ad_width) * 0.5);                                                    //    フッター広告の表示位置 (左から)
                paramsFooter.topMargin = heightInPixels - footer_ad_height - footer_lift;                                                   //    フッター広告の表示位置 (上から)
                baseLayout.addView(footer_base, paramsFooter);
            //--
                rectangle_base = new RelativeLayout(base_activity);
                RelativeLayout.LayoutParams paramsRectangle = new RelativeLayout.LayoutParams(rectangle_ad_width, rectangle_ad_height);
                paramsRectangle.leftMargin = (int)((widthInPixels - rectangle_ad_width) * 0.5);
                // Same example (cc_to_pix 1.6875, rectangle 900×750, gap 605, result offset 776,
                // black_h 113): p1 = 2340-150-0-605-750 = 835 and p2 = 2340-(113+776+750) = 701,
                // so the higher position, 701, is used.
                int rect_ad_top_p1 = heightInPixels - footer_ad_height - footer_lift - footer_rectangle_span - rectangle_ad_height;    //    フッター広告の上にあるときの長方形広告の表示位置 (上から)
                int rect_ad_top_p2 = heightInPixels - ((int)black_h + result_rectangle_h + rectangle_ad_height );                       //    結果画面が表示されているときの長方形広告の表示位置 (上から)
                paramsRectangle.topMargin = Math.min(rect_ad_top_p1, rect_ad_top_p2);                                                       //    上側にある方の位置を採用する
                // Starts hidden; only showRectangleAd makes it visible, and isRectangleAdShown
                // reports it as shown only then.
                rectangle_base.setVisibility(View.INVISIBLE);                                                                               //    最初は隠す
                baseLayout.addView(rectangle_base, paramsRectangle);
            //---------------------------------------------- Admob ----------------------------------------------
                admob_footer_view = new com.google.android.gms.ads.AdView(base_activity);   //    バナー広告
                admob_footer_view.setAdUnitId(ADMOB_ID_FOOTER);
                admob_footer_view.setAdSize(admob_footer_size);
                admob_footer_view.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdOpened() {
                    }
                    @Override
                    public void onAdClosed() {
                    }
                    @Override
                    public void onAdLoaded() {
                        // Successful and failed loads toggle the flag that retryLoadFooterAd
                        // checks; the other listener events are ignored.
                        failed_load_footer_ad = false;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        failed_load_footer_ad = true;
                    }
                    @Override
                    public void onAdClicked() {
                    }
                });
                footer_base.addView(admob_footer_view, footer_rect);
            //--
                admob_rectangle_view = new com.google.android.gms.ads.AdView(base_activity);   //    長方形広告
                admob_rectangle_view.setAdUnitId(ADMOB_ID_RECTANGLE);
                // The container is sized in getScreenInfo to 300×250 dp, the same as
                // MEDIUM_RECTANGLE, so the ad fills it exactly.
                admob_rectangle_view.setAdSize(AdSize.MEDIUM_RECTANGLE);
                admob_rectangle_view.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdOpened() {}
                    @Override
                    public void onAdClosed() {}
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {}
                    @Override
                    public void onAdLoaded() {}
                    @Override
                    public void onAdClicked() {}
                });
                rectangle_base.addView(admob_rectangle_view, rectangle_rect);
            }
        });
    }
    /**
     * A plain request unless a privacy flag is set. With only restricted processing on, the AdMob
     * adapter extras hold just rdp = 1; with both flags, npa = "1" and rdp = 1.
     */
    public static AdRequest makeAdRequestWithExtras() {
        AdRequest request = new AdRequest.Builder().build();
        if ( force_non_personalized_ads || force_restricted_data_processing ){
            Bundle extras = new Bundle();
            if ( force_non_personalized_ads ) extras.putString("npa", "1");
            if ( force_restricted_data_processing ) extras.putInt("rdp", 1);
            request = new AdRequest.Builder()
                       .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                       .build();
        }
        return request;
    }

    /**
     * Reads the GL view size and derives the banner and rectangle sizes, the design-to-pixel scale
     * and the letterbox bars. Everything depends on the view having been laid out; a zero width
     * gives a zero-width banner and a meaningless aspect ratio.
     */
    public void getScreenInfo()
    {
        // CC側のGLSurfaceViewの大きさを取得
        Cocos2dxGLSurfaceView gl_view = getGLSurfaceView();
        widthInPixels = gl_view.getWidth();
        heightInPixels = gl_view.getHeight();
        // 画面幅に合わせたアンカー型アダプティブバナーのサイズを取得
        footer_ad_width  = ( admob_footer_size = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(base_activity,(int)(widthInPixels/scaleFactor)) ).getWidthInPixels(base_activity);
        // The adaptive banner is requested for the view width in dp: 1080 px at density 3 asks for
        // 360 dp, and its pixel height then comes from the SDK.
        footer_ad_height =   admob_footer_size.getHeightInPixels(base_activity);
        //
        rectangle_ad_width = (int)(300.0 * scaleFactor); //    MEDIUM_RECTANGLEと同じサイズに
        // At density 3 the rectangle is 900×250·3 = 900×750 px.
        rectangle_ad_height = (int)(250.0 * scaleFactor);
        //
        footer_rect   = new RelativeLayout.LayoutParams(footer_ad_width, footer_ad_height);
        footer_rect.leftMargin = 0;
        footer_rect.topMargin = 0;
        //
        rectangle_rect    = new RelativeLayout.LayoutParams(rectangle_ad_width, rectangle_ad_height);
        rectangle_rect.leftMargin = 0;
        rectangle_rect.topMargin = 0;
        //    画面比率から cc_to_pix と黒塗り領域の大きさを算出
        float aspect_ratio_win = (float)heightInPixels/widthInPixels;
        float aspect_ratio_px  = 0.0f;
        // Each design layout is 640 wide with a height of 1252, 1194, 1136, 1066 or 960. Above a
        // design ratio the width fits and bars go top and bottom; between a threshold such as 1.9
        // and that ratio the height fits and bars go at the sides.
        if( aspect_ratio_win > (aspect_ratio_px = 1252.0f/640.0f) ) { //    1.95625
            // Example 1080×2340 (ratio 2.167): cc_to_pix = 1080/640 = 1.6875 and black_h =
            // 0.5·(2340-1080·1.95625) ≈ 113.6 px.
            cc_to_pix = widthInPixels/640.0f;
            black_h = 0.5f*(heightInPixels - widthInPixels*aspect_ratio_px);
            black_w = 0.0f;
        } else if(aspect_ratio_win >= 1.9f){
            // aspect_ratio_px still holds 1252/640 here. Example 1000×1920 (ratio 1.92): cc_to_pix
            // = 1920/1252 ≈ 1.534 and black_w = 0.5·(1000-1920/1.95625) ≈ 9.3 px.
            cc_to_pix = heightInPixels/1252.0f;
            black_h = 0.0f;
            black_w = 0.5f*(widthInPixels - heightInPixels/aspect_ratio_px);
        } else if( aspect_ratio_win > (aspect_ratio_px = 1194.0f/640.0f) ) { //    1.865625
            cc_to_pix = widthInPixels/640.0f;
            black_h = 0.5f*(heightInPixels - widthInPixels*aspect_ratio_px);
            black_w = 0.0f;
        } else if(aspect_ratio_win >= 1.8f){
            cc_to_pix = heightInPixels/1194.0f;
            black_h = 0.0f;
            black_w = 0.5f*(widthInPixels - heightInPixels/aspect_ratio_px);
        } else if( aspect_ratio_win > (aspect_ratio_px = 1136.0f/640.0f) ) { //    1.775
            // Example 1080×1920 (ratio 1.778): cc_to_pix = 1.6875 and black_h =
            // 0.5·(1920-1080·1.775) = 1.5 px.
            cc_to_pix = widthInPixels/640.0f;
            black_h = 0.5f*(heightInPixels - widthInPixels*aspect_ratio_px);
            black_w = 0.0f;
        } else if(aspect_ratio_win >= 1.7f){
            cc_to_pix = heightInPixels/1136.0f;
            black_h = 0.0f;
            black_w = 0.5f*(widthInPixels - heightInPixels/aspect_ratio_px);
        } else if( aspect_ratio_win > (aspect_ratio_px = 1066.0f/640.0f) ){ //    1.665625
            cc_to_pix = widthInPixels/640.0f;
            black_h = 0.5f*(heightInPixels - widthInPixels*aspect_ratio_px);
            black_w = 0.0f;
        } else if(aspect_ratio_win >= 1.6f){
            cc_to_pix = heightInPixels/1066.0f;
            black_h = 0.0f;
            black_w = 0.5f*(widthInPixels - heightInPixels/aspect_ratio_px);
        } else if( aspect_ratio_win > (aspect_ratio_px = 48.0f/32.0f) ){ //    1.5
            cc_to_pix = widthInPixels/640.0f;
            black_h = 0.5f*(heightInPixels - widthInPixels*aspect_ratio_px);
            black_w = 0.0f;
        } else {
            // Ratios of 1.5 and below fit a 960-unit height. Example 1536×2048 (ratio 1.333):
            // cc_to_pix = 2048/960 ≈ 2.133 and black_w = 0.5·(1536-2048/1.5) ≈ 85.3 px.
            cc_to_pix = heightInPixels/960.0f;
            black_h = 0.0f;
            black_w = 0.5f*(widthInPixels - heightInPixels/aspect_ratio_px);
        }
        // フッター広告と長方形広告との間のCC値上での間隔は(896-537)に相当
        footer_rectangle_span = (int)(359*cc_to_pix);
        // The result screen sits 460 design units above the bottom bar; at cc_to_pix 1.6875 that
        // is (int)776.25 = 776 px.
        result_rectangle_h = (int)(460*cc_to_pix);
        // 下の黒塗り領域がフッター広告より高ければ、その差だけフッター広告を持ち上げる
        if(black_h > footer_ad_height) footer_lift = (int)(black_h - footer_ad_height);
    }

    /**
     * Passes a launching link's URI to the native side once. Clearing the intent's data after
     * reading it keeps the onNewIntent call and the following onResume call from delivering the
     * same link twice.
     */
    public static void processURL(Intent intent)
    {
        if (intent == null) {
            Log.i("AppActivity", "intent is null");
            return;
        }
        //    履歴から起動された場合は何もしない
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            // Launches from the recent-apps list are skipped, so reopening the app there does not
            // replay an old link.
            Uri data = intent.getData();
            if (data == null) {
                Log.i("AppActivity", "data is null");
                return;
            }
            intent.setData(null);
            String url = data.toString();
            if (url != null && !url.isEmpty()) {
                saveCodeFromURL(url);
                return;
            }
            Log.i("AppActivity", "url is null or empty");
            return;
        }
        Log.i("AppActivity", "intent is called from history so do nothing");
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Log.i("AppActivity", "onNewIntent");
        // setIntent makes the later onResume see this intent; processURL has already cleared its
        // data by then, so that second pass only logs "data is null".
        setIntent(intent); // getIntent() が新しい intent を返すようにする
        processURL(intent);
    }

    @Override
    protected void onResume()
    {
        Log.i("AppActivity", "onResume");
        // The link is processed before super.onResume hands control back to the game.
        processURL(getIntent());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Killing the process after destroy keeps the static fields, flags and once-only guards
        // from surviving into a later activity instance.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    public static void loadFooterAd()
    {
        // Before the ad SDK is ready, a load request restarts the consent flow, whose completion
        // loads all ads. The same routing applies to the rectangle, interstitial and rewarded
        // loads.
        if ( !admob_initialize_complete ) {
            startUMP();
        } else {
            failed_load_footer_ad = false;
            base_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ( admob_footer_view != null ) {
                        admob_footer_view.loadAd(makeAdRequestWithExtras());
                    } else {
                        // A missing view counts as a failure, so retryLoadFooterAd will try again
                        // once makeBase has created it.
                        failed_load_footer_ad = true;
                    }
                }
            });
        }
    }
    public static void showFooterAd()
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( base_activity.footer_base != null ){
                    if ( base_activity.footer_base.getVisibility() == View.INVISIBLE ) {
                        base_activity.footer_base.setVisibility(View.VISIBLE);
                        // Adding and removing a throwaway child makes the container lay itself out
                        // and redraw after becoming visible.
                        View dummy = new View(base_activity);
                        base_activity.footer_base.addView(dummy);
                        base_activity.footer_base.removeView(dummy);
                    }
                }
            }
        });
    }
    public static void hideFooterAd()
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( base_activity.footer_base != null ){
                    base_activity.footer_base.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public static void retryLoadFooterAd()
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reloads only after a reported failure; a banner that is loaded or still loading
                // is left alone.
                if ( failed_load_footer_ad ) {
                    loadFooterAd();
                }
            }
        });
    }
    public static void loadRectangleAd()
    {
        if ( !admob_initialize_complete ) {
            startUMP();
        } else {
            base_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ( admob_rectangle_view != null ) {
                        admob_rectangle_view.loadAd(makeAdRequestWithExtras());
                    }
                }
            });
        }
    }

    public static void showRectangleAd()
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( base_activity.rectangle_base != null ){
                    if ( base_activity.rectangle_base.getVisibility()  == View.INVISIBLE ) {
                        base_activity.rectangle_base.setVisibility(View.VISIBLE);
                        View dummy = new View(base_activity);
                        base_activity.rectangle_base.addView(dummy);
                        base_activity.rectangle_base.removeView(dummy);
                    }
                }
            }
        });
    }
    /**
     * Hides the rectangle and, if asked, requests a fresh ad for the next showing. When the
     * rectangle is already hidden, nothing happens even with enable_load true.
     */
    public static void hideAndLoadRectangleAd(boolean enable_load)
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( base_activity.rectangle_base != null ){
                    if ( base_activity.rectangle_base.getVisibility() == View.VISIBLE ) {
                        base_activity.rectangle_base.setVisibility(View.INVISIBLE);
                        if ( enable_load ) {
                            loadRectangleAd();
                        }
                    }
                }
            }
        });
    }
    public static boolean isRectangleAdShown()
    {
        // Reads the visibility from the calling thread, so it reflects show or hide calls only
        // after their UI-thread tasks have run.
        return base_activity.rectangle_base  != null && base_activity.rectangle_base.getVisibility() == View.VISIBLE;
    }

    private static       boolean failed_load_interstitial_ad = false;
    private static final String  ADMOB_ID_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static void loadInterstitialAd()
    {
        if ( !admob_initialize_complete ) {
            startUMP();
        } else {
            failed_load_interstitial_ad = false;
            // Clearing the old ad before loading keeps showInterstitialAd from showing an ad that
            // was already used.
            admob_interstitial = null;
            base_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAd.load(base_activity, ADMOB_ID_INTERSTITIAL, makeAdRequestWithExtras(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interAd) {
                            admob_interstitial = interAd;
                            admob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    interstitialAdShown();
                                }
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError e) {
                                    // After each showing, or a failure to show, the next
                                    // interstitial is preloaded.
                                    loadInterstitialAd();
                                }
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    loadInterstitialAd();
                                }
                            });
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            admob_interstitial = null;
                            failed_load_interstitial_ad = true;
                        }
                    });
                }
            });
        }
    }
    public static void showInterstitialAd()
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a loaded ad, a new load starts only after a recorded failure; an ad
                // still loading is not requested twice, and nothing is shown this time.
                if ( admob_interstitial != null ) {
                    admob_interstitial.show(base_activity);
                } else if ( failed_load_interstitial_ad  ){
                    loadInterstitialAd();
                }
            }
        });
    }

    private static       boolean failed_load_reward_ad = false;
    private static final String  ADMOB_ID_REWARD = "YOUR_ADMOB_REWARD_AD_UNIT_ID";
    public static void loadRewardAd()
    {
        if ( !admob_initialize_complete ) {
            startUMP();
        } else {
            failed_load_reward_ad = false;
            admob_reward = null;
            base_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RewardedAd.load(base_activity, ADMOB_ID_REWARD, makeAdRequestWithExtras(),
                            new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    admob_reward = null;
                                    failed_load_reward_ad = true;
                                }

                                @Override
                                public void onAdLoaded(@NonNull RewardedAd rewardAd) {
                                    admob_reward = rewardAd;
                                    admob_reward.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Rewarded ads notify the native side through the same
                                            // hook as interstitials.
                                            interstitialAdShown();
                                        }
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError e) {
                                            // A rewarded ad that cannot be shown is replaced by a
                                            // fresh load, and the user sees the reward-failure
                                            // alert.
                                            loadRewardAd();
                                            showRewardFailAlert();
                                        }
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            loadRewardAd();
                                        }
                                    });
                                }
                            });
                }
            });
        }
    }
    public static void showRewardAd()
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( admob_reward != null ) {
                    // The reward reaches the native side only through onUserEarnedReward; closing
                    // the ad early calls nothing but the reload.
                    admob_reward.show(base_activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            finishMovieAd();
                        }
                    });
                } else {
                    // Without a loaded ad the user always sees the failure alert; a reload starts
                    // only if the last load failed, not while one is still pending.
                    if ( failed_load_reward_ad ) {
                        loadRewardAd();
                    }
                    showRewardFailAlert();
                }
            }
        });
    }
    public static boolean canShowRewardAd()
    {
        // True once a rewarded ad has loaded and until a new load clears it, which happens after
        // each showing.
        return admob_reward != null;
    }
    public static void retryLoadRewardAd()
    {
        base_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like retryLoadFooterAd, this reloads only after a recorded failure, so a load
                // still in progress is not restarted.
                if ( failed_load_reward_ad ) {
                    loadRewardAd();
                }
            }
        });
    }

}
