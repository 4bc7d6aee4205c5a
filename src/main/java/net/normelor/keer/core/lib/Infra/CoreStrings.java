/*
 * Constants whose name() strings serve as keys; DownloadFile uses two as preference names.
 */
package net.normelor.keer.core.lib.Infra;

public enum CoreStrings {
    downloadedContent,
    finished,
    notificacoes,
    ativarNotificacoes,
    tituloNotificacao,
    conteudoNotificacao,
    dataNotificacao,
    modelos,
    idCategoriaEmUso,
    idCategoriaSecundariaEmUso,
    ignoreJsonVersion
}
