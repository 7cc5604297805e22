/*
 * Subclasses ApplicationAdapter and keeps the MacAppSupport owner passed at construction.
 */
package com.cynedor.ui2;

import com.apple.eawt.ApplicationAdapter;

class MacAppAdapter extends ApplicationAdapter {

   final MacAppSupport owner;

   MacAppAdapter(MacAppSupport owner) {
      this.owner = owner;
   }
   
}
