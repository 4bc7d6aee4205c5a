/*
 * Fragment that shows the details of one Item, which the host must set through setItemLista before
 * the view is created. onCreateView picks one of two paths from the item's behaviour string. For
 * ordinary items it inflates a layout with or without a photo, renders the item's HTML in a
 * WebView configured by CoreWebView, and shows or hides a rating WebView. For AbrirURL items it
 * loads the item's web address with a progress bar, or a local notice with a close button when
 * offline. The content WebView is kept in a field so onPause and onResume can pause and resume it.
 */
package net.normelor.keer.core.receitaslight.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.koushikdutta.ion.Ion;

import java.io.File;

import net.normelor.keer.core.lib.Factory.Comportamento.FactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.IFactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Infra.AvaliacaoItens.WebViewAvalie;
import net.normelor.keer.core.lib.Infra.CoreAnalytics;
import net.normelor.keer.core.lib.Infra.CoreNetwork;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.CoreWebView;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.receitaslight.Contexto.Comportamento;
import net.normelor.keer.core.receitaslight.R;

public class DetalheIndividualItem extends Fragment {
	/**
	 * Must be non-null before onCreateView runs, because every branch there reads it.
	 */
	private Item itemLista;
	/**
	 * Taken from the container in onCreateView and used later by the photo click listener.
	 */
	private Context context;
	/**
	 * Assigned only on the HTML branch, so it stays null for AbrirURL items unless set earlier.
	 */
	private WebView wvConteudo;
	
	public Item getItemLista() {
		return itemLista;
	}

	public void setItemLista(Item itemLista) {
		this.itemLista = itemLista;
	}
	 @Override
	    public void onPause() {
	        super.onPause();
	        // WebView.onPause is called through reflection, and any exception is caught and
	        // printed. That includes the NullPointerException raised when wvConteudo is null, so
	        // pausing the fragment never throws from here.
	        try {
	            Class.forName("android.webkit.WebView")
	                    .getMethod("onPause", (Class[]) null).invoke(wvConteudo, (Object[]) null);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	@Override
	public void onResume() {
		super.onResume();
		// Undoes onPause when the screen comes back.
		if (wvConteudo != null) wvConteudo.onResume();
	}
	 
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		// Requires a non-null container, since the context is read from it.
		this.context = container.getContext();
		// A retained instance keeps this fragment object, and so the itemLista set through the
		// setter, when the activity is recreated.
		this.setRetainInstance(true);
		
		// Compares the item's behaviour string with the enum name. "AbrirURL" takes the web page
		// branch below, and any other value, such as "Padrao", shows HTML content.
		if (!itemLista.getComportamento().equals(String.valueOf(TipoComportamento.AbrirURL))) {
			
			// A file URI that does not contain ".bin" selects the photo layout. A null URI, or one
			// containing ".bin", selects the text-only layout.
			if (itemLista.getUriArquivo() != null && !itemLista.getUriArquivo().contains(".bin")) {
				
				rootView = inflater.inflate(
						R.layout.activity_detalhe_item_individual_com_image, container,
						false);
				ImageView fotoItem = (ImageView) rootView.findViewById(R.id.foto_item);
			
				ImageView maisFotos = (ImageView) rootView.findViewById(R.id.mais_fotos);
				// The "more photos" marker starts hidden and is shown only when the item has at
				// least one gallery entry.
				maisFotos.setVisibility(View.INVISIBLE);
				
				// The stored URI is mapped to an absolute file path, and Ion loads that file as a
				// bitmap into the photo view asynchronously.
				File foto = new File(CoreResource.uriAbsolutMapFile(itemLista.getUriArquivo(),context));
				Ion.with(context).load(foto).withBitmap().intoImageView(fotoItem);
		
					if (itemLista.getGaleria().size() > 0) {
						
						maisFotos.setVisibility(View.VISIBLE);
						
						// A tap builds a behaviour factory for Comportamento and runs
						// IrDiretoGaleriaFotos for this item. The gallery screen view is reported
						// in finally, so it is sent even when the behaviour throws.
						fotoItem.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View arg0) {
								try {
									IFactoryComportamento comportamento = new FactoryComportamento<Comportamento>(Comportamento.class);
									comportamento.geraComportamento(context,TipoComportamento.IrDiretoGaleriaFotos,itemLista);
									
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									CoreAnalytics.enviarTrackerScreenView(context,R.xml.app_traker_analytics,"Galeria "+itemLista.getNomeItem());
								}
							}
						});
					}
			
			
			} else {
				rootView = inflater.inflate(
						R.layout.activity_detalhe_item_individual_sem_image, container,
						false);
			}
			
