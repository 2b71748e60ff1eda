/*
 * Stand-in for the IDE host's PLC monitoring manager. No PLC is to be had: the device is an
 * in-memory table of raw words (all zero at start), keyed by the folder, file and name of each
 * variable, and it runs no PLC program, so it changes only by writes. A javax.swing.Timer reads
 * every monitored structure on each tick, on the event thread: a PeriodicListener hears every
 * read, any other listener the first read and then each change; a single-read structure is read
 * once and ends.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.xmlvarmap.VarmapController;

public class MonitoringFactory {

    /** Period of the device reads, in milliseconds. */
    public static final int PERIOD = 100;

    private final Map<String, Long> device = new ConcurrentHashMap<>();
    private final List<MonitoringStructure> structures = new CopyOnWriteArrayList<>();
    private final Timer timer = new Timer(PERIOD, e -> tick());

    /** A listener whose structures are heard on every read. */
    public interface PeriodicListener extends ChangeListener {
    }

    /** What a monitored variable tells the manager about itself. */
    public interface MonitoringStructureProvider {

        String getFolderName();

        String getFileName();

        String getVariableName();

        String getDatatype();

        boolean isFixedValue();

        boolean isReadOnly();
    }

    /** One variable of the device under monitoring. */
    public final class MonitoringStructure {

        private final String key;
        private final boolean readOnly;
        private final ChangeListener listener;
        private final boolean singleRead;
        private final Map<String, Object> clientProperties = new HashMap<>();
        private long data;
        private boolean read;

        private MonitoringStructure(MonitoringStructureProvider provider, ChangeListener listener, boolean singleRead) {
            key = provider.getFolderName() + "/" + provider.getFileName() + "/" + provider.getVariableName();
            readOnly = provider.isReadOnly();
            this.listener = listener;
            this.singleRead = singleRead;
        }

        /** The last value read from the device. */
        public long getData() {
            return data;
        }

        /** Stores the value in the device; every structure on the variable reads it next tick. */
        public void writeData(long value) {
            if (!readOnly) {
                device.put(key, value);
            }
        }

        public void putClientProperty(String key, Object value) {
            clientProperties.put(key, value);
        }

        public Object getClientProperty(String key) {
            return clientProperties.get(key);
        }

        private void read() {
            long value = device.getOrDefault(key, 0L);
            boolean changed = !read || value != data;
            data = value;
            read = true;
            if (changed || listener instanceof PeriodicListener) {
                listener.stateChanged(new ChangeEvent(this));
            }
        }
    }

    /**
     * Monitors one variable of the device; null for a variable that cannot be monitored (a fixed
     * value).
     */
    public MonitoringStructure createMonitoringStructure(VarmapController varmap, LadderIecStructProvider structProvider,
            MonitoringStructureProvider provider, ChangeListener listener) {
        return add(provider, listener, false);
    }

    /** Reads the variable once on the next tick, tells the listener and ends. */
    public MonitoringStructure createSingleReadMonitoringStructure(VarmapController varmap, LadderIecStructProvider structProvider,
            MonitoringStructureProvider provider, ChangeListener listener) {
        return add(provider, listener, true);
    }

    /** The structure is read no more. */
    public void removeMonitoringStructure(MonitoringStructure structure, ChangeListener listener) {
        structures.remove(structure);
        if (structures.isEmpty()) {
            timer.stop();
        }
    }

    private MonitoringStructure add(MonitoringStructureProvider provider, ChangeListener listener, boolean singleRead) {
        if (provider.isFixedValue()) {
            return null;
        }
        MonitoringStructure structure = new MonitoringStructure(provider, listener, singleRead);
        structures.add(structure);
        timer.start();
        return structure;
    }

    private void tick() {
        for (MonitoringStructure structure : structures) {
            if (structures.contains(structure)) {
                structure.read();
                if (structure.singleRead) {
                    removeMonitoringStructure(structure, structure.listener);
                }
            }
        }
    }
}
