/*
 * Side panel of the relay test tab. It shows the test status, the Start, Stop and Reset buttons,
 * the relay settings (amplitude, hysteresis and reference), the latest output and control values
 * and the plot settings (span time and initial time). Values on the device are raw 32-bit words:
 * the setters take the IEEE 754 single-precision bits of a REAL and show the float, and the raw
 * getters return the bits of the float shown. Buttons and user edits are reported as property
 * change events named "Prop..."; the setters used for values read from the device fire no write
 * event, so a value read is never written back.
 */
package net.pelmevia.wps.controlapi.autotuner;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Painel de controle do teste do relé: estado, comandos, parâmetros do relé e ajustes do gráfico.
 */
public class RelayTestPane extends JPanel
        implements ActionListener, ChangeListener, ItemListener, PropertyChangeListener {

    /**
     * Estado do teste do relé, mostrado ao usuário pelo texto de {@link #displayName()}.
     */
    public enum RELAY_TEST_STATUS {
        DISABLED("Desabilitado"),
        RUNNING("Em execução"),
        FINISHED("Finalizado");

        private final String name;

        RELAY_TEST_STATUS(String name) {
            this.name = name;
        }

        public String displayName() {
            return name;
        }
    }

    /** Estado atual do teste */
    private RELAY_TEST_STATUS status;
    /**
     * True while a setter shows a value read from the device, so the "value" change it causes is
     * not reported as a user's edit.
     */
    private boolean updating;

    /**
     * Creates new form RelayTestPane
     */
    public RelayTestPane() {
        // The components must exist before listeners can be attached, so initComponents runs
        // first; the initial values it sets therefore fire nothing.
        initComponents();
        setStatus(RELAY_TEST_STATUS.DISABLED);

        jButton1.addActionListener(this);
        jButton2.addActionListener(this);
        jButton3.addActionListener(this);

        // Enter (or postActionEvent) commits the typed text; the commit, like a commit on focus
        // lost, changes the "value" property, which propertyChange reports.
        jFormattedTextField1.addActionListener(this);
        jFormattedTextField2.addActionListener(this);
        jFormattedTextField3.addActionListener(this);
        jFormattedTextField1.addPropertyChangeListener("value", this);
        jFormattedTextField2.addPropertyChangeListener("value", this);
        jFormattedTextField3.addPropertyChangeListener("value", this);

        jSpinner1.addChangeListener(this);
        jSpinner2.addChangeListener(this);
        jCheckBox1.addItemListener(this);
    }

    /**
     * Mostra o estado do teste; only the display changes, the buttons stay as they are.
     */
    public void setStatus(RELAY_TEST_STATUS status) {
        this.status = status;
        jTextField1.setText(status.displayName());
    }

    public RELAY_TEST_STATUS getStatus() {
        return status;
    }

    /**
     * Amplitude do relé, given as the raw bits of a REAL read from the device.
     */
    public void setRelayAmplitude(long relayAmplitude) {
        showValue(jFormattedTextField1, Float.intBitsToFloat((int) relayAmplitude));
    }

    /**
     * Raw bits of the amplitude shown, e.g. 1.5 gives 0x3FC00000.
     */
    public long getRelayAmplitude() {
        return RelayCommonPane.rawBits(jFormattedTextField1);
    }

    public float getFloatRelayAmplitude() {
        return ((Number) jFormattedTextField1.getValue()).floatValue();
    }

    /**
     * Histerese do relé, given as the raw bits of a REAL read from the device.
     */
    public void setRelayHysteresis(long relayHysteresis) {
        showValue(jFormattedTextField2, Float.intBitsToFloat((int) relayHysteresis));
    }

    public long getRelayHysteresis() {
        return RelayCommonPane.rawBits(jFormattedTextField2);
    }

    public float getFloatRelayHysteresis() {
        return ((Number) jFormattedTextField2.getValue()).floatValue();
    }

    /**
     * Referência (set point), given as the raw bits of a REAL read from the device.
     */
    public void setReference(long reference) {
        showValue(jFormattedTextField3, Float.intBitsToFloat((int) reference));
    }

    public long getReference() {
        return RelayCommonPane.rawBits(jFormattedTextField3);
    }

    /**
     * Intervalo de tempo do gráfico em segundos (default 10, at least 1).
     */
    public int getSpanTime() {
        return ((SpinnerNumberModel) jSpinner1.getModel()).getNumber().intValue();
    }

    /**
     * True when the user fixes the plot's initial time instead of letting it follow the samples.
     */
    public boolean isInitialTimeEnabled() {
        return jCheckBox1.isSelected();
    }

    public double getInitialTime() {
        return ((SpinnerNumberModel) jSpinner2.getModel()).getNumber().doubleValue();
    }

    /**
     * Sets the initial time in seconds. Like a user's change, this fires "PropInitialValue", so
     * both plots follow the new start.
     */
    public void setInitialTime(double initialTime) {
        jSpinner2.setValue(initialTime);
    }

    /**
     * Último valor da saída (realimentação).
     */
    public void setOutputValue(double outputValue) {
        jFormattedTextField4.setValue(outputValue);
    }

    /**
     * Último valor do controle.
     */
    public void setControlValue(double controlValue) {
        jFormattedTextField5.setValue(controlValue);
    }

    /**
     * Habilita ou desabilita as entradas do usuário: buttons, relay fields, spinners and check box.
     */
    public void setEditable(boolean editable) {
        jButton1.setEnabled(editable);
        jButton2.setEnabled(editable);
        jButton3.setEnabled(editable);
        jFormattedTextField1.setEnabled(editable);
        jFormattedTextField2.setEnabled(editable);
        jFormattedTextField3.setEnabled(editable);
        jSpinner1.setEnabled(editable);
        jCheckBox1.setEnabled(editable);
        jSpinner2.setEnabled(editable);
    }

    /**
     * Shows a value read from the device without reporting it as an edit.
     */
    private void showValue(JFormattedTextField field, Object value) {
        updating = true;
        field.setValue(value);
        updating = false;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Four titled groups stacked vertically: the test status and commands, the relay
        // settings, the latest values and the plot settings. In each grid, column 0 holds the
        // labels and column 1 the editors.
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jPanel2 = new JPanel();
        jLabel2 = new JLabel();
        jFormattedTextField1 = new JFormattedTextField();
        jLabel3 = new JLabel();
        jFormattedTextField2 = new JFormattedTextField();
        jLabel4 = new JLabel();
        jFormattedTextField3 = new JFormattedTextField();
        jPanel3 = new JPanel();
        jLabel5 = new JLabel();
        jFormattedTextField4 = new JFormattedTextField();
        jLabel6 = new JLabel();
        jFormattedTextField5 = new JFormattedTextField();
        jPanel4 = new JPanel();
        jLabel7 = new JLabel();
        jSpinner1 = new JSpinner();
        jCheckBox1 = new JCheckBox();
        jSpinner2 = new JSpinner();

        setPreferredSize(new Dimension(280, 458));
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        jPanel1.setBorder(BorderFactory.createTitledBorder("Teste do relé"));
        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Estado");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel1.add(jLabel1, gridBagConstraints);

        jTextField1.setEditable(false);
        jTextField1.setHorizontalAlignment(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jTextField1, gridBagConstraints);

        jButton1.setText("Iniciar");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel1.add(jButton1, gridBagConstraints);

        jButton2.setText("Parar");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel1.add(jButton2, gridBagConstraints);

        jButton3.setText("Reiniciar");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(jButton3, gridBagConstraints);

        add(jPanel1);

        jPanel2.setBorder(BorderFactory.createTitledBorder("Relé"));
        jPanel2.setLayout(new GridBagLayout());

        jLabel2.setText("Amplitude do relé");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(jLabel2, gridBagConstraints);

        // The relay fields start at 0.0f, so the getters never see a null value.
        jFormattedTextField1.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField1.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField1.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 0, 5);
        jPanel2.add(jFormattedTextField1, gridBagConstraints);

        jLabel3.setText("Histerese");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(jLabel3, gridBagConstraints);

        jFormattedTextField2.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField2.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField2.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 0, 5);
        jPanel2.add(jFormattedTextField2, gridBagConstraints);

        jLabel4.setText("Referência");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel2.add(jLabel4, gridBagConstraints);

        jFormattedTextField3.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField3.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField3.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        jPanel2.add(jFormattedTextField3, gridBagConstraints);

        add(jPanel2);

        jPanel3.setBorder(BorderFactory.createTitledBorder("Valores atuais"));
        jPanel3.setLayout(new GridBagLayout());

        jLabel5.setText("Saída");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(jLabel5, gridBagConstraints);

        // Output and control are shown only; they change through setOutputValue and
        // setControlValue.
        jFormattedTextField4.setEditable(false);
        jFormattedTextField4.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField4.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField4.setValue(0.0d);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 0, 5);
        jPanel3.add(jFormattedTextField4, gridBagConstraints);

        jLabel6.setText("Controle");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel3.add(jLabel6, gridBagConstraints);

        jFormattedTextField5.setEditable(false);
        jFormattedTextField5.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField5.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField5.setValue(0.0d);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        jPanel3.add(jFormattedTextField5, gridBagConstraints);

        add(jPanel3);

        jPanel4.setBorder(BorderFactory.createTitledBorder("Gráfico"));
        jPanel4.setLayout(new GridBagLayout());

        jLabel7.setText("Intervalo de tempo [s]");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel4.add(jLabel7, gridBagConstraints);

        // Span time in whole seconds: integer model with default 10, at least 1.
        jSpinner1.setModel(new SpinnerNumberModel(10, 1, 100000, 1));
        jSpinner1.setEditor(new JSpinner.NumberEditor(jSpinner1, "#0"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 0, 5);
        jPanel4.add(jSpinner1, gridBagConstraints);

        jCheckBox1.setText("Tempo inicial [s]");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 1, 5, 0);
        jPanel4.add(jCheckBox1, gridBagConstraints);

        // Initial time in seconds: double model from 0 with no upper bound, since the plot keeps
        // moving it forward while the test runs.
        jSpinner2.setModel(new SpinnerNumberModel(Double.valueOf(0.0d), Double.valueOf(0.0d), null, Double.valueOf(1.0d)));
        jSpinner2.setEditor(new JSpinner.NumberEditor(jSpinner2, "#0.###"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        jPanel4.add(jSpinner2, gridBagConstraints);

        add(jPanel4);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Buttons fire their command events. For the relay fields, the typed text is committed here,
     * so an Enter (or postActionEvent) that did not commit it yet still reports the edit through
     * propertyChange; text that does not parse keeps the last value.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == jButton1) {
            firePropertyChange("PropRelayTestStart", false, true);
        } else if (ae.getSource() == jButton2) {
            firePropertyChange("PropRelayTestStop", false, true);
        } else if (ae.getSource() == jButton3) {
            firePropertyChange("PropRelayTestReset", false, true);
        } else {
            try {
                ((JFormattedTextField) ae.getSource()).commitEdit();
            } catch (ParseException ex) {
                // Texto inválido: o último valor é mantido.
            }
        }
    }

    /**
     * Maps spinner changes to property events by source. Programmatic changes count too, so
     * setInitialTime also fires "PropInitialValue".
     */
    @Override
    public void stateChanged(ChangeEvent ce) {
        if (ce.getSource() == jSpinner1) {
            firePropertyChange("PropUpdateSpanTime", false, true);
        } else if (ce.getSource() == jSpinner2) {
            firePropertyChange("PropInitialValue", false, true);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
        firePropertyChange("PropEnableInitialValue", false, true);
    }

    /**
     * A committed "value" change of a relay field is a user's edit, unless a setter is showing a
     * value read from the device or the number did not change (e.g. "1.5" committed over 1.5f).
     * The field already holds the new value, so the getters return it while the event is handled.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (updating || ((Number) evt.getOldValue()).floatValue() == ((Number) evt.getNewValue()).floatValue()) {
            return;
        }
        if (evt.getSource() == jFormattedTextField1) {
            firePropertyChange("PropRelayAmplitude", false, true);
        } else if (evt.getSource() == jFormattedTextField2) {
            firePropertyChange("PropRelayHisteresys", false, true);
        } else if (evt.getSource() == jFormattedTextField3) {
            firePropertyChange("PropReference", false, true);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JCheckBox jCheckBox1;
    /**
     * Relay amplitude, written by setRelayAmplitude and edited by the user.
     */
    private JFormattedTextField jFormattedTextField1;
    /**
     * Relay hysteresis, written by setRelayHysteresis and edited by the user.
     */
    private JFormattedTextField jFormattedTextField2;
    /**
     * Reference, written by setReference and edited by the user.
     */
    private JFormattedTextField jFormattedTextField3;
    /**
     * Latest output value, read-only.
     */
    private JFormattedTextField jFormattedTextField4;
    /**
     * Latest control value, read-only.
     */
    private JFormattedTextField jFormattedTextField5;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    /**
     * Plot span time in whole seconds.
     */
    private JSpinner jSpinner1;
    /**
     * Plot initial time in seconds.
     */
    private JSpinner jSpinner2;
    /**
     * Read-only test status.
     */
    private JTextField jTextField1;
    // End of variables declaration//GEN-END:variables
}
