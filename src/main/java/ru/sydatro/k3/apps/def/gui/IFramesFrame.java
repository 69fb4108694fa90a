/*
 * Supplies one shared internal frame that holds an IFramesPanel for the desktop's windows. The
 * first get builds the frame, adds it to the desktop, centers it and shows it. Later calls show it
 * again if hidden and bring it to front, ignoring their desktop argument. Closing only hides it,
 * so the instance stays reusable until drop clears it.
 */
package ru.sydatro.k3.apps.def.gui;

import java.util.Collections;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import ru.sydatro.gui.Utils;
import ru.sydatro.gui.swing.desk.IFramesPanel;

public class IFramesFrame extends JInternalFrame{
    private static IFramesFrame framesFrame;
    private final IFramesPanel framesPanel;
    static synchronized IFramesFrame get(JDesktopPane desktop) {
        if (framesFrame == null) {
            framesFrame = new IFramesFrame(desktop);
        } else {
            if (!framesFrame.isVisible()) {
                framesFrame.show();
            }
            framesFrame.toFront();
        }
        return framesFrame;
    }
    /**
     * Forgets the shared frame, e.g. once refresh has taken it off the desktop; the next get
     * builds a new one.
     */
    static synchronized void drop() {
        framesFrame = null;
    }
    private IFramesFrame(JDesktopPane desktop) {
        // The frame is resizable, closable and iconifiable, but not maximizable.
        super("Управление рабочими окнами", true, true, false, true);
        framesPanel = new IFramesPanel(desktop, Collections.singleton(this));
        setContentPane(framesPanel);
        setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        desktop.add(this);
        pack();
        Utils.centerInternalFrameOverParentComponent(desktop, this);
        show();
    }
}
