/*
 * Builds the main identification tab as a BorderLayout panel. Its centre is a two-row grid of
 * plots, with open-loop identification on top and closed-loop tuning below, and its east side
 * holds an IdentificationPanel. The pane listens to that panel's property changes. On either plot
 * event it takes the canvas returned by stepInput of the panel's open- or closed-loop model, over
 * the panel's matching span time, and places it in the matching grid slot; other event names are
 * ignored.
 */
package net.pelmevia.wps.controlapi.autotuner;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/////////////////////////////////////////////////////////////////////////////
/**
 * Class IdentificationTuningMainPane representação do modelo no formato visual.
 */
public class IdentificationTuningMainPane extends JPanel
                                          implements PropertyChangeListener
{

    //////////////////////////////////////////////////////////////////////////
    /**
     * Construtor de IdentificationTuningMainPane
     *
     */
    public IdentificationTuningMainPane()
    {
        // initComponents must run first because it installs the BorderLayout; without it the EAST
        // constraint below would not place the panel on the east side.
        initComponents();
        setName(AutotuningController.AUTOTUNING_TAB.IDENTIFICATION.displayName());
        add(getIdentificationPane(), BorderLayout.EAST);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Método para carrega a caixa de diálogo do modelo
     *
     */
    public final IdentificationPanel getIdentificationPane()
    {
        // The panel is created once, on the first call, and registered with this pane, so repeated
        // calls return the same listened-to panel.
        if(identificationPane == null)
        {
            identificationPane = new IdentificationPanel();
            identificationPane.addPropertyChangeListener(this);
        }
        return identificationPane;
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Esboça o canvas da identificação do modelo
     * @param aCanvas - A tela desenhada 
     *
     */
    public void plotIdentificationCanvas(Canvas aCanvas)
    {
        // Slot 0 is the top row. When both rows exist, removing index 0 shifts the tuning plot to
        // 0, and adding at 0 pushes it back to 1.
        if(jPanel1.getComponentCount() >0)
            jPanel1.remove(0);
        jPanel1.add(aCanvas, 0);
        // validate lays the grid out again so the new canvas is given its size.
        jPanel1.validate();   
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Desenha o canvas da sintonia automática do controlador
     *
     */
    public void plotTuningCanvas(Canvas aCanvas)
    {
        // Expects slot 0 to be filled already, since Container.add rejects an index beyond the
        // current component count.
        if(jPanel1.getComponentCount()> 1)
            jPanel1.remove(1);
        jPanel1.add(aCanvas, 1);
        jPanel1.validate();
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Método para definir mudanças de propriedades dos objetos em tempo de excução
     * @param anEvt - O evento para seleção das propriedades do modelo ou controlador
     */
    @Override
    public void propertyChange(PropertyChangeEvent anEvt)
    {

        switch(anEvt.getPropertyName())
        {
            case "PropUpdateOpenLoopPlot":
                plotIdentificationCanvas(getIdentificationPane().getOpenLoopModel().stepInput(getIdentificationPane().getModelSpanTime()));
                break;
            case "PropUpdateClosedLoopPlot":
                plotTuningCanvas(getIdentificationPane().getClosedLoopModel().stepInput(getIdentificationPane().getControllerSpanTime()));
                break;
            case "PropUpdateSpanTime":
                break;
            case "PropUpdateModel":
                break;
            case "PropUpdatePade":
                break;
        }
    }

    private void initComponents() {

        jPanel1 = new JPanel();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new GridLayout(2, 1));
        add(jPanel1, BorderLayout.CENTER);
    }
    

    // ATRIBUTOS ///////////////////////////////////////////////////////////////

    private JPanel jPanel1;
    private IdentificationPanel identificationPane;
}
