/*
 * The rules under accepting an instance: how the block call is found in the ladder elements and
 * how each of its positional arguments is resolved.
 */
package net.pelmevia.wps.controlapi.autotuner;

import static net.pelmevia.wps.controlapi.autotuner.TunePidDialog.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.controlapi.autotuner.AutotuningController.AutotuningMonitoringVariable;
import net.pelmevia.wps.controlapi.autotuner.AutotuningController.USERFB_VARIABLES;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ELEMENT;

import org.junit.jupiter.api.Test;

class AutotuningControllerTest {

    private final TunePidDialog dialog = new TunePidDialog();

    /**
     * Accepts the name as the dialog would, then reads the controller's private arguments map
     * through the shared field helper, so each test sees how exactly that name was resolved.
     */
    private Map<USERFB_VARIABLES, AutotuningMonitoringVariable> accept(String instance) {
        dialog.accept(instance);
        return field(dialog.controller, "arguments");
    }

    @Test
    void findInstanceSearchesNestedElementsAndTakesTheFirstMatch() {
        ELEMENT nested = new ELEMENT("PID1", List.of("a"), List.of());
        ELEMENT later = new ELEMENT("PID1", List.of("b"), List.of());
        List<ELEMENT> rung = List.of(new ELEMENT(null, List.of(), List.of()),
                new ELEMENT("BRANCH", List.of(), List.of(new ELEMENT("PID2", List.of(), List.of()), nested)), later);

        assertSame(nested, dialog.controller.findInstance(rung, "PID1"));
        assertNull(dialog.controller.findInstance(rung, "PID3"));
    }

    @Test
    void argumentsResolveLocalsBeforeGlobalsAndMembersToTheirDatatypes() {
        Map<USERFB_VARIABLES, AutotuningMonitoringVariable> arguments = accept("PID1");

        assertEquals(17, arguments.size());
        // The argument's variable name is the assertion message, so a failure names the argument
        // that resolved wrongly.
        arguments.values().forEach(argument -> assertFalse(argument.isFixedValue(), argument.getVariableName()));
        AutotuningMonitoringVariable relayOn = arguments.get(USERFB_VARIABLES.AUTOTUNER_RELAY_ON);
        assertEquals(List.of("ladderdiagram", "Main.xdd", "BOOL"),
                List.of(relayOn.getFolderName(), relayOn.getFileName(), relayOn.getDatatype()));
        AutotuningMonitoringVariable feedback = arguments.get(USERFB_VARIABLES.AUTOTUNER_FEEDBACK);
        // Feedback must resolve to the ladder diagram folder, which, by the test's name, means a
        // local declaration is taken before a global one.
        assertEquals("ladderdiagram", feedback.getFolderName());
        AutotuningMonitoringVariable relayAmplitude = arguments.get(USERFB_VARIABLES.AUTOTUNER_RELAY_D);
        // The relay amplitude is found only as a global, so it lands in the resource folder's
        // global variables file.
        assertEquals(List.of("resource", "Global Variables.xtg"),
                List.of(relayAmplitude.getFolderName(), relayAmplitude.getFileName()));

        // A structure member keeps its parent variable Plant and the parent datatype PLANT_DATA,
        // while its own datatype REAL comes from the member declaration.
        AutotuningMonitoringVariable setPoint = arguments.get(USERFB_VARIABLES.AUTOTUNER_SET_POINT);
        assertTrue(setPoint.isStructure());
        assertEquals(List.of("Plant", "PLANT_DATA", "REAL"),
                List.of(setPoint.getParentVariableName(), setPoint.getParentDatatype(), setPoint.getDatatype()));
        // An array element keeps its full indexed name, Limits[1], as the variable name and the
        // bare array name as its parent.
        AutotuningMonitoringVariable minimum = arguments.get(USERFB_VARIABLES.AUTOTUNER_PID_MINIMUM_OUTPUT);
        assertTrue(minimum.isVector());
        assertEquals(List.of("Limits[1]", "Limits", "REAL"),
                List.of(minimum.getVariableName(), minimum.getParentVariableName(), minimum.getDatatype()));
        // An output of the block itself is named after the instance with the argument name
        // appended. It takes the block's datatype as its parent and the folder where the instance
        // is declared.
        AutotuningMonitoringVariable finished = arguments.get(USERFB_VARIABLES.AUTOTUNER_TUNING_FINISHED);
        assertEquals(List.of("PID1.AUTOTUNER_TUNING_FINISHED", "ladderdiagram", "$USERFB_PID_AUTOTUNER", "BOOL"),
                List.of(finished.getVariableName(), finished.getFolderName(), finished.getParentDatatype(),
                        finished.getDatatype()));
    }

    @Test
    void aNumericLiteralIsAFixedValueThatIsNeitherMonitoredNorWritten() {
        Map<USERFB_VARIABLES, AutotuningMonitoringVariable> arguments = accept("GPID");

        AutotuningMonitoringVariable hysteresis = arguments.get(USERFB_VARIABLES.AUTOTUNER_RELAY_EPS);
        assertTrue(hysteresis.isFixedValue() && hysteresis.isReadOnly());
        // The decimal user value is kept as raw double bits, so it is compared with
        // doubleToRawLongBits(0.5) and not with 0.5.
        assertEquals(Double.doubleToRawLongBits(0.5), hysteresis.getDecimalUserValue());
        // No monitoring structure is attached as a client property, so the literal is never polled
        // or written.
        assertNull(hysteresis.getClientProperty(AutotuningController.USER_PROP_MONITORING_STRUCTURE));
        // The sample time of the global instance still resolves to a global in the resource
        // folder.
        assertEquals("resource", arguments.get(USERFB_VARIABLES.AUTOTUNER_TA).getFolderName());
    }
}
