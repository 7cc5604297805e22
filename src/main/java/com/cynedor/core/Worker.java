/*
 * Background thread that logs the JVM's total, in-use and free heap memory at debug level every
 * three seconds until stopRunning() is called or the thread is interrupted. run() sets running to
 * true itself, so a stopRunning() call made before the thread starts is overwritten.
 */
package com.cynedor.core;

public class Worker extends Thread {
   protected Runtime runtime;
   protected boolean running;
   /**
    * Fixed text pieces that run() joins with the memory figures, filled once when the class loads.
    */
   private final static String[] messages;
   static {
     // packed strings, each segment decoded by XOR
     String[] decoded = new String[3];
     int count = 0;
     String packed = "";
     int packedLength = packed.length();
     char segmentLength = '\u001a';
     int offset = -1;
     while (true) {
       offset++;
       char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
       int pos = 0;
       do {
         int key;
         switch (pos % 7) {
           case 0:
             key = 52;
             break;
           case 1:
             key = 100;
             break;
           case 2:
             key = 22;
             break;
           case 3:
             key = 19;
             break;
           case 4:
             key = 33;
             break;
           case 5:
             key = 74;
             break;
           default:
             key = 28;
             break;
         }
         chars[pos] = (char) (chars[pos] ^ (90 ^ key));
         pos++;
       } while (pos < chars.length);
       decoded[count++] = new String(chars).intern();
       if ((offset += segmentLength) >= packedLength) {
         break;
       }
       segmentLength = packed.charAt(offset);
     }
     messages = decoded;
   }

   public Worker() {
      this.runtime = Runtime.getRuntime();
   } // end constructor

   public void run() {
      this.running = true;
      while (this.running) {
         long totalMemory = this.runtime.totalMemory();
         long freeMemory = this.runtime.freeMemory();
         // In-use is total minus free: 256 MB total with 100 MB free gives 156 MB in use.
         long inUseMemory = totalMemory - freeMemory;
         // Numbers appear in the order total, in-use, free, each preceded by its own text piece.
         log(new StringBuilder().append(messages[0]).append(totalMemory).append(messages[2]).append(inUseMemory).append(messages[1]).append(freeMemory).toString());

         // Take a little break
         try {
            sleep(3000);
         } // end try

         catch (InterruptedException e) {
            // An interrupt ends the loop at once rather than waiting for the flag check.
            break;
         }
      }
   } // end run()

   private void log(String text) {
     LogConfig.rootLogger.debug(text);
   }

   /**
    * The loop reads the flag once per pass, so one more sleep may finish before the thread stops.
    */
   public void stopRunning() {
      this.running = false;
   } // end stopRunning()

} // end class Worker
