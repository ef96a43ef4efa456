/*
 * Builds MainActivity under Robolectric, takes the "Android" JavaScript interface registered on
 * its WebView, and checks the page loaded, the progress bar, toasts and error reporting. registrou
 * is shared with BuscarTest and searches Robolectric's captured log. Ad and Firebase calls are
 * checked through their log lines.
 */
package com.privilia.toth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private MainActivity.WebAppInterface android;

    @Before
    public void abre() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        android = (MainActivity.WebAppInterface) webView.getJavascriptInterface("Android");
    }

    @Test
    public void abreAPaginaComJavaScriptEOBridge() {
        WebView webView = activity.findViewById(R.id.webview);
        // The page is loaded from the app's assets.
        assertEquals("file:///android_asset/Toth/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(android != null);
        // AdView.loadAd logs the request's toString, so this confirms the ad was requested with
        // child-directed treatment on.
        assertTrue(registrou("AdView", "tagForChildDirectedTreatment=true"));
    }

    @Test
    public void carregandoMostraEEscondeABarra() throws Exception {
        View barra = activity.findViewById(R.id.progress);
        android.Carregando(true);
        // aguarda returns the bar's actual visibility, so a timeout fails here and shows the value
        // the bar really had.
        assertEquals(View.VISIBLE, aguarda(barra, View.VISIBLE));
        android.Carregando(false);
        assertEquals(View.GONE, aguarda(barra, View.GONE));
    }

    @Test
    public void showToastMostraOTexto() {
        android.showToast("Olá");
        assertEquals("Olá", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsonInvalidoViraRelatorioDeErro() {
        // Invalid JSON yields null rather than an exception.
        assertNull(android.montar_json("não é json"));
        // The looper is idled before reading the log, because the crash report is expected only
        // after queued work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrash").get(0).throwable instanceof JSONException);
    }

    /**
     * Matches a substring of any entry under the tag, so "palavra=Gato" finds a Bundle printed
     * among other parameters.
     */
    static boolean registrou(String tag, String texto) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(texto)) return true;
        }
        return false;
    }

    /** showProgress posts from a thread of its own: runs the main looper until the bar changes. */
    private int aguarda(View barra, int visibilidade) throws InterruptedException {
        // Polls at most 200 times at 10 ms each, about two seconds, running queued main-thread
        // work on every round.
        for (int i = 0; i < 200 && barra.getVisibility() != visibilidade; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return barra.getVisibility();
    }
}
