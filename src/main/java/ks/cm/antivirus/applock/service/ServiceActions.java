/*
 * Holds two intent action strings, for taking a picture and for ending the service; the fields are
 * not final.
 */
package ks.cm.antivirus.applock.service;

public class ServiceActions {

    public static String takePictureAction = "ks.cm.antivirus.applock.service.takepicture";
    public static String endServiceAction = "ks.cm.antivirus.applock.service.endservice";
}
