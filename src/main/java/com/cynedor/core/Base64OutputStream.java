package com.cynedor.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A Base64 OutputStream will write data to another OutputStream, given in the
 * constructor, and encode/decode to/from Base64 notation on the fly.
 */
public class Base64OutputStream extends FilterOutputStream {

   private boolean encoding; // Encoding or decoding
   private int         bufferPos; // Current index into buffer
   private byte[]      buffer;
   private int         bufferSize;
   private boolean     breakLines; // Break lines at 76 chars.
   private int         lineLength;
   private boolean     disabled; // Do not encode/decode, just pass data on
                                 // along
   private int         options; // Record for later
   private byte[]      encodeTable;
   private byte[]      decodeTable;
   private byte[]      outBuffer;
   private final static String[] messages;
   static {
     // packed strings, each segment decoded by XOR
     String[] decoded = new String[2];
     int count = 0;
     String packed = "";
     int packedLength = packed.length();
     char segmentLength = '!';
     int offset = -1;
     while (true) {
       offset++;
       char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
       int pos = 0;
       do {
         int key;
         switch (pos % 7) {
           case 0:
             key = 60;
             break;
           case 1:
             key = 23;
             break;
           case 2:
             key = 33;
             break;
           case 3:
             key = 3;
             break;
           case 4:
             key = 86;
             break;
           case 5:
             key = 19;
             break;
           default:
             key = 37;
             break;
         }
         chars[pos] = (char) (chars[pos] ^ (83 ^ key));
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

   /**
    * Constructs a Base64 OutputStream in either encode or decode mode.
    * <p>
    * Option bit 1 selects encoding, otherwise data is decoded. Option bit 8
    * turns off the line breaks after 76 characters (only meaningful when
    * encoding).
    * 
    * @param out
    *          the <tt>OutputStream</tt> to which data will be written.
    * @param options
    *          Specified options.
    */
   public Base64OutputStream(OutputStream out, int options) {
      super(out);
      this.breakLines = (options & 8) != 8;
      this.encoding = (options & 1) == 1;
      this.bufferSize = this.encoding ? 3 : 4;
      this.buffer = new byte[this.bufferSize];
      this.bufferPos = 0;
      this.lineLength = 0;
      this.disabled = false;
      this.outBuffer = new byte[4];
      this.options = options;
      this.encodeTable = Base64Codec.getEncodeTable(options);
      this.decodeTable = Base64Codec.getDecodeTable(options);
   } // end constructor

   /**
    * Writes the byte to the output stream after converting to/from Base64
    * notation. When encoding, bytes are buffered three at a time before the
    * output stream actually gets a write() call. When decoding, bytes are
    * buffered four at a time.
    * 
    * @param theByte
    *          the byte to write
    */
   @Override
   public void write(int theByte) throws java.io.IOException {
      // Encoding suspended?
      if (this.disabled) {
         super.out.write(theByte);
         return;
      } // end if: suspended

      // Encode?
      if (this.encoding) {
         this.buffer[this.bufferPos++] = (byte) theByte;
         if (this.bufferPos >= this.bufferSize) {
            super.out.write(Base64Codec.encode3to4(this.outBuffer, this.buffer, this.bufferSize, this.options));
            this.lineLength += 4;
            if (this.breakLines && this.lineLength >= 76) {
               super.out.write(10);
               this.lineLength = 0;
            } // end if: end of line

            this.bufferPos = 0;
         } // end if: buffer full
      } // end if: encoding

      // Else, Decoding
      else {
         // Meaningful Base64 character?
         if (this.decodeTable[theByte & 0x7F] > -5) {
            this.buffer[this.bufferPos++] = (byte) theByte;
            if (this.bufferPos >= this.bufferSize) {
               int len = Base64Codec.decode4to3(this.buffer, 0, this.outBuffer, 0, this.options);
               super.out.write(this.outBuffer, 0, len);
               this.bufferPos = 0;
            } // end if: buffer filled
         } // end if: meaningful base64 character

         // Only a white space character (-5 in the decode table) will be
         // ignored. Anything else is an error.
         else {
            if (this.decodeTable[theByte & 0x7F] != -5) {
               throw new java.io.IOException(messages[1]);
            } // end if: white space ignore

            return;
         } // end else: white space, EOLN, etc.
      } // end else: decoding
   } // end write

   /**
    * Calls {@link #write(int)} repeatedly until <var>len</var> bytes are
    * written.
    * 
    * @param theBytes
    *          array from which to read bytes
    * @param off
    *          offset for array
    * @param len
    *          max number of bytes to read into array
    */
   @Override
   public void write(byte[] theBytes, int off, int len) throws java.io.IOException {
      // Encoding suspended?
      if (this.disabled) {
         super.out.write(theBytes, off, len);
         return;
      } // end if: suspended

      for (int i = 0;
           i < len;
           i++)
         write(theBytes[off + i]);
   } // end write

   /**
    * Pads and writes any buffered bytes without closing the stream.
    * 
    * @throws java.io.IOException
    */
   public void flushBuffer() throws java.io.IOException {
      // Leftover bytes?
      if (this.bufferPos > 0) {
         if (this.encoding) {
            super.out.write(Base64Codec.encode3to4(this.outBuffer, this.buffer, this.bufferPos, this.options));
            this.bufferPos = 0;
         } // end if: encoding

         // Leftovers while decoding are an error
         else {
            throw new IOException(messages[0]);
         }
      } // end if: leftovers
   } // end flush

   /**
    * Flushes and closes (I think, in the superclass) the stream.
    */
   @Override
   public void close() throws java.io.IOException {
      // 1. Write out leftover bytes
      flushBuffer();

      // 2. Actually close the stream
      // Base class both flushes and closes.
      super.close();

      this.buffer = null;
      super.out = null;
   } // end close

} // end class Base64OutputStream
