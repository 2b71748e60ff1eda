/*
 * Draws a scrolling time chart of one variable's live samples on a 599×169 area. updateData stores
 * each (time, value) pair in an insertion-ordered map. Unless the start time is pinned, it also
 * slides a window of rangeAbscissa seconds so the newest sample sits at the right edge, and
 * reports each shift through PROP_MIN_STEP_ABSCISSA. paintAxis draws the grid, ticks and the
 * samples inside the window, then rescales the vertical range to the values it drew. Both writes
 * and the paint loop lock the map itself.
 */
package net.pelmevia.wps.controlapi.autotuner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

////////////////////////////////////////////////////////////////////////////
/**
 * Class PlotOnlineData. Tela
 */
public class PlotOnlineData {

    /** This specifies the number of horizontal pixels reserved for plotting. */
    public final static int CANVAS_WIDTH = 599;

    /** This specifies the number of vertical pixels reserved for plotting. */
    public final static int CANVAS_HEIGHT = 169;
    
    /**
     * Fired with the old and new window start whenever updateData scrolls the window.
     */
    public final static String PROP_MIN_STEP_ABSCISSA = "PropMinStepAbscissa";

    ///////////////////////////////////////////////////////////////////////
    /**
     * Constructor.
     */
    public PlotOnlineData(String _variableName, Color _channelColor) 
    {
        variableName  = _variableName;
        channelColor  = _channelColor;
        points = new LinkedHashMap<>();
        support = new PropertyChangeSupport(this);
        // Starts with a ±0.01 vertical range and an unpinned window from 0 to 10.
        minStepCoordinate = -0.01;
        maxStepCoordinate = 0.01;
        minStepAbscissa = 0.0;
        rangeAbscissa = 10.0;
        enableInitialTime = false;
    }

    ////////////////////////////////////////////////////////////////////
    /**
     * @param l do Tipo PChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }
    
    ////////////////////////////////////////////////////////////////////
    /**
     * @param l do Tipo PChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Define o intervalo de tempo exibido no eixo das abcissas.
     *
     * @param spanSegundos Domínio da variável adicionado ao eixo das
     * abcisas.
     */
    public void setSpanTime(int spanSegundos) {
        // Only the width changes; the window start stays until updateData scrolls it or
        // setInitialTime sets it.
        rangeAbscissa = spanSegundos;
    }

