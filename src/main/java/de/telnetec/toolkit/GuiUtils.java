package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.api.ComputeTask;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import app.ui.Job;

/**
 * Utility helpers for Swing windows, EDT marshalling and classpath discovery.
 */
public final class GuiUtils {

   /** Returns the window that contains the mouse event source, if any. */
   public static Window windowOfMouse(MouseEvent event) {
      return windowOf(event.getComponent());
   }

   /** Returns the window that contains the action source, if any. */
   public static Window windowOfAction(ActionEvent event) {
      // Component sources are resolved through their hierarchy and a FrameMenuItem carries its own
      // window. Any other source falls back to the main frame.
      return event.getSource() instanceof FrameMenuItem ? ((FrameMenuItem)event.getSource()).frame :
             (event.getSource() instanceof Component ? windowOf((Component)event.getSource()) : ResourceImages.getMainFrame());
   }

   /** Walks up the component hierarchy to find the owning window. */
   public static Window windowOf(Component comp) {
      // A null component, or one not inside a window, yields the main frame.
      while(comp != null && !(comp instanceof Window)) {
         comp = comp.getParent();
      }

      if(comp == null) {
         return ResourceImages.getMainFrame();
      }

      return (Window)comp;
   }

   /** Accumulates x offsets up to the enclosing frame. */
   public static int sumX(Component comp, int offset) {
      // Stops before the Frame, so the frame's own location is excluded and the sum is relative to
      // the frame.
      while(comp != null && !(comp instanceof Frame)) {
         offset += comp.getLocation().x;
         comp = comp.getParent();
      }

      return offset;
   }

   /** Accumulates y offsets up to the enclosing frame. */
   public static int sumY(Component comp, int offset) {
      while(comp != null && !(comp instanceof Frame)) {
         offset += comp.getLocation().y;
         comp = comp.getParent();
      }

      return offset;
   }

   /** Runs the given runnable on the EDT (running immediately on edt). */
   public static void runOnEventThread(Runnable runnable) {
      // On the EDT this runs synchronously. Otherwise it is queued and returns before the runnable
      // has run.
      if(EventQueue.isDispatchThread()) {
         runnable.run();
      } else {
         EventQueue.invokeLater(runnable);
      }
   }

   /** Reports an error if the current thread is not the AWT event dispatch thread. */
   public static void assertEventThread() {
      // Only reports the error. It does not throw, so the caller carries on.
      if (!EventQueue.isDispatchThread()) {
         System.err.println("PANIC! WRONG THREAD! We should be in AWT dispatcher!");
         Thread.dumpStack();
         MessageDialog.showErrorDialog(new IllegalAccessException("wrong thread (should be AWT)"), false, null);
      }
   }

   /** Does nothing. */
   public static void noop() {
   }

   /** Runs the provided runnable on the EDT, blocking until complete. */
   public static boolean runAndWaitEdt(Runnable runnable) {
      // invokeAndWait cannot be called from the EDT, so the runnable runs directly there. Its
      // exceptions then reach the caller instead of yielding false.
      if (EventQueue.isDispatchThread()) {
         runnable.run();
      } else {
         try {
            EventQueue.invokeAndWait(runnable);
         } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
         } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
         }
      }

      return true;
   }

   /** Runs the compute task on the background worker, blocking caller until done. */
   public static Object runBlocking(ComputeTask task) {
      // On the worker thread itself, enqueueing and then waiting would block the very thread that
      // must run the task.
      if (Thread.currentThread().getName().equals("JobExecutor")) {
         task.compute();
         return task.result;
      } else {
         WaitLock lock = new WaitLock();
         TaskRunner runner = new TaskRunner(task, lock);
         // Enqueueing while holding the monitor means a notify made under that monitor cannot
         // happen before wait() releases it. After an interrupt, result may still be unset.
         synchronized (lock) {
            Application.commandQueue.enqueue((Job)runner);

            try {
               lock.wait();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         return task.result;
      }
   }

   /** On Mac OS, updates the application menu for the given frame. */
   public static void centerFrame(JFrame frame) {
      // Acts only on macOS, where it updates the application menu for the active frame and this
      // frame.
      if (Preferences.macOs) {
         Application.updateMenu(Application.getInstance().getActiveFrame(), frame, true);
      }
   }

   /** Moves all menu components from the second menu into the first one. */
   public static void moveMenuItems(JPopupMenu popup, JMenu modelMenu) {
      // Taken as an array first because adding a component to the popup removes it from its old
      // parent.
      Component[] components = modelMenu.getMenuComponents();

      for(Component component : components) {
         popup.add(component);
      }

      popup.setName(modelMenu.getName());
   }

   /**
    * Static, so results accumulate across calls and every call returns the same list. A path
    * already seen is never added again.
    */
   private static final ArrayList<File> jarFiles = new ArrayList<>();
   private static final HashSet<String> seenUrls = new HashSet<>();

   /**
    * Collects the existing files behind the file URLs of the class loaders
    * of the classes on the current stack.
    */
   public static ArrayList<File> collectClassPathFiles() {
      ArrayList<ClassLoader> classLoaders = new ArrayList<>();
      HashSet<ClassLoader> seen = new HashSet<>();
      // The system loader comes first. The context loader is added only if it differs.
      seen.add(ClassLoader.getSystemClassLoader());
      classLoaders.add(ClassLoader.getSystemClassLoader());
      if(seen.add(Thread.currentThread().getContextClassLoader())) {
         classLoaders.add(Thread.currentThread().getContextClassLoader());
      }

      // the thrown exception supplies the current stack trace
      try {
         throw new Exception();
      } catch (Exception marker) {
         for(StackTraceElement element : marker.getStackTrace()) {
            try {
               // Classes that cannot be found are skipped. A null bootstrap loader is recorded
               // once and skipped below.
               ClassLoader loader = Class.forName(element.getClassName()).getClassLoader();
               if(seen.add(loader)) {
                  classLoaders.add(loader);
               }
            } catch (ClassNotFoundException ignored) {
            }
         }

         for(ClassLoader p : classLoaders) {
            // Only URL class loaders name their files; the application loader of Java 9 and
            // later is none.
            if(p instanceof URLClassLoader) {
               URL[] urls;
               int urlCount = (urls = ((URLClassLoader)p).getURLs()).length;

               for(int i = 0; i < urlCount; ++i) {
                  URL url = urls[i];
                  if("file".equals(url.getProtocol())) {
                     String path = url.getFile();
                     // A path is marked seen even when no file exists there, so it is never
                     // checked again.
                     if(seenUrls.add(path)) {
                        File candidate = fileOf(url);
                        if(candidate.exists()) {
                           jarFiles.add(candidate);
                        }
                     }
                  }
               }
            }
         }

         return jarFiles;
      }
   }

   private static File fileOf(URL url) {
      try {
         return new File(url.toURI());
      } catch (URISyntaxException | IllegalArgumentException e) {
         return new File(url.getFile());
      }
   }
}
