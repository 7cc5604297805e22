/*
 * Stand-in for com.apple.eawt.ApplicationAdapter (macOS's own Java API, absent on this machine): the empty
 * base that ui2.MacAppAdapter and ui2.MacAppHandler extend. Plain stand-in.
 */
package com.apple.eawt;

/**
 * None of the real adapter's handle methods are here.
 */
public class ApplicationAdapter {
}
