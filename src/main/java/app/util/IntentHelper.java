/*
 * Wraps the platform calls that leave the current screen: dialing, maps, links, sharing, e-mail,
 * SMS, calendar inserts and the store page, plus small helpers for version checks, the keyboard
 * and device id storage. Instance methods start everything from the Activity given to the
 * constructor; static methods take a Context instead. Most link paths end in openUrl, which
 * rewrites the URL and opens a custom tab, and falls back to the in-app browser screen when no
 * browser can take it. Many methods catch the "no app can handle this" failure and show an alert
 * or try another URI, so callers rarely see it.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import app.account.ColorIds;
import app.account.StringIds;
import app.model.ConfigProvider;
import app.model.Event;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

public class IntentHelper {
    /**
     * Screen used to start intents and read resources in every instance method; the static helpers
     * do not touch it.
     */
    private Activity activity;

    public IntentHelper(Activity activity) {
        this.activity = activity;
    }

    // Compares the given version with the installed app version, part by part.
    public static boolean isNewerVersion(String config_version) {
        // Only dot-separated digit groups such as "2.10.3" get past this check; null, empty or
        // other text counts as "not newer".
        if (config_version==null || config_version.isEmpty() || !config_version.matches("^\\d+(\\.\\d+)*$")) {
            return false;
        }
        PackageInfo pi;
        // The device version is not checked by the regex, so a non-numeric part in it would make
        // parseInt throw below.
        String[] config_version_parts=config_version.split("\\.");
        try {
            pi = RalratroPlazaApplication.getAppContext().getPackageManager().getPackageInfo(
                    RalratroPlazaApplication.getAppContext().getPackageName(), 0);

            if (pi.versionName.equals(config_version)){
                return false;
            }

            // Parts are compared as numbers, not text: config "1.10" against installed "1.9.2"
            // gives 1 = 1 and then 9 < 10, so the result is true.
            String[] device_version_parts=pi.versionName.split("\\.");
            int tamanho;
            // Loop over the longer of the two lists and read a missing part as 0, so installed
            // "1.2" and config "1.2.0" compare equal and the method returns false.
            if (Integer.compare(config_version_parts.length,device_version_parts.length)<0){
                tamanho=device_version_parts.length;
            }else{
                tamanho=config_version_parts.length;
            }
            int device_version_part,config_version_part;
            // The first part that differs decides the result; if the loop ends with no difference,
            // control falls through to false.
            for (int i=0;i<tamanho;i++){
                device_version_part=(i >= device_version_parts.length ? 0 : Integer.parseInt(device_version_parts[i]));
                config_version_part=(i >= config_version_parts.length ? 0 : Integer.parseInt(config_version_parts[i]));
                if (device_version_part > config_version_part) {
                    return false;
                } else if (device_version_part < config_version_part) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static boolean isPdf(String url) {
        String ext="";
        int p=url.lastIndexOf('.');
        if (p>0) {
            ext=url.substring(p+1);
        }
        return ext.equals("pdf");
    }

    /**
     * Does nothing when no view has focus, because the window token for hiding the keyboard comes
     * from the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Overwrites "idUnicoDevice" on each call. The value is rebuilt from the same device
     * properties each time, so it stays the same on one device.
     */
    public static void storeDeviceId(Context context){
        SharedPreferences sharedPref =
                context.getSharedPreferences(
                        context.getString(StringIds.shared_preferences_key),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Six digits follow "android-": each is the last decimal digit of one Build string's
        // length, so a BOARD of 12 characters adds "2".
        String m_szDevIDShort = "android-" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial = null;

        try {
            // The UUID takes this string's hashCode as its high bits and the serial's hashCode as
            // its low bits.
            serial = Build.class.getField("SERIAL").get(null).toString();

            editor.putString("idUnicoDevice",
                    "android-" + new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString());
        } catch (Exception exception) {
            // When reading or converting the serial fails, a fixed constant stands in for the
            // serial hash, so the id then depends only on the Build lengths.
            editor.putString("idUnicoDevice",
                    "android-" + new UUID(m_szDevIDShort.hashCode(), -905839116).toString());
        }
        // apply() writes asynchronously; getDeviceId on the same preferences instance already sees
        // the new value.
        editor.apply();
    }

    /**
     * Reads from the "configuracao_app" preferences file, not from the file used for the device
     * id.
     */
    public static String getPasswordHint(Context context){
        String strAux;
        SharedPreferences sharedPref =
                context.getSharedPreferences(
                        "configuracao_app",
                        Context.MODE_PRIVATE);
        try {
            // A Portuguese default locale reads the base key; every other language reads the "_en"
            // key. A missing key, or a stored value that is not a string, yields "".
            if (Locale.getDefault().getLanguage().equals("pt")) {
                strAux = sharedPref.getString("config_app_hint_senha", "");
            }else {
                strAux = sharedPref.getString("config_app_hint_senha_en", "");
            }
        }catch (Exception e){
            strAux="";
        }
        return strAux;
    }

    public static String getDeviceId(Context context){
        SharedPreferences sharedPref =
                context.getSharedPreferences(
                        context.getString(StringIds.shared_preferences_key),
                        Context.MODE_PRIVATE);
        // Returns "1" until storeDeviceId has run at least once.
        String strAux=sharedPref.getString("idUnicoDevice", "1");
        return strAux;
    }
    /**
     * Strips dashes and anything up to the first ")", so "(21) 3333-4444" becomes "33334444". The
     * number is only put in the dialer, not called.
     */
    public void callPhone(String numero) {
        try {
            String numero_normalizado=numero.replace("-","");
            String prefixo=")";
            if (numero_normalizado.contains(prefixo)){
                int p= numero_normalizado.indexOf(prefixo);
                numero_normalizado=numero_normalizado.substring(p+1,numero_normalizado.length());
                numero_normalizado=numero_normalizado.trim();
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+numero_normalizado   ));
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            AlertDialogs.showAlert(activity, StringIds.dialerNotFound);
        }
    }
    
    /**
     * Delegates to StringHelper.truncate with a fixed limit of 100.
     */
    public String truncateText(String texto) {
        return StringHelper.truncate(texto, 100);
    }

    /**
     * Any failure of the first URI triggers the second; a failure to start the fallback is not
     * caught and reaches the caller.
     */
    public void openUriWithFallback(String uri, String fallbackUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri)));
        }
    }

    /**
     * Tries the packaged link through openUrl first. Only an ActivityNotFoundException that
     * escapes openUrl leads to the web link and then the default link.
     */
    public void openWebLink(String packagingWebLink, String webLink, String defaultWebLink) {
        try {
            openUrl(packagingWebLink);
            return;
        } catch (ActivityNotFoundException e) {
        }
        openUriWithFallback(webLink, defaultWebLink);
    }

    /**
     * Any exception while opening the app URI, including a missing resource, falls back to the web
     * URL.
     */
    public void openWebsite() {
        try {
            Intent intentWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(StringIds.websiteAppUri)));
            activity.startActivity(intentWebsite);
            return;
        } catch (Exception e) {
        }
        openUrl(activity.getResources().getString(StringIds.websiteUrl));
    }

    public void openInstagram() {
        try {
            // getPackageInfo throws when the package is absent; the catch then sends the user to
            // the web URL instead.
            activity.getPackageManager().getPackageInfo("com.instagram.android", 0);

            Intent intentInstagram = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(StringIds.instagramAppUri)));
            activity.startActivity(intentInstagram);
            return;
        } catch (Exception ignored) {}
        openUrl(activity.getResources().getString(StringIds.instagramUrl));
    }

    public void openConfiguredLink() {
        openUrl(activity.getResources().getString(StringIds.configuredLink));
    }

    public void openMap(Double latitude, Double longitude, String empreendimento) {
        try {
            // With latitude -22.9, longitude -43.2 and name "Plaza" the URI is "geo:0,0?q=-22.9,
            // -43.2(Plaza)". The Double values go through %s, so they print as Double.toString.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("geo:0,0?q=%s, %s(%s)", latitude, longitude, empreendimento)));
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            AlertDialogs.showAlert(activity, StringIds.mapAppNotFound);
        }
    }

    public void openLinkResource() {
        openUrl(this.activity.getResources().getString(StringIds.linkResourceUrl));
    }

    public void openAlternateLink() {
        openUrl(this.activity.getResources().getString(StringIds.alternateLinkUrl));
    }

    public void openTwitter() {
        try {
            activity.getPackageManager().getPackageInfo("com.twitter.android", 0);

            Intent it = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getResources().getString(StringIds.twitterAppUri)));
            activity.startActivity(it);
            return;
        } catch (Exception ignored) {
        }
        openUrl(this.activity.getResources().getString(StringIds.twitterUrl));
    }

    public void openInAppBrowser(String link) {
        String uri = link;
        if (!link.contains("http://") && !link.contains("https://") && !link.contains("HTTP://")
                & !link.contains("HTTPS://")) {
            uri = "http://" + link;
        }
        uri = Uri.parse(uri).normalizeScheme().toString();
        // The launched class is the runtime class of the instance that the API client's
        // createActivity returns for ExibirSiteActivity, so a class that lookup resolves to
        // replaces the default screen.
        Intent myIntent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.getApiClient()
                .createActivity(ExibirSiteActivity.class).getClass());
        myIntent.putExtra("url", uri);
        activity.startActivity(myIntent);
    }

    /**
     * Same as openInAppBrowser, but also passes a "titulo" extra for the screen to show.
     */
    public void openInAppBrowserWithTitle(String link, String titulo) {
        String uri = link;
        if (!link.contains("http://") && !link.contains("https://") && !link.contains("HTTP://")
                & !link.contains("HTTPS://")) {
            uri = "http://" + link;
        }
        uri = Uri.parse(uri).normalizeScheme().toString();
        Intent myIntent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.getApiClient()
                .createActivity(ExibirSiteActivity.class).getClass());
        myIntent.putExtra("url", uri);
        myIntent.putExtra("titulo", titulo);
        activity.startActivity(myIntent);
    }

    public void openUrl(String url) {

        if (!url.startsWith("tel:")) {
            if (!url.contains("http://") && !url.contains("https://") && !url.contains("HTTP://")
                    & !url.contains("HTTPS://")) {
                url = "http://" + url;

            } else {
                // PDFs are shown through the Google Docs viewer
                if (!url.toLowerCase().startsWith("http://docs.google.com/gview?embedded=true&url=")
                        && !url.toLowerCase().startsWith("https://docs.google.com/gview?embedded=true&url=")
                        && isPdf(url.toLowerCase())) {
                    url = "https://docs.google.com/gview?embedded=true&url=" + url;
                }
            }
        }

        Uri uri = Uri.parse(url);
        uri = uri.normalizeScheme();
        try {
            // The dark color scheme uses customTabColor for the toolbar, and every other scheme
            // uses customTabDefaultColor. Sharing is turned off and the URL bar hides on scroll.
            CustomTabColorSchemeParams params1 = new CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(activity.getColor(ColorIds.customTabColor))
                    .build();
            CustomTabColorSchemeParams params2 = new CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(activity.getColor(ColorIds.customTabDefaultColor))
                    .build();
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                    .setUrlBarHidingEnabled(true)
                    .setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM)
                    .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, params1)
                    .setDefaultColorSchemeParams(params2)
                    .build();
            customTabsIntent.launchUrl(this.activity, uri);
        } catch (android.content.ActivityNotFoundException ex) {
            openInAppBrowser(url);
        }
    }

    /**
     * Converts the input through WhatsAppHelper.toWhatsAppLink and sends the result through the
     * usual openUrl rewriting and custom tab.
     */
    public void openEncodedUrl(String url) {
        Uri uri = Uri.parse(WhatsAppHelper.toWhatsAppLink(url));
        openUrl(uri.toString());
    }

    /**
     * When the package is present, the app is opened with the same resource URL as the web
     * fallback.
     */
    public void openYoutube() {
        try {
            activity.getPackageManager().getPackageInfo("com.google.android.youtube", 0);

            Intent intentYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getResources().getString(StringIds.youtubeUrl)));
            activity.startActivity(intentYoutube);
            return;
        } catch (Exception ignored) {
        }
        openUrl(this.activity.getResources().getString(StringIds.youtubeUrl));
    }

    public void shareText(String assunto, String texto) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_SUBJECT, assunto);
        it.putExtra(Intent.EXTRA_TEXT, texto);

        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET makes the platform drop the share target from this
        // task when the task is reset from the launcher.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        this.activity.startActivity(Intent.createChooser(it,
                this.activity.getResources().getString(StringIds.shareChooserTitle))
        );

    }

    /**
     * Same chooser flow as shareText, with the image Uri attached as EXTRA_STREAM and a wildcard
     * image type.
     */
    public void shareImage(String assunto, String texto, Uri image) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("image/*");
        it.putExtra(Intent.EXTRA_SUBJECT, assunto);
        it.putExtra(Intent.EXTRA_TEXT, texto);
        it.putExtra(Intent.EXTRA_STREAM, image);

        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        this.activity.startActivity(Intent
                .createChooser(
                        it,
                        this.activity
                                .getResources()
                                .getString(StringIds.shareChooserTitle)));
    }

    public void sendEmail(String destinatario, String assunto, String texto) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("plain/text");
        // EXTRA_EMAIL takes an array, so the single recipient is wrapped in one.
        it.putExtra(Intent.EXTRA_EMAIL, new String[]{destinatario});
        it.putExtra(Intent.EXTRA_SUBJECT, assunto);
        it.putExtra(Intent.EXTRA_TEXT, texto);
        try {
            this.activity.startActivity(Intent
                    .createChooser(it, this.activity.getResources().getString(StringIds.emailChooserTitle)));
        } catch (ActivityNotFoundException ex) {
            AlertDialogs.showAlert(this.activity, StringIds.emailAppNotFound);
        }
    }

    /**
     * Opens the messaging app with no recipient and the text prefilled through the "sms_body"
     * extra; an alert is shown if no app accepts it.
     */
    public void sendSms(String message) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("sms:"));
        it.putExtra("sms_body", message);
        try {
            this.activity.startActivity(it);
        } catch (android.content.ActivityNotFoundException ex) {
            AlertDialogs.showAlert(this.activity, StringIds.smsAppNotFound);
        }
    }

    /**
     * Any lookup failure, not only a missing package, is reported as not installed.
     */
    public boolean isAppInstalled(String packagename) {
        PackageInfo info;
        try {
            info = activity.getPackageManager().getPackageInfo(
                    packagename,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public long addCalendarEvent(Event bpsEvent) {
        // Dates are parsed as "yyyy-MM-dd", which gives midnight in the default time zone. A date
        // left empty keeps the current time from Calendar.getInstance.
        SimpleDateFormat eventDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar inicioCal = Calendar.getInstance();
        Calendar fimCal = Calendar.getInstance();
        try {
            if (!bpsEvent.getStartDate().isEmpty()) {
                inicioCal.setTime(eventDateFormatter.parse(bpsEvent.getStartDate()));
            }
            if (!bpsEvent.getEndDate().isEmpty()) {
                fimCal.setTime(eventDateFormatter.parse(bpsEvent.getEndDate()));
            }
        } catch (ParseException e1) {
            Log.w(EventoActivity.class.getSimpleName(), this.activity.getResources().getString(StringIds.eventDateParseError));
            return 0;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, bpsEvent.getName());
        event.put(CalendarContract.Events.DESCRIPTION, bpsEvent.getDescription());
        // An empty start date reuses the end time: start "" and end "2024-05-10" give a
        // zero-length event at midnight on the end date. When both dates are empty, start and end
        // are both about the current time.
        event.put(CalendarContract.Events.DTSTART, bpsEvent.getStartDate().isEmpty() ? fimCal.getTimeInMillis() : inicioCal.getTimeInMillis());
        // A parse failure above returns 0 before anything is inserted, so 0 always means that no
        // event id was obtained.
        event.put(CalendarContract.Events.DTEND, fimCal.getTimeInMillis());
        event.put(CalendarContract.Events.EVENT_TIMEZONE, inicioCal.getTimeZone().getID());
        event.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
        try {
            Uri uri = activity.getApplicationContext().getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);
            // The new event id is the last path segment of the returned Uri. A null Uri or a
            // non-numeric segment is caught below and also yields 0.
            return Long.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            Log.w(EventoActivity.class.getSimpleName(), this.activity.getResources().getString(StringIds.calendarInsertError));
            return 0;
        }
    }


    public void openStoreLink(ConfigProvider configProvider){
        String storeUrl=configProvider.getStoreUrl();
        String alternateLink=configProvider.getStoreUrl();

        if (configProvider.getStoreUrl().contains("market://")) {
            alternateLink=configProvider.getStoreUrl().replace("market://","https://play.google.com/store/apps/");
        }
        openUriWithFallback(configProvider.getStoreUrl(), alternateLink);
    }

    public void openHighlightsScreen(Context applicationContext) {
        Intent intent = new Intent(applicationContext, RalratroPlazaApplication.getApiClient()
                .createActivity(DestaquesActivity.class).getClass());
        // NEW_TASK is needed because the activity is started from a non-Activity context.
        // CLEAR_TOP with SINGLE_TOP reuses an existing highlights screen and closes the screens
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        applicationContext.startActivity(intent);
    }
}
