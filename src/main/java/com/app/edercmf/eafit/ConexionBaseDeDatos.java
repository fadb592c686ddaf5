/*
 * Sends a GET to the given URL and parses the whole UTF-8 body as one JSON object. Any failure
 * returns null instead of throwing, whether it happens while connecting, reading or parsing.
 */
package com.app.edercmf.eafit;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

//Peticiones HTTP GET cuya respuesta es un JSON
public class ConexionBaseDeDatos {

    public JSONObject makeHttpRequest(String url) {
        try {
            HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
            StringBuilder respuesta = new StringBuilder();
            try (BufferedReader lector = new BufferedReader(new InputStreamReader(conexion.getInputStream(), "UTF-8"))) {
                String linea;
                while ((linea = lector.readLine()) != null) respuesta.append(linea);
            } finally {
                // The connection is released in finally, so it is freed even when reading the body
                // fails.
                conexion.disconnect();
            }
            return new JSONObject(respuesta.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
