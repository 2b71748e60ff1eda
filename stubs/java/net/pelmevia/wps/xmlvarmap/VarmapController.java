/*
 * Stand-in for the IDE host's variable map controller. The plug-in only looks it up in the
 * resource's lookup and hands it on to the monitoring manager, so it holds nothing.
 */
package net.pelmevia.wps.xmlvarmap;

public class VarmapController {
}
