/*
 * Opens a non-modal "Tune PID" dialog for the main resource selected in the project. It builds an
 * AutotuningController for that resource and loads it, then shows the controller's component
 * through the default DialogDisplayer with an empty options array and a listener that does
 * nothing. It is registered in the Tools menu; its display name comes from Bundle.properties.
 */
package net.pelmevia.wps.controlapi.autotuner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.HelpCtx;

@ActionID(category = "Tools", id = "net.pelmevia.wps.controlapi.autotuner.AutotuningAction")
@ActionRegistration(displayName = "#CTL_AutotuningAction")
@ActionReference(path = "Menu/Tools")
public final class AutotuningAction implements ActionListener 
{    
    private DialogDescriptor descriptor;

    @Override
    public void actionPerformed(ActionEvent e) 
    {
        AutotuningController controller = new AutotuningController(Resource.getSelectedMainResource(true));
        controller.load();

        descriptor = new DialogDescriptor(controller.getComponent(), "Tune PID", false, new Object[0], null, DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, (ActionEvent ae) -> {
        });

        DialogDisplayer.getDefault().notify(descriptor);
    }
}
