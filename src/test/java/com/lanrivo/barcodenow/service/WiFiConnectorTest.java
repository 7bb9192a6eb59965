/*
 * Robolectric tests drive the WiFiConnector intent service in two ways: through the result
 * screen's WiFi button, or with a hand-built intent. They then check the networks added to the
 * shadow WifiManager, the wifi id the service broadcasts, the toasts it shows, and the visibility
 * of the button and the progress view. setUp prepares the application and WifiManager that both
 * tests share. The connect helper runs one request synchronously and returns the id from the last
 * broadcast.
 */
package com.lanrivo.barcodenow.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.lanrivo.barcodenow.R;
import com.lanrivo.barcodenow.ResultActivity;
import com.lanrivo.barcodenow.ScreenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WiFiConnectorTest {

    private Application app;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location permission is granted before each test, since Android ties reading scan results
        // to it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void scannedWiFiTextAddsTheFirstNetworkAndBringsTheButtonBack() {
        ScanResult home = new ScanResult();
        home.SSID = "home";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // Only "home" is in the scan results, so the service can find the scanned network and add
        // it.
        shadowOf(wifiManager).setScanResults(Collections.singletonList(home));
        ResultActivity activity = ScreenHelper.scan("WIFI:T:WPA;S:home;P:secret;;", 256);

        // Clicking starts the service: the button hides and the progress view shows until the
        // service's broadcast arrives.
        ScreenHelper.click(activity, R.id.btn_wifi);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_wifi).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_wifi_progress).getVisibility());
        // The intent that the button click started is the one run here, so its extras come from
        // the parsed WiFi text.
        int wifiId = connect(shadowOf(app).getNextStartedService());

        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        assertEquals(1, networks.size());
        // WifiConfiguration holds ASCII SSIDs and keys wrapped in double quotes, so the parsed
        // "home" and "secret" come back quoted.
        assertEquals("\"home\"", networks.get(0).SSID);
        assertEquals("\"secret\"", networks.get(0).preSharedKey);
        assertEquals(networks.get(0).networkId, wifiId);
        // The toast is the connection text, a space, then the SSID.
        assertEquals(activity.getString(R.string.txt_network_connection) + " home", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_wifi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_wifi_progress).getVisibility());

        // The supplicant never leaves its first state here, so the status polling gives up.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // After 31 seconds of main-looper time, the fallback toast is the latest one.
        assertEquals(activity.getString(R.string.txt_not_connect_to_wifi_net), ShadowToast.getTextOfLatestToast());
        // A zero next-task time means nothing is left scheduled on the main looper, so the polling
        // has stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void networkMissingFromTheScanResultsIsReportedNotFound() {
        ScanResult office = new ScanResult();
        office.SSID = "office";
        office.capabilities = "[ESS]";
        shadowOf(wifiManager).setScanResults(Collections.singletonList(office));
        // Extras are set directly with the same keys the parser yields: ssid, pass and security.
        Intent request = new Intent(app, WiFiConnector.class)
                .putExtra("ssid", "home").putExtra("pass", "secret").putExtra("security", "WPA");
        // When the SSID is absent from the scan results, WIFI_NETWORK_NOT_FOUND is broadcast in
        // place of a network id.
        assertEquals(WiFiConnector.WIFI_NETWORK_NOT_FOUND, connect(request));
        assertEquals(app.getString(R.string.txt_not_connect_to_wifi_net), ShadowToast.getTextOfLatestToast());
    }

    /** Runs the service on the request and returns the wifiId that it broadcasts. */
    private int connect(Intent request) {
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(WiFiConnector.class, request).create().handleIntent();
        // Draining the main looper delivers the toasts and UI updates the service posted.
        ShadowLooper.idleMainLooper();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent response = broadcasts.get(broadcasts.size() - 1);
        assertEquals(WiFiConnector.ACTION_WIFI_SERVICE, response.getAction());
        // MIN_VALUE as the default makes a missing WIFI_ID extra fail the id comparisons.
        return response.getIntExtra(WiFiConnector.WIFI_ID, Integer.MIN_VALUE);
    }
}
