/*
 * Wraps one ConteudoComportamento instance, created reflectively from its class, and routes each
 * requested TipoComportamento to the matching action on it. Each public geraComportamento overload
 * first hands the caller's Context to the wrapped behaviour. It then switches on the type, with a
 * separate switch for Categoria, Item and ItemLista arguments. Types with no case for that
 * argument kind match nothing and do nothing. The single wrapped instance is reused by all calls,
 * so the context it holds is the one from the latest call.
 */
package net.normelor.keer.core.lib.Factory.Comportamento;

import android.content.Context;

import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.ItemLista;

public class FactoryComportamento<T extends ConteudoComportamento> implements IFactoryComportamento{

	private T comportamento;
	
	/**
	 * newInstance needs an accessible no-argument constructor on the concrete class; otherwise
	 * InstantiationException or IllegalAccessException reaches the caller.
	 */
	public FactoryComportamento(Class<T> clazz) throws InstantiationException, IllegalAccessException{
		setComportamento(clazz.newInstance());
	}


	public T getComportamento() {
		return comportamento;
	}

	public void setComportamento(T comportamento) {
		this.comportamento = comportamento;
	}



@Override
	public void geraComportamento(Context context, TipoComportamento tipoComportamentoAcionado, Item item) {

        // Set before dispatch so the action method sees this call's context rather than one left
        // from an earlier call.
        comportamento.setContextComportamento(context);
		comportamentoContexto(tipoComportamentoAcionado,item);

	}

    @Override
    public void geraComportamento(Context context, TipoComportamento tipoComportamentoAcionado, ItemLista item) {

        comportamento.setContextComportamento(context);
        comportamentoContexto(tipoComportamentoAcionado,item);

    }

	@Override
	public void geraComportamento(Context context, TipoComportamento tipoComportamentoAcionado, Categoria item) {

        comportamento.setContextComportamento(context);
		comportamentoContexto(tipoComportamentoAcionado,item);

	}
	
	/*
	 * Metodos de comportamento por Categoria
	 * */
	
	private void comportamentoContexto(TipoComportamento tipoComportamentoAcionado,Categoria categoria){

		// Switching on a null tipoComportamentoAcionado throws NullPointerException, as with any
		// Java enum switch.
		switch(tipoComportamentoAcionado){
		case ApresentaArquivo:{

			comportamento.apresentaArquivo(categoria);
			break;
		}
		case ApresentarImagem:{

			comportamento.apresentaFoto(categoria);
			break;
		}
		case AbrirMaps:{

			comportamento.abrirMaps(categoria);
			break;
		}
        case Listagem4niveis:{

			comportamento.apresentaListagem4niveis(categoria);
			break;
		}
		case ListagemPadrao:{

			comportamento.apresentaListagem(categoria);
			break;
		}
		// For a Categoria, ApresentarDetalheItem goes to apresentaDetalheDireto, since
		// apresentaDetalhe takes an Item.
		case ApresentarDetalheItem:{

			comportamento.apresentaDetalheDireto(categoria);
			break;
		}


		}
	}

	
	
	/*
	 * Metodos de comportamento por Item
	 * */
	
	private void comportamentoContexto(TipoComportamento tipoComportamentoAcionado,Item item ){

		// Only these three types act on an Item; ApresentaArquivo passed with an Item, for
		// example, does nothing.
		switch(tipoComportamentoAcionado){
		case IrDiretoGaleriaFotos:{
			comportamento.apresentaGaleria(item);
			break;
		}
		case Padrao:{

			comportamento.apresentaDetalhe(item);
			break;
		}

		case AbrirURL:{
			comportamento.apresentaURL(item);
			break;
		}

		}
	}


    /*
	 * Metodos de comportamento por ItemLista
	 * */

    private void comportamentoContexto(TipoComportamento tipoComportamentoAcionado, ItemLista item){

        switch(tipoComportamentoAcionado){
            // File, maps, dial, e-mail and video cases pass the whole ItemLista to the behaviour.
            case ApresentaArquivo:{

                comportamento.apresentaArquivo(item);
                break;
            }
            case AbrirMaps:{

                comportamento.abrirMaps(item);
                break;
            }
            // Gallery, detail and URL cases reuse the Item overloads, passing the element at index
            // 0 of item.getItem().
            case IrDiretoGaleriaFotos:{
                comportamento.apresentaGaleria(item.getItem().get(0));
                break;
            }
            case Padrao:{

                comportamento.apresentaDetalhe(item.getItem().get(0));
                break;
            }

            case AbrirURL:{
                comportamento.apresentaURL(item.getItem().get(0));
                break;
            }
            case AbrirDialPhone:
                comportamento.abrirDialPhone(item);
                break;
            case AbrirEmail:
                comportamento.abrirEmail(item);
                break;
            case AbrirYoutube:
                comportamento.abrirYoutube(item);
                break;



        }
    }




}
