/*
 * Connects the device to a Wi-Fi network described by the extras of each incoming intent and
 * broadcasts the outcome. onHandleIntent runs on the IntentService worker thread and reads SSID,
 * key, security mode and hidden flag into fields. It calls connectToWiFi, then
 * checkConnectionStatus, and sends an ACTION_WIFI_SERVICE broadcast whose WIFI_ID extra holds
 * either a network id or one of the negative codes. connectToWiFi matches the SSID against cached
 * scan results, builds a configuration through createWiFiConfig and asks WifiManager to switch to
 * it. When a network id comes back, a runnable polls the supplicant state on the main looper;
 * every message is shown as a toast through showMessage.
 */
package com.lanrivo.barcodenow.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.lanrivo.barcodenow.R;

/**
 * IntentService class for connect Wi-Fi network
 */
public class WiFiConnector extends IntentService {

    public static final String TAG = WiFiConnector.class.getSimpleName();
    public static final String ACTION_WIFI_SERVICE = "com.lanrivo.barcodenow.service.RESPONSE";
    public static final String WIFI_ID = "wifiId";
    /**
     * Negative result codes stay apart from the network ids that addNetwork returns.
     * checkConnectionStatus treats any value of 0 or above as a started connection.
     */
    public static final int WIFI_INCORRECT_CONFIG = -1;
    public static final int WIFI_CONNECTING = -2;
    public static final int WIFI_ALREADY_CONNECTED = -3;
    public static final int WIFI_NETWORK_NOT_FOUND = -4;
    public static final int WIFI_DISABLED = -5;
    public static final int WIFI_UNKNOWN_EXCEPTION = -6;

    /**
     * Created in onCreate, so it posts to the looper of the thread that created the service, not
     * to the worker thread running onHandleIntent.
     */
    private Handler supplicantHandler;
    private WifiConfiguration wifiConfig;
    private WifiManager wifiManager;
    private String wfSSID;
    private String wfPassKey;
    private String wfSecurity;
    private boolean isHidden;
    /**
     * Deadline in SystemClock.uptimeMillis time, set when polling starts and read by
     * runUpdateWiFiStateInfo.
     */
    private long pollUntil;

    public WiFiConnector() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        supplicantHandler = new Handler();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // These fields are shared with connectToWiFi and createWiFiConfig; the security value
            // read here is later replaced by the one derived from the matching scan result.
            wfSSID = intent.getStringExtra("ssid");
            wfPassKey = intent.getStringExtra("pass");
            wfSecurity = intent.getStringExtra("security");
            isHidden = intent.getBooleanExtra("hidden", false);

            int toWiFiId = connectToWiFi();
            // This shows the toast for the result, while listeners receive connectToWiFi's own
            // value through the broadcast below.
            checkConnectionStatus(toWiFiId);

