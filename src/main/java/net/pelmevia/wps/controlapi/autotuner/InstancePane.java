/*
 * Shows a strip titled "Instância" that hosts one VariablesEditPanel inside jPanel1. setEditPanel
 * swaps the hosted panel and moves this pane's listener from the old panel to the new one.
 * getInstanceEditPanel creates a listened-to panel on demand but does not place it on screen.
 * Property changes from the panel arrive here and are ignored.
 */
package net.pelmevia.wps.controlapi.autotuner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;

import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

/////////////////////////////////////////////////////////////////////////////
/**
 * Class InstancePane.
 */
public class InstancePane extends JPanel implements PropertyChangeListener {

    /**
     * Creates new form InstancePane
     */
    public InstancePane() 
    {
        initComponents();
    }

    /**
     * Método para definir o método de edição para uma das abas do modelo.
     *
     */
    public void setEditPanel(VariablesEditPanel _instanceEditpanel) 
    {
        // The old panel is detached first so it stops notifying this pane and leaves jPanel1
        // before the new one is added. The argument must be non-null.
        if (instanceEditPanel != null) 
        {
            instanceEditPanel.removePropertyChangeListener(this);
            this.jPanel1.remove(instanceEditPanel);
        }
        instanceEditPanel = _instanceEditpanel;
        instanceEditPanel.addPropertyChangeListener(this);
        _instanceEditpanel.setLabel("Autotuner");
        jPanel1.add(_instanceEditpanel);
        // revalidate lays jPanel1 out again after the swap, and repaint redraws the pane.
        jPanel1.revalidate();
        this.repaint();
    }
    
    //////////////////////////////////////////////////////////////////////
    /**
     * Retorna a tabela de instância.
     *
     */
    public VariablesEditPanel getInstanceEditPanel() 
    {
        // The new panel is not added to jPanel1; only setEditPanel puts a panel in view.
        if (instanceEditPanel == null) 
        {
            instanceEditPanel = new VariablesEditPanel();
            instanceEditPanel.addPropertyChangeListener(this);
        }
        return instanceEditPanel;
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Método de seta editar
     *
     */
    public final void setEditable(boolean isEditable) 
    {
        // Needs setEditPanel or getInstanceEditPanel to have run first; otherwise
        // instanceEditPanel is still null.
        instanceEditPanel.setVariablesEditPanelEnabled(isEditable);
    }

    @Override
    public void propertyChange(PropertyChangeEvent anEvt) {
    }

    private void initComponents() {

        jPanel1 = new JPanel();

        setBorder(BorderFactory.createTitledBorder("Instância"));
        setPreferredSize(new Dimension(990, 70));

        jPanel1.setLayout(new BorderLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // jPanel1 gets a preferred width of 440 and may grow, followed by a fixed 528-pixel gap on
        // the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                .addGap(528, 528, 528))
        );
        // Height is fixed at jPanel1's preferred height of 25 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
        );
    }

    private JPanel jPanel1;
    private VariablesEditPanel instanceEditPanel;
}
