/*
 * Builds chart-definition XML strings from lists of ItemGrafico, and can first fill each item's
 * per-province detail list from WSConsume. llenaDetalleItems runs the web-service calls on a
 * worker thread and waits for it to finish, so the items it returns already carry their details.
 * retornaXMLConLink then reads those details to write one linked sub-chart per item, naming
 * provinces through getProvincia. retornaXMLAnual writes a single flat chart with no links. Both
 * XML builders use the same fixed chart attributes and the same myValuesFont style block, and
 * return the serialized text as a string.
 */
package net.belmeren.apps.bomberoscr.graficos;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.DetalleItemGrafico;
import net.belmeren.apps.bomberoscr.entity.ItemGrafico;

import org.xmlpull.v1.XmlSerializer;

public class GeneraGrafico {

    /**
     * Used only to build the WSConsume inside the worker thread.
     */
    Context context;
    /**
     * Points at whichever list llenaDetalleItems was last given; the worker thread reads it
     * through this field, not through the method parameter.
     */
    private ArrayList<ItemGrafico> itemsLlenos;
    /**
     * Bound to the looper of the thread that constructs this object, so blocks posted to it run on
     * that thread, not on the worker.
     */
    Handler progressBarHandler = new Handler();
    /**
     * Set true by the block posted at the end of a fill, and set false by llenaDetalleItems right
     * after the join.
     */
    private boolean seguir = false;
    /**
     * Incremented by one in the posted block each time a fill completes.
     */
    private int contador = 0;

    public GeneraGrafico(Context context){
        this.context = context;
        itemsLlenos = new ArrayList<ItemGrafico>();
    }

