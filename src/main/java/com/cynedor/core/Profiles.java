/*
 * Collects this machine's site-local IP addresses by walking the network interfaces and their
 * addresses, skipping repeats and putting the host name in front of an address when one is known.
 * Results keep enumeration order. Separators, log labels and the fallback entry come from a string
 * table built once in the static initializer.
 */
package com.cynedor.core;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Vector;

/** Network helpers. */
public class Profiles {

  private static final String[] strings;

  // Decodes the packed strings.
  static {
    String packed="";
    int packedLength=packed.length();
    String[] decoded=new String[3];
    int count=0;
    int chunkLength=3;
    int pos=-1;
    while (true) {
      pos++;
      // Each chunk is XORed char by char with a key picked by index mod 7, and the char after a
      // chunk gives the next chunk's length.
      char[] chars=packed.substring(pos, pos+chunkLength).toCharArray();
      int k=0;
      do {
        int mask;
        switch (k%7) {
          case 0: mask=11; break;
          case 1: mask=121; break;
          case 2: mask=23; break;
          case 3: mask=76; break;
          case 4: mask=90; break;
          case 5: mask=61; break;
          default: mask=47; break;
        }
        chars[k]=(char)(chars[k]^(80^mask));
        k++;
      } while (k<chars.length);
      decoded[count++]=new String(chars).intern();
      pos+=chunkLength;
      if (pos>=packedLength) break;
      chunkLength=packed.charAt(pos);
    }
    strings=decoded;
  }

  /** Returns the site-local addresses of this machine, prefixed with the host name where known. */
  public static String[] localAddresses() {
    boolean configured=BackgroundWorker.isConfigured();
	Vector v=new Vector();
    try {
      Enumeration ifaces=NetworkInterface.getNetworkInterfaces();
      while (ifaces.hasMoreElements()) {
        NetworkInterface iface=(NetworkInterface)ifaces.nextElement();
        Enumeration addrs=iface.getInetAddresses();
        while (addrs.hasMoreElements()) {
          InetAddress addr=(InetAddress)addrs.nextElement();
          // The labeled block lets break local skip logging and adding a repeat while the loop
          // goes on to the next address.
          local: if (addr.isSiteLocalAddress()) {
			String ip=addr.getHostAddress();
			String host=addr.getHostName();
			try {
              // The repeat check uses the bare address, before any host name is joined on.
              if (v.contains(ip)) break local;
			  if (!DateParser.isBlank(host)) ip=host+strings[0]+ip;
			} catch (Exception x) {
			  throw passThrough(x);
			}
            LogConfig.rootLogger.debug( strings[2]+ip);
            v.addElement(ip);
          }
          // When isConfigured() returns true, only the first address of the first interface is
          // examined.
          if (configured) break;
        }
        if (configured) break;
      }
    } catch (Exception e) {
      // A failure while listing is printed, and the addresses gathered so far are still returned.
      e.printStackTrace();
    }
    int size=v.size();
    // With nothing found, a one-element array holding a fallback entry is returned instead of an
    // empty array.
    if (size==0) return new String[]{ strings[1] };
    return (String[])v.toArray( new String[size] );
  }
  
  private static Exception passThrough(Exception e) {
	return e;
  }
  
}
