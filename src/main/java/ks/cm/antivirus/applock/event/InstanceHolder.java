package ks.cm.antivirus.applock.event;

public class InstanceHolder {
    static volatile a.a.a.c instance;    

    /**
     * Double-checked locking; volatile on instance makes the second null check see a fully built
     * object.
     */
    public static a.a.a.c getInstance(){
        if(instance == null) {
            synchronized (a.a.a.c.class) {
                if (instance == null) {
                    instance = new a.a.a.c();
                }
            }
        }
        return instance;
    }
}
