package polys;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.sun.j3d.utils.applet.MainFrame;

/** Test helper: starts the program as its main does and acts on its windows as a user would. */
class gui {

   /** Runs main with no argument and returns the viewer of the new MainFrame, once initialized. */
   static J3Dviewer start() throws Exception {
      // Frames that exist before main are remembered, so a viewer from an earlier start is never
      // returned.
      List<Frame> before = List.of(Frame.getFrames());
      J3Dviewer.main(new String[0]);
      return waitFor(() -> {
         for (Frame f : Frame.getFrames())
            if (f instanceof MainFrame && !before.contains(f)) {
               J3Dviewer v = find(f, J3Dviewer.class, c -> true);
               // A set universe shows that init has finished.
               if (v != null && field(v, "universe") != null) return v;
            }
         return null;
      });
   }

   static <T> T waitFor(Supplier<T> probe) throws Exception {
      // The wait gives up after about 200 * 50 ms = 10 s.
      for (int i = 0; i < 200; i++) {
         // The probe runs on the event thread, the one that changes Swing state.
         T t = onEdt(probe);
         // null and FALSE mean "not yet". Any other value ends the wait and is returned.
         if (t != null && !Boolean.FALSE.equals(t)) return t;
         Thread.sleep(50);
      }
      throw new AssertionError("timed out");
   }

   static <T> T onEdt(Supplier<T> s) throws Exception {
      Object[] out = new Object[1];
      EventQueue.invokeAndWait(() -> out[0] = s.get());
      @SuppressWarnings("unchecked") T t = (T) out[0];
      return t;
   }

   static Object field(Object o, String name) {
      try {
         // getDeclaredField finds only fields declared in the object's own class, not inherited
         // ones.
         Field f = o.getClass().getDeclaredField(name);
         f.setAccessible(true);
         return f.get(o);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
      List<T> all = findAll(root, type);
      for (T c : all) if (test.test(c)) return c;
      return null;
   }

   static <T extends Component> List<T> findAll(Container root, Class<T> type) {
      List<T> out = new ArrayList<>();
      for (Component c : root.getComponents()) {
         if (type.isInstance(c)) out.add(type.cast(c));
         // The search is depth first, with a container listed before what it holds, so find
         // returns the first match in that order.
         if (c instanceof Container) out.addAll(findAll((Container) c, type));
      }
      return out;
   }

   static <T extends AbstractButton> T button(Container root, Class<T> type, String text) {
      return find(root, type, b -> text.equals(b.getText()));
   }

   static boolean hasLabel(Container root, String text) {
      return find(root, JLabel.class, l -> text.equals(l.getText())) != null;
   }

   /** Every controller window of this viewer, in the order they were opened. */
   static List<ctrlPoly> controllers(J3Dviewer v) {
      List<ctrlPoly> out = new ArrayList<>();
      for (Frame f : Frame.getFrames())
         if (f instanceof ctrlPoly && ((ctrlPoly) f).theViewer == v) out.add((ctrlPoly) f);
      return out;
   }

   static ctrlPanel panel(J3Dviewer v) {
      return (ctrlPanel) field(v, "ctrls");
   }

   static MouseEvent event(Component c, int id) {
      boolean press = id == MouseEvent.MOUSE_PRESSED;
      boolean button = press || id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED;
      // The event is at (5, 5), inside the component. Only press, release and click carry button 1
      // and a count of 1, and only press has the down mask.
      return new MouseEvent(c, id, System.currentTimeMillis(), press ? MouseEvent.BUTTON1_DOWN_MASK : 0,
            5, 5, button ? 1 : 0, false, button ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON);
   }

   static void mouse(Component c, int id) {
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event(c, id));
   }

   static final int[] CLICK = { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED,
         MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED, MouseEvent.MOUSE_EXITED };

   /** Posts a left click as the mouse gives it; returns at once, as a modal dialog may follow. */
   static void clickLater(Component c) {
      // postEvent only queues the events, so a modal dialog opened by the handler does not block
      // the caller.
      for (int id : CLICK) mouse(c, id);
   }

   /** Delivers a left click at once; call it on the event thread. */
   static void clickNow(Component c) {
      // dispatchEvent runs the handlers before it returns.
      for (int id : CLICK) c.dispatchEvent(event(c, id));
   }

   static void click(Component c) throws Exception {
      onEdt(() -> { clickNow(c); return null; });
   }

   /**
    * Answers the open file chooser as a user does: types the name and presses Save, or presses
    * Cancel when name is null. Returns once the program is done with the answer.
    */
   static void answerChooser(File name) throws Exception {
      JDialog d = waitFor(() -> {
         for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JFileChooser.class, c -> true) != null)
               return (JDialog) w;
         return null;
      });
      // The chooser takes the file name from its text field, so the text is set before Save.
      EventQueue.invokeAndWait(() -> {
         if (name != null) find(d, JTextField.class, t -> true).setText(name.getPath());
         button(d, AbstractButton.class, name == null ? "Cancel" : "Save").doClick();
      });
      waitFor(() -> !d.isShowing());
      // Work queued while the dialog closed runs before this returns.
      onEdt(() -> null);
   }
}
