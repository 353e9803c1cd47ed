/*
 * Tests a family controller window: its shape buttons, its sliders, rollover and the PNG layout
 * export. The checks cover the family's own triangles and whether the viewer shows the triangles
 * of all families together. startViewer opens a first family set to Tetra, and newFamily opens
 * another before each test, so each test acts on the newest controller while the earlier families
 * stay in the view. Families accumulate across tests: five tests plus the first family stay under
 * the ten-family cap, beyond which New family opens nothing.
 */
package polys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ctrlPolyTest {

   static J3Dviewer viewer;
   /**
    * Replaced before each test by the newest controller.
    */
   ctrlPoly family;

   @BeforeClass
   public static void startViewer() throws Exception {
      viewer = gui.start();
      gui.click(gui.button(gui.panel(viewer), JButton.class, "New family"));
      gui.click(gui.button(viewer.poly[1], JRadioButton.class, "Tetra"));
   }

   /** Each test works on a new family next to the first, with its sliders at their start. */
   @Before
   public void newFamily() throws Exception {
      gui.click(gui.button(gui.panel(viewer), JButton.class, "New family"));
      // nPoly is the index of the newest family, and poly is read from index 1 upward.
      family = viewer.poly[viewer.nPoly];
   }

   JRadioButton shape(String name) {
      return gui.button(family, JRadioButton.class, name);
   }

   JSlider slider(int row) {
      // Rows follow component-tree order: 0 in/out, 1 length, 2 width, 3 thick, 4 rotate.
      return gui.findAll(family, JSlider.class).get(row);
   }

   void slide(int row, int value) throws Exception {
      // The value is set on the event thread, so the rebuild has finished by the time this
      // returns.
      gui.onEdt(() -> { slider(row).setValue(value); return null; });
   }

   /** The view shows the triangles of every family, and nothing else. */
   void assertViewShowsAllFamilies() {
      Vector all = new Vector();
      // Families are joined in order 1 to nPoly, and Vector equality compares order, so the view
      // must list them in that order too.
      for (int i = 1; i <= viewer.nPoly; i++) all.addAll(viewer.poly[i].triVec);
      assertEquals(all, gui.field(viewer, "triangles"));
   }

   @Test
   public void shapeButtonsBuildTheirSolidAndShowIt() throws Exception {
      String[] names = { "Cube", "Tetra", "Octa", "Dodeca", "Icosa" };
      // faces * sides * 8 triangles: two on each layer and two on each of the two walls
      int[] triangles = { 6 * 4 * 8, 4 * 3 * 8, 8 * 3 * 8, 12 * 5 * 8, 20 * 3 * 8 };
      for (int i = 0; i < 5; i++) {
         // The branch is read before the click, because each rebuild must put a new branch object
         // in its place.
         Object branch = gui.field(viewer, "objBranch");
         gui.click(shape(names[i]));
         // butt numbers the shapes 1 to 5 in the order Cube, Tetra, Octa, Dodeca, Icosa.
         assertEquals(i + 1, family.butt);
         for (int k = 0; k < 5; k++) assertEquals(k == i, shape(names[k]).isSelected());
         assertEquals(triangles[i], family.triVec.size());
         assertViewShowsAllFamilies();
         assertNotSame(branch, gui.field(viewer, "objBranch"));
      }
   }

   @Test
   public void slidersRebuildTheShownShape() throws Exception {
      gui.click(shape("Cube"));
      // A slider value is divided by 100 to give the unit value, so 300 gives 3.0.
      slide(0, 300);                       // in/out 3.0
      slide(3, 50);                        // thick 0.5
      slide(1, 200);                       // length 2.0
      tri first = (tri) family.triVec.get(0);
      xyz normal = family.bases[0][0];
      // The first vertex's distance along the face normal is expected to be in/out 3.0 plus thick
      // 0.5.
      assertEquals(3.5, xyz.dot(first.v1, normal), 1e-5);
      // The v1-to-v2 edge must have the length set by the slider.
      assertEquals(2.0, xyz.mag(xyz.minus(first.v2, first.v1)), 1e-5);
      assertEquals(192, family.triVec.size());
      assertViewShowsAllFamilies();

      for (int row : new int[] { 2, 4 }) {   // width, rotate
         // The old Vector is kept: a rebuild replaces it, so the first triangle's v3 must move by
         // more than 0.01.
         Vector before = family.triVec;
         slide(row, 60);
         assertTrue(xyz.mag(xyz.minus(((tri) before.get(0)).v3, ((tri) family.triVec.get(0)).v3)) > 0.01);
         assertViewShowsAllFamilies();
      }
   }

   @Test
   public void dodecaAtInOutZeroMirrorsHalfTheFacesAtRightAngles() throws Exception {
      gui.click(shape("Dodeca"));
      slide(0, 0);
      // Setting in/out to 0 on a Dodeca also moves the rotate slider to 900.
      assertEquals(900, slider(4).getValue());
      // Only 6 of the 12 faces are built, giving 240 triangles instead of 480.
      assertEquals(6 * 5 * 8, family.triVec.size());
      assertViewShowsAllFamilies();
   }

   @Test
   public void rolloverLeavesTheShapeAndAClickChangesIt() throws Exception {
      gui.click(shape("Dodeca"));
      Vector dodeca = family.triVec;
      JRadioButton cube = shape("Cube");
      // Enter and exit events are posted through the event queue as real mouse events; rollover
      // alone must not change the shape.
      gui.mouse(cube, MouseEvent.MOUSE_ENTERED);
      assertTrue(gui.onEdt(() -> cube.getModel().isRollover()));
      gui.mouse(cube, MouseEvent.MOUSE_EXITED);
      // This empty task runs after the posted events, so they have been handled before the checks.
      gui.onEdt(() -> null);
      assertSame(dodeca, family.triVec);
      assertTrue(shape("Dodeca").isSelected());

      gui.click(cube);
      assertEquals(192, family.triVec.size());
      gui.click(cube);                     // clicking the selected shape again keeps it
      assertTrue(cube.isSelected());
      assertEquals(1, family.butt);
      assertEquals(192, family.triVec.size());
      assertViewShowsAllFamilies();
   }

   @Test
   public void exportLayoutWritesThePngTemplate() throws Exception {
      gui.click(shape("Cube"));
      File dir = Files.createTempDirectory("png").toFile();
      // clickLater is used because the chooser is modal.
      gui.clickLater(gui.button(family, JButton.class, "export layout to .png file"));
      gui.answerChooser(new File(dir, "layout"));
      BufferedImage img = ImageIO.read(new File(dir, "layout.png"));
      assertEquals(800, img.getWidth());
      assertEquals(1050, img.getHeight());
      // Cube face of length 6.0 at 100 px a unit, centred: outer top edge at y=225; width 0.5
      // puts the inner one at y=275; the strip rectangle top left is 600 px long.
      assertTrue(dark(img, 400, 224) || dark(img, 400, 225));
      assertTrue(dark(img, 400, 274) || dark(img, 400, 275));
      assertTrue(dark(img, 300, 0));
      // Points between the two edges (y = 250), lower down and at the far right must stay light.
      assertTrue(!dark(img, 400, 250) && !dark(img, 400, 525) && !dark(img, 700, 5));
   }

   static boolean dark(BufferedImage img, int x, int y) {
      // The low byte of getRGB is the blue channel. Anything below 240 counts as dark, so grey or
      // anti-aliased lines count too.
      return (img.getRGB(x, y) & 0xff) < 240;
   }
}
