/*
 * Renders the about page. It picks a Portuguese or English HTML template by the device language
 * and fills its placeholder tokens with the app version, the content's last-update date and a
 * resource string. The result is loaded into a WebView. conteudoContext drives the whole flow and
 * calls setVersaoApp first, because the version it substitutes is read from the field that call
 * sets. Both templates name their images by bare file name, and these resolve against the drawable
 * base URL passed to the WebView when loading.
 */
package net.normelor.keer.core.receitaslight.Contexto;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;

import java.util.Locale;

import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Factory.Sobre.ConteudoSobre;
import net.normelor.keer.core.lib.Modelo.Local;
import net.normelor.keer.core.receitaslight.GlobalApplication;
import net.normelor.keer.core.receitaslight.R;

public class Sobre extends ConteudoSobre {

    /**
     * Null until setVersaoApp runs; getVersaoApp returns whatever the last call stored.
     */
    private String versaoApp;
    /**
     * Portuguese template. txVersion, txDate and txAppend are plain-text tokens that
     * conteudoContext replaces literally at every occurrence. Any edit must keep each token's
     * spelling intact and avoid those words in the visible text, or they would be replaced too.
     * Image sources are bare file names resolved against the drawable resource base, so a renamed
     * drawable must be renamed here as well.
     */
    private String html = "<p style=\"background: #f5f5f5; text-align: center; padding: 10px 0;\">\n" +
            "<span><img src=\"logo_keer_sobre.png\"></span> <br /> \n" +
            "<span style=\"font-family: Arial; font-size: 14px; color: #6d6b6b;\">txVersion</span> <br /> \n" +
            "<span style=\"font-family: Arial; font-size: 14px; color: #6d6b6b;\">txDate</span> <br /> \n" +
            "<span style=\"font-family: Arial; font-size: 12px; color: #6d6b6b;\">txAppend</span></p>\n" +
            "<p style=\"font-size: 22px; font-family: Arial; color: #d34d4d; margin-top: 10px; text-align: center; font-weight: bold;\">Sua informação na hora e aonde seus clientes precisarem.</p>\n" +
            "\n" +
            "<p style=\"font-size: 18px; color: #000; border-bottom: 2px solid #f5f5f5;\">Plataforma mobile para o setor de turismo:</p>\n" +
            "<ul style=\"list-style: none; float: left; margin-left: -33px; margin-top: -5px; font-family: Arial; width: 100%;\">\n" +
            "<li style=\"margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;\"><span style=\"background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;\"><img style=\"vertical-align: middle;\" src=\"icone_hoteis_sobre.png\" alt=\"\" /></span>\u00a0 Hotéis;</li>\n" +
            "<li style=\"margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;\"><span style=\"background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;\"><img style=\"vertical-align: middle;\" src=\"icone_eventos_sobre.png\" alt=\"\" /></span>\u00a0 Eventos;</li>\n" +
            "<li style=\"margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;\"><span style=\"background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;\"><img style=\"vertical-align: middle;\" src=\"icone_ciasmaritimas_sobre.png\" alt=\"\" /></span>\u00a0 Cias Marítimas;</li>\n" +
            "<li style=\"margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;\"><span style=\"background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;\"><img style=\"vertical-align: middle;\" src=\"icone_receptivos_sobre.png\" alt=\"\" /></span>\u00a0 Receptivos;</li>\n" +
            "<li style=\"margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;\"><span style=\"background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;\"><img style=\"vertical-align: middle;\" src=\"icone_destinos_sobre.png\" alt=\"\" /></span>\u00a0 Destinos turísticos;</li>\n" +
            "<li style=\"margin: 10px 0 0px 0; font-family: Arial; font-size: 18px;\"><span style=\"background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;\"><img style=\"vertical-align: middle;\" src=\"icone_agencias_sobre.png\" alt=\"\" /></span>\u00a0 Agências de viagem.</li>\n" +
            "</ul>\n" +
            "<p>\u00a0</p>\n" +
            "<p style=\"font-size: 18px; color: #000; border-bottom: 2px solid #f5f5f5;\">Para maiores informações, entre em contato conosco:</p>\n" +
            "<ul style=\"list-style: none; float: left; margin-left: -33px; margin-top: -5px; font-family: Arial; width: 100%;\">\n" +
            "<li style=\"margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;\"><span style=\"background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;\"><img style=\"vertical-align: middle;\" src=\"icone_sobre_telefone.png\" alt=\"\" /></span> <a style=\"text-decoration: none; color: #000;\" href=\"tel:01155500100\">\u00a0(11) 5550-0100</a></li>\n" +
            "<li style=\"margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;\"><span style=\"background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;\"><img style=\"vertical-align: middle;\" src=\"icone_sobre_email.png\" alt=\"\" /></span> <a style=\"text-decoration: none; font-weight: none; color: #000;\" href=\"mailto:contato@exemplo.example\">\u00a0contato@exemplo.example</a></li>\n" +
            "<li style=\"margin: 10px 0 0px 0; font-family: Arial; font-size: 18px;\"><span style=\"background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;\"><img style=\"vertical-align: middle;\" src=\"icone_sobre_site.png\" alt=\"\" /></span> <a style=\"text-decoration: none; font-weight: none; color: #000;\" href=\"http://www.exemplo.example/\">\u00a0www.exemplo.example</a></li>\n" +
            "</ul>\n" +
            "<p>\u00a0</p>\n" +
            "<p style=\"background: #f5f5f5; clear: both; text-align: center; font-family: Arial; font-size: 16px; color: #000; padding: 20px 0;\">Um produto <span style=\"font-weight: bold; color: #0c33a5;\">Exemplo Tech</span></p>";
    /**
     * English template, with single-quoted attributes so no escaping is needed inside the Java
     * string. It holds txVersion and txDate but no txAppend token, so the third replace leaves it
     * unchanged and its fixed bracketed text stays on the page.
     */
    private String htmlIngles = "<p style='background: #f5f5f5; text-align: center; padding: 10px 0;'>" +
            "<span><img src='logo_keer_sobre.png'></span> <br />" +
            "<span style='font-family: Arial; font-size: 14px; color: #6d6b6b;'>Version txVersion</span> <br />" +
            "<span style='font-family: Arial; font-size: 14px; color: #6d6b6b;'>txDate</span><br />" +
            "<span style='font-family: Arial; font-size: 12px; color: #6d6b6b;'>(content date)</span>" +
            "</p>" +
            "<p style='font-size: 22px; font-family: Arial; color: #d34d4d; margin-top: 10px; text-align: center; font-weight: bold;'>Your information, when and where your customers need it.</p>" +
            "<p style='font-size: 18px; color: #000; border-bottom: 2px solid #f5f5f5; font-family: Arial;'>Mobile platform for travel and tourism sector:</p>" +
            "<ul style='list-style: none; float: left; margin-left: -33px; margin-top: -5px; font-family: Arial; width: 100%;'>" +
            "<li style='margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;'><span style='background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;'><img style='vertical-align: middle;' src='icone_hoteis_sobre.png' alt='' /></span>\u00a0 Hotels;</li>" +
            "<li style='margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;'><span style='background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;'><img style='vertical-align: middle;' src='icone_eventos_sobre.png' alt='' /></span>\u00a0 Events;</li>" +
            "<li style='margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;'><span style='background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;'><img style='vertical-align: middle;' src='icone_ciasmaritimas_sobre.png' alt='' /></span>\u00a0 Maritime Companies;</li>" +
            "<li style='margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;'><span style='background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;'><img style='vertical-align: middle;' src='icone_receptivos_sobre.png' alt='' /></span>\u00a0 Incoming Services;</li>" +
            "<li style='margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;'><span style='background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;'><img style='vertical-align: middle;' src='icone_destinos_sobre.png' alt='' /></span>\u00a0 Tourism Destinations;</li>" +
            "<li style='margin: 10px 0 0px 0; font-family: Arial; font-size: 18px;'><span style='background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;'><img style='vertical-align: middle;' src='icone_agencias_sobre.png' alt='' /></span>\u00a0 Travel Agencies.</li>" +
            "</ul>" +
            "<p>\u00a0</p>" +
            "<p style='font-size: 18px; color: #000; border-bottom: 2px solid #f5f5f5; font-family: Arial;'>For further information, contact us:</p>" +
            "<ul style='list-style: none; float: left; margin-left: -33px; margin-top: -5px; font-family: Arial; width: 100%;'>" +
            "<li style='margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;'><span style='background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;'><img style='vertical-align: middle;' src='icone_sobre_telefone.png' alt='' /></span> <a style='text-decoration: none; color: #000;' href='tel:+5501155500100'>+55\u00a0(11) 5550-0100</a></li>" +
            "<li style='margin: 10px 0 33px 0; font-family: Arial; font-size: 18px;'><span style='background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;'><img style='vertical-align: middle;' src='icone_sobre_email.png' alt='' /></span> <a style='text-decoration: none; font-weight: none; color: #000;' href='mailto:contato@exemplo.example'>\u00a0contato@exemplo.example</a></li>" +
            "<li style='margin: 10px 0 0px 0; font-family: Arial; font-size: 18px;'><span style='background: #d34d4d; border-radius: 50%; padding: 12px 11px 15px 10px;'><img style='vertical-align: middle;' src='icone_sobre_site.png' alt='' /></span> <a style='text-decoration: none; font-weight: none; color: #000;' href='http://www.exemplo.example/'>\u00a0www.exemplo.example</a></li>" +
            "</ul>" +
            "<p>\u00a0</p>" +
            "<p style='background: #f5f5f5; clear: both; text-align: center; font-family: Arial; font-size: 16px; color: #000; padding: 20px 0;'>An <span style='font-weight: bold; color: #0c33a5;'>Exemplo Tech</span> product</p>";

