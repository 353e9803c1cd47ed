/*
 * Provides a Swing window where the user picks one of five regular polyhedra and shapes a solid
 * frame for each of its faces. A shape button fills bases with one orthonormal frame per face and
 * sets nSides. Every slider or button change then runs updateGeom, which rebuilds triVec and calls
 * the viewer's updateGeometry. For each face triVec holds a polygonal band between an outer
 * polygon and a shrunken inner one, copied at two heights along the face normal and joined by rim
 * walls. The export button writes a flat PNG template of one band plus a length-by-thickness
 * rectangle. updateGeom and writeTemplate both read bases and nSides, so a basis method must run
 * first; the constructor installs the cube basis so both always have one.
 */
package polys;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

 // poly control window.
 // manage one poly control with poly shape and size controls
public class ctrlPoly extends javax.swing.JFrame
{
       /**
        * The viewer whose updateGeometry is called after each rebuild of triVec.
        */
       J3Dviewer theViewer;
       int iPoly; // index of poly controled by this window
       /**
        * One row per face: the unit face normal, an in-plane axis and their cross product, as
        * built by makeBases; updateGeom makes one polygon band per row.
        */
       xyz[][] bases;
       /**
        * Vertices per face polygon: 4 for the cube, 5 for the dodecahedron, 3 for the other three
        * shapes.
        */
       int  nSides;
       /**
        * Holds tri objects; updateGeom assigns a new Vector on every rebuild rather than clearing
        * this one, so a reference taken earlier keeps the previous triangles.
        */
       Vector triVec = new Vector();

                                  // Golden Ratio, used by Dodecahedron and Icosahedron
       final float tau = (float) (( 1 + Math.sqrt(5))/2.0);
       /**
        * tau squared, which equals tau + 1, about 2.618.
        */
       final float tau2 = tau*tau;


/** Creates new form ctrlPoly */
    public ctrlPoly(J3Dviewer viewer, int i)
    {
        theViewer = viewer;
        iPoly = i;

        // initComponents must run before the title is set, since it creates the label.
        initComponents ();
        title.setText( "Poly Controller #" + iPoly );
        this.show();
        // Sets bases and nSides to the cube so later slider events have a basis; butt stays 0, so
        // no shape button shows selected and nothing is built until a control changes.
        basis6of4();
      }




