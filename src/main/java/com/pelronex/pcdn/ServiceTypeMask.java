/*
 * Keeps, in one static int, which of the keys "vod" and "live" are active and whether each has
 * exited. Each flag is its own bit, so states combine. For example, setMask("vod") then
 * setExit("live") gives 0x1 | 0x8 = 9, and dumpMask returns "vod|liveexit|". Any other key changes
 * nothing and queries return false. A null key throws, because each method calls key.equals.
 */
package com.pelronex.pcdn;

public class ServiceTypeMask {
	/**
	 * flag
	 */
	public final static int flagVOD = 0x1;
	public final static int flagLIVE = 0x2;

	public final static int flagVODexit = 0x4;
	public final static int flagLIVEexit = 0x8;

	/**
	 * mask
	 */
	public static int mask_ = 0;

	/**
	 * operator
	 */
	public static void setMask(String key) {
           if(key.equals("vod"))
           {
        	   mask_ |= flagVOD;
           }
           else if(key.equals("live"))
           {
        	   mask_ |= flagLIVE;
           }
	}


	/**
	 * Clears only the active bit. Exit bits set by setExit are never cleared by any method here.
	 */
	public static void clrMask(String key) {
           if(key.equals("vod"))
           {
        	   mask_ &= ~flagVOD;
           }
           else if(key.equals("live"))
           {
        	   mask_ &= ~flagLIVE;
           }
	}
	
	public static void setExit(String key) {
	   	  if(key.equals("vod"))
          {
       	   mask_ |= flagVODexit; 
          }
          else if(key.equals("live"))
          {
       	      mask_ |= flagLIVEexit;
          }
	}
	
	public static boolean hasExit(String key) {
		if(key.equals("vod"))
        {
			return (mask_ & flagVODexit) != 0;
        }
		else if(key.equals("live"))
        {
			return (mask_ & flagLIVEexit) != 0;
        }
		
		return false;
	}
	
	public static boolean hasMask(String key) {
		 if(key.equals("vod"))
         {
			 return (mask_ & flagVOD) != 0;
         }
		 else if(key.equals("live"))
         {
			 return (mask_ & flagLIVE) != 0;
         }

         return false;
	}

	/**
	 * Returns "" when no bit is set. Otherwise every set flag's name is followed by "|", including
	 * the last one.
	 */
	public static String dumpMask() {
		 String str = "";
		 
		 if((mask_ & flagVOD) != 0)
		 {
			 str += "vod|";
		 }
		 
		 if((mask_ & flagLIVE) != 0)
		 {
			 str += "live|";
		 }
		 
		 if((mask_ & flagVODexit) != 0)
		 {
			 str += "vodexit|";
		 }
		 
		 if((mask_ & flagLIVEexit) != 0)
		 {
			 str += "liveexit|";
		 }
		 
		 
		 return str;
	}
}
