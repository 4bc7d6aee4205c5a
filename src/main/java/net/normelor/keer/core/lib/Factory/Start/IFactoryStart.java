package net.normelor.keer.core.lib.Factory.Start;

/**
 * IFactoryStart
 *
 * Interface para a classe FactoryStart.
 */
public interface IFactoryStart {
    /**
     * Método que executa o download da url json preenchendo o objeto.
     * @param url Objeto String contendo a url de download para o objeto json.
     */
    public void executeRequestUrl(final String url, final String urlTagsBusca, final boolean ignoreJsonVersion);

}
