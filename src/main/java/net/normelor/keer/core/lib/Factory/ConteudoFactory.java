/*
 * Base for content that reports which TipoComportamento its view uses.
 */
package net.normelor.keer.core.lib.Factory;

import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;

public abstract class ConteudoFactory {

public abstract TipoComportamento getComportamentoView();

}
