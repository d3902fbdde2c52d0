/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package net.belmeren.apps.bomberoscr.service;

public class NotificationServiceExtension {

}
