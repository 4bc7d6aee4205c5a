/*
 * Names listing sort orders; PosicaoItem is the only constant.
 */
package net.normelor.keer.core.lib.Modelo;

public enum TipoOrdenacaoListagem {
    PosicaoItem
}
