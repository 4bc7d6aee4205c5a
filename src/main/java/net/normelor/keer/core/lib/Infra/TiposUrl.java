/*
 * Two plain constants naming URL kinds, with no attached values.
 */
package net.normelor.keer.core.lib.Infra;

public enum TiposUrl {
    UrlForThumbs,
    urlDominio
}
