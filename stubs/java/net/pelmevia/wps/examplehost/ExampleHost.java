/*
 * Example host: plays the IDE host's part, and no more. It opens the sample project (or the
 * resource folder given as argument) as the selected main resource and shows a main window whose
 * Tools menu holds the actions registered under Menu/Tools, so that "Tune PID" comes from the
 * plug-in's own registration.
 */
package net.pelmevia.wps.examplehost;

import java.io.File;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.util.Utilities;

public final class ExampleHost {

    public static void main(String[] args) {
        Resource.open(new File(args.length > 0 ? args[0] : "stubs/sample"));
        SwingUtilities.invokeLater(() -> {
            JMenu tools = new JMenu("Tools");
            for (Action action : Utilities.actionsForPath("Menu/Tools")) {
                tools.add(action);
            }
            JMenuBar menuBar = new JMenuBar();
            menuBar.add(tools);
            JFrame frame = new JFrame("Example host");
            frame.setJMenuBar(menuBar);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(640, 400);
            frame.setVisible(true);
        });
    }

    private ExampleHost() {
    }
}
