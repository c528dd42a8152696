/*
 * Answers connectivity questions: whether the device has a connected or connecting network,
 * whether mobile data is up, and whether a server answers a GET with HTTP 200. The network checks
 * query ConnectivityManager or TelephonyManager on each call and keep no state besides the logger.
 * The two-argument server probe may first call verifyCertificate, which replaces the process-wide
 * HTTPS socket factory and hostname verifier, so that step affects every HttpsURLConnection the
 * app creates afterwards. In the server probes, failures are logged and reported as false instead
 * of being thrown.
 */
package com.torvotor.mbs.pk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class Reachability {

    private static final LogUtil mLog = new LogUtil("Reachability",
            true, true);

    /**
     * Captured at class initialization, before verifyCertificate replaces the default, so the
     * replacement verifier can delegate to the platform verifier without calling itself.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked, and one that is still connecting already counts as
        // available.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            mLog.i("isNetworkAvailable? YES - " + netInfo.getTypeName());
            return true;
        }
        mLog.i("isNetworkAvailable? NO");
        return false;
    }

    public static boolean isNetworkAvailable(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a type the device lacks, and that case falls through to
        // false.
        NetworkInfo netInfo = cm.getNetworkInfo(type);
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            mLog.i("isNetworkAvailable? YES");
            return true;
        }
        mLog.i("isNetworkAvailable? NO");
        return false;
    }

    public static boolean isMobileDataConnected(Context context) {
        int dataState = getDataState(context);
        // A connecting state counts as connected here too, while suspended and disconnected states
        // give false.
        if (dataState == TelephonyManager.DATA_CONNECTED || dataState == TelephonyManager.DATA_CONNECTING) {
            mLog.i("isMobileDataConnected? YES");
            return true;
        }
        mLog.i("isMobileDataConnected? NO");
        return false;
    }

    public static int getDataState(Context context) {
        TelephonyManager tM = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tM.getDataState();
    }

    public static int getMobileDataType(Context context) {
        TelephonyManager tM = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tM.getNetworkType();
    }

    /**
     * Probes the path "/-2" under the given base URL, so url must carry its scheme. Only https and
     * http are handled, and any other scheme returns false.
     */
    public static boolean isServerReachable(String url, boolean skipTrustSetup) {
        try {
            String finalUrl = url + "/-2";
            URL aUrl = new URL(finalUrl);
            if (aUrl.getProtocol().equalsIgnoreCase("https")) {
                // With skipTrustSetup false, the default SSL setup is installed first, and a
                // failure there returns false without contacting the server.
                if (skipTrustSetup || verifyCertificate()) {
                    HttpsURLConnection connection;
                    // The connection is created after verifyCertificate, so it uses the newly
                    // installed default socket factory and hostname verifier.
                    connection = (HttpsURLConnection) aUrl.openConnection();
                    connection.setRequestProperty("User-Agent", "Android Application:4.0");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try {
                        connection.connect();

                        mLog.i("isServerReachable responseCode: " + connection.getResponseCode());
                        // Only 200 counts as reachable, and any other code gives false. The
                        // finally block disconnects on each exit from the try.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) return true;
                        return false;
                    } finally {
                        connection.disconnect();
                    }
                } else {
                    return false;
                }
            } else if (aUrl.getProtocol().equalsIgnoreCase("http")) {
                HttpURLConnection connection;
                connection = (HttpURLConnection) aUrl.openConnection();
                connection.setRequestProperty("Connection", "close");
                connection.setRequestProperty("User-Agent", "Android Application:4.0");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();

                mLog.i("isServerReachable responseCode: " + connection.getResponseCode());
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) return true;
                return false;
            } else {
                return false;
            }
        } catch (MalformedURLException e) {
            mLog.exception(e);
        } catch (IOException e) {
            mLog.exception(e);
        } catch (Exception e) {
            mLog.exception(e);
        }
        return false;
    }

    public static boolean isServerReachable(String url) {
        try {
            String finalUrl = "http://" + url;
            URL aUrl = new URL(finalUrl);
            if (aUrl.getProtocol().equalsIgnoreCase("http")) {
                HttpURLConnection connection;
                connection = (HttpURLConnection) aUrl.openConnection();
                connection.setRequestProperty("Connection", "close");
                connection.setRequestProperty("User-Agent", "Android Application:4.0");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();

                mLog.i("isServerReachable finalurl: " + finalUrl);
                mLog.i("isServerReachable responseCode: " + connection.getResponseCode());
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) return true;
                return false;
            } else {
                return false;
            }
        } catch (MalformedURLException e) {
            mLog.exception(e);
        } catch (IOException e) {
            mLog.exception(e);
        } catch (Exception e) {
            mLog.exception(e);
        }
        return false;
    }

    private static boolean verifyCertificate() {
        mLog.i("verifyCertificate");
        mLog.i("verifyCertificate - Install the default trust manager");
        // Install the default trust manager
        try {
            // Passing null key and trust managers to init selects the platform defaults. The
            // resulting factory and a verifier delegating to DEFAULT_VERIFIER become static
            // defaults, and the method returns true only if every step succeeds.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return DEFAULT_VERIFIER.verify(hostname, session);
                }
            });
        } catch (Exception e) {
            mLog.exception(e);
            return false;
        }
        return true;
    }
}
