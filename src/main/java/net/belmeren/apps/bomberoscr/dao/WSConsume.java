package net.belmeren.apps.bomberoscr.dao;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.belmeren.apps.bomberoscr.entity.ConfigUser;
import net.belmeren.apps.bomberoscr.entity.DetalleItemGrafico;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.entity.Estacion;
import net.belmeren.apps.bomberoscr.entity.ItemGrafico;
import net.belmeren.apps.bomberoscr.entity.TipoEmergencia;
import net.belmeren.apps.bomberoscr.exceptions.NoInternetConectionExceptio;
import net.belmeren.apps.bomberoscr.util.Conexion;
import net.belmeren.apps.bomberoscr.util.Constants;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para consumir el servicio web de Bomberos (Constants.URL_WS)
 * 
 *
 */
public class WSConsume {
	private final String FORMATO_FECHA = "yyyy-MM-dd'T'HH:mm:ss";
	private Context context;

	/**
	 * Constructor de la clase recibe por parametros el contexto 
	 * 
	 * @param context
	 */
	public WSConsume(Context context) {
		this.context = context;
	}

	/**
	 * Metodo para obtener las estaciones del servicio
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ArrayList<Estacion> getListaEstaciones() throws ClientProtocolException, IOException, JSONException {
		ArrayList<Estacion> estaciones = new ArrayList<Estacion>();
		JSONArray arreglo = new JSONArray(consultar("estaciones"));
		for (int i = 0; i < arreglo.length(); i++) {
			JSONObject objeto = arreglo.getJSONObject(i);
			Estacion estacion = new Estacion();
			estacion.setIdEstacion(objeto.getString("id_estacion"));
			estacion.setClaveEstacion(objeto.getString("clave_estacion"));
			estacion.setNombreEstacion(objeto.getString("nombre"));
			estacion.setTelefono(objeto.getString("telefono"));
			estacion.setLatitud(objeto.getString("latitud"));
			estacion.setLongitud(objeto.getString("longitud"));
			estaciones.add(estacion);
		}
		return estaciones;
	}

	/**
	 * Metodo para obtener los tipos de emergencia con su imagen en Base64
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ArrayList<TipoEmergencia> getTipoEmergencias() throws ClientProtocolException, IOException, JSONException {
		ArrayList<TipoEmergencia> tipos = new ArrayList<TipoEmergencia>();
		JSONArray arreglo = new JSONArray(consultar("tipos"));
		for (int i = 0; i < arreglo.length(); i++) {
			JSONObject objeto = arreglo.getJSONObject(i);
			tipos.add(new TipoEmergencia(objeto.getString("codigo_tipo"),
					objeto.getString("nombre_tipo"), objeto.getString("imagen")));
		}
		return tipos;
	}

	/**
	 * Metodo para obtener las ultimas emergencias segun la configuracion del usuario
	 * (cantidad de registros y tipos)
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ParseException
	 * @throws JSONException
	 * @throws NoInternetConectionExceptio
	 */
	public ArrayList<Emergencia> retornaListaEmergencias() throws ClientProtocolException, IOException,
			ParseException, JSONException, NoInternetConectionExceptio {
		new Conexion(context).isOnline();
		return consultarEmergencias(parametrosUsuario());
	}

	/**
	 * Metodo para obtener las emergencias del mapa, las mismas de la lista
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ParseException
	 * @throws JSONException
	 * @throws NoInternetConectionExceptio
	 */
	public ArrayList<Emergencia> retornaListaEmergenciasMapa() throws ClientProtocolException, IOException,
			ParseException, JSONException, NoInternetConectionExceptio {
		return retornaListaEmergencias();
	}

	/**
	 * Metodo para obtener las ultimas emergencias reales o reportadas
	 * @param tipo "Reales"/"Real" o "Reportadas"/"Reportado"
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws ParseException
	 */
	public ArrayList<Emergencia> retornaListaEmergenciasPorTipo(String tipo) throws ClientProtocolException,
			IOException, JSONException, ParseException {
		String clase = tipo.startsWith("Report") ? "reportada" : "real";
		return consultarEmergencias(parametrosUsuario() + "&clase=" + clase);
	}

