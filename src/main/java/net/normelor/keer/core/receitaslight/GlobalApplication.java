/*
 * Holds the app-wide state of the session: the main and secondary categories in use, the current
 * Local and the app's version name. Each getter returns the cached value and, when it is null,
 * falls back to a loader: categories are found by the ids stored in the "modelos" preferences, the
 * Local is the first persisted record and the version comes from the package manager. Choosing a
 * main category clears the secondary one both in memory and in preferences, so the two stay
 * consistent. Loader errors are logged and give null rather than propagating.
 */
package net.normelor.keer.core.receitaslight;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import net.normelor.keer.core.lib.Dao.CategoriaSecundariaDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.CategoriaSecundaria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.Local;
import net.normelor.keer.core.lib.Persistencia.IPersistencia;
import net.normelor.keer.core.lib.Persistencia.Persistencia;

public class GlobalApplication extends Application {

    private Categoria categoriaEmUso;
    private CategoriaSecundaria categoriaSecundariaEmUso;
    private Local local;
    public ArrayList<Item> itensParaSeremDetalhados = new ArrayList<>();
    private String versionApp;

    public Categoria getCategoriaEmUso() {
        // The loader's result is returned but not stored in categoriaEmUso, so while the field is
        // null every call repeats the preferences read and the list search.
        return categoriaEmUso != null ? categoriaEmUso : setCategoriaEmUsoFromSharedPrefs();
    }

    public void setCategoriaEmUso(Categoria categoriaEmUso) {
        this.categoriaEmUso = categoriaEmUso;
        // Clearing the stored secondary id drops a secondary category picked under the previous
        // main category; the main category's own id is not written here, callers such as the home
        // adapter store it.
        getSharedPreferences(CoreStrings.modelos.name(), MODE_PRIVATE).edit().remove(CoreStrings.idCategoriaSecundariaEmUso.name()).apply();
        this.categoriaSecundariaEmUso = null;
    }

    public void setCategoriaEmUso(CategoriaSecundaria categoriaSecundariaEmUso) {
        // This overload changes only memory; no secondary id is written to preferences here.
        this.categoriaSecundariaEmUso = categoriaSecundariaEmUso;
    }

    public Categoria setCategoriaEmUsoFromSharedPrefs() {
        Categoria categoriaSaved = null;
        try {
            // An empty string stands for "no stored id" and ends the lookup with null.
            String idCategoria = getSharedPreferences(CoreStrings.modelos.name(), MODE_PRIVATE).getString(CoreStrings.idCategoriaEmUso.name(), "");
            if (!idCategoria.isEmpty()) {
                IPersistencia<Categoria> iPersistencia = new Persistencia<>(Categoria.class);
                List<Categoria> listCategorias = iPersistencia.getObjeto(getBaseContext());
                if (listCategorias != null && !listCategorias.isEmpty()) {
                    for (Categoria categoria : listCategorias) {
                        // Takes the first category whose id equals the stored one; getIdCategoria
                        // returning null for any category scanned before the match throws and is
                        // logged below.
                        if (categoria.getIdCategoria().equals(idCategoria)) {
                            categoriaSaved = categoria;
                            break;
                        }
                    }
                }
                // Categoria salva não encontrada: limpa a categoria secundária
                if (categoriaSaved == null) {
                    // When the stored main id no longer matches any persisted category, the
                    // secondary selection is discarded as well, in memory and in preferences.
                    categoriaSecundariaEmUso = null;
                    getSharedPreferences(CoreStrings.modelos.name(), MODE_PRIVATE).edit().remove(CoreStrings.idCategoriaSecundariaEmUso.name()).apply();
                }
            }
        }
        catch (Exception e) {
            CoreLog.e(e.getMessage(), GlobalApplication.class);
        }
        return categoriaSaved;
    }

    public CategoriaSecundaria getCategoriaSecundariaEmUso() {
        // As with the main category, the loaded value is not cached, so the database query runs on
        // each call while the field is null.
        return categoriaSecundariaEmUso != null ? categoriaSecundariaEmUso : setCategoriaSecundariaEmUsoFromSharedPrefs();
    }

    public CategoriaSecundaria setCategoriaSecundariaEmUsoFromSharedPrefs() {
        CategoriaSecundaria categoriaSecundariaSaved = null;
        try {
            String idCategoriaSecundaria = getSharedPreferences(CoreStrings.modelos.name(), MODE_PRIVATE).getString(CoreStrings.idCategoriaSecundariaEmUso.name(), "");
            if (!idCategoriaSecundaria.isEmpty()) {
                DatabaseHelper dHelper = net.normelor.keer.core.lib.GlobalApplication.getDatabaseHelper(getBaseContext());
                CategoriaSecundariaDao dCategoriaSecundaria = new CategoriaSecundariaDao(dHelper.getConnectionSource());
                List<CategoriaSecundaria> listCategoriaSecundarias = dCategoriaSecundaria.queryForEq("idCategoriaSecundaria", idCategoriaSecundaria);
                // An id with no matching row gives an empty list, so get(0) throws; the catch logs
                // it and null is returned.
                categoriaSecundariaSaved = listCategoriaSecundarias.get(0);
            }
        }
        catch (Exception e) {
            CoreLog.e(e.getMessage(), GlobalApplication.class);
        }
        return categoriaSecundariaSaved;
    }

    public void resetCategoriaEmUso() {
        // Only the in-memory field is cleared; the stored id stays, so the next getCategoriaEmUso
        // reloads from preferences.
        this.categoriaEmUso = null;
    }

    public void resetLocal() {
        this.local = null;
    }

    public Local getLocal() {
        // The load is retried on every call until a Local is found, because an empty or null
        // persisted list leaves the field null.
        if (this.local == null) {
            setLocal();
        }
        return this.local;
    }

    public void setLocal() {
        try {
            IPersistencia<Local> iPersistencia = new Persistencia<>(Local.class);
            List<Local> listLocal = iPersistencia.getObjeto(getBaseContext());
            if (listLocal != null && listLocal.size() > 0) {
                this.local = listLocal.get(0);
            }
        }
        catch (InstantiationException e) {
            CoreLog.e(e.getMessage(), GlobalApplication.class);
        }
        catch (IllegalAccessException e) {
            CoreLog.e(e.getMessage(), GlobalApplication.class);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    public String getVersionApp() {
        // Retries the lookup whenever the cached value is null or empty, for example when the
        // package has no versionName.
        if (this.versionApp == null || this.versionApp.isEmpty()) {
            setVersionApp();
        }
        return versionApp;
    }

    public void setVersionApp() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            if(packageInfo != null){
                this.versionApp = packageInfo.versionName;
            }
        }
        catch(PackageManager.NameNotFoundException e){
            CoreLog.e(e.getMessage(), GlobalApplication.class);
        }
    }
}