    public String getVersaoApp() {
        return versaoApp;
    }

    /**
     * Takes a Context rather than the version itself and reads the version from the application
     * object. The cast requires the application to be the receitaslight GlobalApplication, or it
     * throws ClassCastException.
     */
    public void setVersaoApp(Context context) {
        versaoApp = ((GlobalApplication) context.getApplicationContext()).getVersionApp();
    }

    @Override
    public TipoComportamento getComportamentoView() {
        return TipoComportamento.Padrao;
    }

    @Override
    public String getNomeView() {
        // Fixed title returned whatever the device language, unlike the page body, which switches
        // templates.
        return "Sobre";
    }

    @Override
    public void conteudoContext(Context context, DrawerLayout appView) throws InstantiationException, IllegalAccessException {

        // Must run before the replaces below, which read versaoApp through getVersaoApp; otherwise
        // they would see null.
        setVersaoApp(context);

        // Supplies the last-update date substituted for txDate; the application context must be
        // the receitaslight GlobalApplication for this cast.
        Local local = ((GlobalApplication) context.getApplicationContext()).getLocal();
        // Resource string used only for the txAppend token, so it shows on the Portuguese page
        // alone.
        String string_dataUltimaAtualizacaoConteudo = context.getString(R.string.data_ultima_atualizacao_conteudo);

        String htmlFinal;
        // getLanguage returns just the language code, so pt_BR and pt_PT both give "pt" and select
        // the Portuguese template; every other language gets the English one.
        if (Locale.getDefault().getLanguage().equals("pt")) {
            // String.replace needs non-null replacements, so a null version, date or resource
            // string throws NullPointerException here. For example, a version of 2.1 turns the
            // English line into "Version 2.1", and the stored date replaces txDate as-is, with no
            // formatting.
            htmlFinal = html.replace("txVersion", getVersaoApp())
                    .replace("txDate", local.getDataUltimaAtualizacao())
                    .replace("txAppend", string_dataUltimaAtualizacaoConteudo);
        } else {
            htmlFinal = htmlIngles.replace("txVersion", getVersaoApp())
                    .replace("txDate", local.getDataUltimaAtualizacao())
                    .replace("txAppend", string_dataUltimaAtualizacaoConteudo);
        }

        // A layout without this WebView id skips loading silently, leaving the built HTML unused.
        WebView sobreWeb = (WebView) appView.findViewById(R.id.WebView);
        if (sobreWeb != null) {
            // The page is static markup with no scripts, so JavaScript stays off.
            sobreWeb.getSettings().setJavaScriptEnabled(false);
            // Keeps the WebView out of focus traversal.
            sobreWeb.setFocusable(false);
            // The drawable base URL makes the relative image names load from the app's drawable
            // resources. The content is declared as UTF-8 HTML so the accented Portuguese text and
            // non-breaking spaces render correctly. The history URL is null.
            sobreWeb.loadDataWithBaseURL("file:///android_res/drawable/", htmlFinal, "text/html", "utf-8", null);
        }
    }
}