    /**
     * Stacks the controls in a one-column grid: the title, the five shape buttons, five labelled
     * sliders each followed by a value label, and the export button. The shape buttons are not in
     * a ButtonGroup; updatePanel keeps their selection in step with butt.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        title = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        butt1 = new javax.swing.JRadioButton();
        butt2 = new javax.swing.JRadioButton();
        butt3 = new javax.swing.JRadioButton();
        butt4 = new javax.swing.JRadioButton();
        butt5 = new javax.swing.JRadioButton();
        jPanel4 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        inoutSlider = new javax.swing.JSlider();
        inoutLabel = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        lengthSlider = new javax.swing.JSlider();
        lengthLabel = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        widthSlider = new javax.swing.JSlider();
        widthLabel = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        thicknessSlider = new javax.swing.JSlider();
        thicknessLabel = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        rotateSlider = new javax.swing.JSlider();
        rotateLabel = new javax.swing.JLabel();
        jPanel9 = new javax.swing.JPanel();
        png = new javax.swing.JButton();

        // Closing this window ends the whole program through exitForm.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanel1.setLayout(new java.awt.GridLayout(0, 1));

        title.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.BOLD, 12));
        title.setText("(not Initialized)");
        jPanel2.add(title);

        jPanel1.add(jPanel2);

        butt1.setText("Cube");
        butt1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                butt1StateChanged(evt);
            }
        });

        jPanel3.add(butt1);

        butt2.setText("Tetra");
        butt2.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                butt2StateChanged(evt);
            }
        });

        jPanel3.add(butt2);

        butt3.setText("Octa");
        butt3.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                butt3StateChanged(evt);
            }
        });

        jPanel3.add(butt3);

        butt4.setText("Dodeca");
        butt4.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                butt4StateChanged(evt);
            }
        });

        jPanel3.add(butt4);

        butt5.setText("Icosa");
        butt5.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                butt5StateChanged(evt);
            }
        });

        jPanel3.add(butt5);

        jPanel1.add(jPanel3);

        jLabel2.setText("in/out");
        jPanel4.add(jLabel2);

        // These sliders run 0 to 1000 and the getters divide by 100, so each value ranges 0.0 to
        // 10.0; 600 gives 6.0.
        inoutSlider.setMaximum(1000);
        inoutSlider.setValue(600);
        inoutSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                inoutSliderStateChanged(evt);
            }
        });

        jPanel4.add(inoutSlider);

        inoutLabel.setText("-----");
        jPanel4.add(inoutLabel);

        jPanel1.add(jPanel4);

        jLabel3.setText("length");
        jPanel5.add(jLabel3);

        lengthSlider.setMaximum(1000);
        lengthSlider.setValue(600);
        lengthSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                lengthSliderStateChanged(evt);
            }
        });

        jPanel5.add(lengthSlider);

        lengthLabel.setText("-----");
        jPanel5.add(lengthLabel);

        jPanel1.add(jPanel5);

        jLabel1.setText("width");
        jPanel8.add(jLabel1);

        // No initial value is set, so the width slider keeps JSlider's default of 50, a width of
        // 0.5.
        widthSlider.setMaximum(1000);
        widthSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                widthSliderStateChanged(evt);
            }
        });

        jPanel8.add(widthSlider);

        widthLabel.setText("-----");
        jPanel8.add(widthLabel);

        jPanel1.add(jPanel8);

        jLabel5.setText("thick");
        jPanel7.add(jLabel5);

        thicknessSlider.setMaximum(1000);
        // Thickness starts at 10, that is 0.1 units.
        thicknessSlider.setValue(10);
        thicknessSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                thicknessSliderStateChanged(evt);
            }
        });

        jPanel7.add(thicknessSlider);

        thicknessLabel.setText("-----");
        jPanel7.add(thicknessLabel);

        jPanel1.add(jPanel7);

        jLabel4.setText("rotate");
        jPanel6.add(jLabel4);

        // Rotation is in tenths of a degree: 0 to 1200 covers 0 to 120 degrees.
        rotateSlider.setMaximum(1200);
        rotateSlider.setValue(0);
        rotateSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                rotateSliderStateChanged(evt);
            }
        });

        jPanel6.add(rotateSlider);

        rotateLabel.setText("-----");
        jPanel6.add(rotateLabel);

        jPanel1.add(jPanel6);

        png.setText("export layout to .png file");
        png.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pngActionPerformed(evt);
            }
        });

        jPanel9.add(png);

        jPanel1.add(jPanel9);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void rotateSliderStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_rotateSliderStateChanged
    {//GEN-HEADEREND:event_rotateSliderStateChanged
         updateGeom();
    }//GEN-LAST:event_rotateSliderStateChanged

    private void pngActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pngActionPerformed
    {//GEN-HEADEREND:event_pngActionPerformed
        writeTemplate();
    }//GEN-LAST:event_pngActionPerformed

    /**
     * Each slider handler only calls updateGeom, which reads all five sliders afresh.
     */
    private void widthSliderStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_widthSliderStateChanged
    {//GEN-HEADEREND:event_widthSliderStateChanged
                           updateGeom();
    }//GEN-LAST:event_widthSliderStateChanged

    private void butt5StateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_butt5StateChanged
    {//GEN-HEADEREND:event_butt5StateChanged
      // Only the shape shown selected takes its basis; rollover and deselection of others pass.
      if( butt5.isSelected()) butt = 5;
      if( butt != 5) return;
                             basis20of3();
                             updateGeom();  
    }//GEN-LAST:event_butt5StateChanged

