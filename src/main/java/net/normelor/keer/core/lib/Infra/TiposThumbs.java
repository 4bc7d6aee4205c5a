/*
 * Holds the single thumbnail type quadrado, with no attached values.
 */
package net.normelor.keer.core.lib.Infra;

public enum TiposThumbs {
    quadrado
}
