// Stand-in for the Wikipedia and Wiktionary servers, which these machines can't reach: the JDK's
// HTTP server on 127.0.0.1, serving the pages stored in a folder, each site from its own folder and
// a page per title: <pasta>/wikipedia/<title>.html and <pasta>/wiktionary/<title>.html.
package com.privilia.toth.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ServidorWiki {
    private static final Pattern PRIMEIRO_PARAGRAFO = Pattern.compile("<p[ >].*?</p>", Pattern.DOTALL);

    private final File pasta;
    private final HttpServer servidor;

    public ServidorWiki(File pasta) throws IOException {
        this.pasta = pasta;
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/api/rest_v1/page/summary/", troca -> responde(troca, "wikipedia", true));
        servidor.createContext("/wiki/", troca -> responde(troca, "wikipedia", false));
        servidor.createContext("/api/rest_v1/page/html/", troca -> responde(troca, "wiktionary", false));
        servidor.start();
    }

    /** The base address that both the Wikipedia and the Wiktionary settings point at. */
    public String endereco() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    public void para() {
        servidor.stop(0);
    }

    private void responde(HttpExchange troca, String site, boolean resumo) throws IOException {
        // getPath() gives the title percent-decoded.
        String titulo = troca.getRequestURI().getPath().substring(troca.getHttpContext().getPath().length());
        File pagina = new File(new File(pasta, site), titulo + ".html");
        if (!pagina.isFile()) {
            troca.sendResponseHeaders(404, -1);
            troca.close();
            return;
        }
        String corpo = new String(Files.readAllBytes(pagina.toPath()), StandardCharsets.UTF_8);
        if (resumo) {
            // The summary's extract is the plain text of the article's first paragraph.
            Matcher paragrafo = PRIMEIRO_PARAGRAFO.matcher(corpo);
            String texto = paragrafo.find() ? paragrafo.group().replaceAll("<[^>]*>", "").trim() : "";
            corpo = "{\"extract\":" + JSONObject.quote(texto) + "}";
        }
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", resumo ? "application/json" : "text/html; charset=utf-8");
        troca.sendResponseHeaders(200, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }
}
