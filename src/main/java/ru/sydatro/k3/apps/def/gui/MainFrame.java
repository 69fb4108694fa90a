/*
 * Abstract Swing main window for a database-backed desktop application that hosts internal frames
 * on a desktop pane, with a toolbar and menus for general actions, look and feel, window
 * navigation and help. Save, refresh and rollback act on the connection of the environment's
 * caches factory, and exit asks for confirmation before running a hook and ending the JVM. Refresh
 * records each frame's state through subclass hooks, tears the desktop down, refreshes caches and
 * rebuilds frames from that state. The chosen look and feel is persisted in the profile property
 * "look_and_feel" and restored during construction.
 */
package ru.sydatro.k3.apps.def.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import ru.sydatro.NullObject;
import ru.sydatro.UnexpectedNestedException;
import ru.sydatro.env.ApplDirUtils;
import ru.sydatro.gui.Utils;
import ru.sydatro.gui.swing.desk.DesktopUtils;
import ru.sydatro.gui.swing.desk.UsualJIFrameStateRestorer;
import ru.sydatro.gui.swing.desk.UsualJIFrameStateServer;
import ru.sydatro.gui.swing.exceptions.ExceptionsDialog;
import ru.sydatro.gui.swing.lf.LookAndFillManager;
import ru.sydatro.k3.apps.def.env.Environment;

/**
 * Subclasses implement the three abstract hooks that refresh relies on; the constructor builds the
 * actions but never calls addActions2ToolBar or addActions2Menu, so a subclass calls them to fill
 * the toolbar and the general menu.
 */
public abstract class MainFrame extends JFrame
{
  /**
   * Icons are loaded once at class initialization in 24-pixel size and shared by the actions and
   * the exit button of the exception dialog.
   */
  public static final K3Icons K3_ICONS = K3Icons.getK3Icons();
  public static final ImageIcon NEW_ICON = K3_ICONS.get24Icon(K3Icons.NEW_ICON);
  public static final ImageIcon LOAD_ICON = K3_ICONS.get24Icon(K3Icons.LOAD_ICON);
  public static final ImageIcon SAVE_ICON = K3_ICONS.get24Icon(K3Icons.SAVE_ICON);
  public static final ImageIcon SAVE_AS_ICON = K3_ICONS.get24Icon(K3Icons.SAVE_AS_ICON);
  public static final ImageIcon SAVE_ALL_ICON = K3_ICONS.get24Icon(K3Icons.SAVE_ALL_ICON);
  public static final ImageIcon REFRESH_ICON = K3_ICONS.get24Icon(K3Icons.REFRESH_ICON);
  public static final ImageIcon ROLLBACK_ICON = K3_ICONS.get24Icon(K3Icons.ROLLBACK_ICON);
  public static final ImageIcon EXIT_ICON = K3_ICONS.get24Icon(K3Icons.EXIT_ICON);
  
  protected final JDesktopPane desktop;
  protected final JToolBar toolBar;
  protected final JMenuBar menuBar;
  
  protected final JMenu mainMenu;
  protected final JMenu lafMenu;
  protected final JMenu winMenu;
  protected final JMenu helpMenu;
  
  protected Action saveAction;
  protected Action refreshAction;
  protected Action rollbackAction;
  protected Action exitAction;
  protected Action changeLaFAction;
  protected Action profilerAction;
  
  protected final Environment env;

  private LookAndFeel currentLookAndFeel = UIManager.getLookAndFeel();

