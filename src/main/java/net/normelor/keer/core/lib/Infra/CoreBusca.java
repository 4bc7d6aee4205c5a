/*
 * Searches stored list items and tags for a query, stripping accents from the query first. The
 * item search matches the query as a substring of each item's ASCII title or tags and sorts the
 * results by title. It then attaches each item's main category by following subcategory, then an
 * optional secondary category, to category. Failures yield an empty or partial list instead of an
 * exception.
 */
package net.normelor.keer.core.lib.Infra;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import net.normelor.keer.core.lib.Dao.CategoriaDao;
import net.normelor.keer.core.lib.Dao.CategoriaListaDao;
import net.normelor.keer.core.lib.Dao.CategoriaSecundariaDao;
import net.normelor.keer.core.lib.Dao.ItemListaDao;
import net.normelor.keer.core.lib.Dao.TagsBuscaDAO;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.CategoriaSecundaria;
import net.normelor.keer.core.lib.Modelo.ItemLista;
import net.normelor.keer.core.lib.Modelo.SubCategoria;

public class CoreBusca {
	public static ArrayList<ItemLista> buscarItensLista(Context context, String query) {

		ArrayList<ItemLista> itensLista = new ArrayList<ItemLista>();

		try
		{
			// NFD splits accented letters into a base letter plus a combining mark, and the regex
			// drops every non-ASCII character, so "Café" becomes "Cafe" to match the tituloAscii
			// and tagsAscii columns.
			String queryAscii = Normalizer.normalize(query, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);		
			CategoriaDao categoriaDao = new CategoriaDao(dHelper.getConnectionSource());
			CategoriaSecundariaDao categoriaSecundariaDao = new CategoriaSecundariaDao(dHelper.getConnectionSource());
			CategoriaListaDao categoriaListaDao = new CategoriaListaDao(dHelper.getConnectionSource());
			ItemListaDao itemListaDao = new ItemListaDao(dHelper.getConnectionSource());


			QueryBuilder<ItemLista, Integer> queryBuilder = itemListaDao.queryBuilder();
			queryBuilder
            .where()
            .like("tituloAscii", "%"+queryAscii+"%")
            .or()
            .like("tagsAscii", "%"+queryAscii+"%");
			queryBuilder.orderBy("titulo", true);
			
			List<ItemLista> itemsLista = itemListaDao.query(queryBuilder.prepare());

			for (ItemLista itemLista : itemsLista) {
				// An item whose lookup throws NullPointerException is left out and the loop goes
				// on; any other exception, such as get(0) on an empty result, ends the search with
				// the items gathered so far.
				try{
					String idSubcategoria = itemLista.getIdSubCategoria();
					SubCategoria subcategoria = categoriaListaDao.queryForEq(SubCategoria.ID_SUBCATEGORIA_FIELD_NAME, idSubcategoria).get(0);

					String idCategoria;
					// A subcategory without a secondary category links to its category directly;
					// otherwise the category comes from the secondary one.
					if(subcategoria.getIdCategoriaSecundaria() == null){
						idCategoria = subcategoria.getIdCategoria();
					}
					else{
						String idCatSec = subcategoria.getIdCategoriaSecundaria();
						CategoriaSecundaria catSec = categoriaSecundariaDao.queryForEq("idCategoriaSecundaria", idCatSec).get(0);
						idCategoria = catSec.getIdCategoria();
					}

					Categoria categoria = categoriaDao.queryForEq("idCategoria", idCategoria).get(0);
					itemLista.setCategoriaPrincipal(categoria);
					itensLista.add(itemLista);
				}catch(NullPointerException ex){
				}
			}
		}
		catch(Exception ex)
		{
		}
		return itensLista;
	}

	public static ArrayList<String> buscarTags(Context context, String query){
		ArrayList<String> tags;
		try{
			String queryAscii = Normalizer.normalize(query, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			tags = new TagsBuscaDAO(context).buscarTodasTags(queryAscii);
		}catch(Exception ex){
			// Any exception yields an empty tag list rather than propagating.
			tags = new ArrayList<String>();
		}
		return tags;
	}
}
