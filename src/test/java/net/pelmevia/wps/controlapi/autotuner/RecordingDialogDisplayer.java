/*
 * The platform's DialogDisplayer service for the headless tests: it keeps the descriptor that it
 * is asked to show instead of showing a dialog.
 */
package net.pelmevia.wps.controlapi.autotuner;

import java.awt.Dialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class RecordingDialogDisplayer extends DialogDisplayer {

    static NotifyDescriptor shown;

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        shown = descriptor;
        return NotifyDescriptor.OK_OPTION;
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        throw new UnsupportedOperationException();
    }
}
