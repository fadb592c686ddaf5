/*
 * Saves a string to, and reads its first line back from, a file in the app's private storage,
 * returning false or null on failure instead of throwing.
 */
package com.app.edercmf.eafit;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Archivo {

    /**
     * MODE_PRIVATE replaces any earlier content, so writing "" empties the file.
     */
    public boolean GuardarArchivo(Context context,String datos,String url) {
        boolean ret = false;
        try {
            OutputStreamWriter fout = new OutputStreamWriter(context.openFileOutput(url, Context.MODE_PRIVATE));
            fout.write(datos);
            fout.close();
            ret = true;
        } catch (Exception ex) {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns null for a missing file, on any error, and for an empty file, because readLine gives
     * null at end of stream.
     */
    public String LeerArchivo(Context context,String url) {
        String ret = null;
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(context.openFileInput(url)));
            ret = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            ret = null;
        }
        return ret;
    }
}
