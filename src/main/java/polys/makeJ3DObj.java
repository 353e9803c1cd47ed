/*
 * Converts a Vector of tri objects into a Java3D Shape3D with the given Appearance. Each triangle
 * becomes three consecutive vertices in a TriangleArray, all carrying that triangle's unit normal,
 * so shading is flat and follows each triangle's winding.
 */
package polys;

import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * Generate an Java3D object from a vector of triagnles.
 *  Make simple array of the triangles, including
 *  normals for each vertex.
 */
public  class makeJ3DObj extends Shape3D
      {
        public makeJ3DObj( Vector triVec , Appearance app )
          {      
           if( triVec.size() > 37000)   
             System.out.println("Skipping display of " +
                            triVec.size() + " triangles") ;  

           int nShow = triVec.size() ;
           // More than 37000 triangles shows only the first 500; every element must be a tri or
           // the cast below throws.
           if ( nShow >  37000) nShow = 500;
   
           TriangleArray tris = 
               new  TriangleArray( 3 * nShow  , TriangleArray.COORDINATES | TriangleArray.NORMALS );              
                         
           for( int i =0; i < nShow ; i++)
              {
               tri t =  (tri) triVec.elementAt(i);
               // One normal per triangle, repeated on all three of its vertices.
               xyz norm = t.normal();      
               tris.setCoordinate( 3*i+0 , new Point3f( t.v1.x , t.v1.y , t.v1.z)); 
               tris.setNormal( 3*i+0 , new Vector3f( norm.x , norm.y , norm.z ));
               tris.setCoordinate( 3*i+1 , new Point3f( t.v2.x , t.v2.y , t.v2.z));     
               tris.setNormal( 3*i+1 , new Vector3f( norm.x , norm.y , norm.z ));
               tris.setCoordinate( 3*i+2 , new Point3f( t.v3.x , t.v3.y , t.v3.z));  
               tris.setNormal( 3*i+2 , new Vector3f( norm.x , norm.y , norm.z ));         
          }
               
          setGeometry( tris );
          setAppearance(  app );
      }
    }
