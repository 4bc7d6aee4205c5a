/*
 * Performs concrete open actions for the single Categoria, Item or ItemLista given at
 * construction. Gallery and full-image screens get shared state through GlobalApplication before
 * they are shown. Dial, e-mail, video, maps and PDF actions start Android intents built from the
 * stored object's values. Only the fields set by the chosen constructor are non-null, so each
 * method depends on which constructor was used; the ItemLista constructor also keeps its first
 * item as item.
 */
package net.normelor.keer.core.lib.Factory.File;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.ItemLista;
import net.normelor.keer.core.lib.ViewGallery.FullGallery;
import net.normelor.keer.core.lib.ViewGallery.GridGallery;

@SuppressLint("NewApi")
public class FactoryFile {

	private Categoria categoria;
	private Item item;
    private ItemLista itemLista;


	public FactoryFile(Categoria categoria){
		this.categoria = categoria;
	}

	public FactoryFile(Item item){
		this.item = item;
	}

    public FactoryFile(ItemLista item){
        this.itemLista =item;
        // Keeping the element at index 0 lets openGallery, which reads item, work for a list item
        // too.
        this.item = item.getItem().get(0);
    }

	

	

	@SuppressLint("NewApi")
	public void openGallery(Context context){


		// Clears any category left by openImage, then passes the item to the grid gallery through
		// GlobalApplication.
		GlobalApplication.setCategoriaFullImage(null);
		GlobalApplication.setItemGridGallery(item);

		GridGallery gridGallery = new GridGallery();
		gridGallery.apresentaGallery(context);

	}

	@SuppressLint("NewApi")
	public void openImage(Context context){

		// Shared state is set before apresentaGallery runs, so the full-image view is shown with
		// selected index 0 and this category.
		GlobalApplication.setImageIndexSelected(0);
		GlobalApplication.setCategoriaFullImage(categoria);

		FullGallery fullGallery = new FullGallery();
		fullGallery.apresentaGallery(context);

	}

	@SuppressLint("NewApi")
	public void openDialPhone(Context context){
		// ACTION_DIAL opens the dialer with the number filled in without placing the call; a
		// urlComportamento of 5551234 gives tel:5551234.
		Intent intent = new Intent(Intent.ACTION_DIAL,null);
		intent.setData(Uri.parse("tel:"+itemLista.getUrlComportamento()));
		context.startActivity(intent);
	}

    @SuppressLint("NewApi")
    public void openEmail(Context context){
        // ACTION_SENDTO with a mailto: URI is handled by e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + itemLista.getUrlComportamento()));
        context.startActivity(intent);
    }

    @SuppressLint("NewApi")
    public void openYoutube(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // urlComportamento is parsed as the whole URI, so it must already hold a full address.
        intent.setData(Uri.parse(itemLista.getUrlComportamento()));
        context.startActivity(intent);

    }

    @SuppressLint("SdCardPath")
    @SuppressWarnings("deprecation")
	public void openMaps(Context context)
	{
		 Intent i = new Intent(Intent.ACTION_VIEW);
        // The constructors never set both itemLista and categoria, so this picks whichever was
        // given.
        if(itemLista!=null){

            i.setData(Uri.parse(itemLista.getUrlComportamento()));
        }
        else
            i.setData(Uri.parse(categoria.getValorComportamentoCategoria()));

         // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(i);

	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void openFile (Context context){
        Uri file = null;
		if (categoria!=null){
	        // A category's file comes from its uriValorComportamento, a list item's from its
	        // uriIcone, each resolved through CoreResource.
	        file = Uri.fromFile(new File(CoreResource.uriAbsolutMapFile(categoria.getUriValorComportamento(), context)));
		}
        if (itemLista!=null){
            file = Uri.fromFile(new File(CoreResource.uriAbsolutMapFile(itemLista.getUriIcone(), context)));
        }

        // With neither set, as after the Item constructor, nothing starts. The type is fixed to
        // application/pdf whatever the file holds.
        if(file!=null){
		    Intent target = new Intent(Intent.ACTION_VIEW);
		    target.setDataAndType(file,"application/pdf");
		    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(target);
        }


	}

}
