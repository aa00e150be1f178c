/*
 * Holds the ordering and equality rules for script values. lessThan puts missing values last,
 * orders different types by type code and same types by isLessThan. The equality tests compare
 * numbers, lists element by element, booleans, strings by content and anything else by identity.
 * compare turns these into -1, 0 or 1.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Random;

public final class ValueComparisons {
   static Random random=new Random();
   static Comparator<MathValue> defaultComparator =new ValueComparator();


   /**
    * Wraps the given table in a TableComparator; the key-based sort functions pass their
    * element-to-key tables here.
    */
   public static TableSettableComparator fromHashtable(Hashtable h){
      TableComparator tc=new TableComparator();
      tc.setTable(h);
      return tc;
   }

   /** 
       Compares two MathValues. 
   */
   public static boolean lessThan(MathValue x,MathValue y){
      // null is larger than everything
      if(x.isMissing())
         return false;
      // This is reached only when x is present. So two missing values compare as not less, and a
      // present x sorts before a missing y.
      if(y.isMissing())
         return true;

      // Values of different kinds are ordered by type code alone. With codes 5 and 13, the first
      // is less whatever its contents.
      if(x.getType() != y.getType()){
         if(x.getType()<y.getType())
            return true;
         return false; 
      }

      return x.isLessThan(y);
   }
   
   /**
    * compare for equality.
    */
   public static boolean equalValues(MathValue x, MathValue y){
      if(x.getType()==Drawable.COMPLEX && y.getType()==Drawable.COMPLEX)
         return ((Complex)x).isEqualTo((Complex)y);
      if(x.getType()==Drawable.LIST && y.getType()==Drawable.LIST){
         ValueList xl=(ValueList)x;
         ValueList yl=(ValueList)y;
         if(xl.size()!=yl.size())
            return false;
         int len=xl.size();
         // Lists of equal length are compared element by element, recursing into nested lists; two
         // empty lists are equal.
         if(len!=0)
            for(int i=0;i<xl.size();i++){
               MathValue z1=xl.get(i);
               MathValue z2=yl.get(i);
               if(!equalValues(z1,z2))
                  return false;
            }
         return true;
      }
      if(x.getType()==Drawable.BOOL && y.getType()==Drawable.BOOL){
         Bool xb=(Bool)x;
         Bool yb=(Bool)y;
         if(xb.value==yb.value)
            return true;
         return false;
      }
      if(x.getType()==13 && y.getType()==13){
         return ((StringValue)x).value.equals(((StringValue)y).value);
      }
      // Other kinds fall back to reference identity, so two distinct objects of such a type are
      // unequal.
      if(x==y)
         return true;
      return false;
   }     


   /**
    * compare for approximate equality.
    */
   public static boolean approxEqualValues(MathValue x, MathValue y){
      if(x.getType()==Drawable.COMPLEX && y.getType()==Drawable.COMPLEX)
         return ((Complex)x).approxEquals((Complex)y);
      if(x.getType()==Drawable.LIST && y.getType()==Drawable.LIST){
         ValueList xl=(ValueList)x;
         ValueList yl=(ValueList)y;
         if(xl.size()!=yl.size())
            return false;
         int len=xl.size();
         if(len!=0)
            for(int i=0;i<xl.size();i++){
               MathValue z1=xl.get(i);
               MathValue z2=yl.get(i);
               if(!approxEqualValues(z1,z2))
                  return false;
            }
         return true;
      }
      if(x.getType()==Drawable.BOOL && y.getType()==Drawable.BOOL){
         Bool xb=(Bool)x;
         Bool yb=(Bool)y;
         if(xb.value==yb.value)
            return true;
         return false;
      }
      if(x.getType()==13 && y.getType()==13){
         return((StringValue)x).value.equals(((StringValue)y).value);
      }
      if(x==y)
         return true;
      return false;
   }

   
   /**
    * Returns -1 if lessThan(x,y), 0 if the 
    * values are equal, 1 otherwise.
    */
   public static int compare(MathValue x, MathValue y){  
      // Values with different type codes are never equal here. So compare gives -1 or 1 for them
      // and 0 only for same-type matches.
      if(lessThan(x,y))
         return -1;
      if(equalValues(x,y)){
         return 0;
      }
      return 1;
   }

   
}
