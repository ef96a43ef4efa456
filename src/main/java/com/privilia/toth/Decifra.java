/*
 * Turns raw HTML from a Wikipedia article page or a Wiktionary page into a short Portuguese text
 * answer, using only string searches and cuts and no HTML parser. decifrar checks marker strings
 * in a fixed order to choose between a "did you mean" suggestion, a disambiguation list, the first
 * sentence of an article, or a fixed message. decifrarWiktionary keeps the page body and pulls out
 * the first definitions list after the Portuguese anchor. Several helpers call themselves, each
 * pass cutting one region out and handing the shorter string on until nothing matching is left;
 * the class keeps no state between calls.
 */
package com.privilia.toth;

public class Decifra {

    /**
     * The first marker found wins, so a page containing both "noarticletext" and
     * "mw-parser-output" is handled as not found; the check is "> 0", so a marker at index 0
     * counts as absent.
     */
    public String decifrar(String conteudo){
        return  (conteudo.indexOf("noarticletext") > 0 ) ? decifraartigonaoencontrado(conteudo) :
                (conteudo.indexOf("\"disambig\"") > 0 ) ? decifraambiguo(conteudo) :
                (conteudo.indexOf("\"mw-parser-output\"") > 0 ) ? decifraartigo(conteudo) :
                (conteudo.indexOf("searchresults") > 0 ) ? "Tente ser mais claro." :
                "Nada encontrado.";
    }

    public String decifrarWiktionary(String conteudo){
        conteudo = cortabody(conteudo);
        // The definitions list is cut out, every nested ul block is removed, and separaduasli
        // keeps the text up to the end of the second li.
        return  (conteudo.indexOf("Portugu.C3.AAs_2") > 0 ) ? separaduasli(retiraul(decifrasignificadoemPTBR(conteudo)),0,0,1) :
                "Nada encontrado.";
    }


    private String decifrasignificadoemPTBR(String conteudo) {
        // Finds the first "<ol" after the anchor, then moves past that tag's closing ">" so the
        // result holds only the list content, ending before the next "</ol>".
        int pontoinicial = conteudo.indexOf("<ol", conteudo.indexOf("Portugu.C3.AAs_2"));
        pontoinicial = (conteudo.indexOf(">", pontoinicial)+1);
        return conteudo.substring(pontoinicial, conteudo.indexOf("</ol>", pontoinicial));
    }

    private String decifraambiguo(String conteudo) {
        // Keeps the region from the first "<p>" after "disambig" up to the next "</div>"; the
        // following line drops everything from the last "</ul>" onward.
        conteudo = conteudo.substring(conteudo.indexOf("<p>", conteudo.indexOf("disambig")), conteudo.indexOf("</div>", conteudo.indexOf("<p>", conteudo.indexOf("disambig"))));
        conteudo = conteudo.substring(0,conteudo.lastIndexOf("</ul>"));
        conteudo = conteudo.replace("<ul>","<br>(").replace("</ul>",")<br>");
        conteudo = conteudo.replace("<li>","").replace("</li>",".");
        return conteudo+".";
    }

    private String decifraartigo(String conteudo){
        // Tables and hatnotes that come before the first paragraph, and any paragraph holding
        // "printfooter", are removed first, so the "<p>" found next is the lead paragraph.
        conteudo = retiraprintfooter(retirahatnote(retiratable(cortabody(conteudo))),0);
        int inicio = conteudo.indexOf("<p>",conteudo.indexOf("\"mw-parser-output\""));
        conteudo = conteudo.substring(inicio,conteudo.indexOf("</p>",inicio));
        // Keeps text up to, but not including, the first period; if there is none, or it sits at
        // index 0, the whole paragraph stays.
        conteudo = conteudo.substring(0, (conteudo.indexOf(".") >0) ? conteudo.indexOf(".") : conteudo.length());
        conteudo = retiratraducaolatim(conteudo.replace("[</span>","</span ").replace("<span>]"," span>"),0);
        return conteudo+".";
    }

    private String decifraartigonaoencontrado(String conteudo){
        // The +3 skips the "<i>" tag itself, so the suggestion is the text of the first italic
        // element after the marker, e.g. "Talvez seja Roma?.".
        int inicio = conteudo.indexOf("<i>",conteudo.indexOf("noarticletext"))+3;
        conteudo  = "Talvez seja "+conteudo.substring(inicio, conteudo.indexOf("</i>",inicio))+"?";
        return conteudo+".";
    }



    private String cortabody(String conteudo){
        // inicio points at the ">" that closes the body tag, so the returned text starts with that
        // ">"; empty paragraphs holding only a line break are then removed.
        int inicio = conteudo.indexOf(">",conteudo.indexOf("<body"));
        conteudo = conteudo.substring(inicio,conteudo.indexOf("</body>",inicio));
        conteudo = conteudo.replace("<p><br></p>","");
        return conteudo;
    }

