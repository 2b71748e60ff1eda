/*
 * Common strip shown under the tabs, with two titled groups. "Resultados do teste" shows the relay
 * test results read from the device (TA, TA/2, amplitude and period); each result that arrives
 * fires "PropTestFinished" so the model can be recomputed. "Controlador PID" holds the PID
 * parameters on the device (Kp, Ki, Kd, maximum and minimum output), the gains of the simulated
 * controller and an Apply button that copies the simulated gains into Kp, Ki and Kd. Values on the
 * device are raw 32-bit words: the setters take the IEEE 754 single-precision bits of a REAL and
 * show the float, and the raw getters return the bits of the float shown. Only a user's edit or
 * the Apply button fires a "PropUpdatePid..." write event, so a value read is never written back.
 */
package net.pelmevia.wps.controlapi.autotuner;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Painel comum com os resultados do teste do relé e os parâmetros do controlador PID.
 */
public class RelayCommonPane extends JPanel implements ActionListener, PropertyChangeListener {

    /**
     * True while a setter shows a value read from the device, so the "value" change it causes is
     * not reported as a user's edit.
     */
    private boolean updating;
    /** Último estado pedido por {@link #setApplyButtonEnabled(boolean)} */
    private boolean applyButtonEnabled;

    /**
     * Creates new form RelayCommonPane
     */
    public RelayCommonPane() {
        // The components must exist before listeners can be attached, so initComponents runs
        // first; the initial values it sets therefore fire nothing.
        initComponents();

        // Enter (or postActionEvent) commits the typed text; the commit, like a commit on focus
        // lost, changes the "value" property, which propertyChange reports.
        jFormattedTextField5.addActionListener(this);
        jFormattedTextField6.addActionListener(this);
        jFormattedTextField7.addActionListener(this);
        jFormattedTextField8.addActionListener(this);
        jFormattedTextField9.addActionListener(this);
        jFormattedTextField5.addPropertyChangeListener("value", this);
        jFormattedTextField6.addPropertyChangeListener("value", this);
        jFormattedTextField7.addPropertyChangeListener("value", this);
        jFormattedTextField8.addPropertyChangeListener("value", this);
        jFormattedTextField9.addPropertyChangeListener("value", this);

        jButton1.addActionListener(this);
    }

    /**
     * TA medido, given as the raw bits of a REAL; fires "PropTestFinished".
     */
    public void setTaTime(int taTime) {
        jFormattedTextField1.setValue(Float.intBitsToFloat(taTime));
        firePropertyChange("PropTestFinished", false, true);
    }

    public float getFloatTaTime() {
        return ((Number) jFormattedTextField1.getValue()).floatValue();
    }

    /**
     * TA/2 medido, given as the raw bits of a REAL; fires "PropTestFinished".
     */
    public void setTaDiv2Time(int taDiv2Time) {
        jFormattedTextField2.setValue(Float.intBitsToFloat(taDiv2Time));
        firePropertyChange("PropTestFinished", false, true);
    }

    public float getFloatTaDiv2Time() {
        return ((Number) jFormattedTextField2.getValue()).floatValue();
    }

    /**
     * Amplitude medida, given as the raw bits of a REAL; fires "PropTestFinished".
     */
    public void setAmplitude(int amplitude) {
        jFormattedTextField3.setValue(Float.intBitsToFloat(amplitude));
        firePropertyChange("PropTestFinished", false, true);
    }

    public float getFloatAmplitude() {
        return ((Number) jFormattedTextField3.getValue()).floatValue();
    }

    /**
     * Período medido, given as the raw bits of a REAL; fires "PropTestFinished".
     */
    public void setPeriod(int period) {
        jFormattedTextField4.setValue(Float.intBitsToFloat(period));
        firePropertyChange("PropTestFinished", false, true);
    }

    public float getFloatPeriod() {
        return ((Number) jFormattedTextField4.getValue()).floatValue();
    }