    /**
     * Swaps in the given list and starts a thread that fills each item's details from the web
     * service. It returns that same list once the thread has tried every item.
     */
    public ArrayList<ItemGrafico> llenaDetalleItems(ArrayList<ItemGrafico> items, final Date fechaInicial, final  Date fechaFinal){
        // The field is assigned, not copied, so the caller's own items are filled in place and the
        // same reference is returned.
        itemsLlenos =  items;

        // Los detalles se cargan en segundo plano; la lista se devuelve al completarse
        Thread hilo = new Thread(new Runnable() {
            public void run() {

                // One WSConsume serves every item in the loop.
                WSConsume wsConsume = new WSConsume(context);
                // Items are filled in list order, one blocking call at a time.
                for (int i = 0; i < itemsLlenos.size(); i++){
                    // A failure on one item is caught and printed so the loop goes on; that item
                    // keeps whatever detail list it had before.
                    try{
                        // Every request uses the same date range and differs only by the item's
                        // getCodigoTipoInsidente code.
                        itemsLlenos.get(i).setDetallesGrafico(wsConsume.getEmergenciasImportantesFrecDetalle(fechaInicial, fechaFinal, itemsLlenos.get(i).getCodigoTipoInsidente()));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                // The counter and flag updates are posted to progressBarHandler, so they run on
                // the constructing thread's looper, not on this worker.
                progressBarHandler.post(new Runnable() {
                    public void run() {
                        contador = contador + 1;
                        Log.e("contador", "items " + itemsLlenos.size());
                        seguir = true;
                    }
                });
            }
        });

        hilo.start();
        try {
            // join blocks the caller until every item has been tried, and that is why the returned
            // list is already filled; if the wait is interrupted, the list is returned as it
            // stands.
            hilo.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        seguir = false;

        return itemsLlenos;
    }

    /**
     * Writes a flat chart with one set element per item, labelled with its incident type code and
     * valued with its record count, followed by a styles block. For example, two items with codes
     * A and B and counts 5 and 7 give label A value 5, then label B value 7. Detail lists are not
     * read, so items that were never filled work here.
     */
    public String retornaXMLAnual(ArrayList<ItemGrafico> itemsGrafico) throws IllegalArgumentException, IllegalStateException, IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        // startDocument is not called, so the text begins directly at the chart element.
        serializer.setOutput(writer);
        // All chart attributes are fixed strings; only the set elements change with the input.
        serializer.startTag("","chart");
        serializer.attribute(null,"subcaption", "Emergencias por año");
        serializer.attribute(null,"plotGradientColor", "");
        serializer.attribute(null,"numberPrefix", "");
        serializer.attribute(null,"xAxisName", "Año");
        serializer.attribute(null,"decimalSeparator", ",");
        serializer.attribute(null,"thousandSeparator", ".");
        serializer.attribute(null,"formatNumberScale", "0");
        serializer.attribute(null,"outCnvBaseFont", "Arial");
        serializer.attribute(null,"outCnvBaseFontSize", "12");
        serializer.attribute(null,"canvasBorderAlpha", "0");
        serializer.attribute(null,"canvasbgAlpha", "0");
        serializer.attribute(null,"showvalues", "1");
        serializer.attribute(null,"showLabels", "1");
        serializer.attribute(null,"bgColor", "#DCDCDC");
        serializer.attribute(null,"outCnvBaseFontColor", "000000");
        serializer.attribute(null,"showplotBorder", "0");

        for(int i = 0; i < itemsGrafico.size(); i++){
            serializer.startTag("","set");
            serializer.attribute(null,"label", itemsGrafico.get(i).getCodigoTipoInsidente());
            // Concatenating with an empty string turns the count into its decimal text.
            serializer.attribute(null,"value", itemsGrafico.get(i).getCandidadregistros() + "");
            serializer.endTag("","set");
        }

        // The styles block defines myValuesFont and applies it to DataValues, so the plotted
        // values are drawn at size 10, bold and black.
        serializer.startTag("","styles");
            serializer.startTag("","definition");
                serializer.startTag("","style");
                serializer.attribute(null,"name", "myValuesFont");
                serializer.attribute(null,"type", "font");
                serializer.attribute(null,"size", "10");
                serializer.attribute(null,"color", "000000");
                serializer.attribute(null,"bold", "1");
                serializer.attribute(null,"bgColor", "666666");
                serializer.attribute(null,"borderColor", "666666");
                serializer.endTag("","style");
            serializer.endTag("","definition");

            serializer.startTag("","application");
                serializer.startTag("","apply");
                serializer.attribute(null,"toObject", "DataValues");
                serializer.attribute(null,"styles", "myValuesFont");
                serializer.endTag("","apply");
            serializer.endTag("","application");
        serializer.endTag("","styles");

        serializer.endTag("","chart");

        // endDocument finishes the output, so the StringWriter holds the complete text before it
        // is read.
        serializer.endDocument();

        Log.d("xml", "" + writer.toString());

        return writer.toString();
    }

    /**
     * Writes a chart like retornaXMLAnual, but its bars link to per-province drill-down charts
     * stored in the same document. Each item's getDetallesGrafico must be non-null, so items
     * normally pass through llenaDetalleItems first.
     */
    public String retornaXMLConLink(ArrayList<ItemGrafico> itemsGrafico, String tituloGrafico, Date desde, Date hasta) throws IllegalArgumentException, IllegalStateException, IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        serializer.setOutput(writer);

        // The dates only form the subcaption; they are not used to filter items.
        SimpleDateFormat formatFecha = new SimpleDateFormat("dd/MM/yyyy");
        String fechaDesde =  formatFecha.format(desde);
        String fechaHasta =  formatFecha.format(hasta);


        serializer.startTag("","chart");
        serializer.attribute(null,"subcaption", "Del " + fechaDesde + " al " + fechaHasta);
        serializer.attribute(null,"numberPrefix", "");
        serializer.attribute(null,"xAxisName", "Tipos de Emergencias");
        serializer.attribute(null,"plotGradientColor", "");
        serializer.attribute(null,"decimalSeparator", ",");
        serializer.attribute(null,"thousandSeparator", ".");
        serializer.attribute(null,"formatNumberScale", "0");
        serializer.attribute(null,"outCnvBaseFont", "Arial");
        serializer.attribute(null,"outCnvBaseFontSize", "12");
        serializer.attribute(null,"canvasBorderAlpha", "0");
        serializer.attribute(null,"canvasbgAlpha", "0");
        serializer.attribute(null,"showvalues", "1");
        serializer.attribute(null,"showLabels", "1");
        serializer.attribute(null,"bgColor", "#DCDCDC");
        serializer.attribute(null,"outCnvBaseFontColor", "000000");
        serializer.attribute(null,"showplotBorder", "0");

        for(int i = 0; i < itemsGrafico.size(); i++){
            serializer.startTag("","set");
            serializer.attribute(null,"label", itemsGrafico.get(i).getCodigoTipoInsidente());
            serializer.attribute(null,"value", itemsGrafico.get(i).getCandidadregistros() + "");

            // Enlaza con el gráfico de detalle por provincia definido más abajo
            if(itemsGrafico.get(i).getDetallesGrafico().size() > 0){
                // The link target uses the list index and must match the linkeddata id written in
                // the second loop for the same index. For example, item 2 gets
                // newchart-xml-datosDetalle2, which points to id datosDetalle2. Items with an
                // empty detail list get no link.
                serializer.attribute(null,"link", "newchart-xml-datosDetalle" + i);
            }

            serializer.endTag("","set");
        }

        serializer.startTag("","styles");
            serializer.startTag("","definition");
            serializer.startTag("","style");
            serializer.attribute(null,"name", "myValuesFont");
            serializer.attribute(null,"type", "font");
            serializer.attribute(null,"size", "10");
            serializer.attribute(null,"color", "000000");
            serializer.attribute(null,"bold", "1");
            serializer.attribute(null,"bgColor", "666666");
            serializer.attribute(null,"borderColor", "666666");
            serializer.endTag("","style");
            serializer.endTag("","definition");

            serializer.startTag("","application");
            serializer.startTag("","apply");
            serializer.attribute(null,"toObject", "DataValues");
            serializer.attribute(null,"styles", "myValuesFont");
            serializer.endTag("","apply");
            serializer.endTag("","application");
        serializer.endTag("","styles");

        // A linkeddata element is written for every item, even one with no details and so no link
        // pointing to it. Both loops must walk the list in the same order so the indexes line up.
        for(int i = 0; i < itemsGrafico.size(); i++){
            serializer.startTag("","linkeddata");
            serializer.attribute(null,"id", "datosDetalle" + i);

            // Each nested chart repeats the top chart's attributes, with a fixed subcaption and an
            // empty axis name.
            serializer.startTag("","chart");
            serializer.attribute(null,"subcaption", "Cantidad por provincia");
            serializer.attribute(null,"numberPrefix", "");
            serializer.attribute(null,"xAxisName", "");
            serializer.attribute(null,"plotGradientColor", "");
            serializer.attribute(null,"decimalSeparator", ",");
            serializer.attribute(null,"thousandSeparator", ".");
            serializer.attribute(null,"formatNumberScale", "0");
            serializer.attribute(null,"outCnvBaseFont", "Arial");
            serializer.attribute(null,"outCnvBaseFontSize", "12");
            serializer.attribute(null,"canvasBorderAlpha", "0");
            serializer.attribute(null,"canvasbgAlpha", "0");
            serializer.attribute(null,"showvalues", "1");
            serializer.attribute(null,"showLabels", "1");
            serializer.attribute(null,"bgColor", "#DCDCDC");
            serializer.attribute(null,"outCnvBaseFontColor", "000000");
            serializer.attribute(null,"showplotBorder", "0");

            ArrayList<DetalleItemGrafico> detallesGrafico = itemsGrafico.get(i).getDetallesGrafico();
            Log.e("tama\ufffdo detalle", detallesGrafico.size() + "");
            for(int j = 0; j < detallesGrafico.size(); j++){
                serializer.startTag("","set");
                // Labels come from getProvincia, so a province code outside 0 to 7 produces an
                // empty label.
                serializer.attribute(null,"label", getProvincia(detallesGrafico.get(j).getCodigoProvincia()));
                serializer.attribute(null,"value", detallesGrafico.get(j).getCandidadregistros() +  "");
                serializer.endTag("","set");
            }

            serializer.startTag("","styles");
            serializer.startTag("","definition");
            serializer.startTag("","style");
            serializer.attribute(null,"name", "myValuesFont");
            serializer.attribute(null,"type", "font");
            serializer.attribute(null,"size", "10");
            serializer.attribute(null,"color", "000000");
            serializer.attribute(null,"bold", "1");
            serializer.attribute(null,"bgColor", "666666");
            serializer.attribute(null,"borderColor", "666666");
            serializer.endTag("","style");
            serializer.endTag("","definition");

            serializer.startTag("","application");
            serializer.startTag("","apply");
            serializer.attribute(null,"toObject", "DataValues");
            serializer.attribute(null,"styles", "myValuesFont");
            serializer.endTag("","apply");
            serializer.endTag("","application");
            serializer.endTag("","styles");

            // The inner chart and its linkeddata are closed before the next item. The outer chart
            // is closed only after the loop, so all linked data sits inside it.
            serializer.endTag("", "chart");
            serializer.endTag("","linkeddata");
        }


        serializer.endTag("","chart");

        serializer.endDocument();

        Log.d("xml", "" + writer.toString());

        return writer.toString();
    }

    public String generaGraficoDescatado(){

        return "";
    }

    /**
     * Maps a province code to its name: 0 gives No asignado, and 1 to 7 give the seven province
     * names, for example 3 gives Cartago. Any other value falls through the switch and returns the
     * empty string.
     */
    public String getProvincia(int codigoProvincia){
        String nombreProvincia = "";

        switch (codigoProvincia){
            case 0:
                nombreProvincia = "No asignado";
                break;
            case 1:
                nombreProvincia = "San José";
                break;
            case 2:
                nombreProvincia = "Alajuela";
                break;
            case 3:
                nombreProvincia = "Cartago";
                break;
            case 4:
                nombreProvincia = "Heredia";
                break;
            case 5:
                nombreProvincia = "Guanacaste";
                break;
            case 6:
                nombreProvincia = "Puntarenas";
                break;
            case 7:
                nombreProvincia = "Limón";
                break;
        }

        return nombreProvincia;
    }
}
