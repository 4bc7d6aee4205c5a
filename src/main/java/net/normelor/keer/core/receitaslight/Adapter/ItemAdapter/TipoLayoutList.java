package net.normelor.keer.core.receitaslight.Adapter.ItemAdapter;

/**
 * Row layout variants, named by which of image, title and description appear.
 */
public enum TipoLayoutList {
    /*Titulo e Descricao*/
    TituloDescricao,
    /*Imagem e Titulo*/
    ImagemTitulo,
    /*Imagem, Titulo e Descricao*/
    ImagemTituloDescricao
}
