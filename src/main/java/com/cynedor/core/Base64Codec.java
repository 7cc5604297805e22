package com.cynedor.core;

import java.util.Base64;

/**
 * Base64 tables and block conversions used by Base64OutputStream, and decoding of whole strings.
 * The decode table holds the value of each Base64 character, -5 for white space, -1 for '=' and
 * -9 for anything else.
 */
public class Base64Codec {

   private static final byte[] ENCODE_TABLE =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

   private static final byte[] DECODE_TABLE = new byte[128];

   static {
      java.util.Arrays.fill(DECODE_TABLE, (byte) -9);
      for (int i = 0; i < ENCODE_TABLE.length; i++)
         DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
      DECODE_TABLE[' '] = DECODE_TABLE['\t'] = DECODE_TABLE['\n'] = DECODE_TABLE['\r'] = -5;
      DECODE_TABLE['='] = -1;
   }

   public static byte[] getEncodeTable(int options) {
      return ENCODE_TABLE;
   }

   public static byte[] getDecodeTable(int options) {
      return DECODE_TABLE;
   }

   /**
    * Encodes the first numSigBytes (1 to 3) bytes of threeBytes into b4, padding with '='.
    */
   public static byte[] encode3to4(byte[] b4, byte[] threeBytes, int numSigBytes, int options) {
      // Packs up to three bytes into 24 bits, first byte highest; missing bytes count as zero.
      int in = (numSigBytes > 0 ? (threeBytes[0] & 0xFF) << 16 : 0)
            | (numSigBytes > 1 ? (threeBytes[1] & 0xFF) << 8 : 0)
            | (numSigBytes > 2 ? (threeBytes[2] & 0xFF) : 0);
      for (int i = 0; i < 4; i++)
         b4[i] = i <= numSigBytes ? ENCODE_TABLE[(in >>> (18 - 6 * i)) & 0x3F] : (byte) '=';
      return b4;
   }

   /**
    * Decodes four Base64 characters of source into up to three bytes of destination.
    * Returns the number of bytes written.
    */
   public static int decode4to3(byte[] source, int srcOffset, byte[] destination, int destOffset, int options) {
      // Padding decides the byte count: "=" third gives 1 byte, "=" fourth gives 2, none gives 3.
      int count = source[srcOffset + 2] == '=' ? 1 : source[srcOffset + 3] == '=' ? 2 : 3;
      int out = 0;
      for (int i = 0; i <= count; i++)
         out |= (DECODE_TABLE[source[srcOffset + i] & 0x7F] & 0x3F) << (18 - 6 * i);
      for (int i = 0; i < count; i++)
         destination[destOffset + i] = (byte) (out >>> (16 - 8 * i));
      return count;
   }

   /** Decodes a Base64 string, line breaks allowed. */
   public static byte[] decode(String text) {
      // The MIME decoder skips line breaks and any other characters outside the alphabet.
      return Base64.getMimeDecoder().decode(text);
   }
}