			// Configurar WebView para aceitar avaliações...
			WebView wvAvalie = (WebView) rootView.findViewById(R.id.wvAvalie);
			// The mostrarAvaliacao boolean resource decides whether the rating WebView is
			// configured or removed from the layout.
			if(getResources().getBoolean(R.bool.mostrarAvaliacao))
				WebViewAvalie.configurar(wvAvalie,context, getString(R.string.app_name), itemLista.getIdItem(), itemLista.getNomeItem());
			else
				wvAvalie.setVisibility(View.GONE);
			
			wvConteudo = (WebView) rootView.findViewById(R.id.WebView);
			
			CoreWebView webView = new CoreWebView(wvConteudo, R.xml.app_traker_analytics);
			// The WebView returned by configurarWebViewCompleto replaces the field, and every
			// later call and lifecycle hook uses it.
			wvConteudo = webView.configurarWebViewCompleto();
			wvConteudo.loadDataWithBaseURL("file:///android_res/drawable/",
					itemLista.getConteudoHtml().toString(), "text/html", "utf-8",
					null);
			
			// Long clicks are consumed and disabled so the content offers no text selection or
			// context menu.
			wvConteudo.setOnLongClickListener(new View.OnLongClickListener() {
			        public boolean onLongClick(View v) {
			            return true;
			        }
			});
			wvConteudo.setLongClickable(false);
			
			return rootView;
		} else {
			rootView = inflater.inflate(
				R.layout.activity_detalhe_pagina_web, container,
				false);
			final ProgressBar loader = (ProgressBar) rootView.findViewById(R.id.loader);
			// Matches the 0 to 100 range that WebChromeClient.onProgressChanged reports.
			loader.setMax(100);
			WebView webview = (WebView) rootView.findViewById(R.id.WebView);
			webview.getSettings().setJavaScriptEnabled(true);
			WebViewClient webViewClient = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					// Also fires for the offline notice loaded with loadDataWithBaseURL, which
					// hides the loader there too.
					loader.setVisibility(View.GONE);
				}
			
		};
		webview.setWebViewClient(webViewClient);
		
		webview.setWebChromeClient(new WebChromeClient() {
			 public void onProgressChanged(WebView view, int newProgress) {
				 loader.setProgress(newProgress);
		   }
		});
		
		// When online, the item's page address is loaded. Otherwise an inline HTML notice asks the
		// user to connect, and the close button is revealed.
		if (CoreNetwork.isConnected(context)) {
			webview.loadUrl(itemLista.getUrlPagina());
		}else{
			
			String htmlNaoConectado = "<html><body><div style=\"font-size: 14px; background: #f5f5f5; padding: 5px; float: left;\">" +
					"\n<p><span>Conteúdo Online.</span></p>"	+
					"\n<p><span>Por favor, se conecte na Internet e volte a acessar esta página.</span></p>"	+
					"\n<p style=\"font-weight: bold;\">Obrigado!</p>"+
					"\n</div></body></html>";
			
			webview.loadDataWithBaseURL(null, htmlNaoConectado, "text/html", "utf-8", null);
			 
		   Button btnRecarregar = (Button)rootView.findViewById(R.id.btnRecarregar);
		   btnRecarregar.setVisibility(View.VISIBLE);
		   // Finishes the host activity, so the user leaves this screen and can reopen it after
		   // connecting.
		   btnRecarregar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//Fecha a tela atual...
				getActivity().finish();
			}
		}); 
		}

		return rootView;
		
		}
	}
}
