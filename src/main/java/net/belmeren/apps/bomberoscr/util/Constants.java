/*
 * Holds shared string constants: incident and station indicators and prefixes, preference key
 * names for the last notification, a log tag, a user-facing error message, service base URLs and
 * intent action names.
 */
package net.belmeren.apps.bomberoscr.util;

public class Constants {

    /**
     * These fields are public and static but not final, so any code can reassign them at run time.
     */
    public static String EMERGENCY_INDICATOR = "0";
    /**
     * SPECIAL_EMERGENCY_INDICATOR and STATION_INDICATOR hold the same value, so a comparison
     * against one also matches the other.
     */
    public static String SPECIAL_EMERGENCY_INDICATOR = "1";
    public static String STATION_INDICATOR = "1";
    public static String EMERGENCY_PREFIX = "EM";
    public static String STATIONS_PREFIX = "ES";

    public static String ID_INCIDENTE_TAG = "id";

    public static String NOTIFICATION_BODY = "LastNotificationBody";
    public static String NOTIFICATION_ID = "LastNotificationID";
    public static String NOTIFICATION_TITLE = "LastNotificationTitle";

    public static String LOG_TAG = "BomberosCR";

    public static String FIRST_RUN_CHECK = "firstrun";

    public static String ONESIGNAL_ERROR_MESSAGE = "Ha ocurrido un error al guardar la información, por favor intente de nuevo más tarde.";

    public static String URL_AD = "http://inside.bomberos.go.cr/AppBomberosCR/banner.html";

    public static String URL_WS = "http://127.0.0.1:8642/";

    public static String URL_DIRECCIONES = "https://maps.googleapis.com/maps/api/directions/";

    public static String BUNDLE_ID_BOLETA_INCIDENTE = "idBoletaInsidente";

    /**
     * Only the two action names are final.
     */
    public static final String ACTION_ALERT = "net.belmeren.apps.bomberoscr.action.ACTION_ALERT";
    public static final String ACTION_EXIT = "net.belmeren.apps.bomberoscr.action.ACTION_EXIT";

}