    /**
     * Kp read from the device, given as the raw bits of a REAL.
     */
    public void setPidKp(int pidKp) {
        showValue(jFormattedTextField5, Float.intBitsToFloat(pidKp));
    }

    /**
     * Raw bits of the Kp shown, e.g. 1.5 gives 0x3FC00000.
     */
    public long getPidKp() {
        return rawBits(jFormattedTextField5);
    }

    public void setPidKi(int pidKi) {
        showValue(jFormattedTextField6, Float.intBitsToFloat(pidKi));
    }

    public long getPidKi() {
        return rawBits(jFormattedTextField6);
    }

    public void setPidKd(int pidKd) {
        showValue(jFormattedTextField7, Float.intBitsToFloat(pidKd));
    }

    public long getPidKd() {
        return rawBits(jFormattedTextField7);
    }

    public void setPidMaximumOutput(int pidMaximumOutput) {
        showValue(jFormattedTextField8, Float.intBitsToFloat(pidMaximumOutput));
    }

    public long getPidMaximumOutput() {
        return rawBits(jFormattedTextField8);
    }

    public void setPidMinimumOutput(int pidMinimumOutput) {
        showValue(jFormattedTextField9, Float.intBitsToFloat(pidMinimumOutput));
    }

    public long getPidMinimumOutput() {
        return rawBits(jFormattedTextField9);
    }

    /**
     * Ganho proporcional do controlador simulado, copied to Kp by the Apply button.
     */
    public void setFloatSimulatedPidKp(float simulatedPidKp) {
        jFormattedTextField10.setValue(simulatedPidKp);
    }

    public void setFloatSimulatedPidKi(float simulatedPidKi) {
        jFormattedTextField11.setValue(simulatedPidKi);
    }

    public void setFloatSimulatedPidKd(float simulatedPidKd) {
        jFormattedTextField12.setValue(simulatedPidKd);
    }

    /**
     * Enables the Apply button; while the pane is not editable the button stays disabled and
     * takes this state when the pane becomes editable again.
     */
    public void setApplyButtonEnabled(boolean enabled) {
        applyButtonEnabled = enabled;
        jButton1.setEnabled(enabled && jFormattedTextField5.isEnabled());
    }

    /**
     * Habilita ou desabilita as entradas do usuário: the PID fields and the Apply button.
     */
    public void setEditable(boolean editable) {
        jFormattedTextField5.setEnabled(editable);
        jFormattedTextField6.setEnabled(editable);
        jFormattedTextField7.setEnabled(editable);
        jFormattedTextField8.setEnabled(editable);
        jFormattedTextField9.setEnabled(editable);
        jButton1.setEnabled(editable && applyButtonEnabled);
    }

    /**
     * Shows a value without reporting it as an edit.
     */
    private void showValue(JFormattedTextField field, Object value) {
        updating = true;
        field.setValue(value);
        updating = false;
    }

