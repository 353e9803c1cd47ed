/*
 * A three-float vector with static helpers, each returning a new xyz and leaving its arguments
 * unchanged; ctrlPoly builds face frames and triangles from them, and tri derives normals.
 */
package polys;

 public class xyz 
        {
          public float x, y, z;

          /**
           * The float constructor is package-private; callers outside the package use the int one.
           */
          xyz(float x0,float y0,float z0)
             {
              x=x0; y=y0; z=z0;
		    }

            public xyz(int x0,int y0,int z0)
            {
             x=x0; y=y0; z=z0;
            }


           public String  toString ()
              {
              return  "("+Float.toString( x )+","+Float.toString(y)+","+Float.toString( z )+")";
              }

            public  static xyz plus(xyz a,xyz b) 
              {
             return new xyz(a.x + b.x , a.y + b.y , a.z + b.z);
              }

           public static xyz plus(xyz a,xyz b,xyz c)
              {
               return new xyz(a.x + b.x + c.x , a.y + b.y + c.y , a.z + b.z + c.z);
               }

           public static xyz minus(xyz a,xyz b)
             {
              return new xyz(a.x - b.x , a.y - b.y , a.z - b.z);
              }

            public  
            static xyz neg(xyz a)
                         {
                return new xyz(-a.x ,-a.y , -a.z);
              }

           public static xyz scale(float a,xyz v) 
              {
               return new xyz( a*v.x , a*v.y , a*v.z);
              }

            public static xyz scale(double a,xyz v) 
              {
               // The cast applies to a alone, so the factor is narrowed to float before each
               // product.
               return new xyz((float) a*v.x , (float) a*v.y , (float) a*v.z);
               }

            public static 
            float dot(xyz a,xyz b) 
             {
            return a.x * b.x + a.y * b.y +  a.z * b.z ;
              }

             public static 
            float mag2(xyz a) 
             {
           // Squared length, without a square root.
           return a.x * a.x + a.y * a.y +  a.z * a.z ;
              }

             public static 
            float mag(xyz a) 
             {
            return (float) Math.sqrt( a.x * a.x + a.y * a.y +  a.z * a.z );
              }

             public static xyz unit(xyz v)
              {
              float magnitude = mag(v); 
              // A zero vector has no direction, so unit returns (1,0,0) instead of dividing by
              // zero; makeBases and tri.normal can reach this case.
              if(magnitude > 0 ) return scale(1f/magnitude , v);
                 else  return new xyz(1,0,0);
              }


           public static 
           xyz cross(xyz a,xyz b)
              {
                // For example, (1,0,0)×(0,1,0) = (0,0,1).
                return new xyz( a.y*b.z - b.y*a.z ,
                                a.z*b.x - b.z*a.x ,
                                a.x*b.y - b.x*a.y );
                  }

           /**
            * Linear blend: alpha 0 returns A, 1 returns B, and 0.25 gives 0.75·A + 0.25·B.
            */
           public static xyz interp(double alpha,xyz A,xyz B)
               {
                return plus( scale( alpha , B ) ,
                             scale( (1-alpha) , A ) );
              }
      }
