/*
 * Names the model kinds that getTipoArquivo implementations return.
 */
package net.normelor.keer.core.lib.Modelo;

public enum TipoArquivo {
    Local, Categoria, CategoriaSecundaria, CategoriaLista, Item, ItemLista, Galeria, MenuLateral
}