    /**
     * Raw bits of the float shown in a field, as an unsigned 32-bit word; RelayTestPane reads its
     * relay fields through it too.
     */
    static long rawBits(JFormattedTextField field) {
        return Float.floatToIntBits(((Number) field.getValue()).floatValue()) & 0xFFFFFFFFL;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Two titled groups side by side: the test results in a two-by-two grid, and the PID
        // parameters with the device values on the first row and a half of the second, the
        // simulated gains on the second row and the Apply button at the right end.
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jFormattedTextField1 = new JFormattedTextField();
        jLabel2 = new JLabel();
        jFormattedTextField2 = new JFormattedTextField();
        jLabel3 = new JLabel();
        jFormattedTextField3 = new JFormattedTextField();
        jLabel4 = new JLabel();
        jFormattedTextField4 = new JFormattedTextField();
        jPanel2 = new JPanel();
        jLabel5 = new JLabel();
        jFormattedTextField5 = new JFormattedTextField();
        jLabel6 = new JLabel();
        jFormattedTextField6 = new JFormattedTextField();
        jLabel7 = new JLabel();
        jFormattedTextField7 = new JFormattedTextField();
        jLabel8 = new JLabel();
        jFormattedTextField8 = new JFormattedTextField();
        jLabel9 = new JLabel();
        jFormattedTextField9 = new JFormattedTextField();
        jLabel10 = new JLabel();
        jFormattedTextField10 = new JFormattedTextField();
        jLabel11 = new JLabel();
        jFormattedTextField11 = new JFormattedTextField();
        jLabel12 = new JLabel();
        jFormattedTextField12 = new JFormattedTextField();
        jButton1 = new JButton();

        setPreferredSize(new Dimension(990, 130));
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        jPanel1.setBorder(BorderFactory.createTitledBorder("Resultados do teste"));
        jPanel1.setPreferredSize(new Dimension(330, 130));
        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("TA");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel1.add(jLabel1, gridBagConstraints);

        // The result fields are shown only and start at 0.0f, so the getters never see a null
        // value.
        jFormattedTextField1.setEditable(false);
        jFormattedTextField1.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField1.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField1.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jFormattedTextField1, gridBagConstraints);

        jLabel2.setText("TA/2");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel1.add(jLabel2, gridBagConstraints);

