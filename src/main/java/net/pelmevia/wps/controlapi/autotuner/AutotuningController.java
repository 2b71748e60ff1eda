/*
 * Builds and drives a Swing panel for tuning a PID autotuner function block instance found in the
 * project's ladder diagrams. load() fills an instance chooser with variables of type
 * "$USERFB_PID_AUTOTUNER". When a name is accepted, propertyChange resolves that instance's call
 * arguments into AutotuningMonitoringVariable entries, keeps them in the shared arguments map and
 * opens a monitoring structure for each. Feedback and control values then arrive periodically
 * through PlotListener for plotting, and the other values arrive through MonitoringListener, which
 * updates the panes and, once tuning finishes, requests the result values a single time. Pane
 * edits travel the other way and are written to the device through the structure stored on each
 * variable, so an instance must be accepted before any write event is handled.
 */
package net.pelmevia.wps.controlapi.autotuner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

/**
 * Controlador responsável pelo módulo de gerenciamento do controlador PID
 */
public final class AutotuningController implements PropertyChangeListener, MonitoringFactory.PeriodicListener {

    public static final String PROP_MONITORING_VALUE_CHANGED = "PropMonitoringValueChanged";
    /**
     * Key under which a variable keeps its monitoring structure, used to write it and to
     * unregister it when another instance, or the empty text, is accepted.
     */
    public static final String USER_PROP_MONITORING_STRUCTURE = "UserPropMonitoringStructure";
    /**
     * Key under which each monitoring structure records which USERFB_VARIABLES entry it serves, so
     * the listeners can dispatch on it when data arrives.
     */
    public static final String USER_PROP_USERFB_VARIABLE = "UserPropUserfbVariable";

    private final PropertyChangeSupport support;
    /**
     * Created lazily by getComponent, which also wires this controller as a listener on the panes.
     */
    private AutotuningPanel component;
    private final Resource resource;
    private final PlotListener plotListener;
    private final MonitoringListener monitoringListener;
    /**
     * Static but reassigned by every constructor call, so all controllers share the formatter of
     * the most recent one. The pattern "#0.####" shows at most four decimals, e.g. 1.23456
     * displays as 1.2346.
     */
    static DefaultFormatterFactory defaultFormatterFactory;
    /**
     * Null until an instance with a block call is accepted, then replaced on each new acceptance,
     * by null for a name with no block call. Each acceptance first unregisters the structures
     * stored on this map's variables; an empty acceptance leaves the map in place.
     */
    private EnumMap<USERFB_VARIABLES, AutotuningMonitoringVariable> arguments;

    /**
     * Construtor
     */
    public AutotuningController(Resource resource) {
        this.resource = resource;
        plotListener = new PlotListener();
        monitoringListener = new MonitoringListener();
        // Overwrites the shared static formatter factory each time a controller is built.
        defaultFormatterFactory = new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.####")));
        support = new PropertyChangeSupport(this);
    }