            Intent responseIntent = new Intent();
            responseIntent.setAction(ACTION_WIFI_SERVICE);
            responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
            responseIntent.putExtra(WIFI_ID, toWiFiId);
            sendBroadcast(responseIntent);
        }
    }

    @Nullable
    private WifiConfiguration createWiFiConfig() {
        // A fresh configuration for each request, so no key management or cipher bits carry over.
        wifiConfig = new WifiConfiguration();
        // WifiConfiguration takes a text SSID in double quotes, e.g. Home is stored as "Home"
        // including the quote marks.
        wifiConfig.SSID = "\"" + wfSSID + "\"";
        if (wfSecurity.equalsIgnoreCase("OPEN")) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (wfSecurity.equalsIgnoreCase("WEP")) {
            // A quoted WEP key is taken as text; only key slot 0 and the WEP40 group cipher are
            // set.
            wifiConfig.wepKeys[0] = "\"" + wfPassKey + "\"";
            wifiConfig.wepTxKeyIndex = 0;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else if (wfSecurity.equalsIgnoreCase("WPA")) {
            wifiConfig.preSharedKey = "\"" + wfPassKey + "\"";
            // The hidden flag is applied only in the WPA branch.
            wifiConfig.hiddenSSID = isHidden;
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        } else {
            Log.w(TAG, "Unsupported security mode: " + wfSecurity);
            // Any other mode, including "EAP" from getScanResultSecurity, shows the
            // incorrect-config toast here and returns null.
            checkConnectionStatus(WIFI_INCORRECT_CONFIG);
            return null;
        }
        return wifiConfig;
    }

    public int connectToWiFi() {
        try {
            // Enabling is only requested; the code goes on at once without waiting for Wi-Fi to
            // come up.
            if (!wifiManager.isWifiEnabled()) {
                showMessage(R.string.txt_wifi_off_switch_on, null);
                wifiManager.setWifiEnabled(true);
            }
            // getSSID can report the name with or without surrounding quotes, so each comparison
            // below tries both forms.
            String currentSSID = wifiManager.getConnectionInfo().getSSID();
            // Goes on to connect when the current SSID differs in both forms, or equals the quoted
            // form while the supplicant is not COMPLETED; otherwise, e.g. a current "Home" in
            // quotes in COMPLETED, it returns WIFI_ALREADY_CONNECTED.
            if (!wfSSID.equals(currentSSID) && !("\"" + wfSSID + "\"").equals(currentSSID) || (("\"" + wfSSID + "\"").equals(currentSSID)
                                    && wifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED)) {
                // A quoted match in a state other than COMPLETED or DISCONNECTED, such as
                // ASSOCIATING, counts as in progress; a DISCONNECTED match falls through and the
                // network is added again.
                if (wfSSID.equals(currentSSID) || (("\"" + wfSSID + "\"").equals(currentSSID)
                        && wifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED
                        && wifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.DISCONNECTED)) {
                    return WIFI_CONNECTING;
                }
                // Only the results of the last scan are searched; no new scan is started here, and
                // the first matching SSID wins.
                for (ScanResult result : wifiManager.getScanResults()) {
                    if (result.SSID.equals(wfSSID) || ("\"" + wfSSID + "\"").equals(result.SSID)) {
                        // The scan result's capabilities decide the security mode, overriding the
                        // one from the intent.
                        wfSecurity = getScanResultSecurity(result);

                        WifiConfiguration conf = createWiFiConfig();
                        int resWifi = wifiManager.addNetwork(conf);
                        Log.d(TAG, "AddNetwork returned : " + resWifi);
                        // addNetwork returns -1 on failure, which maps to WIFI_INCORRECT_CONFIG; a
                        // valid id is 0 or more.
                        if (resWifi == -1) {
                            return WIFI_INCORRECT_CONFIG;
                        }
                        // Disconnect, enable the new id with disableOthers set, persist the
                        // configuration, then reconnect so the device switches to it.
                        wifiManager.disconnect();
                        wifiManager.enableNetwork(resWifi, true);
                        wifiManager.saveConfiguration();
                        wifiManager.reconnect();
                        return resWifi;
                    }
                }
            } else {
                return WIFI_ALREADY_CONNECTED;
            }
        } catch (Exception e) {
            // Any exception, such as a missing ssid extra reaching wfSSID.equals, ends as
            // WIFI_UNKNOWN_EXCEPTION.
            Log.e(TAG, "Error wifi connection", e);
            return WIFI_UNKNOWN_EXCEPTION;
        }
        // Reached when no scan result matches.
        return WIFI_NETWORK_NOT_FOUND;
    }

    /**
     * Maps a capabilities string to a mode, e.g. "[WPA2-PSK-CCMP][ESS]" gives "WPA", "[WEP][ESS]"
     * gives "WEP" and "[ESS]" gives "OPEN".
     */
    private String getScanResultSecurity(ScanResult scanResult) {
        final String cap = scanResult.capabilities;
        // Order matters. "[WPA2-EAP-CCMP]" contains "WPA" too, so EAP is checked first and an
        // enterprise network is not set up with a pre-shared key.
        final String[] securityModes = {"EAP", "WPA", "WEP"};
        for (int i = 0; i < securityModes.length; i++) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }
        return "OPEN";
    }

    /**
     * Shows the toast for a status and returns it, replaced by WIFI_DISABLED when Wi-Fi is off at
     * this moment; the final else covers WIFI_UNKNOWN_EXCEPTION and any other negative code.
     */
    private int checkConnectionStatus(int status) {
        boolean isSuccess = wifiManager.isWifiEnabled();
        if (!isSuccess) {
            status = WIFI_DISABLED;
            showMessage(R.string.txt_unable_turn_wifi, null);
            Log.d(TAG, "Error enable Wi-Fi network on device");
        } else {
            if (status >= 0) {
                // A network id starts supplicant polling 800 ms later on the main looper, for
                // at most 30 s.
                pollUntil = SystemClock.uptimeMillis() + 30000;
                supplicantHandler.postDelayed(runUpdateWiFiStateInfo, 800);
                showMessage(R.string.txt_network_connection, wfSSID);
            } else if (status == WIFI_INCORRECT_CONFIG) {
                showMessage(R.string.txt_wifi_incorrect_config, null);
            } else if (status == WIFI_CONNECTING) {
                showMessage(R.string.txt_wifi_connection_in_progress, null);
            } else if (status == WIFI_ALREADY_CONNECTED) {
                showMessage(R.string.txt_network_already_connect, null);
            } else if (status == WIFI_NETWORK_NOT_FOUND) {
                showMessage(R.string.txt_not_connect_to_wifi_net, null);
            } else {
                showMessage(R.string.txt_error_connect_restart_device, null);
            }
        }
        return status;
    }

    /**
     * Polls every 20 ms until the state is COMPLETED or DISCONNECTED, then shows the result. Any
     * other state keeps it polling until pollUntil, and then the network counts as not found.
     */
    private Runnable runUpdateWiFiStateInfo = new Runnable() {
        @Override
        public void run() {
            if (wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED) {
                // Drops any still-queued copy of this runnable before reporting.
                supplicantHandler.removeCallbacks(runUpdateWiFiStateInfo);
                showMessage(R.string.txt_wifi_connection_success, null);
            } else if (wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.DISCONNECTED) {
                supplicantHandler.removeCallbacks(runUpdateWiFiStateInfo);
                // DISCONNECTED after the connect attempt is reported as a possibly wrong password.
                showMessage(R.string.txt_wifi_maybe_incorrect_password, null);
            } else if (SystemClock.uptimeMillis() < pollUntil) {
                // With 20 ms steps the 30 s window allows about 1500 checks.
                supplicantHandler.postDelayed(this, 20);
            } else {
                // After the deadline it stops rescheduling and reports that the network could not
                // be joined.
                showMessage(R.string.txt_not_connect_to_wifi_net, null);
            }
        }
    };

    /**
     * Display toast message in main thread
     */
    private void showMessage(final int messageId, final String additionalMessage) {
        // onHandleIntent runs on a worker thread, so each toast is posted to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(messageId));
                // The extra text follows after a space, e.g. the connecting message followed by
                // the SSID.
                sb.append(additionalMessage != null ? " " + additionalMessage : "");
                Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
