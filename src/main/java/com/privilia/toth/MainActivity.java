/*
 * Hosts a WebView that loads a bundled HTML page and exposes WebAppInterface to the page's scripts
 * under the name "Android". The page calls buscar with a term and gets a plain-text answer. buscar
 * tries three sources in order, each returning null to pass to the next: the Wikipedia REST
 * summary, the Wikipedia article HTML read through Decifra, and Wiktionary HTML read through
 * Decifra. Each search is logged to Firebase Analytics on the UI thread. The activity also loads a
 * banner ad, shows or hides a progress bar, and sends exceptions to Firebase Crash, posting both
 * of these to the UI thread. The base URLs can be replaced through the system properties
 * "toth.wikipedia" and "toth.wiktionary".
 */
package com.privilia.toth;

import android.net.ConnectivityManager;
import android.os.Bundle;
import com.google.common.io.ByteStreams;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read by the analytics Runnable in buscar, so searches rely on onCreate
     * having run first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        final WebView myWebView = findViewById(R.id.webview);
        // Scripts in the page can call the interface object only with JavaScript enabled; they
        // reach it through the global name "Android".
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.addJavascriptInterface(new WebAppInterface(), "Android");
        myWebView.loadUrl("file:///android_asset/Toth/index.html");
        // The window pans when the soft keyboard opens instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        criapropaganda();

    }

    public void criapropaganda() {
        AdView adView = findViewById(R.id.ad_view);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Every ad request built here is tagged for child-directed treatment.
        AdRequest request = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        adView.loadAd(request);
    }

    public class WebAppInterface {

        @JavascriptInterface
        public String buscar(final String msg){
            String jsonDeResposta;

            // When offline, the message is shown as a toast and also returned to the page, and no
            // request is made.
            if(!Conectado()){
                showToast("Verifique sua conexão com a internet!");
                jsonDeResposta = "Verifique sua conexão com a internet!";
            }else {

                // Moves to the next source only on null; an unknown-host error returns the
                // connection message, which is not null and so ends the chain.
                jsonDeResposta = buscarModoPrincipal(msg);
                if (jsonDeResposta == null) {
                    jsonDeResposta = buscarModoAntigo(msg);
                    if (jsonDeResposta == null) {
                        jsonDeResposta = buscarModoWiktionary(msg);
                        if (jsonDeResposta == null) {
                            jsonDeResposta = "Tente ser mais específico";
                        }
                    }
                }

                synchronized (this) {
                    final String finalJsonDeResposta = jsonDeResposta;
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Bundle params = new Bundle();
                            params.putString("palavra", msg);
                            // Any answer except the final fallback text is logged as "OK",
                            // including "Nada encontrado." and the connection message.
                            if (!finalJsonDeResposta.equals("Tente ser mais específico")) {
                                params.putString("resposta", "OK");
                            } else {
                                params.putString("resposta", finalJsonDeResposta);
                            }
                            mFirebaseAnalytics.logEvent("Busca", params);
                        }
                    });
                }

                Log.d("jsonDeResposta", jsonDeResposta);
            }
                return jsonDeResposta;

        }

        /**
         * Returns null when the text is not valid JSON, after sending the exception to the crash
         * report.
         */
        public JSONObject montar_json(String jsonString) {
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
                relatoriodeerro(e);
            }
            return jObject;
        }

        /**
         * A 404 gives null so buscar tries the next source. For other error statuses,
         * getInputStream throws and the generic catch also leaves null.
         */
        public String buscarModoPrincipal(String query){
            Log.d("buscarModoPrincipal",query);
            InputStream in;
            String jsonDeResposta = null;
            try {
                URL urlPrincipal = new URL(System.getProperty("toth.wikipedia", "https://pt.wikipedia.org")+"/api/rest_v1/page/summary/"+query);
                HttpURLConnection  urlConnection = (HttpURLConnection)  urlPrincipal.openConnection();
                if(urlConnection.getResponseCode() == 404){
                    jsonDeResposta = null;
                    urlConnection.disconnect();
                }else {

                    try {
                        in = new BufferedInputStream(urlConnection.getInputStream());
                        String feedJSON = new String(ByteStreams.toByteArray(in));
                        // retirando dados...
                        JSONObject dados = montar_json(feedJSON);

                        // A missing or JSON-null "extract" gives null; otherwise its value is
                        // turned into text.
                        jsonDeResposta = (dados.isNull("extract")) ? null : String.valueOf(dados.get("extract"));

                        if (jsonDeResposta == "" || jsonDeResposta.length() == 0) {
                            jsonDeResposta = null;
                        }
                    } finally {
                        urlConnection.disconnect();
                    }
                }
            }catch (UnknownHostException e) {
                e.printStackTrace();
                jsonDeResposta =  "Verifique sua conexão com a internet!";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonDeResposta;
        }

        /**
         * Reads the whole article page and hands it to Decifra.decifrar; any exception from
         * Decifra's string cutting is caught and becomes null, so the Wiktionary step runs.
         */
        public String buscarModoAntigo(String query){
            Log.d("buscarModoAntigo",query);
            InputStream in;
            String jsonDeResposta;

            try {
                URL urlPrincipal = new URL(System.getProperty("toth.wikipedia", "https://pt.wikipedia.org")+"/wiki/"+query);
                HttpURLConnection  urlConnection = (HttpURLConnection)  urlPrincipal.openConnection();
                if(urlConnection.getResponseCode() == 404){
                    jsonDeResposta = null;
                    urlConnection.disconnect();
                }else {
                    try {
                        in = new BufferedInputStream(urlConnection.getInputStream());
                        String feedHTML = new String(ByteStreams.toByteArray(in));
                        Decifra decifrador = new Decifra();
                        jsonDeResposta = decifrador.decifrar(feedHTML);
                        if (jsonDeResposta == "" || jsonDeResposta.length() == 0) {
                            jsonDeResposta = null;
                        }

                    } finally {
                        urlConnection.disconnect();
                    }
                }
            }catch (UnknownHostException e) {
                e.printStackTrace();
                jsonDeResposta =  "Verifique sua conexão com a internet!";
            } catch (Exception e) {
                e.printStackTrace();
                // Set explicitly because jsonDeResposta has no initial value.
                jsonDeResposta = null;
            }
            return jsonDeResposta;
        }

        public String buscarModoWiktionary(String query){
            Log.d("buscarModoWiktionary",query);
            InputStream in;
            String jsonDeResposta;
            try {
                // Asks the Wiktionary REST HTML endpoint for the term and passes the page to
                // Decifra.decifrarWiktionary.
                URL urlWiktionary = new URL(System.getProperty("toth.wiktionary", "https://pt.wiktionary.org")+"/api/rest_v1/page/html/"+ query);
                HttpURLConnection  urlConnection = (HttpURLConnection)  urlWiktionary.openConnection();
                if(urlConnection.getResponseCode() == 404){
                    jsonDeResposta = null;
                    urlConnection.disconnect();
                }else {

                    try {
                        in = new BufferedInputStream(urlConnection.getInputStream());
                        String feedHTML = new String(ByteStreams.toByteArray(in));
                        Decifra decifrador = new Decifra();
                        jsonDeResposta = decifrador.decifrarWiktionary(feedHTML);
                        if (jsonDeResposta == "" || jsonDeResposta.length() == 0) {
                            jsonDeResposta = null;
                        }

                    } finally {
                        urlConnection.disconnect();
                    }
                }
            }catch (UnknownHostException e) {
                e.printStackTrace();
                jsonDeResposta =  "Verifique sua conexão com a internet!";
            } catch (Exception e) {
                e.printStackTrace();
                jsonDeResposta = null;
            }
            return jsonDeResposta;
        }


        @JavascriptInterface
        public void Carregando(final boolean b){
            showProgress(b);
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(getApplicationContext(),toast, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * All three checks are made on the active network; getActiveNetworkInfo returns null when
     * there is none, and the first check catches that.
     */
    public boolean Conectado(){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }


    /**
     * The new thread does nothing itself except post the visibility change to the UI thread,
     * because views may only be changed on that thread.
     */
    public void showProgress(final boolean show) {
        try {
            new Thread() {

                @Override
                public void run() {
                    try {
                        synchronized (this) {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    ProgressBar progressView = findViewById(R.id.progress);
                                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        relatoriodeerro(e);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            relatoriodeerro(e);
        }
    }

    public void relatoriodeerro( String msg){
        relatoriodeerro(new Exception(msg));
    }

    /**
     * The report is posted to the UI thread, so it is sent after this method returns and not
     * during the call.
     */
    public void relatoriodeerro( final Exception e){
        synchronized (this) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    FirebaseCrash.report(e);
                }
            });
        }
    }

}
