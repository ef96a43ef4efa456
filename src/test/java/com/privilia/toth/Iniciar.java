package com.privilia.toth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.privilia.toth.stubs.ServidorWiki;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: opens the app under Robolectric as Android does, with the Wikipedia and Wiktionary
 * stand-in serving a folder of pages, and asks it each question given, as the page does.
 * Arguments: the folder of pages, then the questions separated by commas.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    public static void main(String[] args) throws Exception {
        ServidorWiki servidor = new ServidorWiki(new File(args[0]));
        System.setProperty("toth.wikipedia", servidor.endereco());
        System.setProperty("toth.wiktionary", servidor.endereco());
        System.setProperty("toth.perguntas", args[1]);
        Result resultado = JUnitCore.runClasses(Iniciar.class);
        servidor.para();
        for (Failure falha : resultado.getFailures()) {
            System.err.println(falha.getTrace());
        }
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void pergunta() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final MainActivity.WebAppInterface android = (MainActivity.WebAppInterface)
                shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("Android");
        for (String pergunta : System.getProperty("toth.perguntas").split(",")) {
            final String titulo = URLEncoder.encode(pergunta.trim().replace(' ', '_'), "UTF-8");
            final String[] resposta = new String[1];
            android.Carregando(true);
            // The WebView calls the bridge on a thread of its own, while the main looper goes on.
            Thread ponte = new Thread(() -> resposta[0] = android.buscar(titulo));
            ponte.start();
            while (ponte.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                ponte.join(10);
            }
            System.out.println(pergunta.trim() + " → " + resposta[0]);
            android.Carregando(false);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