  protected MainFrame(Environment env, String mainFrameTitle) {
    super(mainFrameTitle);
    this.env = env;
    // The dialog is owned by this frame, and its exit button ends the JVM with status 2.
    new ExceptionDialog( this );
    desktop = new JDesktopPane();
    desktop.setAutoscrolls(true);
    desktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(desktop, BorderLayout.CENTER);
    Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
    // Each dimension is two thirds of the screen, so a 1920x1080 screen gives a 1280x720 window.
    setSize((ssize.width - ssize.width/3),(ssize.height - ssize.height/3));
    setLocation(10, 10);

    // Closing the window does nothing by itself, so the close button goes through exit() and its
    // confirmation dialog.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          exit();
        }
      }
    );
    
    saveAction = new AbstractAction("Сохранить", SAVE_ICON)
    {
      public void actionPerformed(ActionEvent e)
      { save(); }
    };
    refreshAction =  new AbstractAction("Обновить", REFRESH_ICON)
    {
      public void actionPerformed(ActionEvent e)
      { refresh(); }
    };
    rollbackAction = new AbstractAction("Откатить", ROLLBACK_ICON)
    {
      public void actionPerformed(ActionEvent e)
      { rollback(); }
    };
    exitAction =  new AbstractAction("Выход", EXIT_ICON)
    {
      public void actionPerformed(ActionEvent e)
      { exit(); }
    };
    
    toolBar = new JToolBar("Панель управления " + mainFrameTitle);
    getContentPane().add(toolBar, BorderLayout.NORTH);

    setJMenuBar(menuBar = new JMenuBar());
    
    menuBar.add(mainMenu = new JMenu("Общие"));
    // With a null argument the saved look and feel is installed synchronously, before the
    // look-and-feel menu is built, so its radio items can mark the installed one as selected.
    changeLaF(null);

    lafMenu = new JMenu("Внешний вид");
    
    ButtonGroup lafMenuGroup = new ButtonGroup();
    // If the profile read fails, the exception is ignored and the empty name is passed to the
    // manager.
    String savedLFName = "";
    try {
      savedLFName = env.getApplDirUtils().getProfileProperty("look_and_feel");
    }
    catch(Exception ex) {}
    LookAndFeel[] avLaFs = LookAndFillManager.getLookAndFillManager(savedLFName).getAvailableLookAndFeels();
    for (int i = 0; i < avLaFs.length; i++)
    {
      final LookAndFeel lf = avLaFs[i];
      JRadioButtonMenuItem mi = (JRadioButtonMenuItem)lafMenu.add( new JRadioButtonMenuItem(lf.getName()) );
      lafMenuGroup.add(mi);
      mi.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        { changeLaF(lf); }
      });
      // Comparison is by reference, so an item is selected only if the installed look and feel is
      // the very instance in this list.
      mi.setSelected(lf == UIManager.getLookAndFeel());
    }
    
    menuBar.add(lafMenu);
    
    winMenu = new JMenu("Окна");
    winMenu.addMenuListener(new MenuListener()
    {
      // Menu item bound to one internal frame, titled with that frame's title when the menu opens;
      // choosing it deiconifies, shows, scrolls into view and brings the frame to front with
      // focus.
      class GotoWinAction extends AbstractAction
      {
        private final JInternalFrame f;
        private GotoWinAction(final JInternalFrame f) {
          super(f.getTitle());
          this.f = f;
        }
        public void actionPerformed(ActionEvent evt) {
          try {
            if(f.isIcon())
              f.setIcon(false);
            if(!f.isVisible())
              f.setVisible(true);
            Utils.ensureComponentVisibleOnParent(desktop, f);
          }
          catch(Exception ex) { System.out.println(ex); }
          f.moveToFront();
          f.grabFocus();
        }
      }
      // Items are collected first and removed afterwards, because removing by index inside the
      // loop would shift later items and skip some.
      private void removeWindows() {
        ArrayList mi2Rem = new ArrayList();
        int count = winMenu.getItemCount();
        for(int i = 0; i < count; i++) {
          JMenuItem mi = winMenu.getItem(i);
          if(mi != null && mi.getAction() instanceof GotoWinAction)
            mi2Rem.add(mi);
        } // for i
        Iterator it = mi2Rem.iterator();
        while(it.hasNext())
          winMenu.remove((JMenuItem)it.next());
      }
      public void menuCanceled(MenuEvent evt) {
        removeWindows();
      }
      public void menuDeselected(MenuEvent evt) {
        removeWindows();
      }
      // Frame items are appended each time the menu opens and removed when it closes or is
      // cancelled, so the list always matches the currently visible frames without piling up
      // duplicates.
      public void menuSelected(MenuEvent e) {
        JInternalFrame[] vFrames = DesktopUtils.getVisibleFrames(desktop);
        for(int i = 0; i < vFrames.length; i++)
          winMenu.add(new GotoWinAction(vFrames[i]));
      }
    });
    Action prevAction = new AbstractAction("Предыдущее")
    {
      public void actionPerformed(ActionEvent e)
      { DesktopUtils.activateNextJVisibleInternalFrame(desktop, false); }
    };
    winMenu.add(prevAction);
    Action nextAction =  new AbstractAction("Следующее")
    {
      public void actionPerformed(ActionEvent e)
      { DesktopUtils.activateNextJVisibleInternalFrame(desktop, true); }
    };
    winMenu.add(nextAction);
    JMenu arrMenu = new JMenu("Упорядочить");
    winMenu.add(arrMenu);
    Action cascAction = new AbstractAction("каскадно")
    {
      public void actionPerformed(ActionEvent e)
      { DesktopUtils.cascadeVisibleInternalFrames(desktop); }
    };
    arrMenu.add(cascAction);
    Action tileAction = new AbstractAction("мозаикой")
    {
      public void actionPerformed(ActionEvent e)
      { DesktopUtils.tileVisibleInternalFrames(desktop); }
    };
    arrMenu.add(tileAction);
    winMenu.addSeparator();
    Action winFrameAction = new AbstractAction("Управление")
    {
      public void actionPerformed(ActionEvent e)
      { openFramesFrame(); }
    };
    winMenu.add(winFrameAction);
    winMenu.addSeparator();
    winMenu.addSeparator();
    menuBar.add(winMenu);
    
    helpMenu = new JMenu("Помощь");
    
    // The profiler item delegates to doProfilerAction, which does nothing unless a subclass
    // overrides it.
    profilerAction = new AbstractAction("...НЕТУ")
    { public void actionPerformed(ActionEvent e) { doProfilerAction(); } };
    
    helpMenu.addSeparator();
    helpMenu.add(profilerAction);

    // The glue pushes the help menu to the right edge of the menu bar, and the strut after it
    // leaves a 20-pixel margin.
    menuBar.add(Box.createHorizontalGlue());
    menuBar.add(helpMenu);
    
    menuBar.add(Box.createHorizontalStrut(20));
  }
  
  /**
   * With null, restores the look and feel named in the profile; otherwise installs the given one
   * later on the event thread and stores its name. Every exception is swallowed, so a failure
   * leaves the current look and feel in place.
   */
  private void changeLaF(LookAndFeel lf) {
    try
    {
      final ApplDirUtils adu = env.getApplDirUtils();
      if(lf == null) {
        String savedLFName = "";
        try {
          savedLFName = adu.getProfileProperty("look_and_feel");
        }
        catch(Exception ex) {}
        LookAndFeel[] avLaFs = LookAndFillManager.getLookAndFillManager(savedLFName).getAvailableLookAndFeels();
        // This second read is outside the inner try, so if it throws, the outer catch ends the
        // method with nothing changed; if no available name matches, nothing is installed either.
        String lfName = adu.getProfileProperty("look_and_feel");
        for(int i = 0; i < avLaFs.length; i++) {
          if(avLaFs[i].getName().equals(lfName)) {
            UIManager.setLookAndFeel(avLaFs[i]);
            SwingUtilities.updateComponentTreeUI(this);
            break;
          }
        }
      }
      else {
        // Deferred so the switch and tree update run after the menu item's action event has
        // finished being handled.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            try {
              UIManager.setLookAndFeel(lf);
              SwingUtilities.updateComponentTreeUI(MainFrame.this);
              adu.setProfileProperty("look_and_feel", lf.getName());
            }
            catch(Exception ex) {}
          }
        }); // invokeLater
      }
    }
    catch(Exception ex) {}
  }

  /**
   * One listener shared by all toolbar buttons paints a button's border only while the mouse is
   * over it; the cast holds because addTBA attaches it only to JButtons.
   */
  private final MouseListener borderOnHoverListener = new MouseAdapter() {
    public void mouseEntered(MouseEvent e) {
      JButton b = (JButton)e.getComponent();
      if (!b.isBorderPainted()) {
        b.setBorderPainted(true);
      }
    }
    public void mouseExited(MouseEvent e) {
      JButton b = (JButton)e.getComponent();
      if (b.isBorderPainted()) {
        b.setBorderPainted(false);
      }
    }
  };

  protected void addTBA(Action a) {
    JButton b = toolBar.add(a);
    b.setBorderPainted(false);
    b.setFocusPainted(false);
    b.addMouseListener(borderOnHoverListener);
  }

  /**
   * The tooltip is stored on the action itself, so a menu item built from the same action shows
   * the same description.
   */
  protected void addTBA(Action a, String tt) {
    a.putValue(Action.SHORT_DESCRIPTION, tt);
    addTBA(a);
  }

  protected void addActions2ToolBar()
  {
    addTBA(saveAction, "сохранить данные");
    addTBA(refreshAction, "обновить все данные");
    addTBA(rollbackAction, "отменить все последние изменения");
    toolBar.addSeparator();
    toolBar.addSeparator();
    addTBA(exitAction, "завершение работы");
  }

  protected void addActions2Menu() {
    mainMenu.add(saveAction);
    mainMenu.add(refreshAction);
    mainMenu.add(rollbackAction);
    mainMenu.add(new JSeparator());
    mainMenu.add(new JSeparator());
    mainMenu.add(exitAction);
  }

  protected void exit() {
    Object[] options = {"Выход", "Отмена"};
    // YES_OPTION is 0, the index of the first option; choosing the second option or closing the
    // dialog returns another value and nothing happens.
    if (JOptionPane.showOptionDialog(
      MainFrame.this,
      "Вы собираетесь завершить работу?",
      "Вы уверены?",
      JOptionPane.YES_NO_OPTION,
      JOptionPane.WARNING_MESSAGE,
      null,
      options,
      options[1]) == JOptionPane.YES_OPTION)
    {
      doBeforeExitActions();
      System.exit(0);
    }
  }
  
  /**
   * Hook run just before System.exit; empty here.
   */
  protected void doBeforeExitActions() {}

  /**
   * Commits the caches factory connection; any failure is wrapped in UnexpectedNestedException and
   * rethrown to the caller.
   */
  protected void save() {
    try {
      env.getCachesFactory().getConnection().commit();
    }
    catch(Exception ex) { throw new UnexpectedNestedException(this, "Ошибка в процессе сохранения последних изменений", ex); }
  }
  
  protected void openFramesFrame() {
    IFramesFrame.get(desktop);
  }
  
  /**
   * Uses the first constructor returned by getConstructors, so params must match that
   * constructor's parameter list; a mismatch or constructor failure surfaces as
   * UnexpectedNestedException.
   */
  protected JInternalFrame createFrame(Class frameClass, Object[] params) {
    Constructor[] cons = frameClass.getConstructors();
    try {
      return (JInternalFrame)cons[0].newInstance(params);
    }
    catch(Exception ex) {
      throw new UnexpectedNestedException(this, "Проблема в процессе создания окна класса " + frameClass.getName(), ex);
    }
  }
  
  protected void openSingletonFrame(Class frameClass) {
    openSingletonFrame(frameClass, NullObject.EMPTY_OBJECT_ARRAY);
  }

  /**
   * Reuses the first desktop frame whose class passes the isAssignableFrom test against
   * frameClass, deiconifying and activating it; otherwise creates, centers and adds a new one.
   * Both paths end by showing the frame.
   */
  protected void openSingletonFrame(Class frameClass, Object[] params) {
    JInternalFrame[] frames = desktop.getAllFrames();
    JInternalFrame needFrame = null;
    for(int i = 0; i < frames.length; i++)
    {
      if(frames[i].getClass().isAssignableFrom(frameClass))
      {
        needFrame = frames[i];
        break;
      }
    }
    if (needFrame == null)
    {
      try
      {
        needFrame = createFrame(frameClass, params);
      }
      catch(Exception ex)
      {
        throw new UnexpectedNestedException(this,"unable to create requested frame of class - " + frameClass.getName(), ex);
      }
      Utils.centerInternalFrameOverParentComponent(desktop,needFrame);
      desktop.add(needFrame);
    }
    else
    {
      // A vetoed deiconify is ignored and the frame is still activated.
      try { needFrame.setIcon(false); } catch(PropertyVetoException ex) {}
      desktop.getDesktopManager().activateFrame(needFrame);
    }
    needFrame.show();
  }
  
  protected void doProfilerAction() {}
  
  protected abstract Object getFrameContentState(JInternalFrame frame);
  protected abstract JInternalFrame createJInternalFrame(Object frameContentState);
  protected abstract void dropAllCachedFrames();


  /**
   * Order matters: frame state is captured before any frame is removed, caches are refreshed
   * before restoring so new frames read fresh data, and restore rebuilds frames through
   * createJInternalFrame from the captured state.
   */
  protected void refresh() {
    final Map framesState = DesktopUtils.saveDesktopFrames(desktop, new UsualJIFrameStateServer() {
      public Object getFrameContentState(JInternalFrame frame) {
        return MainFrame.this.getFrameContentState(frame);
      }
    });
    JInternalFrame[] frames = desktop.getAllFrames();
    for(int i = 0; i < frames.length; i++) {
      JInternalFrame cf = frames[i];
      // Each frame chosen by doRemoveFrame is hidden, deiconified, detached from its desktop and
      // disposed; by default every frame is.
      if(doRemoveFrame(cf)) {
        cf.setVisible(false);
        if(cf.isIcon()) {
          try { cf.setIcon(false); } catch(PropertyVetoException ex) {}
        }
        cf.getDesktopPane().remove(cf);
        cf.dispose();
      }
    } // for i
    dropAllCachedFrames();
    // Clears anything still on the desktop, including frames doRemoveFrame kept, before restoring.
    desktop.removeAll();
    env.refreshAllCachesFactories();
    DesktopUtils.restoreDesktopFrames(framesState, desktop, new UsualJIFrameStateRestorer() {
      protected JInternalFrame createJInternalFrame(Object frameContentState) {
        return MainFrame.this.createJInternalFrame(frameContentState);
      }
    });
  }
  
  protected boolean doRemoveFrame(JInternalFrame f) { return true; }

  public void setVisible(boolean v) { 
    super.setVisible(v);
  }

  /**
   * After the connection rollback, refresh reloads all frames so they show data as it stands after
   * the rollback.
   */
  protected void rollback() {
    try {
      env.getCachesFactory().getConnection().rollback();
    }
    catch(SQLException ex) { throw new UnexpectedNestedException(this, "Ошибка в процессе отката изменений.", ex); }
    refresh();
  }
    
  /**
   * Error dialog tied to the main frame whose exit button terminates the application.
   */
  class ExceptionDialog extends ExceptionsDialog {
    ExceptionDialog(JFrame mainFrame) {
      super(mainFrame, "Ошибки, которые случились...", new JButton("Выход", EXIT_ICON));
      exitButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt)
        {
          System.exit(2);
        }
      });
    }
  }

}