    ////////////////////////////////////////////////////////////////////
    /**
     * Habilita ou desabilita o tempo inicial fixo do gráfico.
     */
    public void setInitialTimeEnabled(boolean enable) {
        enableInitialTime = enable;
        if (enable) {
            // Pins the window so that it ends at the last sample. For example, a 10-second span
            // with the last sample at 42 gives a start of 32.
            if(!Double.isNaN(lastAbscissa)) // Sem valores ainda.
                minStepAbscissa = lastAbscissa - rangeAbscissa;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Reinicializa a calculadora de pontos.
     */
    public void resetData() {
        // NaN marks that there is no sample yet for setInitialTimeEnabled. The span, the pinning
        // and the listeners are kept.
        lastAbscissa = Double.NaN;
        minStepCoordinate = -0.01;
        maxStepCoordinate = 0.01;
        minStepAbscissa = 0.0;
        
        points.clear();
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Inicialização do tempo.
     */
    public double getInitialTime() {
        return minStepAbscissa;
    }

    ////////////////////////////////////////////////////////////////////////
    /**
     * Inicializa o tempo a partir de uma instância.
     */
    public void setInitialTime(double initialTimeSegundos) {
        // Takes effect on the next paint. With pinning off, the next sample past the window end
        // overrides it.
        minStepAbscissa = initialTimeSegundos;
    }

    //////////////////////////////////////////////////////////////////////////////
    /**
     * Draw the axes and the points of the graph. Note: the "known" points
     * have already been stored.
     */
    public void paintAxis(Graphics2D g) 
    {

        // Set borders
        g.translate(40, 3);

        // Fill axes with white
        g.setColor(Color.white);
        // Coordinates from here on are relative to the origin shifted by (40, 3), and the caller's
        // Graphics2D keeps that translation after the call.
        g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

        // Define the data format string
        DecimalFormat theFormat = new DecimalFormat("#.####");

        // Draw axes
        g.setColor(Color.black);
        
        // Draws ten horizontal ticks at x = index·589/range, each labelled index + window start.
        // Example: range 10, start 32 and index 5 give x = 294 and the label 37.
        double incrementAbcissa = rangeAbscissa / 10;
        for (double index = 0.0; index <= rangeAbscissa; index += incrementAbcissa) {
            int tickXposition = (int) (index * (CANVAS_WIDTH - 10) / rangeAbscissa);
            g.drawLine(tickXposition, CANVAS_HEIGHT, tickXposition, CANVAS_HEIGHT + 5);
            String theStr = theFormat.format(index + minStepAbscissa);
            g.drawString(theStr, tickXposition, CANVAS_HEIGHT + 20);
        }
        
        // Draw coordinates axes.
        double rangeCoordinate = Math.abs(maxStepCoordinate - minStepCoordinate);
        // Five vertical steps, with index measured down from the top: y = 10 + index·149/range is
        // labelled max − index. This puts the maximum at y = 10 and the minimum at y = 159.
        double incrementCoordinate = rangeCoordinate / 5;
        for (double index = 0.0; index <= rangeCoordinate; index += incrementCoordinate) {
            g.setColor(Color.black);
            int tickYposition = (int) (10 + index * (CANVAS_HEIGHT - 20) / rangeCoordinate);
            g.drawLine(CANVAS_WIDTH, tickYposition, CANVAS_WIDTH + 5, tickYposition);
            String theStr = theFormat.format(maxStepCoordinate - index);
            g.drawString(theStr, CANVAS_WIDTH + 10, tickYposition + 5);
        }
        
        g.setColor(Color.lightGray);
        for (double outer = 0.0; outer <= rangeAbscissa; outer += incrementAbcissa) {
            for (double inner = 0.0; inner <= rangeCoordinate; inner += incrementCoordinate) {
                int tickXposition = (int) (outer * (CANVAS_WIDTH - 10) / rangeAbscissa);
                int tickYposition = (int) (10 + inner * (CANVAS_HEIGHT - 20) / rangeCoordinate);
                g.drawLine(tickXposition - 2, tickYposition, tickXposition + 2, tickYposition);
                g.drawLine(tickXposition, tickYposition - 2, tickXposition, tickYposition + 2);
            }
        }
        // The x-axis zero crossing
        g.setColor(Color.lightGray);
        // The grey zero line sits where the curve draws zero: y = 10 + max·(height − 20)/range.
        int zeroCoordinate = (int) (10 + maxStepCoordinate * (CANVAS_HEIGHT - 20) / rangeCoordinate);
        g.drawLine(0, zeroCoordinate, CANVAS_WIDTH, zeroCoordinate);
        
        g.setColor(Color.black);
        g.drawRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

        // Labels
        g.setColor(Color.blue);
        g.drawString("Time [s]", CANVAS_WIDTH / 2, CANVAS_HEIGHT + 40);
        g.setColor(channelColor);
        g.drawString(variableName, CANVAS_WIDTH + 60, CANVAS_HEIGHT / 2);

        // Draw points
        int oldx = Integer.MIN_VALUE;
        // MIN_VALUE means there is no previous point, so the first visible sample starts the line
        // instead of being joined to something.
        int oldy = Integer.MIN_VALUE;
        
        double maxStepCoordinateInterval = 0.001;
        double minStepCoordinateInterval = -0.001;
        boolean init = false;
        
        synchronized(points)
        {
            for (Map.Entry<Double, Double> p : points.entrySet()) {
                // Only samples whose time lies in [start, start + range] are drawn and used for
                // the next scale. Iteration follows insertion order, not time order.
                if((p.getKey() >= minStepAbscissa) && (p.getKey() <= minStepAbscissa+rangeAbscissa))
                {
                    // Uses the same mapping as the ticks: the value max goes to y = 10 and min to
                    // y = 159, while time start goes to x = 0 and start + range to x = 589.
                    int newy = (int) (10 + (maxStepCoordinate - p.getValue()) * (CANVAS_HEIGHT - 20) / rangeCoordinate);
                    int newx = (int) ((p.getKey() - minStepAbscissa) * (CANVAS_WIDTH - 10) / rangeAbscissa);
                    
                    if ((oldx != Integer.MIN_VALUE) || (oldy != Integer.MIN_VALUE)) 
                        g.drawLine(oldx, oldy, newx, newy);
                        
                    oldx = newx;
                    oldy = newy;
                    
                    if(init)
                    {
                        maxStepCoordinateInterval = Math.max(maxStepCoordinateInterval, p.getValue());
                        minStepCoordinateInterval = Math.min(minStepCoordinateInterval, p.getValue());
                    }
                    else
                    {
                        // The first visible sample seeds both bounds, with 0.0001 added to the top
                        // so a single sample still gives a non-zero range: one sample of 2.0
                        // yields 2.0 to 2.0001. Later samples widen the bounds, so 2.0, 3.5 and
                        // 1.0 give 1.0 to 3.5. With no visible sample the bounds fall back to
                        // ±0.001.
                        maxStepCoordinateInterval = p.getValue() + 0.0001;
                        minStepCoordinateInterval = p.getValue();
                        init = true;
                    }
                }
            }
        }
            
        // The scale for the next paint comes from this paint's visible data, so it shows one paint
        // later.
        maxStepCoordinate = maxStepCoordinateInterval;
        minStepCoordinate = minStepCoordinateInterval;
    }

    /**
     * Time of the latest sample, or NaN before any; read by setInitialTimeEnabled.
     */
    private double lastAbscissa = Double.NaN;
    
    /////////////////////////////////////////////////////////////////////////////
    /**
     * Método para atualização da tabela com a lista de pontos do gráfico.
     *
     * @param abcissa the value along the abcissa axis
     * @param coordinate the value along the ordinate axis
     */
    public void updateData(double abcissa, double coordinate) 
    {
        lastAbscissa = abcissa;        
        //Adiciona à tabela de pontos.
        synchronized(points)
        {
            // A repeated time replaces its value but keeps its original place in the map's order.
            points.put(abcissa, coordinate);
        }
        if (!enableInitialTime)
        {
            // Scrolls the window. With range 10 and start 0, a sample at 12.5 moves the start to
            // 2.5 and fires the change from 0.0 to 2.5; samples inside the window never move it.
            if(abcissa > (minStepAbscissa+rangeAbscissa))
            {
                double oldMinStepAbscissa = minStepAbscissa;
                minStepAbscissa = abcissa - rangeAbscissa;
                support.firePropertyChange(PROP_MIN_STEP_ABSCISSA, Double.valueOf(oldMinStepAbscissa), Double.valueOf(minStepAbscissa));
            }
        }
    }

    public boolean isEmpty()
    {
        return points.isEmpty();
    }
    
    // ATRIBUTOS ///////////////////////////////////////////////////////
    private final Color channelColor;
    private final PropertyChangeSupport support;

    private double minStepCoordinate;
    private double maxStepCoordinate;
    private double minStepAbscissa;
    private double rangeAbscissa;
    private boolean enableInitialTime;

    private final String        variableName;  // nome da variável a plotar
    private final Map<Double, Double> points;
}
