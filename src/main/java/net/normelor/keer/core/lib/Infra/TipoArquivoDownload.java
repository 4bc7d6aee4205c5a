/*
 * Lists five download kinds as plain constants, with no attached data.
 */
package net.normelor.keer.core.lib.Infra;

public enum TipoArquivoDownload {
    FotoGaleria,
    FotoDetalhe,
    FotoHome,
    FotoListagem,
    ArquivoLeitura;


}
