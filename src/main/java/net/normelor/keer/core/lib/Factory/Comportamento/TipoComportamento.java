/*
 * Lists the behaviour kinds content can declare; FactoryComportamento acts on a subset and ignores
 * others, such as Home.
 */
package net.normelor.keer.core.lib.Factory.Comportamento;

public enum TipoComportamento {

//	Geral (Itens da lista)
	Padrao,IrDiretoGaleriaFotos,ApresentaArquivo,SomenteMostrarNaListagem,
    ListagemTags,ListagemPadrao,ApresentarImagem,Home,AbrirURL,AbrirDialPhone,AbrirEmail,AbrirYoutube,
    AbrirPlaylistYouTube,AbrirMaps,ApresentarDetalheItem,Listagem4niveis
}
