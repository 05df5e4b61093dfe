package de.miritec.wws1;

import java.util.concurrent.atomic.AtomicInteger;

/** Liefert für jede Mitteilung eine neue ID, damit eine neue Mitteilung keine angezeigte ersetzt. */
public class NotificationID {

    // Start bei den Sekunden seit 1970, damit sich die IDs nach einem Neustart der App nicht wiederholen.
    private final static AtomicInteger lastId = new AtomicInteger((int) ((System.currentTimeMillis() / 1000L) % Integer.MAX_VALUE));

    public static int getID() {
        return lastId.incrementAndGet();
    }
}
