/*
 * Drives K3MainFrame through its Swing controls over a fresh BOX table and K3Environment. The
 * helpers find buttons, menu items and desktop frames by text or by class. onEdt runs each change
 * to Swing state on the event dispatch thread and waits for it. Actions that bring up a dialog are
 * instead posted with invokeLater, and the dialog is then polled for from the test thread. The
 * tests then check the environment, the desktop and the look and feel.
 */
package ru.sydatro.k3.apps.def.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.sydatro.db.defined.PredefinedConnection;
import ru.sydatro.gui.swing.exceptions.ExceptionsDialog;
import ru.sydatro.k3.apps.def.env.CachesFactory;
import ru.sydatro.k3.apps.def.env.K3Environment;
import ru.sydatro.obj.db.Boxes;

public class K3MainFrameTest {

  /**
   * A resizable, closable, maximizable and iconifiable internal frame with a fixed 200 by 100
   * size; FrameA, FrameB and FrameC differ only in title, which gives onDesktop three distinct
   * classes to find.
   */
  @SuppressWarnings("serial")
  static class TestFrame extends JInternalFrame {
    TestFrame(String title) {
      super(title, true, true, true, true);
      setSize(200, 100);
    }
  }

  @SuppressWarnings("serial")
  public static class FrameA extends TestFrame {
    public FrameA() {
      super("A");
    }
  }

  @SuppressWarnings("serial")
  public static class FrameB extends TestFrame {
    public FrameB() {
      super("B");
    }
  }

  @SuppressWarnings("serial")
  public static class FrameC extends TestFrame {
    public FrameC() {
      super("C");
    }
  }

  interface Job {
    void run() throws Exception;
  }

  private K3Environment env;
  private K3MainFrame frame;