    /**
     * The cut keeps "</table>" itself; recursion stops once no table starts before the first
     * paragraph, or no such paragraph exists (index -1).
     */
    private String retiratable(String conteudo){
        int iniciotagp = conteudo.indexOf("<p>",conteudo.indexOf("\"mw-parser-output\""));
        int iniciotagtable = conteudo.indexOf("<table");
        if( iniciotagtable > 0  && iniciotagtable < iniciotagp){
            int inicio = conteudo.indexOf("<table");
            int fim = conteudo.indexOf("</table>",inicio);
            conteudo = conteudo.substring(0,inicio) + conteudo.substring(fim,conteudo.length());
            conteudo = retiratable(conteudo);
        }
        return conteudo;
    }

    /**
     * Same approach as retiratable, applied to hatnote divs; the closing "</div>" stays in the
     * string.
     */
    private String retirahatnote(String conteudo){
        int iniciotagp = conteudo.indexOf("<p>",conteudo.indexOf("\"mw-parser-output\""));
        int iniciotaghatnote = conteudo.indexOf("<div class=\"hatnote\">");
        if( iniciotaghatnote > 0  && iniciotaghatnote < iniciotagp){
            int inicio = conteudo.indexOf("<div class=\"hatnote\">");
            int fim = conteudo.indexOf("</div>",inicio);
            conteudo = conteudo.substring(0,inicio) + conteudo.substring(fim,conteudo.length());
            conteudo = retirahatnote(conteudo);
        }
        return conteudo;
    }

    /**
     * Looks at the next parenthesised group from inicio and removes it, both parentheses included,
     * when ">latim<" lies inside; the search then continues from that group's old end index.
     */
    private String retiratraducaolatim(String conteudo , int inicio){
        if(conteudo.indexOf(">latim<") > 0 && conteudo.indexOf(")",conteudo.indexOf("(",inicio)) > 0 && conteudo.indexOf("(",inicio) > 0) {
            int inicioparentese = conteudo.indexOf("(", inicio);
            int fim = conteudo.indexOf(")", inicioparentese);
            int latimnomeio = conteudo.indexOf(">latim<", inicioparentese);
            if (latimnomeio > inicioparentese && latimnomeio < fim)
                conteudo = conteudo.substring(0, inicioparentese) + conteudo.substring(fim + 1, conteudo.length());
            conteudo = retiratraducaolatim(conteudo, fim);
        }
        return conteudo;
    }

    /**
     * A paragraph is dropped from its "<p>" up to, but not including, its "</p>" when
     * "printfooter" lies inside it; the scan then continues from the old "</p>" index.
     */
    private String retiraprintfooter(String conteudo , int inicio){
        if(conteudo.indexOf("\"printfooter\"") > 0 && conteudo.indexOf("</p>",conteudo.indexOf("<p>",inicio)) > 0 && conteudo.indexOf("<p>",inicio) > 0) {
            int iniciotagp = conteudo.indexOf("<p>", inicio);
            int fim = conteudo.indexOf("</p>", iniciotagp);
            int printfooternomeio = conteudo.indexOf("\"printfooter\"", iniciotagp);
            if (printfooternomeio > iniciotagp && printfooternomeio < fim)
                conteudo = conteudo.substring(0, iniciotagp) + conteudo.substring(fim, conteudo.length());
            conteudo = retiraprintfooter(conteudo, fim);
        }
        return conteudo;
    }

    private String retiraul(String conteudo) {
        if(conteudo.indexOf("<ul") > 0 && conteudo.indexOf("</ul>") > 0) {
            // The cut starts three characters before "<ul" and ends after the five characters of
            // "</ul>".
            int inicio = conteudo.indexOf("<ul") - 3;
            int fim = conteudo.indexOf("</ul>", inicio) + 5;
            conteudo = conteudo.substring(0, inicio) + conteudo.substring(fim);
            conteudo = retiraul(conteudo);
        }
        return conteudo;
    }

    /**
     * For "<li>A</li><li>B</li><li>C</li>": qnt 1 finds A, qnt 2 finds B at index 10 with fim 20,
     * and qnt 3 returns "<li>A</li><br><li>B</li>". With fewer than two items the text comes back
     * unchanged.
     */
    private String separaduasli(String conteudo, int inicio, int fim, int qnt) {
        if(qnt <= 2){
            if(conteudo.indexOf("<li",fim) >= 0 && conteudo.indexOf("</li>",conteudo.indexOf("<li",fim)) > 0 )
            conteudo = separaduasli(conteudo, conteudo.indexOf("<li",fim),conteudo.indexOf("</li>",fim)+5,qnt + 1);

        }else {
            conteudo = conteudo.substring(0,inicio)+"<br>"+conteudo.substring(inicio,fim);
        }
        return conteudo;
    }

}
