/*
 * Checks Decifra's two parsers on whole HTML pages built by pagina: decifrar for Wikipedia article
 * pages and the pages that are not articles, and decifrarWiktionary for Wiktionary entries.
 */
package com.privilia.toth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecifraTest {
    private final Decifra decifra = new Decifra();

    private static String pagina(String corpo) {
        return "<!DOCTYPE html><html><head><title>t</title></head><body class=\"pt\">" + corpo + "</body></html>";
    }

    @Test
    public void artigoDaAPrimeiraFraseDoLideSemTabelaNotaNemLatim() {
        // The expected text drops the infobox table, the hatnote and the parenthesised Latin,
        // which leaves a double space, and stops at the end of the first sentence.
        assertEquals("<p>O <b>gato</b>  é um mamífero.", decifra.decifrar(pagina("<div class=\"mw-parser-output\">"
                + "<table><tr><td><p>Ficha</p></td></tr></table><div class=\"hatnote\"><p>Nota</p></div>"
                + "<p>O <b>gato</b> (<i>latim</i>: felis) é um mamífero. Caça ratos.</p></div>")));
        // "(a)" and the unclosed "(b" are expected to stay, and the text after the first ". " is
        // cut off.
        assertEquals("<p>Do <i>latim</i> vem (a) e (b.", decifra.decifrar(pagina(
                "<div class=\"mw-parser-output\"><p>Do <i>latim</i> vem (a) e (b. Fim.</p></div>")));
    }

    @Test
    public void paginasQueNaoSaoArtigo() {
        // A table with id disambig makes the page a list, so the items are expected after a <br>,
        // as "(fruta.roupa..".
        assertEquals("<p><b>Manga</b> pode ser:</p><br>(fruta.roupa..", decifra.decifrar(pagina(
                "<div class=\"mw-parser-output\"><table id=\"disambig\"><tr><td>Desambiguação</td></tr></table>"
                + "<p><b>Manga</b> pode ser:</p><ul><li>fruta</li><li>roupa</li></ul></div>")));
        // On a missing-article page, the italic title is offered as a suggestion.
        assertEquals("Talvez seja Gato?.", decifra.decifrar(pagina(
                "<div class=\"noarticletext\"><p>Não há artigo. Veja <i>Gato</i> em outros artigos.</p></div>")));
        assertEquals("Tente ser mais claro.", decifra.decifrar(pagina("<div class=\"searchresults\">2 resultados</div>")));
        assertEquals("Nada encontrado.", decifra.decifrar(pagina("<p>Página qualquer.</p>")));
    }

    @Test
    public void wiktionaryDaAsDuasPrimeirasDefinicoesEmPortugues() {
        assertEquals("<li>felino</li><br><li>pessoa ágil</li>", decifra.decifrarWiktionary(pagina(
                "<h2 id=\"Portugu.C3.AAs_2\">Português</h2><ol><li>felino\n  <ul><li>O gato mia.</li></ul></li>"
                + "<li>pessoa ágil</li><li>peixe</li></ol>")));
        // A page whose only heading is English gives no Portuguese definitions.
        assertEquals("Nada encontrado.", decifra.decifrarWiktionary(pagina(
                "<h2 id=\"English\">English</h2><ol><li>cat</li></ol>")));
    }
}
