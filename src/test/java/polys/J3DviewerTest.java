/*
 * Tests the viewer's startup, its command-line usage, where family controllers open, STL output,
 * the extension helper and the rotation speed slider, all through its real windows. One viewer,
 * started once by startViewer, is shared by most tests, so the STL and slider tests act on its
 * state in whatever order JUnit picks. The controller test starts its own viewer so that its
 * family count begins at zero. Waits go through gui.waitFor, which polls on the event thread every
 * 50 ms and gives up after 200 tries.
 */
package polys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.View;
import javax.swing.JButton;
import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

public class J3DviewerTest {

   /**
    * Set once before any test runs and never replaced afterwards.
    */
   static J3Dviewer viewer;

   @BeforeClass
   public static void startViewer() throws Exception {
      viewer = gui.start();
   }

   @Test
   public void startOpensTheTurningViewAndThePanel() throws Exception {
      ctrlPanel p = gui.panel(viewer);
      assertTrue(p.isShowing());
      assertTrue(gui.hasLabel(p, "Polygon Weaver"));
      // Only the size is checked: with no window manager, AWT may apply the panel's configure event
      // from show() after init's setLocation, and setSize then keeps that place.
      gui.waitFor(() -> new Dimension(300, 200).equals(p.getSize()));
      // The triangles field is read by reflection, and a fresh viewer shows four triangles.
      assertEquals(4, ((Vector) gui.field(viewer, "triangles")).size());
      assertFalse(viewer.rotationAlpha.isPaused());

      // Java 3D keeps rendering the view.
      View view = gui.find(viewer, Canvas3D.class, x -> true).getView();
      long frame = view.getFrameNumber();
      // The frame count must climb more than two past the value read, which shows rendering goes
      // on rather than stopping after a single frame.
      gui.waitFor(() -> view.getFrameNumber() > frame + 2);
   }

   @Test
   public void anArgumentPrintsTheUsageAndExits() throws Exception {
      // Runs main with -h in a child JVM that uses this JVM's java binary and classpath. Stderr is
      // merged into stdout, so the usage text is found on whichever stream it is written to.
      Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "polys.J3Dviewer", "-h")
            .redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes());
      assertEquals(0, p.waitFor());
      assertEquals("Usage: java J3Dviewer", out.trim());
   }

   @Test
   public void newFamilyOpensControllersAtTheNextSlotUpToTen() throws Exception {
      J3Dviewer v = gui.start();
      JButton newFamily = gui.button(gui.panel(v), JButton.class, "New family");
      // Eleven clicks: the eleventh must leave the count at ten, so expected is capped by
      // Math.min.
      for (int n = 1; n <= 11; n++) {
         int expected = Math.min(n, 10);
         // The click and the read of the location run in one event-thread task, so the place is
         // read straight after the window opens.
         Point at = gui.onEdt(() -> { gui.clickNow(newFamily); return v.poly[expected].getLocation(); });
         assertEquals(expected, v.nPoly);
         List<ctrlPoly> opened = gui.controllers(v);
         assertEquals(expected, opened.size());
         ctrlPoly last = opened.get(expected - 1);
         assertEquals(last, v.poly[expected]);
         assertTrue(last.isShowing());
         assertTrue(gui.hasLabel(last, "Poly Controller #" + expected));
         // With no window manager, AWT may apply a configure event of show() late: it can change the
         // place read at once, or the place at last, but not both.
         Point slot = new Point(510 + (expected - 1) * 55, 210 + (expected - 1) * 55);
         // The eleventh click opens nothing, so poly[10] is the earlier window and its place is
         // not checked again.
         if (n <= 10 && !slot.equals(at)) gui.waitFor(() -> slot.equals(last.getLocation()));
      }
   }

   @Test
   public void outputStlWritesTheShownTrianglesAsBinaryStl() throws Exception {
      File dir = Files.createTempDirectory("stl").toFile();
      JButton stl = gui.button(gui.panel(viewer), JButton.class, "Output STL");
      // clickLater is used because the chooser is modal and would block the event thread.
      // Answering Cancel must leave the directory empty.
      gui.clickLater(stl);
      gui.answerChooser(null);
      assertEquals(0, dir.list().length);

      gui.clickLater(stl);
      // The name has no extension, so the file is expected as shape.stl.
      gui.answerChooser(new File(dir, "shape"));
      Vector shown = (Vector) gui.field(viewer, "triangles");
      ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "shape.stl").toPath()))
            .order(ByteOrder.LITTLE_ENDIAN);
      // Binary STL is an 80-byte header, a 4-byte little-endian triangle count, then 50 bytes per
      // triangle. With four triangles that is 80 + 4 + 200 = 284 bytes.
      assertEquals(80 + 4 + 50 * shown.size(), b.capacity());
      assertEquals(shown.size(), b.getInt(80));
      for (int i = 0; i < shown.size(); i++) {
         tri t = (tri) shown.get(i);
         xyz[] expected = { t.normal(), t.v1, t.v2, t.v3 };
         for (int k = 0; k < 4; k++) {
            // Each triangle holds its normal and then v1, v2 and v3 as three floats each. For
            // triangle 1, v2 (k = 2) starts at 84 + 50 + 24 = 158.
            int at = 84 + 50 * i + 12 * k;
            assertEquals(expected[k].x, b.getFloat(at), 0f);
            assertEquals(expected[k].y, b.getFloat(at + 4), 0f);
            assertEquals(expected[k].z, b.getFloat(at + 8), 0f);
         }
      }
      assertTrue(gui.hasLabel(gui.panel(viewer), "file written"));
   }

   @Test
   public void forceExtensionAddsOnlyAMissingExtension() {
      // The existing extension is matched regardless of case, so x.STL is kept. Only the final
      // suffix counts, so cube.stl asked for png gets .png appended.
      assertEquals("a.stl", J3Dviewer.forceExtension("a", "stl"));
      assertEquals("x.STL", J3Dviewer.forceExtension("x.STL", "stl"));
      assertEquals("cube.stl.png", J3Dviewer.forceExtension("cube.stl", "png"));
   }

   @Test
   public void rotationSpeedSliderScalesThePeriodAndZeroStops() throws Exception {
      JSlider speed = gui.find(gui.panel(viewer), JSlider.class, s -> true);
      // Each pair is a slider value and the expected period, with -1 meaning paused. The period is
      // 3,000,000 / value, so 100 gives 30000 and 25 gives 120000.
      long[][] cases = { { 100, 30000 }, { 0, -1 }, { 25, 120000 }, { 50, 60000 } };
      for (long[] c : cases) {
         // setValue runs on the event thread, so the slider's listener finishes before the checks.
         // Zero sits between nonzero values, so pausing and then resuming are both covered.
         gui.onEdt(() -> { speed.setValue((int) c[0]); return null; });
         assertEquals(c[1] < 0, viewer.rotationAlpha.isPaused());
         if (c[1] > 0) assertEquals(c[1], viewer.rotationAlpha.getIncreasingAlphaDuration());
      }
   }
}
