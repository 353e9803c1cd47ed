/*
 * A Swing window that controls the viewer passed to its constructor. Moving the slider changes how
 * fast the viewer's rotationAlpha turns the object. The "New family" button calls makeNewPoly and
 * "Output STL" calls writeFile. The viewer sends progress text back through statusshow. Because
 * the slider handler reads rotationAlpha on every change, that field must be set before the slider
 * moves. Closing this window ends the whole program.
 */
package polys;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.j3d.Alpha;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ctrlPanel extends JFrame {

   J3Dviewer theViewer;
    
   public ctrlPanel(J3Dviewer viewer) {
      theViewer = viewer;
      initComponents ();
      // Builds the window and shows it at once; the viewer then moves and resizes it itself.
      show();
   }

   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents () {
      jPanel1 = new JPanel();
      jPanel3 = new JPanel();
      jLabel1 = new JLabel();
      jPanel2 = new JPanel();
      jLabel2 = new JLabel();
      speedSlider = new JSlider();
      jPanel6 = new JPanel();
      newButton = new JButton();
      stlButton = new JButton();
      jPanel4 = new JPanel();
      status = new JLabel();
    
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            exitForm(evt);
         }
      });
    
      // Zero rows with one column stacks each added panel below the last, however many there are.
      jPanel1.setLayout(new GridLayout(0, 1));
    
      jLabel1.setFont(new Font ("MS Sans Serif", Font.BOLD, 14));
    
      jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    
      jLabel1.setText("Polygon Weaver");
      jPanel3.add(jLabel1);
    
      jPanel1.add(jPanel3);
    
      jLabel2.setText("Rotation speed");
      jPanel2.add(jLabel2);
    
      speedSlider.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent evt) {
            speedSliderChanged(evt);
         }
      });
    
      jPanel2.add(speedSlider);
    
      jPanel1.add(jPanel2);

      newButton.setText ("New family");
      newButton.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            newButtonClicked (evt);
         }
      });
    
      jPanel6.add(newButton);
    
      stlButton.setText ("Output STL");
      stlButton.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            stlButtonClicked(evt);
         }
      });
    
      jPanel6.add(stlButton);
    
      jPanel1.add(jPanel6);
    
      status.setText("initializing");
      jPanel4.add(status);
    
      jPanel1.add(jPanel4);
    
      getContentPane().add(jPanel1, BorderLayout.CENTER);
    
      // Sizes the window to its contents; the viewer's later setSize(300,200) replaces this size.
      pack();
   }
  
  
   private void newButtonClicked(MouseEvent evt) {
      theViewer.makeNewPoly();
   }

   private void stlButtonClicked(MouseEvent evt) {
      theViewer.writeFile();
   }

   private void speedSliderChanged(ChangeEvent evt){
      // 50 turns once a minute, speed in proportion to the value, 0 stands still.
      Alpha a = theViewer.rotationAlpha;
      // Zero pauses the rotation and returns early, which also keeps the division below from
      // dividing by zero.
      if (getSpeed() == 0) { a.pause(); return; }
      // The time per turn is inversely proportional to the slider value: 50 gives 60000 ms, 100
      // gives 30000 ms, and 1 gives 3000000 ms.
      a.setIncreasingAlphaDuration(60000L * 50 / getSpeed());
      // Resumes the rotation only if an earlier zero setting paused it.
      if (a.isPaused()) a.resume();
   }

   /** Exit the Application */
   private void exitForm(WindowEvent evt) {
      System.exit(0);
   }


   public int getSpeed () { return speedSlider.getValue(); }
   public void speedshow (String s) { }
   /**
    * writeFile calls this before and after saving, so the label shows its progress.
    */
   public void statusshow (String s) { status.setText(s); }

   private JPanel jPanel1;
   private JPanel jPanel2;
   private JPanel jPanel3;
   private JPanel jPanel4;
   private JPanel jPanel6;
   private JButton stlButton;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JLabel status;
   private JSlider speedSlider;
   private JButton newButton;

}