	/**
	 * Metodo para buscar emergencias entre dos dias, por texto, numero EE, estaciones y tipos
	 * @param desde
	 * @param hasta
	 * @param texto
	 * @param textoEE
	 * @param idEstaciones null o vacio para todas
	 * @param idTipos
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ParseException
	 * @throws JSONException
	 * @throws NoInternetConectionExceptio
	 */
	public ArrayList<Emergencia> getEmergenciaBusqueda(Date desde, Date hasta, String texto, String textoEE,
			JSONArray idEstaciones, JSONArray idTipos) throws ClientProtocolException, IOException,
			ParseException, JSONException, NoInternetConectionExceptio {
		new Conexion(context).isOnline();
		String parametros = rango(desde, hasta) + "&texto=" + codificar(texto) + "&ee=" + codificar(textoEE)
				+ "&tipos=" + unir(idTipos);
		if (idEstaciones != null) {
			parametros = parametros + "&estaciones=" + unir(idEstaciones);
		}
		return consultarEmergencias(parametros);
	}

	/**
	 * Metodo para obtener el detalle de una emergencia; el json queda en las preferencias para
	 * los botones de favoritos
	 * @param idBoleta
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws ParseException
	 */
	public Emergencia getEmergenciaDetalle(String idBoleta) throws ClientProtocolException, IOException,
			JSONException, ParseException {
		String json = consultar("emergencia?id=" + codificar(idBoleta));
		FavoritosEmergenciasDAO favoritos = new FavoritosEmergenciasDAO(context);
		favoritos.almacenaSharedPrefenrecesEmergencia(context, json);
		Emergencia emergencia = favoritos.formatearJsonAEmergencia(json);
		emergencia.setIdBoletaInsidente(idBoleta);
		return emergencia;
	}

	/**
	 * Metodo para obtener la cantidad por tipo de las emergencias destacadas
	 */
	public ArrayList<ItemGrafico> getEmergenciasImportantesDescatacas(Date desde, Date hasta)
			throws ClientProtocolException, IOException, JSONException {
		return consultarGrafico("graficos/destacadas?" + rango(desde, hasta), "codigo_tipo");
	}

	/**
	 * Metodo para obtener la cantidad por tipo de las emergencias mas atendidas
	 */
	public ArrayList<ItemGrafico> getEmergenciasImportantesFrec(Date desde, Date hasta)
			throws ClientProtocolException, IOException, JSONException {
		return consultarGrafico("graficos/frecuentes?" + rango(desde, hasta), "codigo_tipo");
	}

	/**
	 * Metodo para obtener la cantidad de emergencias por año
	 */
	public ArrayList<ItemGrafico> getEmergenciasAnual(int anioInicio, int anioFinal)
			throws ClientProtocolException, IOException, JSONException {
		return consultarGrafico("graficos/anual?inicio=" + anioInicio + "&fin=" + anioFinal, "anio");
	}

	/**
	 * Metodo para obtener la cantidad por provincia de un tipo destacado
	 */
	public ArrayList<DetalleItemGrafico> getEmergenciasImportantesDestacadosDetalle(Date desde, Date hasta,
			String codigoTipo) throws ClientProtocolException, IOException, JSONException {
		return consultarDetalleGrafico("graficos/destacadas/provincias?" + rango(desde, hasta)
				+ "&tipo=" + codificar(codigoTipo));
	}

	/**
	 * Metodo para obtener la cantidad por provincia de un tipo de los mas atendidos
	 */
	public ArrayList<DetalleItemGrafico> getEmergenciasImportantesFrecDetalle(Date desde, Date hasta,
			String codigoTipo) throws ClientProtocolException, IOException, JSONException {
		return consultarDetalleGrafico("graficos/frecuentes/provincias?" + rango(desde, hasta)
				+ "&tipo=" + codificar(codigoTipo));
	}

	private String parametrosUsuario() throws JSONException, IOException {
		ConfigUser config = new ConfigUserDAO(context).getUserConfiguration();
		return "cantidad=" + config.getCantidadRegistros() + "&tipos=" + unir(config.getTiposEmergencia());
	}

