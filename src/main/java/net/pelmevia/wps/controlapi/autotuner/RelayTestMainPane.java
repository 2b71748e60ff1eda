/*
 * Lays out a relay-test screen with two plot canvases stacked vertically in the centre, one
 * drawing the series labelled SP and one the series labelled CV, and a RelayTestPane on the east
 * side. The pane and the SP series notify this panel through property change events. The panel
 * turns these into span-time, initial-time and reset updates on both series before repainting.
 * Incoming samples are fed through the package-private setters, which stamp each with the seconds
 * elapsed since the first sample after creation or reset.
 */
package net.pelmevia.wps.controlapi.autotuner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Main panel for Relay Test GUI.
 */
public class RelayTestMainPane extends JPanel implements
PropertyChangeListener {
    private final RelayTestCanvas controlCanvas;
    private final RelayTestCanvas outputCanvas;
    private RelayTestPane relayTestPane;
    private final PlotOnlineData outputData;
    private final PlotOnlineData controlData;

    /**
     * Creates a new relay test.
     */
    public RelayTestMainPane() {
        super(new BorderLayout());

        setName(AutotuningController.AUTOTUNING_TAB.RELAY_TEST.displayName());

        controlData = new PlotOnlineData("SP", Color.red);
        // Only controlData registers this listener; events fired by outputData never reach
        // propertyChange.
        controlData.addPropertyChangeListener(this);
        JPanel internalPane = new JPanel();
        internalPane.setLayout(new BoxLayout(internalPane, BoxLayout.Y_AXIS));
        controlCanvas = new RelayTestCanvas(controlData);
        internalPane.add(controlCanvas);

        outputData = new PlotOnlineData("CV", Color.green);
        outputCanvas = new RelayTestCanvas(outputData);
        internalPane.add(outputCanvas);

        add(internalPane, BorderLayout.CENTER);
        add(getRelayTestPane(), BorderLayout.EAST);

        // Both series start with the pane's current span; later changes arrive through the
        // PropUpdateSpanTime event.
        controlData.setSpanTime(getRelayTestPane().getSpanTime());
        outputData.setSpanTime(getRelayTestPane().getSpanTime());
    }

    /**
     * Gets the relay test panel of GUI.
     *
     * @return relay test panel of GUI.
     */
    public final RelayTestPane getRelayTestPane() {
        // The pane is created lazily and registered as a listener once, so every caller, including
        // the constructor, shares one pane.
        if (relayTestPane == null) {
            relayTestPane = new RelayTestPane();
            relayTestPane.addPropertyChangeListener(this);
        }
        return relayTestPane;
    }

    /**
     * Inserts control value at stream and updates the
     * <code>controlCanvas</code> drawings.
     *
     * @param abscissa absicssa of point.
     * @param coordinate coordinate of point.
     */
    public final void insertControlValue(double abscissa, double coordinate) {
        controlData.updateData(abscissa, coordinate);
        controlCanvas.repaint();
    }

    /**
     * Inserts output value at stream and updates the
     * <code>outputCanvas</code> drawings.
     *
     * @param abscissa absicssa of point.
     * @param coordinate coordinate of point.
     */
    public final void insertOutputValue(double abscissa, double coordinate) {
        outputData.updateData(abscissa, coordinate);
        outputCanvas.repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PropUpdateSpanTime")) {
            controlData.setSpanTime(getRelayTestPane().getSpanTime());
            outputData.setSpanTime(getRelayTestPane().getSpanTime());
        } else if (evt.getPropertyName().equals(
        "PropEnableInitialValue")) {
            controlData.setInitialTimeEnabled(getRelayTestPane().
            isInitialTimeEnabled());
            outputData.setInitialTimeEnabled(getRelayTestPane().
            isInitialTimeEnabled());
        } else if (evt.getPropertyName().equals(
        "PropInitialValue")) {
            outputData.setInitialTime(getRelayTestPane().
            getInitialTime());
            controlData.setInitialTime(getRelayTestPane().
            getInitialTime());
        } else if (evt.getPropertyName().equals(
        "PropRelayTestReset")) {
            // Zeroing the shared stamp makes the next sample after a reset start the time axis at
            // 0 again.
            initialTimeStamp = 0;
            outputData.resetData();
            controlData.resetData();
        } else if (evt.getPropertyName().equals(
        "PropMinStepAbscissa") &&
        !getRelayTestPane().isInitialTimeEnabled()) {
            // Only when the user has not enabled a fixed initial time does the pane follow the
            // abscissa carried by the event; the cast requires the new value to be a Double.
            getRelayTestPane().setInitialTime((Double) evt.getNewValue());
        }

        // Both canvases repaint after every event, including event names not matched above.
        outputCanvas.repaint();
        controlCanvas.repaint();
    }

    private long initialTimeStamp = 0;

    void setOutputValue(double value) {
        getRelayTestPane().setOutputValue(value);
        // The stamp is shared by both series, so whichever sample arrives first fixes time zero
        // for both; e.g. a value arriving 1500 ms later is plotted at 1.5.
        if (outputData.isEmpty() && initialTimeStamp == 0) {
            initialTimeStamp = System.currentTimeMillis();
        }
        insertOutputValue((System.currentTimeMillis() - initialTimeStamp) /
            1000D, value);
    }

    void setControlValue(double value) {
        // Mirrors setOutputValue but feeds the pane's control field and the SP series
        // (controlData).
        getRelayTestPane().setControlValue(value);
        if (controlData.isEmpty() && initialTimeStamp == 0) {
            initialTimeStamp = System.currentTimeMillis();
        }
        insertControlValue((System.currentTimeMillis() - initialTimeStamp) /
            1000D, value);
    }

    void setRelayAmplitude(long value) {
        getRelayTestPane().setRelayAmplitude(value);
    }

    void setRelayHysteresis(long value) {
        getRelayTestPane().setRelayHysteresis(value);
    }

    class RelayTestCanvas extends JPanel {
        private final PlotOnlineData data;

        private RelayTestCanvas(PlotOnlineData data) {
            this.data = data;
            setOpaque(false);
            // Each canvas asks for 725×229 pixels, and the vertical BoxLayout in the main pane
            // stacks the two.
            setPreferredSize(new Dimension(725, 229));
        }

        @Override
        public void paint(Graphics g) {
            // Painting is delegated entirely to the series' paintAxis. super.paint is not called
            // and the canvas is not opaque, so no background is filled here.
            data.paintAxis((Graphics2D) g);
        }
    }
}