  private static void onEdt(final Job job) throws Exception {
    // An anonymous Runnable can only capture final locals, so the checked exception is passed back
    // through this one-element array.
    final Exception[] thrown = {null};
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          job.run();
        }
        catch (Exception ex) {
          thrown[0] = ex;
        }
      }
    });
    // Rethrown on the test thread so that a failing job fails the test; errors such as failed
    // assertions are not caught above and reach the caller as the InvocationTargetException thrown
    // by invokeAndWait.
    if (thrown[0] != null)
      throw thrown[0];
  }

  /** Waits up to five seconds for a showing dialog with the title. */
  private static JDialog dialog(String title) throws Exception {
    // The sleep is in the loop update, so it runs only after a pass finds nothing; isShowing skips
    // dialogs that are hidden but still listed by Window.getWindows.
    for (int i = 0; i < 100; i++, Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
          return (JDialog) w;
    throw new AssertionError("нет окна " + title);
  }

  private static <T extends Component> List<T> find(Container root, Class<T> type) {
    List<T> ret = new ArrayList<T>();
    // Searches depth first, each parent before its children, so get(0) in the tests means the
    // first match in that order; every JComponent is a Container, so all Swing descendants are
    // reached.
    for (Component c : root.getComponents()) {
      if (type.isInstance(c))
        ret.add(type.cast(c));
      if (c instanceof Container)
        ret.addAll(find((Container) c, type));
    }
    return ret;
  }

  private static AbstractButton button(Container root, String text) {
    for (AbstractButton b : find(root, AbstractButton.class))
      if (text.equals(b.getText()) || b.getAction() != null && text.equals(b.getAction().getValue("Name")))
        return b;
    throw new AssertionError("нет кнопки " + text);
  }

  private static JMenuItem menuItem(MenuElement menu, String text) {
    // Descends through getSubElements, which for a JMenu is its popup menu, and gives null rather
    // than failing so that tests can assert an item is absent.
    for (MenuElement e : menu.getSubElements()) {
      if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
        return (JMenuItem) e;
      JMenuItem found = menuItem(e, text);
      if (found != null)
        return found;
    }
    return null;
  }

  private void click(final AbstractButton b) throws Exception {
    onEdt(new Job() {
      public void run() {
        // doClick runs the listeners at once on this thread, so the action has finished when click
        // returns, apart from any work it posts back to the queue.
        b.doClick();
      }
    });
  }

  private void open(final Class... frameClasses) throws Exception {
    onEdt(new Job() {
      public void run() {
        for (Class c : frameClasses)
          frame.openSingletonFrame(c);
      }
    });
  }

  private JInternalFrame onDesktop(Class frameClass) {
    // Matches the exact class, not subclasses, and gives null when no such frame is on the
    // desktop.
    for (JInternalFrame f : frame.desktop.getAllFrames())
      if (f.getClass() == frameClass)
        return f;
    return null;
  }

  @Before
  public void setUp() throws Exception {
    // The table is rebuilt before the environment opens, so every test starts from rows 1 to 5.
    Boxes.createTable();
    env = new K3Environment();
    onEdt(new Job() {
      public void run() {
        frame = new K3MainFrame(env);
        frame.addActions2ToolBar();
        frame.addActions2Menu();
        frame.setVisible(true);
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    // Frame disposal and IFramesFrame.drop run on the event dispatch thread, and only after that
    // does env.done close the connection.
    onEdt(new Job() {
      public void run() {
        frame.dispose();
        IFramesFrame.drop();
      }
    });
    env.done();
  }

  @Test
  public void startOpensMainWindowWithToolbarAndMenus() throws Exception {
    // main starts a second main frame of its own; the loop polls up to 100 times, 50 ms apart, for
    // a showing K3MainFrame other than the fixture's.
    K3MainFrame.main(new String[0]);
    K3MainFrame started = null;
    for (int i = 0; i < 100 && started == null; i++, Thread.sleep(50))
      for (Frame f : Frame.getFrames())
        if (f instanceof K3MainFrame && f != frame && f.isShowing())
          started = (K3MainFrame) f;
    List<String> tools = new ArrayList<String>();
    for (JButton b : find(started.toolBar, JButton.class))
      tools.add((String) b.getAction().getValue("Name"));
    assertEquals(Arrays.asList("Сохранить", "Обновить", "Откатить", "Выход"), tools);
    List<String> menus = new ArrayList<String>();
    for (MenuElement m : started.getJMenuBar().getSubElements())
      menus.add(((JMenuItem) m).getText());
    assertEquals(Arrays.asList("Общие", "Внешний вид", "Окна", "Помощь"), menus);
    started.dispose();
  }

  @Test
  public void saveCommitsAndRollbackRollsBackAndRefreshes() throws Exception {
    PredefinedConnection conn = env.getCachesFactory().getConnection();
    Boxes.insertBox(conn, 6);
    // Сохранить commits box 6 on the shared connection; box 7 is then inserted without a commit.
    click(button(frame.toolBar, "Сохранить"));
    CachesFactory before = env.getCachesFactory();
    Boxes.insertBox(conn, 7);
    click(button(frame.toolBar, "Откатить"));
    // Откатить must also replace the caches factory and its connection, and countBoxes then finds
    // the five created rows plus box 6.
    assertNotSame(before, env.getCachesFactory());
    assertNotSame(conn, env.getCachesFactory().getConnection());
    assertEquals(6, Boxes.countBoxes());
  }

  @Test
  public void refreshBringsFramesBackWithTheirState() throws Exception {
    open(FrameA.class, FrameB.class);
    final JInternalFrame b = onDesktop(FrameB.class);
    onEdt(new Job() {
      public void run() throws Exception {
        // B gets its bounds and is then iconified, so its normal bounds stay 10, 20, 150, 120;
        // openFramesFrame adds the management window as a third desktop frame.
        b.setBounds(10, 20, 150, 120);
        b.setIcon(true);
        frame.openFramesFrame();
      }
    });
    CachesFactory caches = env.getCachesFactory();
    PredefinedConnection conn = caches.getConnection();
    click(button(frame.toolBar, "Обновить"));
    assertNotSame(caches, env.getCachesFactory());
    assertNotSame(conn, env.getCachesFactory().getConnection());
    // Обновить rebuilds the desktop as A, a new B and the management window, with B restored as an
    // icon and its normal bounds kept.
    assertEquals(3, frame.desktop.getAllFrames().length);
    assertNotNull(onDesktop(FrameA.class));
    JInternalFrame newB = onDesktop(FrameB.class);
    assertNotSame(b, newB);
    assertTrue(newB.isIcon());
    assertEquals(new Rectangle(10, 20, 150, 120), newB.getNormalBounds());
    final IFramesFrame management = (IFramesFrame) onDesktop(IFramesFrame.class);
    onEdt(new Job() {
      public void run() {
        // Closing the management window only hides it, and the Управление menu item shows it
        // again.
        management.doDefaultCloseAction();
      }
    });
    assertFalse(management.isVisible());
    click(menuItem(frame.winMenu, "Управление"));
    assertTrue(management.isShowing());
  }

  @Test
  public void exitAsksFirstAndCancelKeepsRunning() throws Exception {
    // The toolbar button and a WINDOW_CLOSING event must both lead to the same question.
    for (final Runnable exit : new Runnable[] {
        new Runnable() { public void run() { button(frame.toolBar, "Выход").doClick(); } },
        new Runnable() { public void run() { frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); } }}) {
      // Posted with invokeLater rather than through onEdt, so the test thread is not held while
      // the question dialog is up and can poll for it with dialog.
      SwingUtilities.invokeLater(exit);
      JDialog question = dialog("Вы уверены?");
      // Only checks that the dialog offers Выход as well; button fails if it does not.
      button(question, "Выход");
      click(button(question, "Отмена"));
      assertFalse(question.isShowing());
      assertTrue(frame.isShowing());
    }
  }

  @Test
  public void lookAndFeelMenuMarksAppliesAndStoresTheChoice() throws Exception {
    final LookAndFeel metal = UIManager.getLookAndFeel();
    try {
      List<JRadioButtonMenuItem> items = find(frame.lafMenu.getPopupMenu(), JRadioButtonMenuItem.class);
      // There must be one radio item per installed look and feel, with the current one selected.
      assertEquals(UIManager.getInstalledLookAndFeels().length, items.size());
      assertTrue(menuItem(frame.lafMenu, metal.getName()).isSelected());
      click(menuItem(frame.lafMenu, "Nimbus"));
      // An empty job waits until the events already queued behind the click have run.
      onEdt(new Job() { public void run() {} });
      assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
      assertEquals("Nimbus", env.getApplDirUtils().getProfileProperty("look_and_feel"));
      final LookAndFeel nimbus = UIManager.getLookAndFeel();
      // Switching back to metal before building a second frame means that frame's constructor must
      // apply the stored Nimbus itself, as the same instance, and mark its menu item.
      UIManager.setLookAndFeel(metal);
      onEdt(new Job() {
        public void run() throws Exception {
          K3MainFrame next = new K3MainFrame(new K3Environment());
          assertSame(nimbus, UIManager.getLookAndFeel());
          assertTrue(menuItem(next.lafMenu, "Nimbus").isSelected());
          next.dispose();
        }
      });
    }
    finally {
      // Restores both the look and feel and the stored profile value, so later tests and runs do
      // not start with Nimbus.
      UIManager.setLookAndFeel(metal);
      env.getApplDirUtils().setProfileProperty("look_and_feel", metal.getName());
    }
  }

  @Test
  public void windowsMenuListsFramesAndGoesRoundThem() throws Exception {
    open(FrameA.class, FrameB.class, FrameC.class);
    final JInternalFrame a = onDesktop(FrameA.class), c = onDesktop(FrameC.class);
    onEdt(new Job() {
      public void run() throws Exception {
        a.setIcon(true);
        // Selecting the Windows menu fills it with one item per frame, the iconified A included;
        // deselecting empties it again, which the later null check relies on.
        frame.winMenu.setSelected(true);
      }
    });
    assertNotNull(menuItem(frame.winMenu, "B"));
    assertNotNull(menuItem(frame.winMenu, "C"));
    click(menuItem(frame.winMenu, "A"));
    onEdt(new Job() {
      public void run() {
        frame.winMenu.setSelected(false);
      }
    });
    assertNull(menuItem(frame.winMenu, "A"));
    assertFalse(a.isIcon());
    // Choosing A deiconified it and brought it to position 0, the front.
    assertEquals(0, frame.desktop.getPosition(a));
    // z-order is now A, C, B: Следующее brings the rearmost to front, Предыдущее undoes it.
    click(menuItem(frame.winMenu, "Следующее"));
    assertSame(onDesktop(FrameB.class), frame.desktop.getSelectedFrame());
    // The first Предыдущее returns to A, and the second reaches C, which is then the selected
    // frame.
    click(menuItem(frame.winMenu, "Предыдущее"));
    click(menuItem(frame.winMenu, "Предыдущее"));
    assertSame(c, frame.desktop.getSelectedFrame());
    click(menuItem(frame.winMenu, "каскадно"));
    // Cascading keeps the frames the same size and places C 50 pixels right of A.
    assertEquals(50, c.getX() - a.getX());
    assertEquals(a.getSize(), c.getSize());
    click(menuItem(frame.winMenu, "мозаикой"));
    // Tiling must keep A and C apart and C inside the desktop.
    assertFalse(a.getBounds().intersects(c.getBounds()));
    assertTrue(new Rectangle(frame.desktop.getSize()).contains(c.getBounds()));
  }

  @Test
  public void managementWindowBringsToFrontAndCloses() throws Exception {
    open(FrameA.class, FrameB.class);
    click(menuItem(frame.winMenu, "Управление"));
    IFramesFrame management = (IFramesFrame) onDesktop(IFramesFrame.class);
    final JList list = find(management, JList.class).get(0);
    // The list holds only the two opened frames, not the management window itself.
    assertEquals(2, list.getModel().getSize());
    onEdt(new Job() {
      public void run() {
        list.setSelectedValue(onDesktop(FrameA.class), false);
      }
    });
    // Перейти selects the frame chosen in the list; Закрыть then removes it from both the desktop
    // and the list, leaving one entry.
    click(button(management, "Перейти"));
    assertSame(onDesktop(FrameA.class), frame.desktop.getSelectedFrame());
    click(button(management, "Закрыть"));
    assertNull(onDesktop(FrameA.class));
    assertEquals(1, list.getModel().getSize());
  }

  @Test
  public void uncaughtErrorsShowInTheErrorDialogAgainAndAgain() throws Exception {
    // With the shared connection closed, the save fails and the failure must reach the error
    // dialog.
    env.getCachesFactory().getConnection().close();
    // Two rounds check that the dialog appears again after it has been closed.
    for (int i = 0; i < 2; i++) {
      // Posted with invokeLater so that the test thread stays free to poll for the dialog while
      // the click runs.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          button(frame.toolBar, "Сохранить").doClick();
        }
      });
      JDialog errors = dialog("Ошибки, которые случились...");
      assertTrue(errors instanceof ExceptionsDialog);
      assertTrue(find(errors, JTextArea.class).get(0).getText().contains("Ошибка в процессе сохранения"));
      button(errors, "Выход");
      click(button(errors, "Закрыть"));
      assertFalse(errors.isShowing());
    }
  }

  @Test
  public void singletonFrameOpensOnceAndComesBackFromIcon() throws Exception {
    open(FrameA.class);
    final JInternalFrame a = onDesktop(FrameA.class);
    onEdt(new Job() {
      public void run() throws Exception {
        a.setIcon(true);
      }
    });
    // Opening A again adds no second frame; the iconified A is restored and selected instead.
    open(FrameA.class);
    assertEquals(1, frame.desktop.getAllFrames().length);
    assertFalse(a.isIcon());
    assertSame(a, frame.desktop.getSelectedFrame());
  }

  @Test
  public void everyIconLoads() {
    // Icon indices run from 0 to FIND_ICON inclusive; get24Icon must give a loaded icon, with a
    // width above zero, and get16Icon one exactly 16 wide.
    for (int i = 0; i <= K3Icons.FIND_ICON; i++) {
      assertTrue(K3Icons.getK3Icons().get24Icon(i).getIconWidth() > 0);
      assertEquals(16, K3Icons.getK3Icons().get16Icon(i).getIconWidth());
    }
  }
}
