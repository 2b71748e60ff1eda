/*
 * The plots' own rules: the live plot's scrolling window and pinned start, and the step plot's
 * response computed with Complex.
 */
package net.pelmevia.wps.controlapi.autotuner;

import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PlotDataTest {

    @Test
    void theLiveWindowScrollsToTheNewestSampleUnlessItsStartIsPinned() {
        PlotOnlineData data = new PlotOnlineData("SP", Color.red);
        List<PropertyChangeEvent> events = new ArrayList<>();
        data.addPropertyChangeListener(events::add);
        data.setSpanTime(10);

        // With a 10-unit span, only the second sample fires an event: the window start becomes
        // 12.5 − 10 = 2.5, the newest time minus the span.
        data.updateData(4.0, 1.0);
        data.updateData(12.5, 2.0);
        assertEquals(2.5, data.getInitialTime());
        assertEquals(1, events.size());
        assertEquals(2.5, events.get(0).getNewValue());

        // Once the start is pinned, a sample far past the window (30.0) leaves the start at 2.5
        // and fires no further event.
        data.setInitialTimeEnabled(true);
        data.updateData(30.0, 3.0);
        assertEquals(2.5, data.getInitialTime());
        assertEquals(1, events.size());

        // After a reset, pinning again reports a start of 0.0, not the 2.5 kept from before.
        data.resetData();
        data.setInitialTimeEnabled(true);
        assertEquals(0.0, data.getInitialTime());
    }

    @Test
    void theStepOfAFirstOrderSettlesAtItsGain() {
        PlotStepData data = new PlotStepData("y");
        data.setSpanTime(20.0);

        // Ascending coefficients give 2/(1 + s): gain 2 and time constant 1, so the step tends to
        // 2.
        data.setCoefficients(new double[] {2.0}, new double[] {1.0, 1.0});

        double[] step = field(data, "stepFcnOutput");
        assertEquals(2.0, step[step.length - 1], 0.02);
        // Index length/20 is taken as t = 1 of the 20-unit span, one time constant, where the
        // response is 2(1 − e^−1) ≈ 1.26.
        assertEquals(2.0 * (1 - Math.exp(-1.0)), step[step.length / 20], 0.05);
    }

    @Test
    void aStepThatStaysAtZeroIsPainted() {
        PlotStepData data = new PlotStepData("y");
        data.setCoefficients(new double[] {0.0}, new double[] {1.0, 1.0});

        // The 5-second limit turns a paint that never returns on an all-zero response into a
        // failure instead of a hang.
        assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> data.paintAxis(new BufferedImage(700, 360, BufferedImage.TYPE_INT_RGB).createGraphics()));
    }
}
