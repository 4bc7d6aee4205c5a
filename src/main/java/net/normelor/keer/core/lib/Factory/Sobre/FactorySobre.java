package net.normelor.keer.core.lib.Factory.Sobre;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import net.normelor.keer.core.lib.Factory.IFactory;

public class FactorySobre<T extends ConteudoSobre> implements IFactory {

    private T sobre;

    public T getSobre(){ return this.sobre; }
    public void setSobre(T sobre){ this.sobre = sobre; }

    /**
     * Builds the content through the class's no-argument constructor. Reflection failures reach
     * the caller as InstantiationException or IllegalAccessException.
     */
    public FactorySobre(Class<T> tipoSobre) throws InstantiationException,IllegalAccessException{
        setSobre(tipoSobre.newInstance());
    }

    /**
     * Método que retorna o nome da view.
     * @return Nome da View.
     */
    @Override
    public String getNomeView() {
        return getSobre().getNomeView();
    }

    /**
     * Método que constroi o conteúdo da view.
     * @param context Contexto da Activity.
     * @param drawerLayout Drawer layout ao qual este conteúdo deve ser adicionado.
     * @return O drawer layout preenchido, ou null se não houver conteúdo.
     */
    @Override
    public View constroiView(final Context context, final DrawerLayout drawerLayout) throws InstantiationException, IllegalAccessException {
        T sobre = getSobre();

        if(sobre != null){
            sobre.conteudoContext(context,drawerLayout);
            // Returns the same drawer layout it was given, now filled in by the content. It does
            // not return a new view.
            return drawerLayout;
        }

        return null;
    }
}