    private void butt4StateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_butt4StateChanged
    {//GEN-HEADEREND:event_butt4StateChanged
      if( butt4.isSelected()) butt = 4;
      if( butt != 4) return;
                            basis12of5();
                            updateGeom();
    }//GEN-LAST:event_butt4StateChanged

    private void butt3StateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_butt3StateChanged
    {//GEN-HEADEREND:event_butt3StateChanged
                             if( butt3.isSelected()) butt = 3;
                             if( butt != 3) return;
                                                       basis8of3();
                                                       updateGeom();
    }//GEN-LAST:event_butt3StateChanged

    private void butt2StateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_butt2StateChanged
    {//GEN-HEADEREND:event_butt2StateChanged
      if( butt2.isSelected()) butt = 2;
      if( butt != 2) return;
                             basis4of3();
                             updateGeom();
    }//GEN-LAST:event_butt2StateChanged

    private void butt1StateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_butt1StateChanged
    {//GEN-HEADEREND:event_butt1StateChanged
              // Clicking an already selected button deselects it, since there is no ButtonGroup;
              // this handler still runs with butt unchanged, rebuilds, and updatePanel selects the
              // button again.
              if( butt1.isSelected()) butt = 1;
              if( butt != 1) return;
                             basis6of4();
                             updateGeom();
   }//GEN-LAST:event_butt1StateChanged

    private void thicknessSliderStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_thicknessSliderStateChanged
    {//GEN-HEADEREND:event_thicknessSliderStateChanged
                           updateGeom();
    }//GEN-LAST:event_thicknessSliderStateChanged

    private void lengthSliderStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_lengthSliderStateChanged
    {//GEN-HEADEREND:event_lengthSliderStateChanged
                           updateGeom();
    }//GEN-LAST:event_lengthSliderStateChanged

