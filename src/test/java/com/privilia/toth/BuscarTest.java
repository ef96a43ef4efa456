/*
 * Tests the bridge's buscar method under Robolectric against a local stub server that serves HTML
 * pages written into a temporary folder. Setup writes three pages and starts the server on that
 * folder. It then points the toth.wikipedia and toth.wiktionary properties at the server, builds
 * the activity, and takes the object registered as "Android" on its WebView. Each test calls
 * buscar on that object, and teardown stops the server.
 */
package com.privilia.toth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.privilia.toth.stubs.ServidorWiki;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bridge's buscar, with the settings pointing at the stand-in server on the tests' own pages. */
@RunWith(RobolectricTestRunner.class)
public class BuscarTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so pages from one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private ServidorWiki servidor;
    private MainActivity activity;
    private MainActivity.WebAppInterface android;

    @Before
    public void abre() throws IOException {
        pagina("wikipedia/Gato", "<html><body><div class=\"mw-parser-output\">"
                + "<p>O <b>gato</b> é um mamífero. Caça ratos.</p></div></body></html>");
        pagina("wikipedia/Casa", "<html><body><div class=\"mw-parser-output\">"
                + "<p><br></p><p>A <b>casa</b> é um abrigo. Tem portas.</p></div></body></html>");
        pagina("wiktionary/Saudade", "<html><body><h2 id=\"Portugu.C3.AAs_2\">Português</h2>"
                + "<ol><li>falta</li><li>lembrança</li></ol></body></html>");
        servidor = new ServidorWiki(pasta.getRoot());
        // Both properties are set before the activity is built, so anything read during setup
        // already sees the server's address.
        System.setProperty("toth.wikipedia", servidor.endereco());
        System.setProperty("toth.wiktionary", servidor.endereco());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        android = (MainActivity.WebAppInterface)
                shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("Android");
    }

    @After
    public void fecha() {
        // Stopping the server after every test lets the next test's setup start a new one.
        servidor.para();
    }

    @Test
    public void respondeDoResumoERegistraABusca() {
        assertEquals("O gato é um mamífero. Caça ratos.", android.buscar("Gato"));
        // MainActivityTest.registrou checks the recorded analytics event by its name and by each
        // parameter in the form key=value.
        assertTrue(MainActivityTest.registrou("FirebaseAnalytics", "Busca"));
        assertTrue(MainActivityTest.registrou("FirebaseAnalytics", "palavra=Gato"));
        assertTrue(MainActivityTest.registrou("FirebaseAnalytics", "resposta=OK"));
    }

    @Test
    public void semResumoLeOArtigo() {
        // The Casa page opens with an empty paragraph, and the expected answer is the next
        // paragraph, markup kept, ending after its first sentence.
        assertEquals("<p>A <b>casa</b> é um abrigo.", android.buscar("Casa"));
    }

    @Test
    public void semArtigoLeOWiktionary() {
        // The expected answer is the list items from the Wiktionary page joined with <br>.
        assertEquals("<li>falta</li><br><li>lembrança</li>", android.buscar("Saudade"));
    }

    @Test
    public void semNadaPedeMaisEspecifico() {
        assertEquals("Tente ser mais específico", android.buscar("Xyzzy"));
        assertTrue(MainActivityTest.registrou("FirebaseAnalytics", "resposta=Tente ser mais específico"));
    }

    @Test
    public void semConexaoAvisaENaoBusca() {
        ConnectivityManager conexao = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline, so buscar should show a toast and
        // record no search.
        shadowOf(conexao).setActiveNetworkInfo(null);
        assertEquals("Verifique sua conexão com a internet!", android.buscar("Gato"));
        assertEquals("Verifique sua conexão com a internet!", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivityTest.registrou("FirebaseAnalytics", "Busca"));
    }

    private void pagina(String nome, String html) throws IOException {
        File arquivo = new File(pasta.getRoot(), nome + ".html");
        // Names such as wikipedia/Gato contain a subfolder, so the parent directory is created
        // before the write.
        arquivo.getParentFile().mkdirs();
        Files.write(arquivo.toPath(), html.getBytes(StandardCharsets.UTF_8));
    }
}
