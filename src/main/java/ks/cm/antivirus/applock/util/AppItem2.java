/*
 * Holds a package name and an integer type, both package-private and set together by the
 * constructor.
 */
package ks.cm.antivirus.applock.util;

public class AppItem2 {
    String packageName = "";
    int type = 0;

    public AppItem2( String packageName, int type){
        this.packageName = packageName;
        this.type = type;
    }
}
