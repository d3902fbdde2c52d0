/*
 * Declares a class with no fields or methods.
 */
package net.belmeren.apps.bomberoscr;

public class AdapterListaEmergencias {

}
