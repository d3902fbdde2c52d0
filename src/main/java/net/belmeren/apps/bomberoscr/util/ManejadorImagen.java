/*
 * Saves images as PNG files in the app's private files directory and loads them back by name.
 * cargaImagenesTipos passes each emergency type's Base64 image to crearImagen, which saves it as
 * icon_emergencia_ followed by the type code with its dots turned into underscores.
 * retornaBitmapImagen later finds those files, falling back to shorter names and finally to the
 * bundled background_mini.png asset.
 */
package net.belmeren.apps.bomberoscr.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.entity.TipoEmergencia;

public class ManejadorImagen {

    private Context context;

    public ManejadorImagen(Context context){
        this.context = context;
    }

    /**
     * Returns false instead of throwing when the bytes don't decode to a bitmap or the file can't
     * be written, since both then fail inside the try. Invalid Base64 is decoded before the try,
     * so Base64.decode throws to the caller.
     */
    public boolean crearImagen(String codeImage, String nombreImagen){
        boolean resultado = false;

        byte[] data = Base64.decode(codeImage, Base64.DEFAULT);
        Bitmap map = BitmapFactory.decodeByteArray(data, 0, data.length);

        try {
             // Any existing file with the same name is overwritten.
             FileOutputStream salida = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/" + nombreImagen + ".png");
             // PNG is lossless, so the quality value of 100 does not change the output.
             map.compress(Bitmap.CompressFormat.PNG, 100, salida);
             salida.close();

            resultado = true;
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * Works like crearImagen but takes raw image bytes, so there is no Base64 step.
     */
    public boolean crearImagenPorArrayByte(byte[] codeImage, String nombreImagen){
        boolean resultado = false;

        Bitmap map = BitmapFactory.decodeByteArray(codeImage, 0, codeImage.length);

        try {
            FileOutputStream salida = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/" + nombreImagen + ".png");
            map.compress(Bitmap.CompressFormat.PNG, 100, salida);
            salida.close();

            resultado = true;
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * Looks for nombreImagen.png. While the name is longer than 17 characters, it drops the last
     * "_" segment and retries. For example, icon_emergencia_1_2_3 becomes icon_emergencia_1_2,
     * then icon_emergencia_1 (17 characters). At 17 or fewer characters it loads the asset
     * background_mini.png instead. A file that is there but does not decode counts as missing.
     */
    public Bitmap retornaBitmapImagen(String nombreImagen){
        Bitmap bitMap = null;
        Log.i("codigo para imagen", " ima" + nombreImagen);

        while(bitMap == null){

            String sd = context.getFilesDir().getAbsolutePath();
            String dest = sd + "/" + nombreImagen + ".png";

            File file = new File(dest);

            if(file.exists()){
               bitMap = BitmapFactory.decodeFile(dest);
            }
            if(bitMap == null){
                // Sin imagen exacta: se recorta el último segmento "_..." y se busca una más general
                if(nombreImagen.length() > 17){
                    // For a name longer than 17 characters that has no underscore, lastIndex is -1
                    // and substring then throws.
                    int lastIndex = nombreImagen.lastIndexOf("_");
                    nombreImagen = nombreImagen.substring(0, lastIndex);

                    Log.i("mensaje truncado", nombreImagen + "truncado");
                }else{
                    AssetManager assetManager = context.getAssets();
                    try {
                        InputStream is = assetManager.open("background_mini.png");
                        bitMap = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A one-character name ends the loop, and the method returns null.
                if(nombreImagen.length() == 1){
                    break;
                }


            }
        }

        return bitMap;
    }

    public void cargaImagenesTipos(ArrayList<TipoEmergencia> tipoEmergencias){
        for(TipoEmergencia emergencia : tipoEmergencias){
            // For example, code 1.2 becomes icon_emergencia_1_2. The fixed prefix is 16
            // characters, so the truncation in retornaBitmapImagen stops at the first segment of
            // the code.
            String nombreArchivo = "icon_emergencia_" + emergencia.getCodigoEmergencia().replace( '.', '_');
            Log.e("nombre de la imagenm ", "" + nombreArchivo);
            // The loop goes on whatever crearImagen returns, so an image that fails is skipped
            // without notice.
            crearImagen(emergencia.getImagenEmergencia(), nombreArchivo);
        }
    }

}
