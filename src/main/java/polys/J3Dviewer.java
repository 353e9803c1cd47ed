package polys;

import com.sun.j3d.utils.applet.MainFrame;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.media.j3d.Alpha;
import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Material;
import javax.media.j3d.RotationInterpolator;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFileChooser;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public class J3Dviewer extends Applet {

   private SimpleUniverse universe = null;
   private ctrlPanel ctrls = null;           // control panel
   private BranchGroup objSplice;
   private BranchGroup objBranch;
   private Appearance app;
   Alpha rotationAlpha;                      // turns the object; ctrlPanel sets its speed
   private Vector triangles;                 // store the object here
   public static Vector triangles1;

   private JFileChooser stlFileChooser = new JFileChooser();

   /**
    * Slot 0 of poly is never filled: families occupy poly[1..nPoly], so at most maxPoly-1 = 10
    * families exist.
    */
   public final int maxPoly = 11;              // max number of polygon shapes
   public int nPoly = 0;                     // number of polygon shapes
   public ctrlPoly [] poly = new ctrlPoly [maxPoly];

   public static void main(String[] args) {
      // Any command-line argument prints the usage line and exits, because the program takes no
      // options.
      if (args.length > 0) {
         System.out.println("Usage: java J3Dviewer");
         System.exit(0);
      }
      // The viewer window is 500x500, so the control panel placed at x=510 sits just to its right.
      new MainFrame (new J3Dviewer(), 500, 500);
   }
  
   public void init() {
      ctrls = new ctrlPanel(this);                   // control panel
      ctrls.setLocation(510,0);
      ctrls.setSize(300, 200);
      ctrls.setVisible(true);
      setLayout(new BorderLayout());
      GraphicsConfiguration config =
               SimpleUniverse.getPreferredConfiguration();
      Canvas3D c = new Canvas3D(config);
      add( "Center", c);
      BranchGroup scene = createSceneGraph();
      universe = new SimpleUniverse(c);
      // This will move the ViewPlatform back a bit so the
      // objects in the scene can be viewed.
      universe.getViewingPlatform().setNominalViewingTransform();
      universe.addBranchGraph(scene);
   }

   public BranchGroup createSceneGraph() {
      //Create the root of the branch graph
      BranchGroup objRoot = new BranchGroup();

      //Create a TransformGroup that scales the whole scene
      //down and add it to the root of the subgraph.
      TransformGroup objScale = new TransformGroup();
      Transform3D t3d = new Transform3D();
      // Everything under objScale is drawn at a tenth of its size. For example, a tetrahedron
      // vertex at 0.001 ends up at 0.0001.
      t3d.setScale(.1);
      objScale.setTransform(t3d);
      objRoot.addChild(objScale);

      //A bounding sphere specifies a volume which
      //we'll use to set up the lights
      BoundingSphere bounds = new BoundingSphere(
         new Point3d(0.0,0.0,0.0), 100.0);

      Color3f bgColor = new Color3f(0.95f, 0.90f, 0.40f);
      Background bgNode = new Background(bgColor);
      bgNode.setApplicationBounds(bounds);
      objScale.addChild(bgNode);

      //Set up the ambient light
      Color3f light1Color = new Color3f(1.0f,1.0f,0.9f);
      Vector3f light1Direction  = new Vector3f(4.0f, -7.0f, -12.0f);
      Color3f light2Color=new Color3f(0.3f, 0.3f, 0.4f);

      Vector3f light2Direction  = new Vector3f(-6.0f, -2.0f, -1.0f);
      Color3f ambientColor = new Color3f(0.1f, 0.1f, 0.1f);
      AmbientLight ambientLightNode =
         new AmbientLight(ambientColor);
      ambientLightNode.setInfluencingBounds(bounds);
      objScale.addChild(ambientLightNode);

      //Set up the directional lights
      DirectionalLight light1
         = new DirectionalLight(light1Color, light1Direction);
      light1.setInfluencingBounds(bounds);
      objScale.addChild(light1);

      DirectionalLight light2
         = new DirectionalLight(light2Color, light2Direction);
      light2.setInfluencingBounds(bounds);
      objScale.addChild(light2);

      //Create a TransformGroup that the rotation behavior can
      //modify at runtime (TRANSFORM_WRITE enabled).
      TransformGroup objTrans = new TransformGroup();
      objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
      objScale.addChild(objTrans);

      //Create an appearance.
      app = new Appearance();
      Color3f objColor = new Color3f(0.5f, 0.5f, 0.9f);
      Color3f black = new Color3f(0.0f, 0.0f, 0.0f);
      Color3f white = new Color3f(1.0f, 1.0f, 1.0f);
      // Ambient and diffuse use the object colour, there is no emission, the specular highlight is
      // white, and the shininess of 100 lies in Java 3D's 1 to 128 range.
      app.setMaterial(new Material(objColor, black, objColor, white, 100.0f));

      triangles = makeTetrahedron();    // make a simple initial polygon.
      Shape3D thing = new makeJ3DObj (triangles,app); // turn into a Java 3D object

      objSplice  = new BranchGroup();              // for updating the object
      // Both capabilities must be set before the graph goes live, or updateGeometry could not add
      // or replace children here.
      objSplice.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
      objSplice.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
      objBranch = new BranchGroup();
      // Only a detachable branch can be swapped out of the live scene later.
      objBranch.setCapability(BranchGroup.ALLOW_DETACH);
      objTrans.addChild(objSplice);
      objSplice.addChild(objBranch);

      objBranch.addChild(thing);

      //Identity transform: rotate about the y axis.
      Transform3D yAxis = new Transform3D();    

      //Set up the rotation interpolator
      rotationAlpha = new Alpha(-1,
                                      Alpha.INCREASING_ENABLE,
                                      0, // trigger time: now
                                      0, // phase delay
                                      60000, // increasing time
                                      0, // increasing ramp time
                                      0, 0, // at-one time, decreasing time
                                      0, 0); // decreasing ramp time, at-zero time
      RotationInterpolator rotator = 
         new RotationInterpolator(rotationAlpha, objTrans, yAxis,
                                  0.0f, (float) Math.PI*2.0f);
      rotator.setSchedulingBounds(bounds);
      objTrans.addChild(rotator);

      return objRoot;
   }
   
   public void makeNewPoly () {
      // This stops at nPoly = 10, so poly[nPoly] never goes past the array bounds.
      if (nPoly+1 >= maxPoly) return;
      nPoly++;
      ctrlPoly p = new ctrlPoly(this,nPoly);   // create a new control panel
      poly[nPoly] = p;
      // Each new panel is offset 55 px diagonally, starting below the 200 px high control panel.
      p.setLocation(510+(nPoly-1)*55, 210+(nPoly-1)*55);   // position it
   }

   public void updateGeometry () {            // rebuild the displayed object
      if (nPoly == 0) {                       // no families: show the tetrahedron
         triangles  = makeTetrahedron();
      } else {
         // The old vector is replaced rather than cleared, so the families' own triVec vectors are
         // never modified.
         triangles = new Vector();     // collect the triangles of all families
         for (int i=1; i<=nPoly; i++) {
            triangles.addAll (poly[i].triVec);  // update the geometry
         }
      }

      // The new branch is built completely before the old one is detached, so the scene is empty
      // only between detach and addChild.
      Shape3D newThing = new makeJ3DObj (triangles,app);  // make a java3d object
      BranchGroup newBG = new BranchGroup();
      newBG.addChild(newThing);
      objBranch.detach();
      objBranch = newBG;
      // The capability must be set before the branch is live, otherwise the next update could not
      // detach it.
      objBranch.setCapability(BranchGroup.ALLOW_DETACH);
      objSplice.addChild(objBranch);
   }

   public void destroy() {
      universe.cleanup();
   }

//********************************* all of the code from here on is just for
//********************************* writing out the file

   public void writeFile() {
      ctrls.statusshow("writing file...");
      System.out.println("writing");
      // The triangles are read before the dialog, so the file holds the geometry shown when the
      // button was pressed.
      Vector tris = triangles;

      // Ask user for the filename.
      if (stlFileChooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
      String stlFileName = stlFileChooser.getSelectedFile().getPath();

      stlFileName = forceExtension( stlFileName, "stl" );

      // First make an appropriate 80-byte header.
      String headerText = "Alex Example -- Orderly Tangles Generator";
      // Each char is cast to a single byte. The header text must stay within 80 characters, or the
      // padding loop adds nothing and the header runs long.
      byte headerBytes[] = new byte [headerText.length()];
      for (int i=0; i < headerText.length(); i++) {
         headerBytes[i] = (byte) headerText.charAt(i);
      }

      // second, open the file
      FileOutputStream stlStream;
      try {
         File stlFile = new File(stlFileName);
         stlStream = new FileOutputStream( stlFile );
      } catch (FileNotFoundException ex) {
         System.out.println("Error opening file "+stlFileName);
         return;
      }

      // third, write the output
      try {
         // Binary STL layout: an 80-byte header, a 4-byte little-endian count, then 50 bytes per
         // triangle. For example, 4 triangles give 80 + 4 + 4*50 = 284 bytes.
         stlStream.write( headerBytes );                // write header text
         for (int i=headerText.length(); i<80; i++)     // pad rest of header with nulls
            stlStream.write (0);
         int numTriangles = tris.size();
         // For example, 300 triangles (0x12C) are written as 2C 01 00 00.
         stlStream.write ((numTriangles >> 0) & 0xff);  // write # of tris to 4-byte field
         stlStream.write ((numTriangles >> 8) & 0xff);  // least significant byte first
         stlStream.write ((numTriangles >> 16)& 0xff);
         stlStream.write ((numTriangles >> 24)& 0xff);
         for (int i=0; i<tris.size(); i++) {
            tri original = (tri) tris.elementAt(i);
            tri scaled = original.scale (1.0);
            xyz normal = scaled.normal();
            // Per triangle: the normal, then the three vertices, each as three floats.
            binaryWrite (normal.x, stlStream);
            binaryWrite (normal.y, stlStream);
            binaryWrite (normal.z, stlStream);
            binaryWrite (scaled.v1.x, stlStream);
            binaryWrite (scaled.v1.y, stlStream);
            binaryWrite (scaled.v1.z, stlStream);
            binaryWrite (scaled.v2.x, stlStream);
            binaryWrite (scaled.v2.y, stlStream);
            binaryWrite (scaled.v2.z, stlStream);
            binaryWrite (scaled.v3.x, stlStream);
            binaryWrite (scaled.v3.y, stlStream);
            binaryWrite (scaled.v3.z, stlStream);
            stlStream.write (0);         // Set "attribute byte count" to zero on 2 bytes
            stlStream.write (0);
         }
         stlStream.close();
      } catch (IOException ex) {
         System.out.println("Error writing STL file "+stlFileName);
         try { stlStream.close(); } catch (IOException e) {}
         return;
      }
      ctrls.statusshow("file written");

   }

   void binaryWrite (float x, FileOutputStream stream) throws IOException {
      // write float as four bytes, least significant first
      int fourBytes = Float.floatToIntBits (x);
      stream.write (fourBytes>>0 & 0xff);
      stream.write (fourBytes>>8 & 0xff);
      stream.write (fourBytes>>16 & 0xff);
      stream.write (fourBytes>>24 & 0xff);
   }

   public static String forceExtension (String name, String ext) {
      // The "xxxx" padding lets names shorter than four characters still yield four characters.
      // The check compares exactly four characters, so it matches only a three-letter ext,
      // case-insensitively.
      String xxxx = "xxxx" + name;
      String end = xxxx.substring (name.length());      // last 4 characters of name
      if (end.toLowerCase().equals("."+ext))
         return name;
      return name + "." + ext;
   }

   private Vector makeTetrahedron() {

      double size = 0.001;

      Vector triVec = new Vector();

      // The four vertices are alternate corners of a cube, giving a regular tetrahedron.
      xyz v0 = xyz.scale (size, new xyz ( 1,  1,  1));
      xyz v1 = xyz.scale (size, new xyz ( 1, -1, -1));
      xyz v2 = xyz.scale (size, new xyz (-1, -1,  1));
      xyz v3 = xyz.scale (size, new xyz (-1,  1, -1));


                 // For each face, (second−first)×(third−first) points away from the centre. For
                 // example, face v0,v2,v1 gives (4,-4,4).
                 triVec.add (new tri (v0, v2, v1));
                 triVec.add (new tri (v0, v1, v3));
                 triVec.add (new tri (v2, v0, v3));
                 triVec.add (new tri (v2, v3, v1));

                 return triVec;

     }

}
