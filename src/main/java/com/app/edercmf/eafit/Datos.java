/*
 * Keeps the current user name and password in static fields, with "" meaning none, plus the name
 * of their storage file. The setters are instance methods that write these shared static values.
 */
package com.app.edercmf.eafit;

public class Datos {

    private static String usuario = "";
    private static String contraseña = "";
    private static String pathUsuarioEncriptado = "db.dat";

    public static String getUsuario() {return usuario;}

    public static String getContraseña() {
        return contraseña;
    }

    public static String getPathUsuarioEncriptado() {return pathUsuarioEncriptado;}

    public void setUsuario(String ValorUsuario){
        this.usuario=ValorUsuario;
    }

    public void setContraseña(String ValorContraseña){
        this.contraseña=ValorContraseña;
    }
}
