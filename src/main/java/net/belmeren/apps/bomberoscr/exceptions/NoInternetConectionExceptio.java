/*
 * Checked exception that Conexion throws when it finds no usable network, with or without a
 * message.
 */
package net.belmeren.apps.bomberoscr.exceptions;

public class NoInternetConectionExceptio extends Exception {

    public NoInternetConectionExceptio(){
        super();
    }

    public NoInternetConectionExceptio(String message){
        super(message);
    }
}
