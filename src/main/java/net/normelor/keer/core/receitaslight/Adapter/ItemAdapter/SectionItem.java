package net.normelor.keer.core.receitaslight.Adapter.ItemAdapter;

/**
 * Section header row of a listing, holding only its title.
 */
public class SectionItem implements ItemAdapter {

    private String titulo;

    public SectionItem(String titulo) {
        this.titulo = titulo;
    }

    public String getTitulo() {
        return titulo;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public boolean isItemLista() {
        return false;
    }
}
