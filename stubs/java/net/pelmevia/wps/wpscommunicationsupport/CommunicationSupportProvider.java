/*
 * Stand-in for the IDE host's PLC communication support of one resource. It owns that resource's
 * monitoring manager, whose device is an in-memory table of raw words (see MonitoringFactory).
 */
package net.pelmevia.wps.wpscommunicationsupport;

import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;

public class CommunicationSupportProvider {

    private final MonitoringFactory monitoringManager = new MonitoringFactory();

    public MonitoringFactory getMonitoringManager() {
        return monitoringManager;
    }
}
