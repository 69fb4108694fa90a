/*
 * A panel lists a desktop's internal frames by title, in single selection, with buttons to bring
 * the chosen frame forward or run its default close action. The list is rebuilt from
 * desktop.getAllFrames whenever the desktop gains or loses a component. This happens only between
 * addNotify and removeNotify, so a panel that is off screen leaves no listener on the desktop.
 */
package ru.sydatro.gui.swing.desk;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyVetoException;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the frames of a desktop, but those left out, and brings the chosen one to front or closes
 * it. The list follows the desktop while the panel is shown.
 */
@SuppressWarnings({"serial"})
public class IFramesPanel extends JPanel {

  private final JDesktopPane desktop;
  // The caller's set is kept, not copied, so a change to it shows at the next rebuild.
  private final Set framesLeftOut;
  // The model holds the frames themselves, not their titles: the renderer turns each into its
  // title and both buttons cast the selection back to a frame.
  private final DefaultListModel frames = new DefaultListModel();
  private final JList list = new JList(frames);

  // Any component added to or removed from the desktop, frame or not, triggers a full rebuild.
  private final ContainerListener desktopListener = new ContainerListener() {
    public void componentAdded(ContainerEvent e) {
      fillList();
    }
    public void componentRemoved(ContainerEvent e) {
      fillList();
    }
  };

  public IFramesPanel(JDesktopPane desktop, Set framesLeftOut) {
    super(new BorderLayout());
    this.desktop = desktop;
    this.framesLeftOut = framesLeftOut;
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setVisibleRowCount(8);
    list.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The title is passed in place of the frame so the default renderer draws plain text with
        // its usual selection colours.
        return super.getListCellRendererComponent(l, ((JInternalFrame) value).getTitle(), index, isSelected, cellHasFocus);
      }
    });
    add(new JScrollPane(list), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    buttons.add(new JButton(new AbstractAction("Перейти") {
      public void actionPerformed(ActionEvent e) {
        JInternalFrame f = (JInternalFrame) list.getSelectedValue();
        // The selection is null when nothing is chosen, so the click then does nothing.
        if (f != null)
          bringToFront(f);
      }
    }));
    buttons.add(new JButton(new AbstractAction("Закрыть") {
      public void actionPerformed(ActionEvent e) {
        JInternalFrame f = (JInternalFrame) list.getSelectedValue();
        if (f != null)
          f.doDefaultCloseAction();
      }
    }));
    add(buttons, BorderLayout.SOUTH);
  }

  private void fillList() {
    frames.clear();
    JInternalFrame[] all = desktop.getAllFrames();
    for (int i = 0; i < all.length; i++)
      if (!framesLeftOut.contains(all[i]))
        frames.addElement(all[i]);
  }

  private void bringToFront(JInternalFrame f) {
    // A hidden frame is shown and an iconified one restored before selection; a vetoed de-iconify
    // is ignored and the frame is still moved to front.
    f.setVisible(true);
    try {
      f.setIcon(false);
    }
    catch (PropertyVetoException ex) {}
    DesktopUtils.select(f);
  }

  public void addNotify() {
    // The listener is added before the first fill, so a change that comes after that fill is not
    // missed.
    super.addNotify();
    desktop.addContainerListener(desktopListener);
    fillList();
  }

  public void removeNotify() {
    // Adding the listener again in addNotify lets the panel be shown again later.
    desktop.removeContainerListener(desktopListener);
    super.removeNotify();
  }
}
