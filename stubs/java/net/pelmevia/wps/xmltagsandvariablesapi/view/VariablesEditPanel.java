/*
 * Stand-in for the IDE host's variable chooser panel: a label and an editable combo box. When the
 * user accepts a choice (selects an item, or types a name and presses Enter) the panel fires
 * "PropAcceptVariable" with old value null and the trimmed text as new value. Empty text is only
 * accepted after acceptEmptyText(true). setSelectedVariable and setVariables fire nothing.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class VariablesEditPanel extends JPanel {

    private static final String PROP_ACCEPT_VARIABLE = "PropAcceptVariable";

    private final JLabel label = new JLabel();
    private final JComboBox<String> comboBox;
    private boolean acceptEmptyText;
    /** True while the panel itself changes the combo box, whose events are then ignored. */
    private boolean updating;
    /** Depth of editor actions (Enter, or focus loss) being handled. */
    private int editorDepth;
    /** Whether the combo box fired during the current editor action. */
    private boolean editorEventSeen;

    public VariablesEditPanel() {
        super(new BorderLayout(5, 0));
        comboBox = new JComboBox<>() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Called by the editor on Enter, and by the look and feel on focus loss.
                editorAction(() -> super.actionPerformed(e));
            }
        };
        comboBox.setEditor(new BasicComboBoxEditor() {
            private final List<ActionListener> listeners = new ArrayList<>();

            {
                // The editor's listeners (the combo box and its look and feel) run as one editor
                // action.
                editor.addActionListener(e -> editorAction(() -> {
                    for (ActionListener l : List.copyOf(listeners)) {
                        l.actionPerformed(e);
                    }
                }));
            }

            @Override
            public void addActionListener(ActionListener l) {
                listeners.add(l);
            }

            @Override
            public void removeActionListener(ActionListener l) {
                listeners.remove(l);
            }
        });
        comboBox.setEditable(true);
        comboBox.addActionListener(e -> comboBoxAction());
        add(label, BorderLayout.WEST);
        add(comboBox, BorderLayout.CENTER);
    }

    /**
     * Enter in the editor makes the combo box fire "comboBoxChanged" (when the text is new) and
     * "comboBoxEdited", in an order that depends on the look and feel; they are collected here
     * and accepted once when the outermost editor action ends.
     */
    private void editorAction(Runnable action) {
        editorDepth++;
        try {
            action.run();
        } finally {
            editorDepth--;
        }
        if (editorDepth == 0 && editorEventSeen) {
            editorEventSeen = false;
            accept();
        }
    }

    private void comboBoxAction() {
        if (updating) {
            return;
        }
        if (editorDepth > 0) {
            editorEventSeen = true;
        } else {
            accept();
        }
    }

    private void accept() {
        Object item = comboBox.getSelectedItem();
        String text = item == null ? "" : item.toString().trim();
        if (!text.isEmpty() || acceptEmptyText) {
            firePropertyChange(PROP_ACCEPT_VARIABLE, null, text);
        }
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setVariablesEditPanelEnabled(boolean enabled) {
        label.setEnabled(enabled);
        comboBox.setEnabled(enabled);
    }

    public void acceptEmptyText(boolean accept) {
        acceptEmptyText = accept;
    }

    /**
     * Replaces the offered names, keeping the current text.
     */
    public void setVariables(List<String> names) {
        String text = getSelectedVariable();
        updating = true;
        try {
            comboBox.setModel(new DefaultComboBoxModel<>(names.toArray(new String[0])));
            comboBox.setSelectedItem(text);
        } finally {
            updating = false;
        }
    }

    public void setSelectedVariable(String name) {
        updating = true;
        try {
            comboBox.setSelectedItem(name == null ? "" : name);
        } finally {
            updating = false;
        }
    }

    /**
     * The text in the combo box's editor, trimmed; never null.
     */
    public String getSelectedVariable() {
        Object item = comboBox.getEditor().getItem();
        return item == null ? "" : item.toString().trim();
    }
}