    /**
     * Adiciona um "escutador" ao componente
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /**
     * Remove um determinado listener que estava atrelado ao componente
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Getter do component
     */
    public final AutotuningPanel getComponent() {
        // The panel and its listener wiring are created only once. The controller registers on the
        // common, relay test and identification panes so their events reach propertyChange.
        if (component == null) {
            component = new AutotuningPanel();
            component.addPropertyChangeListener(this);
            component.getCommonPane().addPropertyChangeListener(this);
            component.getRelayTestMainPane().getRelayTestPane().addPropertyChangeListener(this);
            component.getIdentificationMainPane().getIdentificationPane().addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Asks the resource's lookup for a service of the given type; the NetBeans lookup returns null
     * when none is registered.
     */
    public <T> T getResourceLookup(Class<T> clazz) {
        return resource.getLookup().lookup(clazz);
    }

    /**
     * Depth-first search for an element whose instance name equals the given name, descending into
     * nested elements only when the current one does not match. The first match in list order
     * wins, and null is returned when nothing matches. The instance argument must not be null
     * because equals is called on it.
     */
    public ELEMENT findInstance(List<ELEMENT> elements, String instance) {
        for (ELEMENT e : elements) {
            if (instance.equals(e.getStrInstance())) {
                return e;
            } else if (!e.getELEMENT().isEmpty()) {
                ELEMENT found = findInstance(e.getELEMENT(), instance);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Maps the block call's positional arguments onto USERFB_VARIABLES by index: argument i
     * becomes values()[i]. Numeric text becomes a fixed read-only value; anything else is resolved
     * as a variable, first among the ladder file's locals and then among the globals.
     */
    private EnumMap<USERFB_VARIABLES, AutotuningMonitoringVariable> getMonitoringVariables(List<String> arguments,
            String fileName, String instanceName) {
        EnumMap<USERFB_VARIABLES, AutotuningMonitoringVariable> map = new EnumMap<>(USERFB_VARIABLES.class);
        // The map is keyed by the ladder file name without extension, and getLocalVariables
        // rescans the folder on every call.
        LocalVariables localVariables = getLocalVariables().get(fileName);
        // Checked only when assertions are enabled; it expects at least one argument for every
        // enum entry.
        assert arguments.size() >= USERFB_VARIABLES.values().length;
        for (int i = 0; i < arguments.size(); i++) {
            AutotuningMonitoringVariable mvv;
            try {
                // Example: an argument "1.5" parses and becomes a fixed value carrying 1.5, while
                // an argument naming a variable throws and falls to the lookup below.
                double doubleValue = Double.parseDouble(arguments.get(i));
                mvv = new AutotuningMonitoringVariable.Builder(doubleValue, true).build();
            } catch(NumberFormatException ex) {
                String variableName;
                // Encontrou uma variável de saída, é necessário adicionar o nome da instância referente à função de bloco
                if(USERFB_VARIABLES.values()[i].isOutput()) {
                    // Output entries ignore the argument text and address the block's own member,
                    // e.g. instance "PID1" with AUTOTUNER_CONTROL gives "PID1.AUTOTUNER_CONTROL".
                    variableName = instanceName + "." + USERFB_VARIABLES.values()[i].outputName;
                } else {
                    variableName = arguments.get(i);
                }

                // A local variable with the same name takes precedence over a global one.
                VARIABLE variable = localVariables.getSearch().byName(variableName);
                LadderIecStructProvider structProvider = getResourceLookup(LadderIecStructProvider.class);
                if(variable == null) {
                    // variável global
                    variable = getResourceLookup(GlobalVariables.class).getSearch().byName(variableName);
                    // Global variables keep the builder's default location, folder "resource" and
                    // file "Global Variables.xtg".
                    mvv = new AutotuningMonitoringVariable.Builder(0d, false).initData(structProvider, variable, variableName).build();
                } else {
                    // Variável local
                    mvv = new AutotuningMonitoringVariable.Builder(0d, false).localVariable("ladderdiagram", fileName + ".xdd").
                            initData(structProvider, variable, variableName).
                            build();
                }
            }
            // The entry is stored under the enum at the same position as the argument, so the
            // enum's declaration order must match the block's argument order.
            map.put(USERFB_VARIABLES.values()[i], mvv);
        }
        return map;
    }

    /**
     * Finds the named autotuner block call in the ladder diagrams and resolves its arguments,
     * returning null when no call is found. A bare name such as "PID1" is searched in every ladder
     * file in folder order, and the first match wins. A dotted name such as "Main.PID1" is
     * searched only in Main.xdd.
     */
    private EnumMap<USERFB_VARIABLES, AutotuningMonitoringVariable> getInstanceArguments(String instanceName) {
        FileObject fileObject = resource.getResourceFolder().getFileObject("ladderdiagram");
        // Somente o nome da instância: procura em todos os diagramas ladder
        if(!instanceName.contains(".")) {
            DataFolder dataFolder = DataFolder.findFolder(fileObject);
            for (DataObject dobj : dataFolder.getChildren()) {
                LadderProvider ladder = dobj.getNodeDelegate().getLookup().lookup(LadderProvider.class);
                for (RUNG rung : ladder.getLadder().getRUNG()) {
                    ELEMENT element = findInstance(rung.getELEMENT(), instanceName);
                    if (element != null) {
                        return getMonitoringVariables(element.getStrArguments(), dobj.getPrimaryFile().getName(), instanceName);
                    }
                }
            }
        } else { // Formato "arquivo.instância": procura somente no diagrama ladder indicado
            // Splits on a literal dot and uses only the first two pieces: "Main.PID1" gives file
            // "Main" and instance "PID1".
            String[] nameSlice = instanceName.split("\\.");
            FileObject ladderFile = fileObject.getFileObject(nameSlice[0], "xdd");
            try {
                LadderProvider ladder = DataObject.find(ladderFile).getNodeDelegate().getLookup().lookup(LadderProvider.class);
                for (RUNG rung : ladder.getLadder().getRUNG()) {
                    ELEMENT element = findInstance(rung.getELEMENT(), nameSlice[1]);
                    if (element != null) {
                        return getMonitoringVariables(element.getStrArguments(), ladderFile.getName(), nameSlice[1]);
                    }
                }
            } catch (DataObjectNotFoundException | IllegalArgumentException ex) {
                // A file that is not a ladder diagram, or none at all (DataObject.find(null)), is
                // only reported; execution continues to the null return.
                Exceptions.printStackTrace(ex);
            }
        }

        return null;
    }

    /**
     * Rebuilds, on every call, a map from each ladder DataObject's name to the LocalVariables
     * found in its node lookup. A value is null when a node offers none.
     */
    public Map<String, LocalVariables> getLocalVariables() {
        FileObject fileObject = resource.getResourceFolder().getFileObject("ladderdiagram");
        DataFolder dataFolder = DataFolder.findFolder(fileObject);
        Map<String, LocalVariables> localMap = new HashMap<>(dataFolder.getChildren().length);
        for (DataObject dobj : dataFolder.getChildren()) {
            LocalVariables localVariables = dobj.getNodeDelegate().getLookup().lookup(LocalVariables.class);
            localMap.put(dobj.getName(), localVariables);
        }
        return localMap;
    }
    
    /**
     * Installs a variable chooser limited to the "$USERFB_PID_AUTOTUNER" type across local and
     * global groups, clears its selection and locks the common and relay test panes until an
     * instance is accepted. It must run after the component exists; getComponent creates it on
     * demand.
     */
    public final void load() {
        VariablesEditController instanceEditController = new VariablesEditController();

        instanceEditController.datatypeDeep(false);
        instanceEditController.load(getResourceLookup(GlobalVariables.class), getLocalVariables(),
                new String[]{"$USERFB_PID_AUTOTUNER"}, Arrays.asList(EnumGroup.LOCAL, EnumGroup.LOCAL_RETAIN, EnumGroup.GLOBAL,
                EnumGroup.GLOBAL_RETAIN));
        getComponent().getInstancePane().setEditPanel(instanceEditController.getComponent());
        // Accepting empty text lets the user clear the selection, which reaches "PropAcceptVariable",
        // unregisters the monitoring and takes the empty branch.
        getComponent().getInstancePane().getInstanceEditPanel().acceptEmptyText(true);
        instanceEditController.getComponent().setSelectedVariable("");
        getComponent().getCommonPane().setEditable(false);
        getComponent().getRelayTestMainPane().getRelayTestPane().setEditable(false);
        // Registers the controller on the chooser so that its events, including acceptance of a
        // variable, reach propertyChange.
        instanceEditController.getComponent().addPropertyChangeListener(this);
    }
    
    /**
     * Dispatches events from the panes and the chooser by property name. Model and controller
     * cases recompute the identification results, "PropUpdatePid*" and relay cases write values to
     * the device, and "PropAcceptVariable" switches the monitored instance.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "PropTestFinished":
            case "PropUpdateModel":
            case "PropUpdatePade":
            case "PropUpdateModelSpanTime":
                // Recomputes the process model from the measured period, times and amplitude
                // together with the relay settings. No break follows, so execution continues into
                // the controller case and the controller is recomputed from the new model as well.
                getComponent().getIdentificationMainPane()
                        .getIdentificationPane()
                        .evaluateModel(getComponent().getCommonPane().getFloatPeriod(),
                                getComponent().getCommonPane().getFloatTaTime(),
                                getComponent().getCommonPane().getFloatTaDiv2Time(),
                                getComponent().getCommonPane().getFloatAmplitude(),
                                getComponent().getRelayTestMainPane().getRelayTestPane().getFloatRelayAmplitude(),
                                getComponent().getRelayTestMainPane().getRelayTestPane().getFloatRelayHysteresis());
                       
            case "PropUpdateControllerSpanTime":
            case "PropUpdateControllerMethod":
                // The ultimate gain is derived from the relay settings and the measured
                // oscillation amplitude, then used with the measured period to evaluate the
                // controller.
                double ultimateGain = RelayFeedbackFunction.ultimateGain(
                        getComponent().getRelayTestMainPane().getRelayTestPane().getFloatRelayAmplitude(),
                        getComponent().getRelayTestMainPane().getRelayTestPane().getFloatRelayHysteresis(),
                        getComponent().getCommonPane().getFloatAmplitude());
                getComponent().getIdentificationMainPane().getIdentificationPane()
                        .evaluateController(ultimateGain, getComponent().getCommonPane().getFloatPeriod());
                break;
            case "PropUpdateClosedLoopPlot":
                // Copies the tuned model into the simulated PID fields. Ki is 1/Ti, e.g. Ti = 0.5
                // gives Ki = 2.0, and Ti = 0 gives infinity through double division. Kd is taken
                // directly from Td. The apply button is then enabled.
                getComponent().getCommonPane().setFloatSimulatedPidKp((float) getComponent().getIdentificationMainPane()
                        .getIdentificationPane().getPidControllerModel().getKp());
                getComponent().getCommonPane().setFloatSimulatedPidKi((float) (1.0 / getComponent().getIdentificationMainPane()
                        .getIdentificationPane().getPidControllerModel().getTi()));
                getComponent().getCommonPane().setFloatSimulatedPidKd((float) getComponent().getIdentificationMainPane()
                        .getIdentificationPane().getPidControllerModel().getTd());
                getComponent().getCommonPane().setApplyButtonEnabled(true);
                break;
            case "PropUpdatePidKp":
                // Write cases look the variable up in arguments, so they rely on an instance
                // having been accepted first. When the structure could not be created, nothing is
                // stored and nothing is written.
                AutotuningMonitoringVariable amv = arguments.get(USERFB_VARIABLES.AUTOTUNER_PID_KP);
                Object property = amv.getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                if (property != null) {
                    ((MonitoringFactory.MonitoringStructure)property).writeData(getComponent().getCommonPane().getPidKp());
                }   break;
            case "PropUpdatePidKi":
                amv = arguments.get(USERFB_VARIABLES.AUTOTUNER_PID_KI);
                property = amv.getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                if (property != null) {
                    ((MonitoringFactory.MonitoringStructure)property).writeData(getComponent().getCommonPane().getPidKi());
                }   break;
            case "PropUpdatePidKd":
                amv = arguments.get(USERFB_VARIABLES.AUTOTUNER_PID_KD);
                property = amv.getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                if (property != null) {
                    ((MonitoringFactory.MonitoringStructure)property).writeData(getComponent().getCommonPane().getPidKd());
                }   break;
            case "PropUpdatePidMaximum":
                amv = arguments.get(USERFB_VARIABLES.AUTOTUNER_PID_MAXIMUM_OUTPUT);
                property = amv.getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                if (property != null) {
                    ((MonitoringFactory.MonitoringStructure)property).writeData(getComponent().getCommonPane().getPidMaximumOutput());
                }   break;
            case "PropUpdatePidMinimum":
                amv = arguments.get(USERFB_VARIABLES.AUTOTUNER_PID_MINIMUM_OUTPUT);
                property = amv.getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                if (property != null) {
                    ((MonitoringFactory.MonitoringStructure)property).writeData(getComponent().getCommonPane().getPidMinimumOutput());
                }   break;
            case "PropRelayAmplitude":
                amv = arguments.get(USERFB_VARIABLES.AUTOTUNER_RELAY_D);
                property = amv.getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                if (property != null) {
                    ((MonitoringFactory.MonitoringStructure)property).writeData(getComponent().getRelayTestMainPane()
                            .getRelayTestPane().getRelayAmplitude());
                }   break;
            case "PropRelayHisteresys":
                amv = arguments.get(USERFB_VARIABLES.AUTOTUNER_RELAY_EPS);
                property = amv.getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                if (property != null) {
                    ((MonitoringFactory.MonitoringStructure)property).writeData(getComponent().getRelayTestMainPane()
                                .getRelayTestPane().getRelayHysteresis());
                }   break;
            case "PropReference":
                amv = arguments.get(USERFB_VARIABLES.AUTOTUNER_SET_POINT);
                property = amv.getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                if (property != null) {
                    ((MonitoringFactory.MonitoringStructure)property).writeData(getComponent().getRelayTestMainPane()
                            .getRelayTestPane().getReference());
                }   break;
            case "PropRelayTestStart":
                amv = arguments.get(USERFB_VARIABLES.AUTOTUNER_RELAY_ON);
                property = amv.getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                if (property != null) {
                    ((MonitoringFactory.MonitoringStructure)property).writeData(1L);
                }   break;
            case "PropRelayTestStop":
            case "PropRelayTestReset":
                amv = arguments.get(USERFB_VARIABLES.AUTOTUNER_RELAY_ON);
                property = amv.getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                if (property != null) {
                    ((MonitoringFactory.MonitoringStructure)property).writeData(0L);
                }   break;
            case "PropAcceptVariable":
                // Every acceptance first unregisters each structure stored on the previous
                // instance's variables. An empty selection then locks the panes; any other name
                // unlocks them, resolves that instance and opens fresh monitoring for each argument.
                String selectedInstance = getComponent().getInstancePane().getInstanceEditPanel().getSelectedVariable();
                if(arguments != null) {
                    for(Map.Entry<USERFB_VARIABLES, AutotuningMonitoringVariable> argument : arguments.entrySet()) {
                        property = argument.getValue().getClientProperty(USER_PROP_MONITORING_STRUCTURE);
                        if (property != null) {
                            getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager()
                                    .removeMonitoringStructure((MonitoringFactory.MonitoringStructure) property, this);
                        }
                    }
                }
                if(getComponent().getInstancePane().getInstanceEditPanel().getSelectedVariable().isEmpty()) {
                    getComponent().getCommonPane().setEditable(false);
                    getComponent().getRelayTestMainPane().getRelayTestPane().setEditable(false);
                } else {
                    // getInstanceArguments returns null when no block call with that instance name
                    // is found in the ladder diagrams; the panes are then locked.
                    arguments = getInstanceArguments(selectedInstance);
                    getComponent().getCommonPane().setEditable(arguments != null);
                    getComponent().getRelayTestMainPane().getRelayTestPane().setEditable(arguments != null);
                    if (arguments == null) {
                        break;
                    }
                    for (Map.Entry<USERFB_VARIABLES, AutotuningMonitoringVariable> argument : arguments.entrySet()) {
                        // As principais variáveis de plot, são elas que serão lidas cada intervalo de tempo
                        if (argument.getKey() == AutotuningController.USERFB_VARIABLES.AUTOTUNER_FEEDBACK
                                || argument.getKey() == AutotuningController.USERFB_VARIABLES.AUTOTUNER_CONTROL) {
                            // Feedback and control are read periodically through plotListener. The
                            // structure is stored on the variable so that the removal loop finds
                            // it, and tagged with its key so the plot handler can tell the two
                            // values apart.
                            MonitoringFactory.MonitoringStructure ms = getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager()
                                    .createMonitoringStructure(getResourceLookup(VarmapController.class),
                                    getResourceLookup(LadderIecStructProvider.class), argument.getValue(), plotListener);
                            if (ms != null) {
                                argument.getValue().putClientProperty(USER_PROP_MONITORING_STRUCTURE, ms);
                                ms.putClientProperty(USER_PROP_USERFB_VARIABLE, argument.getKey());
                            }
                        } else {
                            // Every other argument uses monitoringListener. Its structure is
                            // stored on the variable so that write events and the removal loop can
                            // find it.
                            MonitoringFactory.MonitoringStructure ms = getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager()
                                    .createMonitoringStructure(getResourceLookup(VarmapController.class),
                                    getResourceLookup(LadderIecStructProvider.class), argument.getValue(), monitoringListener);
                            if (ms != null) {
                                argument.getValue().putClientProperty(USER_PROP_MONITORING_STRUCTURE, ms);
                                ms.putClientProperty(USER_PROP_USERFB_VARIABLE, argument.getKey());
                            }
                        }
                    }
                }   break;
        }
    }

    /**
     * Handles periodic updates when the controller itself is the listener, giving the same
     * feedback and control handling as PlotListener. Sources that are not monitoring structures
     * are ignored.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Evento de atualização de variável de plot
        if(e.getSource() instanceof MonitoringFactory.MonitoringStructure) {
            MonitoringFactory.MonitoringStructure ms = (MonitoringFactory.MonitoringStructure) e.getSource();
            USERFB_VARIABLES userfbVariable = (USERFB_VARIABLES) ms.getClientProperty(USER_PROP_USERFB_VARIABLE);

            if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_FEEDBACK) {
                // The data is narrowed to its low 32 bits and read as an IEEE 754 single, e.g. the
                // int 0x3FC00000 becomes 1.5f.
                getComponent().getRelayTestMainPane().setOutputValue(Float.intBitsToFloat((int) ms.getData()));
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_CONTROL) {
                getComponent().getRelayTestMainPane().setControlValue(Float.intBitsToFloat((int) ms.getData()));
            }
        }
    }

    /**
     * Positional arguments of the autotuner block call. Ordinal i matches the i-th call argument,
     * so reordering entries breaks getMonitoringVariables. Entries with an empty outputName are
     * inputs whose argument text names the variable. The others are read as members of the block
     * instance.
     */
    public enum USERFB_VARIABLES {
        AUTOTUNER_RELAY_ON(""),
        AUTOTUNER_RELAY_D(""),
        AUTOTUNER_RELAY_EPS(""),
        AUTOTUNER_SET_POINT(""),
        AUTOTUNER_FEEDBACK(""),
        AUTOTUNER_PID_MINIMUM_OUTPUT(""),
        AUTOTUNER_PID_MAXIMUM_OUTPUT(""),
        AUTOTUNER_PID_KP(""),
        AUTOTUNER_PID_KI(""),
        AUTOTUNER_PID_KD(""),
        AUTOTUNER_CONTROL("AUTOTUNER_CONTROL"),
        AUTOTUNER_TUNING_FINISHED("AUTOTUNER_TUNING_FINISHED"),
        AUTOTUNER_AMPLITUDE("AUTOTUNER_AMPLITUDE"),
        AUTOTUNER_PERIOD("AUTOTUNER_PERIOD"),
        AUTOTUNER_TA("AUTOTUNER_TA"),
        AUTOTUNER_TA_DIV_2("AUTOTUNER_TA_DIV_2"),
        AUTOTUNER_ELAPSED_TIME("AUTOTUNER_ELAPSED_TIME");

        /**
         * Member name appended to the instance name for outputs; empty for inputs.
         */
        private final String outputName;

        USERFB_VARIABLES(String outputName) {
            this.outputName = outputName;
        }

        /**
         * True exactly when an output member name was given, i.e. from AUTOTUNER_CONTROL onward.
         */
        private boolean isOutput() {
            return !outputName.isEmpty();
        }
    }

    /**
     * Tabs of the panel. Each ordinal is used as a tab index, so the declaration order must match
     * the order in which AutotuningPanel adds the tabs.
     */
    enum AUTOTUNING_TAB {
        RELAY_TEST("Teste do Relé"),
        IDENTIFICATION("Identificação"),
        TUNING("Sintonia");

        private final String name;

        private AUTOTUNING_TAB(String name) {
            this.name = name;
        }

        public String displayName() {
            return name;
        }
    }

    /**
     * Stacks the instance chooser, the tabs and the common settings pane vertically. Each child
     * pane is created lazily by its getter, which also registers this panel as a listener on it,
     * so the constructor's calls create all four.
     */
    final class AutotuningPanel extends JPanel implements PropertyChangeListener {

        private final JTabbedPane tabbedPane;
        private RelayTestMainPane relayTestMainPane;
        private IdentificationTuningMainPane identificationMainPane;
        private InstancePane autotunerInstance;
        private RelayCommonPane commonPane;

        public AutotuningPanel() {
            setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
            setSize(1000, 680);
            setVisible(true);

            tabbedPane = new JTabbedPane();
            // Each tab is inserted at the index given by its enum ordinal, keeping setTabEnabled's
            // index lookup aligned.
            tabbedPane.add(getRelayTestMainPane(), AUTOTUNING_TAB.RELAY_TEST.ordinal());
            tabbedPane.add(getIdentificationMainPane(), AUTOTUNING_TAB.IDENTIFICATION.ordinal());
            add(getInstancePane());
            add(tabbedPane);
            add(getCommonPane());
        }

        public final InstancePane getInstancePane() {
            if (autotunerInstance == null) {
                autotunerInstance = new InstancePane();
                autotunerInstance.addPropertyChangeListener(this);
            }
            return autotunerInstance;
        }

        public final RelayTestMainPane getRelayTestMainPane() {
            if (relayTestMainPane == null) {
                relayTestMainPane = new RelayTestMainPane();
                relayTestMainPane.addPropertyChangeListener(this);
                relayTestMainPane.getRelayTestPane().addPropertyChangeListener(this);
            }
            return relayTestMainPane;
        }

        public final IdentificationTuningMainPane getIdentificationMainPane() {
            if (identificationMainPane == null) {
                identificationMainPane = new IdentificationTuningMainPane();
                identificationMainPane.addPropertyChangeListener(this);
            }
            return identificationMainPane;
        }

        public final RelayCommonPane getCommonPane() {
            if (commonPane == null) {
                commonPane = new RelayCommonPane();
                commonPane.addPropertyChangeListener(this);
            }
            return commonPane;
        }

        /**
         * Enables or disables a tab by its ordinal, which must be the index of an added tab.
         */
        public void setTabEnabled(AUTOTUNING_TAB tab, boolean enable) {
            tabbedPane.setEnabledAt(tab.ordinal(), enable);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            switch (evt.getPropertyName()) {
                case "PropRelayTestStart" -> {
                    getInstancePane().setEditable(false);
                    getCommonPane().setEditable(false);
                }
                case "PropRelayTestStop" -> {
                    getInstancePane().setEditable(true);
                    getCommonPane().setEditable(true);
                }
            }
        }

    }

    /**
     * Describes one block argument to the monitoring manager: the file holding its definition, its
     * full name, its struct or array parent, its datatype, and for numeric literals a fixed value.
     * Client properties carry the monitoring structure attached to it.
     */
    static final class AutotuningMonitoringVariable implements MonitoringFactory.MonitoringStructureProvider {

        private final String folderRelativePath;
        private final String fileName;
        private final String variableName;
        private final String parentVariableName;
        private final boolean array;
        private final boolean structure;
        private final boolean readOnly;
        private final String datatype;
        private final String parentDatatype;
        private final PropertyChangeSupport support;
        private final Properties property;
        private long userValue;

        public static final class Builder {

            private String variableName, parentVariableName, folderRelativePath,
                    fileName, parentDatatype, datatype;
            private long userValue;
            private boolean array, structure, readOnly;

            public Builder(double d, boolean readOnly) {
                // Stores the raw IEEE 754 bits of the double in a long. Names and datatypes start
                // empty, which makes isFixedValue true until initData sets them. The location
                // defaults to the global variables file.
                userValue = Double.doubleToRawLongBits(d);
                this.readOnly = readOnly;
                variableName = parentVariableName = datatype = parentDatatype = "";
                folderRelativePath = "resource";
                fileName = "Global Variables.xtg";
            }

            public Builder localVariable(String folderRelativePath, String fileName) {
                this.folderRelativePath = folderRelativePath;
                this.fileName = fileName;
                return this;
            }

            /**
             * Records the name and splits it into parent and member when it addresses a struct
             * member or array element. For struct members, the datatype comes from the struct
             * definition of the looked-up variable's type. Otherwise, the datatype is set only for
             * elementary IEC 61131 types. Any other case leaves the datatype empty, which makes
             * the variable count as fixed.
             */
            public Builder initData(LadderIecStructProvider provider, VARIABLE variable, String variableName) {
                this.variableName = variableName;
                structure = VariableUtils.isVariableStructure(variableName);
                array = VariableUtils.isVariableArray(variableName);
                parentVariableName = structure ? VariableUtils.getVariableStructureString(variableName)
                        : array ? VariableUtils.getVariableArrayString(variableName) : "";

                if (structure) {
                    parentDatatype = variable.getDatatype();
                    String elementVariableName = VariableUtils.getVariableStructureChild(variableName);
                    if (VariableUtils.isVariableArray(elementVariableName)) {
                        // An array member is renamed to "<array>$<index>" before the struct's
                        // public members are searched, so the struct lookup finds it under that
                        // form.
                        elementVariableName = VariableUtils.getVariableArrayString(elementVariableName)
                                + "$" + VariableUtils.getVariableArrayIndex(elementVariableName);
                    }

                    IecStruct struct = provider.getInstanceIecStruct(variable.getDatatype());
                    // A member not listed among the public members leaves the datatype empty.
                    if (struct.getPublicMembers().indexOf(elementVariableName) > -1) {
                        datatype = struct.getMemberDataType(elementVariableName);
                    }
                } else if (Iec61131Constants.DATATYPES.contains(variable.getDatatype())) {
                    datatype = variable.getDatatype();
                }

                return this;
            }

            public Builder parentDatatype(String parentDatatype) {
                this.parentDatatype = parentDatatype;
                return this;
            }

            public AutotuningMonitoringVariable build() {
                return new AutotuningMonitoringVariable(this);
            }

        }

        /**
         * The change support and properties are new for each instance, so two variables never
         * share client properties.
         */
        private AutotuningMonitoringVariable(Builder builder) {
            this.folderRelativePath = builder.folderRelativePath;
            this.fileName = builder.fileName;
            this.variableName = builder.variableName;
            this.parentVariableName = builder.parentVariableName;
            this.datatype = builder.datatype;
            this.parentDatatype = builder.parentDatatype;
            this.array = builder.array;
            this.structure = builder.structure;
            this.readOnly = builder.readOnly;
            this.userValue = builder.userValue;
            support = new PropertyChangeSupport(this);
            property = new Properties();
        }

        /**
         * True for numeric literals and for names whose datatype could not be resolved.
         */
        public boolean isFixedValue() {
            return variableName.isEmpty() || datatype.isEmpty();
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public String getFolderName() {
            return folderRelativePath;
        }

        public String getFileName() {
            return fileName;
        }

        public String getVariableName() {
            return variableName;
        }

        public String getDatatype() {
            return datatype;
        }

        /**
         * Holds the raw value bits, e.g. those set from a double literal by the builder.
         */
        public void setDecimalUserValue(long userValue) {
            this.userValue = userValue;
        }

        public long getDecimalUserValue() {
            return userValue;
        }

        public boolean isStructure() {
            return structure;
        }

        /**
         * Always false for this class.
         */
        public boolean isStructureString() {
            return false;
        }

        public String getParentVariableName() {
            return parentVariableName;
        }

        public String getParentDatatype() {
            return parentDatatype;
        }

        public boolean isVector() {
            return array;
        }

        public void putClientProperty(String key, Object value) {
            // Properties is a Hashtable, so a null key or value throws NullPointerException.
            property.put(key, value);
        }

        public Object getClientProperty(String key) {
            return property.get(key);
        }

        public void addPropertyChangeListener(PropertyChangeListener l) {
            support.addPropertyChangeListener(l);
        }

        public void removePropertyChangeListener(PropertyChangeListener l) {
            support.removePropertyChangeListener(l);
        }

    }

    /**
     * Handles one-shot and change-driven updates for the non-plot arguments, dispatching on the
     * USERFB_VARIABLES tag stored on each structure.
     */
    final class MonitoringListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            MonitoringFactory.MonitoringStructure ms = (MonitoringFactory.MonitoringStructure) e.getSource();
            USERFB_VARIABLES userfbVariable = (USERFB_VARIABLES) ms.getClientProperty(AutotuningController.USER_PROP_USERFB_VARIABLE);

            if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_RELAY_ON) {
                // A relay flag of zero or less marks the test disabled. A positive flag moves only
                // a disabled test to running and leaves a finished status as it is.
                if (ms.getData() <= 0) {
                    getComponent().getRelayTestMainPane().getRelayTestPane().setStatus(RelayTestPane.RELAY_TEST_STATUS.DISABLED);
                } else {
                    if (getComponent().getRelayTestMainPane().getRelayTestPane().getStatus() == RelayTestPane.RELAY_TEST_STATUS.DISABLED) {
                        getComponent().getRelayTestMainPane().getRelayTestPane().setStatus(RelayTestPane.RELAY_TEST_STATUS.RUNNING);
                    }
                }
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_TUNING_FINISHED) {
                // Once the finished flag is positive, the test is marked finished and a single
                // read is requested for TA, TA/2, amplitude and period. This same listener
                // receives those reads in the branches below. Each positive update repeats the
                // request.
                if (ms.getData() > 0) {
                    getComponent().getRelayTestMainPane().getRelayTestPane().setStatus(RelayTestPane.RELAY_TEST_STATUS.FINISHED);

                    MonitoringFactory.MonitoringStructure autotunerTa = getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager()
                            .createSingleReadMonitoringStructure(getResourceLookup(VarmapController.class),
                                    getResourceLookup(LadderIecStructProvider.class),
                                    arguments.get(AutotuningController.USERFB_VARIABLES.AUTOTUNER_TA), monitoringListener);
                    autotunerTa.putClientProperty(USER_PROP_USERFB_VARIABLE, AutotuningController.USERFB_VARIABLES.AUTOTUNER_TA);

                    MonitoringFactory.MonitoringStructure autotunerTaDiv2 = getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager()
                            .createSingleReadMonitoringStructure(getResourceLookup(VarmapController.class),
                                    getResourceLookup(LadderIecStructProvider.class),
                                    arguments.get(AutotuningController.USERFB_VARIABLES.AUTOTUNER_TA_DIV_2), monitoringListener);
                    autotunerTaDiv2.putClientProperty(USER_PROP_USERFB_VARIABLE, AutotuningController.USERFB_VARIABLES.AUTOTUNER_TA_DIV_2);

                    MonitoringFactory.MonitoringStructure autotunerAmplitude = getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager()
                            .createSingleReadMonitoringStructure(getResourceLookup(VarmapController.class),
                                    getResourceLookup(LadderIecStructProvider.class),
                                    arguments.get(AutotuningController.USERFB_VARIABLES.AUTOTUNER_AMPLITUDE), monitoringListener);
                    autotunerAmplitude.putClientProperty(USER_PROP_USERFB_VARIABLE, AutotuningController.USERFB_VARIABLES.AUTOTUNER_AMPLITUDE);

                    MonitoringFactory.MonitoringStructure autotunerPeriod = getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager()
                            .createSingleReadMonitoringStructure(getResourceLookup(VarmapController.class),
                                    getResourceLookup(LadderIecStructProvider.class),
                                    arguments.get(AutotuningController.USERFB_VARIABLES.AUTOTUNER_PERIOD), monitoringListener);
                    autotunerPeriod.putClientProperty(USER_PROP_USERFB_VARIABLE, AutotuningController.USERFB_VARIABLES.AUTOTUNER_PERIOD);
                }
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_TA) {
                // The branches below pass the low 32 bits of the raw data, narrowed to int, to the
                // matching pane setter.
                getComponent().getCommonPane().setTaTime((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_TA_DIV_2) {
                getComponent().getCommonPane().setTaDiv2Time((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_AMPLITUDE) {
                getComponent().getCommonPane().setAmplitude((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_PERIOD) {
                getComponent().getCommonPane().setPeriod((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_SET_POINT) {
                getComponent().getRelayTestMainPane().getRelayTestPane().setReference((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_RELAY_D) {
                getComponent().getRelayTestMainPane().setRelayAmplitude((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_RELAY_EPS) {
                getComponent().getRelayTestMainPane().setRelayHysteresis((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_PID_KP) {
                getComponent().getCommonPane().setPidKp((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_PID_KI) {
                getComponent().getCommonPane().setPidKi((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_PID_KD) {
                getComponent().getCommonPane().setPidKd((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_PID_MAXIMUM_OUTPUT) {
                getComponent().getCommonPane().setPidMaximumOutput((int) ms.getData());
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_PID_MINIMUM_OUTPUT) {
                getComponent().getCommonPane().setPidMinimumOutput((int) ms.getData());
            }
        }

    }

    /**
     * Periodic listener for the plotted values: feedback is passed to setOutputValue and control
     * to setControlValue, each after its low 32 bits are read as a float.
     */
    final class PlotListener implements MonitoringFactory.PeriodicListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            MonitoringFactory.MonitoringStructure ms = (MonitoringFactory.MonitoringStructure) e.getSource();
            USERFB_VARIABLES userfbVariable = (USERFB_VARIABLES) ms.getClientProperty(AutotuningController.USER_PROP_USERFB_VARIABLE);

            if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_FEEDBACK) {
                getComponent().getRelayTestMainPane().setOutputValue(Float.intBitsToFloat((int) ms.getData()));
            } else if(userfbVariable == USERFB_VARIABLES.AUTOTUNER_CONTROL) {
                getComponent().getRelayTestMainPane().setControlValue(Float.intBitsToFloat((int) ms.getData()));
            }
        }

    }

}
