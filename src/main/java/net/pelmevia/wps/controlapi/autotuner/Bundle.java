/*
 * Reads the localized CTL_AutotuningAction text from this package's NetBeans message bundle.
 */
package net.pelmevia.wps.controlapi.autotuner;

import org.openide.util.NbBundle;

class Bundle 
{
    static String CTL_AutotuningAction() 
    {
        return NbBundle.getMessage(Bundle.class, "CTL_AutotuningAction");
    }

    private Bundle() 
    {
    }
}