        jFormattedTextField2.setEditable(false);
        jFormattedTextField2.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField2.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField2.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jFormattedTextField2, gridBagConstraints);

        jLabel3.setText("Amplitude");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel1.add(jLabel3, gridBagConstraints);

        jFormattedTextField3.setEditable(false);
        jFormattedTextField3.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField3.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField3.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(jFormattedTextField3, gridBagConstraints);

        jLabel4.setText("Período");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel1.add(jLabel4, gridBagConstraints);

        jFormattedTextField4.setEditable(false);
        jFormattedTextField4.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField4.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField4.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(jFormattedTextField4, gridBagConstraints);

        add(jPanel1);

        jPanel2.setBorder(BorderFactory.createTitledBorder("Controlador PID"));
        jPanel2.setPreferredSize(new Dimension(660, 130));
        jPanel2.setLayout(new GridBagLayout());

        jLabel5.setText("Kp");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(jLabel5, gridBagConstraints);

        // The PID fields hold the values on the device and start at 0.0f; the user edits them.
        jFormattedTextField5.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField5.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField5.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel2.add(jFormattedTextField5, gridBagConstraints);

        jLabel6.setText("Ki");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(jLabel6, gridBagConstraints);

        jFormattedTextField6.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField6.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField6.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel2.add(jFormattedTextField6, gridBagConstraints);

        jLabel7.setText("Kd");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(jLabel7, gridBagConstraints);

        jFormattedTextField7.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField7.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField7.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel2.add(jFormattedTextField7, gridBagConstraints);

        jLabel8.setText("Saída máxima");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel2.add(jLabel8, gridBagConstraints);

        jFormattedTextField8.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField8.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField8.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel2.add(jFormattedTextField8, gridBagConstraints);

        jLabel10.setText("Kp simulado");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel2.add(jLabel10, gridBagConstraints);

        // The simulated gains are shown only; setFloatSimulatedPid* writes them and the Apply
        // button copies them into Kp, Ki and Kd.
        jFormattedTextField10.setEditable(false);
        jFormattedTextField10.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField10.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField10.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(jFormattedTextField10, gridBagConstraints);

        jLabel11.setText("Ki simulado");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel2.add(jLabel11, gridBagConstraints);

        jFormattedTextField11.setEditable(false);
        jFormattedTextField11.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField11.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField11.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(jFormattedTextField11, gridBagConstraints);

        jLabel12.setText("Kd simulado");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel2.add(jLabel12, gridBagConstraints);

        jFormattedTextField12.setEditable(false);
        jFormattedTextField12.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField12.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField12.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(jFormattedTextField12, gridBagConstraints);

        jLabel9.setText("Saída mínima");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        jPanel2.add(jLabel9, gridBagConstraints);

        jFormattedTextField9.setFormatterFactory(AutotuningController.defaultFormatterFactory);
        jFormattedTextField9.setHorizontalAlignment(SwingConstants.RIGHT);
        jFormattedTextField9.setValue(0.0f);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(jFormattedTextField9, gridBagConstraints);

        // Disabled until setApplyButtonEnabled(true), i.e. until a simulated controller exists.
        jButton1.setText("Aplicar");
        jButton1.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(jButton1, gridBagConstraints);

        add(jPanel2);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The Apply button copies the simulated gains into Kp, Ki and Kd and fires the three update
     * events, so they are written to the device. For the PID fields, the typed text is committed
     * here, so an Enter (or postActionEvent) that did not commit it yet still reports the edit
     * through propertyChange; text that does not parse keeps the last value.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == jButton1) {
            showValue(jFormattedTextField5, jFormattedTextField10.getValue());
            showValue(jFormattedTextField6, jFormattedTextField11.getValue());
            showValue(jFormattedTextField7, jFormattedTextField12.getValue());
            firePropertyChange("PropUpdatePidKp", false, true);
            firePropertyChange("PropUpdatePidKi", false, true);
            firePropertyChange("PropUpdatePidKd", false, true);
        } else {
            try {
                ((JFormattedTextField) ae.getSource()).commitEdit();
            } catch (ParseException ex) {
                // Texto inválido: o último valor é mantido.
            }
        }
    }

    /**
     * A committed "value" change of a PID field is a user's edit, unless a setter is showing a
     * value or the number did not change (e.g. "1.5" committed over 1.5f). The field already holds
     * the new value, so the getters return it while the event is handled.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (updating || ((Number) evt.getOldValue()).floatValue() == ((Number) evt.getNewValue()).floatValue()) {
            return;
        }
        if (evt.getSource() == jFormattedTextField5) {
            firePropertyChange("PropUpdatePidKp", false, true);
        } else if (evt.getSource() == jFormattedTextField6) {
            firePropertyChange("PropUpdatePidKi", false, true);
        } else if (evt.getSource() == jFormattedTextField7) {
            firePropertyChange("PropUpdatePidKd", false, true);
        } else if (evt.getSource() == jFormattedTextField8) {
            firePropertyChange("PropUpdatePidMaximum", false, true);
        } else if (evt.getSource() == jFormattedTextField9) {
            firePropertyChange("PropUpdatePidMinimum", false, true);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    /**
     * Apply button ("Aplicar").
     */
    private JButton jButton1;
    /**
     * TA, read-only.
     */
    private JFormattedTextField jFormattedTextField1;
    /**
     * TA/2, read-only.
     */
    private JFormattedTextField jFormattedTextField2;
    /**
     * Measured amplitude, read-only.
     */
    private JFormattedTextField jFormattedTextField3;
    /**
     * Measured period, read-only.
     */
    private JFormattedTextField jFormattedTextField4;
    /**
     * Kp on the device.
     */
    private JFormattedTextField jFormattedTextField5;
    /**
     * Ki on the device.
     */
    private JFormattedTextField jFormattedTextField6;
    /**
     * Kd on the device.
     */
    private JFormattedTextField jFormattedTextField7;
    /**
     * Maximum output on the device.
     */
    private JFormattedTextField jFormattedTextField8;
    /**
     * Minimum output on the device.
     */
    private JFormattedTextField jFormattedTextField9;
    /**
     * Simulated Kp, read-only.
     */
    private JFormattedTextField jFormattedTextField10;
    /**
     * Simulated Ki, read-only.
     */
    private JFormattedTextField jFormattedTextField11;
    /**
     * Simulated Kd, read-only.
     */
    private JFormattedTextField jFormattedTextField12;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    // End of variables declaration//GEN-END:variables
}
