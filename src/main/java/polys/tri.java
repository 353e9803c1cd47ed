/*
 * Three vertices whose order sets the face normal; scale, offset and reverse return new triangles
 * and leave this one unchanged.
 */
package polys;

/** Represents one triangle on a plane
  */
 public class tri 
        {
        public xyz v1,v2,v3;
        
        public tri (xyz vertex1,xyz vertex2,xyz vertex3)
          {
           v1 = vertex1; v2 = vertex2; v3 = vertex3;
          }

          
           public xyz normal () 
              {
                // Right-hand rule on v1→v2 and v1→v3; a degenerate triangle yields (1,0,0) through
                // xyz.unit.
                return xyz.unit(xyz.cross(xyz.minus(v2 , v1) , xyz.minus(v3 , v1)));
              }

         public tri scale (double alpha)
               {
               return  new tri(xyz.scale(alpha , v1) ,
                               xyz.scale(alpha , v2) ,
                               xyz.scale(alpha , v3));
            }                      

         // return a new tri offset by 'delta'
         public tri offset( xyz delta )
            {
             return new tri( xyz.plus(delta, v1) , 
                             xyz.plus(delta, v2) ,
                             xyz.plus(delta, v3) );
           }

         public tri reverse( )
            {
             // Swapping v2 and v3 flips the normal; the vertex objects are shared with this
             // triangle.
             return new tri(v1,v3,v2);
            }
   }
