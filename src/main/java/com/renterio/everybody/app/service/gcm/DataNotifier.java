/*
 * Broadcasts any object to registered observers through one shared instance; sendData sets the
 * changed flag, without which Observable notifies nobody.
 */
package com.renterio.everybody.app.service.gcm;

import java.util.Observable;

public class DataNotifier extends Observable {

    private static DataNotifier ourInstance = new DataNotifier();

    public static DataNotifier getInstance() {
        return ourInstance;
    }

    private DataNotifier() {
    }

    public void sendData(Object data){
        setChanged();
        notifyObservers(data);
    }
}