	private ArrayList<Emergencia> consultarEmergencias(String parametros) throws ClientProtocolException,
			IOException, JSONException, ParseException {
		ArrayList<Emergencia> emergencias = new ArrayList<Emergencia>();
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA);
		JSONArray arreglo = new JSONArray(consultar("emergencias?" + parametros));
		for (int i = 0; i < arreglo.length(); i++) {
			JSONObject objeto = arreglo.getJSONObject(i);
			Emergencia emergencia = new Emergencia();
			emergencia.setIdBoletaInsidente(objeto.getString("id_boleta_incidente"));
			emergencia.setCodigoTipoInsidente(objeto.getString("codigo_tipo_incidente_esp"));
			emergencia.setTipoInsidente(objeto.getString("tipo_incidente"));
			emergencia.setConsecutivoEE(objeto.getString("consecutivo_EE"));
			emergencia.setDireccion(objeto.getString("direccion"));
			emergencia.setEstacionResponsable(objeto.getString("id_estacion"));
			emergencia.setLatitud(objeto.getString("latitud"));
			emergencia.setLongitud(objeto.getString("longitud"));
			// fecha llega a la medianoche del dia, asi las listas agrupan por dia
			emergencia.setFecha(formato.parse(objeto.getString("fecha")));
			emergencia.setHoraInsidente(formato.parse(objeto.getString("hora_incidente")));
			emergencia.setCantidadEmergenciasDia(objeto.getInt("cantidad_dia"));
			emergencias.add(emergencia);
		}
		return emergencias;
	}

	private ArrayList<ItemGrafico> consultarGrafico(String ruta, String campoEtiqueta)
			throws ClientProtocolException, IOException, JSONException {
		ArrayList<ItemGrafico> items = new ArrayList<ItemGrafico>();
		JSONArray arreglo = new JSONArray(consultar(ruta));
		for (int i = 0; i < arreglo.length(); i++) {
			JSONObject objeto = arreglo.getJSONObject(i);
			ItemGrafico item = new ItemGrafico();
			item.setCodigoTipoInsidente(objeto.getString(campoEtiqueta));
			item.setCandidadregistros(objeto.getInt("cantidad"));
			items.add(item);
		}
		return items;
	}

	private ArrayList<DetalleItemGrafico> consultarDetalleGrafico(String ruta)
			throws ClientProtocolException, IOException, JSONException {
		ArrayList<DetalleItemGrafico> detalles = new ArrayList<DetalleItemGrafico>();
		JSONArray arreglo = new JSONArray(consultar(ruta));
		for (int i = 0; i < arreglo.length(); i++) {
			JSONObject objeto = arreglo.getJSONObject(i);
			DetalleItemGrafico detalle = new DetalleItemGrafico();
			detalle.setCodigoProvincia(objeto.getInt("provincia"));
			detalle.setCandidadregistros(objeto.getInt("cantidad"));
			detalles.add(detalle);
		}
		return detalles;
	}

	/**
	 * Metodo que hace la peticion GET y retorna el cuerpo de la respuesta
	 */
	private String consultar(String ruta) throws ClientProtocolException, IOException {
		HttpURLConnection conexion = (HttpURLConnection) new URL(Constants.URL_WS + ruta).openConnection();
		try {
			if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ClientProtocolException("Respuesta " + conexion.getResponseCode() + " de " + ruta);
			}
			BufferedReader lector = new BufferedReader(new InputStreamReader(conexion.getInputStream(), "UTF-8"));
			StringBuilder respuesta = new StringBuilder();
			String linea;
			while ((linea = lector.readLine()) != null) {
				respuesta.append(linea);
			}
			lector.close();
			return respuesta.toString();
		} finally {
			conexion.disconnect();
		}
	}

	private String rango(Date desde, Date hasta) throws IOException {
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA);
		return "desde=" + codificar(formato.format(desde)) + "&hasta=" + codificar(formato.format(hasta));
	}

	private String unir(JSONArray valores) throws JSONException, IOException {
		String lista = "";
		for (int i = 0; i < valores.length(); i++) {
			lista = lista + (i > 0 ? "," : "") + valores.getString(i);
		}
		return codificar(lista);
	}

	private String codificar(String valor) throws IOException {
		return URLEncoder.encode(valor, "UTF-8");
	}
}