    private void inoutSliderStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_inoutSliderStateChanged
    {//GEN-HEADEREND:event_inoutSliderStateChanged
                           updateGeom();
    }//GEN-LAST:event_inoutSliderStateChanged

    
        private void exitForm(java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm
        {//GEN-HEADEREND:event_exitForm
           // System.exit ends the JVM, closing every other window too.
           System.exit(0);
        }//GEN-LAST:event_exitForm

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButton butt1;
    private javax.swing.JRadioButton butt2;
    private javax.swing.JRadioButton butt3;
    private javax.swing.JRadioButton butt4;
    private javax.swing.JRadioButton butt5;
    private javax.swing.JLabel inoutLabel;
    private javax.swing.JSlider inoutSlider;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JLabel lengthLabel;
    private javax.swing.JSlider lengthSlider;
    private javax.swing.JButton png;
    private javax.swing.JLabel rotateLabel;
    private javax.swing.JSlider rotateSlider;
    private javax.swing.JLabel thicknessLabel;
    private javax.swing.JSlider thicknessSlider;
    private javax.swing.JLabel title;
    private javax.swing.JLabel widthLabel;
    private javax.swing.JSlider widthSlider;
    // End of variables declaration//GEN-END:variables



   // current poly style ( 1=cube,2=tetra,3=octa,4=dodeca,5=icosa)
           int butt = 0;
    /**
     * One chooser is kept for the window, so the save dialog reopens in the last folder used.
     */
    private JFileChooser pngFileChooser = new JFileChooser();

    /**
     * Edge length of each face polygon, used by both updateGeom and writeTemplate.
     */
    public double getLength(){ return  0.01*lengthSlider.getValue(); 
                              }

    public double getInout(){ 
                          // For dodeca or icosa with in/out at 0, forces rotation to 900 (90
                          // degrees). Setting the slider fires rotateSliderStateChanged and so a
                          // nested updateGeom; once the slider already holds 900 no event fires,
                          // so the nesting stops after one level.
                          if((butt==4 || butt==5) && inoutSlider.getValue( )==0)
                            rotateSlider.setValue(900);
                              
                                return  0.01*inoutSlider.getValue(); 
                              }

    public double getThickness(){ return  0.01*thicknessSlider.getValue(); 
                              }

    public double getwidth(){ return  0.01*widthSlider.getValue(); 
                              }

    /**
     * Converts tenths of a degree to radians with the sign negated: 900 gives -PI/2. updatePanel
     * negates it back, so the rotate label shows the slider value over 10, e.g. 90.0.
     */
    public double getRotate(){ return  - Math.PI * rotateSlider.getValue() /1800.0;
                              }

    
        // update the state of the panel controls to reflect the internal data.
     public void updatePanel() 
        {
            
          // setSelected fires a change only when the state differs; deselecting the other buttons
          // runs their handlers, which return because butt no longer matches them.
          butt1.setSelected(butt==1);
          butt2.setSelected(butt==2);
          butt3.setSelected(butt==3);
          butt4.setSelected(butt==4);
          butt5.setSelected(butt==5);

          inoutLabel.setText( (new Float(getInout( ) )).toString()  );
          lengthLabel.setText( (new Float(getLength( ) )).toString()  );
          widthLabel.setText( (new Float(getwidth( ) )).toString()  );
          thicknessLabel.setText( (new Float(getThickness( ) )).toString()  );

          rotateLabel.setText( (new Float(-180.0*getRotate( ) / Math.PI )).toString()  );
          
      }

  /**
   * Cube: face normals along x, y and z plus their opposites give 6 square faces; each pair's
   * second vector sets which way the square's corners point.
   */
  private void basis6of4()
      {
                              xyz up  = new xyz(0,0,1);
                              xyz rt  = new xyz(1,0,0);
                              xyz fd  = new xyz(0,1,0);                         
                              bases = makeBases( new xyz[][] { {rt,fd},{fd,up},{up,rt} },true);
                              nSides=4;
         }

  /**
   * Tetrahedron: four alternating cube corners serve as face normals without central symmetry,
   * giving 4 triangular faces.
   */
  private void basis4of3()
     {
                         // basis is : cube( 2 neighbor corners of tetradhedron)                        
     xyz v1 = new xyz( 1, 1, 1);
     xyz v2 = new xyz(-1,-1, 1);
     xyz v3 = new xyz(-1, 1,-1);
     xyz v4 = new xyz( 1,-1,-1);
     bases = makeBases( new xyz[][]{ {v1,v2},{v2,v3},{v3,v4},{v4,v1} }, false );
     nSides=3;
                              }

   /**
    * Octahedron: the same four normals plus their opposites give 8 triangular faces.
    */
   private void basis8of3()
     {
                         // basis is : tetradhedron( 3 neighbor corners of octa!)
     xyz v1 = new xyz( 1, 1, 1);
     xyz v2 = new xyz(-1,-1, 1);
     xyz v3 = new xyz(-1, 1,-1);
     xyz v4 = new xyz( 1,-1,-1); 
     bases = makeBases(new xyz[][]{ {v1,v2},{v2,v3},{v3,v4},{v4,v1} },true);
     nSides=3;
     }


  /**
   * Dodecahedron: six normals built from tau plus their opposites give 12 pentagonal faces; in
   * each pair the partner vector only fixes the in-plane orientation.
   */
  private void basis12of5()
    {
                           // basis is : icosahedron( 5 neighbor corners of dodeca)
     xyz v1 = new xyz( 1, tau, 0);
     xyz v2 = new xyz(-1, tau, 0);
     xyz v3 = new xyz( 0, 1, tau);
     xyz v4 = new xyz( 0,-1, tau);
     xyz v5 = new xyz( tau, 0,  1);
     xyz v6 = new xyz( tau, 0,-1);
     bases = makeBases(new xyz[][] {{v1,v2},{v2,v1},{v3,v4},{v4,v3},{v5,v6},{v6,v5}},true);
     nSides=5;
   }

  /**
   * Icosahedron: ten normals plus their opposites give 20 triangular faces; the partner vectors
   * again only orient each triangle in its plane.
   */
  private void basis20of3()
   {
                      // basis is : dodeca( 3 neighbor corners of icosahedron)
     xyz v1 = new xyz( tau2, 1,0);
     xyz v2 = new xyz( tau2,-1,0);
     xyz v3 = new xyz( 0, tau2, 1);
     xyz v4 = new xyz( 0, tau2,-1);
     xyz v5 = new xyz( 1, 0, tau2);
     xyz v6 = new xyz(-1, 0, tau2);
     xyz v7 = new xyz( 1, 1, 1);
     xyz v8 = new xyz(-1, 1, 1);
     xyz v9 = new xyz(-1,-1, 1);
     xyz v0 = new xyz( 1,-1, 1);
     bases = makeBases(new xyz[][] { {v1,v2},{v2,v1},{v3,v4},{v4,v3},{v5,v6},
                                          {v6,v5},{v7,v5},{v8,v6},{v9,v6},{v0,v5}},true);
     nSides=3;
   }


 // construct an orthonormal basis for each face:
 //    the face normal (first input vector), an in-plane axis (second input vector
 //    made perpendicular to the normal) and their cross product.
 // With central symmetry each face also gets an opposite copy.

  private xyz[][] makeBases( xyz[][] dir, boolean centralSymmetry)
    {
     int nIn = dir.length ;
     int nOut = nIn;
      // With central symmetry all originals come first and each opposite sits at i + nIn; the
      // early break in updateGeom relies on that layout.
      if( centralSymmetry)           nOut = 2 * nIn;

     xyz[][] ans = new xyz[ nOut ][ 3 ]; // 3 vector per basis
  
     for( int i = 0 ; i < nIn ; i++)
       {
        xyz v1 = xyz.unit( dir[i][0] );
        // Removes from the second vector its component along the normal. For the tetra pair
        // (1,1,1),(-1,-1,1) it subtracts -(1,1,1)/3, leaving (-2/3,-2/3,4/3), whose unit is
        // (-1,-1,2)/√6. A partner parallel to the normal leaves zero, and unit then returns
        // (1,0,0).
        xyz v2 = xyz.unit( xyz.minus(dir[i][1] , xyz.scale( xyz.dot(v1 ,dir[i][1]) , v1)));
        // Completes a right-handed frame; for the cube pair (x, y) this is z.
        xyz    v3 = xyz.cross(v1 , v2 );
          
       ans[ i ] = new xyz[] {v1,v2,v3};
       // Negating both the normal and the in-plane axis leaves their cross product unchanged, so
       // the opposite frame stays right-handed with the same third axis.
       if( centralSymmetry)
          ans[ i+nIn] = new xyz[] {xyz.neg(v1),xyz.neg(v2),v3};
       }
      return ans;
      }

    
 
  
         /**
          * For each face frame, an outer regular polygon and an inner copy scaled by beta form a
          * band, placed at two heights along the normal and closed by rim walls. Each face adds
          * 8*nSides triangles, 192 in all for the cube.
          */
         private void updateGeom()
        {
          // updatePanel runs first so the labels and button states match the values used below.
          updatePanel();
          triVec = new Vector();
          
      // Circumradius of a regular polygon with side L: for the cube at length 6, r1 = 6/(2·sin
      // 45°) ≈ 4.243.
      double r1 = getLength( )/ (2* Math.sin(Math.PI/nSides)); 
      // Apothem, the distance from the centre to each edge midpoint: 4.243·cos 45° = 3.0 in that
      // example.
      double dist = r1 * Math.cos(Math.PI/nSides);
      // Scale that puts the inner edges width closer to the centre: width 0.5 gives (3.0-0.5)/3.0
      // ≈ 0.833. If width reaches the apothem, beta clamps to 0 and the inner polygon collapses to
      // the centre point.
      double beta = (dist - getwidth( ) )/ dist;
      if( beta < 0) beta = 0;
      double theta0 = getRotate();
      double thetan = 2*Math.PI/nSides;

        for( int k = 0 ; k < bases.length ; k++)  
       {
        // The upper layer sits at inout+thickness along the normal and the lower one at inout, so
        // the band is thickness deep.
        xyz out1 =  xyz.scale( getInout( ) + getThickness() , bases[k][0] );
        xyz out2 =  xyz.scale( getInout() , bases[k][0]);
        // For dodeca or icosa at in/out 0, the lower layer mirrors the upper one through the
        // origin, making each plate 2*thickness deep.
        if( (butt==4 || butt==5) && inoutSlider.getValue( ) == 0) 
           out2 = xyz.neg(out1);

        xyz[] v1 = new xyz[ nSides];
        xyz[] v2 = new xyz[ nSides];
        
        for( int i =0 ; i < nSides ; i++)
          {
           // Vertex i lies at angle theta0 + i·2π/n in the plane spanned by the frame's second and
           // third axes.
           v1[i] =  xyz.plus(  xyz.scale(  r1 * Math.cos( theta0+ i*thetan ) , bases[k][1] ),
                               xyz.scale(  r1 * Math.sin( theta0+ i*thetan ) , bases[k][2] ));
           // The inner vertex lies on the same ray, scaled by beta toward the face centre.
           v2[i] =  xyz.scale( beta , v1[i] );
          }

        for( int i =0 ; i < nSides ; i++) 
          {
           // t1 and t2 split the quad between outer edge i→i+1 and inner edge i→i+1 into two
           // triangles.
           tri t1 = new tri( v1[i], v1[(i+1) % nSides],  v2[i] );    
           triVec.add( t1.offset(out1) );
           // Reversing the lower copy flips its tri.normal, so the two layers face opposite ways.
           triVec.add( t1.offset(out2).reverse() );

           tri t2 = new tri( v2[i], v1[(i+1) % nSides],  v2[(i+1) % nSides] );     
           triVec.add( t2.offset(out1));
           triVec.add( t2.offset(out2).reverse() );

           // Outer rim wall between the layers; the inner rim passes the offsets in the opposite
           // order, which reverses its winding relative to the outer wall.
           addEdge( triVec, v1[i], v1[(i+1) % nSides] , out2 , out1);
           addEdge( triVec, v2[i], v2[(i+1) % nSides] , out1 , out2);
          }
         // In the mirrored case, stops after the first half of the frames, the originals before
         // their central-symmetry copies: 6 of 12 for dodeca, 10 of 20 for icosa.
         if( (butt==4 || butt==5) && inoutSlider.getValue( ) == 0 && k == bases.length/2 -1) break;
        }
      theViewer.updateGeometry( );

    }


 // adds the two triangles forming the side wall between two offset copies of an edge
  private void addEdge( Vector vec , xyz end1, xyz end2 ,xyz off1 ,xyz off2) 
     {
      xyz v1 = xyz.plus(end1,off1);
      xyz v2 = xyz.plus(end2,off1);
      xyz v3 = xyz.plus(end1,off2);
      xyz v4 = xyz.plus(end2,off2);
      // Splits the quad between the edge at off1 and at off2 along its v1–v4 diagonal; swapping
      // off1 and off2 reverses both windings.
      vec.add( new tri( v1,v2,v4 ));
      vec.add( new tri( v4,v3,v1 ));
    }




         
                  /**
                   * Draws the face band flat on an 800×1050 white image, plus a
                   * length-by-thickness rectangle at the top-left, and saves it as PNG. Rotation
                   * and in/out play no part.
                   */
                  private void writeTemplate()
          {  
            try{
                
             int ret =pngFileChooser.showSaveDialog(null); 
             // A cancelled or failed dialog returns without writing anything.
             if(ret  != JFileChooser.APPROVE_OPTION ) return;
             String pngFileName = pngFileChooser.getSelectedFile().getPath();
             pngFileName = J3Dviewer.forceExtension( pngFileName, "png" );

             File pngFile =  new File(pngFileName);

             int w=800;
             int h=1050;
             // 100 pixels per model unit, so length 6 gives a 600-pixel edge.
             double scale = 100.0;
             
         // Null if the frame is not displayable; the cast failure or NPE is reported by the catch
         // below.
         BufferedImage img = (BufferedImage) createImage(w, h);
         Graphics2D imgG = img.createGraphics();
            
         imgG.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                               RenderingHints.VALUE_ANTIALIAS_ON);                      

         imgG.setColor(Color.white);
         imgG.fill( new Rectangle(0,0,w,h) );
         imgG.setColor(Color.black);

         imgG.setStroke( new BasicStroke( 0.5f ) );
        
                
      // Same polygon sizing as updateGeom.
      double r1 = getLength( )/ (2* Math.sin(Math.PI/nSides)); 
      double dist = r1 * Math.cos(Math.PI/nSides);
      double beta = (dist - getwidth( ) )/ dist;
      if( beta < 0) beta = 0;
      double thetan = 2*Math.PI/nSides;
      double theta0 = 0.0;
      // These start angles give the square horizontal and vertical edges and put a triangle vertex
      // at the top, since image y grows downward and 270° points up. Pentagons start with a vertex
      // pointing right.
      if( nSides == 4) theta0 = Math.PI/4;
      if( nSides == 3) theta0 = Math.PI/6;

      double [] x1 = new double[nSides];
      double [] y1 = new double[nSides];
      double [] x2 = new double[nSides];
      double [] y2 = new double[nSides];

          for( int i =0 ; i < nSides ; i++)
                   {
                // Cube at length 6: r1 ≈ 4.243, so the corners lie 300 pixels from the centre on
                // each axis, giving a square from x 100 to 700 and y 225 to 825.
                x1[i] =  scale * r1 * Math.cos( i*thetan + theta0) + w/2.0; 
                y1[i] =  scale * r1 * Math.sin( i*thetan + theta0) + h/2.0; 
                // Inner vertices are scaled by beta about the image centre.
                x2[i] = beta * (x1[i] - w/2.0) + w/2.0;
                y2[i] = beta * (y1[i] - h/2.0) + h/2.0;
           }

         // The loop draws edges 0 to n-2; the two lines after it close each polygon from the last
         // vertex back to vertex 0.
         for( int i =0 ; i < nSides - 1  ; i++)
                   {
                imgG.draw( new Line2D.Double( x1[i] , y1[i] ,x1[i+1] , y1[i+1] ));  
                imgG.draw( new Line2D.Double( x2[i] , y2[i] ,x2[i+1] , y2[i+1] ));  
           }

         imgG.draw( new Line2D.Double( x1[nSides - 1] , y1[nSides - 1] ,x1[0] , y1[0] ));  
         imgG.draw( new Line2D.Double( x2[nSides - 1] , y2[nSides - 1] ,x2[0] , y2[0] ));  
          
          // A rectangle of length by thickness at the origin: thickness 0.1 gives a 10-pixel
          // height.
          double right = scale * getLength( );
          double bottom = scale * getThickness( );
   
         imgG.draw( new Line2D.Double( 0 , 0  , right, 0 ));
         imgG.draw( new Line2D.Double( 0 , bottom  , right, bottom ));
         imgG.draw( new Line2D.Double( 0 , 0  ,   0, bottom ));
         imgG.draw( new Line2D.Double( right , 0   ,   right, bottom ));

         ImageIO.write( img,    "png", pngFile);    
         }catch( Exception ex)
           {
              // Any failure is printed and shown to the user with its cause.
              System.out.println("Error writing file: " + ex);
              JOptionPane.showMessageDialog(this, "Error writing file: " + ex);
          }
       }
    }
