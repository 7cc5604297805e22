package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.history.History;

public class BaseFrame extends JFrame{
   public static Settings settings;
   private OwnerWindowCloseAdapter windowListener;
   protected MessagePanel contentView;
   protected History store;
   private JPanel glassPane;
   
   /**If set to true, then icons appears in inline menu items */
   protected static boolean iconsEnabled = false;
    
   private static String[] startupArgs = null;

    public BaseFrame(){
      super();
      init();
   }
    
    
    /** Creates a new BaseFrame.
      * @param p_title the <code>String</code> value of the title of the frame.
      */
   public BaseFrame(final String p_title){
      super(p_title);
      init();
   }
   
   
   private void init(){
      
      
      settings = Settings.getInstance();

      this.getContentPane().setLayout(new BorderLayout());
      this.store = new History();
      this.contentView = new MessagePanel();
      this.getContentPane().add(contentView,keys[11]);
       
      glassPane = (JPanel)this.getGlassPane();
      glassPane.addMouseListener(new OwnerMouseAdapter(this));
      glassPane.addMouseMotionListener(new OuterMouseMotionAdapter(this));
      windowListener = new OwnerWindowCloseAdapter(this);
      this.addWindowListener(windowListener);
      this.setIconImage(settings.getIcon(keys[0]).getImage());
      setIconsEnabled(settings.getFlag(keys[9]));
      
        // Handle ESC key
        CancelListener cancelListener = new CancelListener(this);
        JRootPane rootPane = this.getRootPane();
        rootPane.registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   }
   
   public History getStore(){
      return this.store;
   }
   
   
   public void setBusy(boolean isBusy){
      String[] sArgs = BaseFrame.getStartupArgs();
      if(isBusy){
         glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         glassPane.setVisible(true);
         if(sArgs == null) return;
      }
      glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      glassPane.setVisible(false);
   }
   
   public static void setBusyFor(Component comp, boolean isBusy){
      String[] sArgs = BaseFrame.getStartupArgs();
      while(true){
         comp = comp.getParent();
         if(comp == null) break;
         if(comp instanceof BaseFrame){
            BaseFrame f = (BaseFrame)comp;
            if(isBusy){
               f.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               f.getGlassPane().setVisible(true);
               if(sArgs == null) return;
            }
            f.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            f.getGlassPane().setVisible(false);
            return;
         }
      }
   }
   
   public static void setIconsEnabled(boolean b){
      iconsEnabled = b;
   }
   

   public static Window findWindow(Component comp){
   
      while(true){
         comp = comp.getParent();
         if(comp == null) break;
         if(comp instanceof BaseFrame) return (Window)comp;
         if(comp instanceof BaseDialog) return (Window)comp;
      }
      return null;
   }
   
   public MessagePanel getContentView(){
      return this.contentView;
   }
   
   public void restoreBounds(String k){
   
      // retrieve persisted bounds for the specified widget
      
      Rectangle r = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
   	String[] sArgs = BaseFrame.getStartupArgs();
   	LogConfig.rootLogger.debug(keys[3]+r);
      Rectangle screenRect = settings.getRectangle(k);
      LogConfig.rootLogger.debug(keys[4]+screenRect);
      if(screenRect.isEmpty()) return;
      Rectangle single;
      
      GraphicsDevice[] gDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
      
      // build rectangle representing the true overall screen size
      LogConfig.rootLogger.debug(keys[6]+gDevices.length);
      for(int device = 0; device < gDevices.length; ++device){
         GraphicsConfiguration[] cfgs = gDevices[device].getConfigurations();
         for(int mode = 0; mode < cfgs.length; ++mode){
            single = cfgs[mode].getBounds();
            LogConfig.rootLogger.debug(keys[8]+device+""+mode+""+single);
           if(single.x < r.x){
               r.x = single.x;
               r.width += single.width;
            }
            if(single.x + single.width > r.x + r.width){
               r.width = single.x + single.width - r.x;
            }
            if(sArgs != null) break;
        }
        if(sArgs != null) break;          
      }
      LogConfig.rootLogger.debug(keys[1]+r);
      
      
      // restore bounds
      restore:{
         if(r.contains(screenRect)){
            setBounds(screenRect);
            if(sArgs == null) break restore;
         }
         int width = screenRect.width;
         if(width > r.width) width = r.width;
         int height = screenRect.height;
         if(height > r.height) height = r.height;
         centerOnScreen(width,height);
      }
      
      // restore maximized state
      try{
         if(settings.getBoolean(k+keys[7],false)) this.setExtendedState(JFrame.MAXIMIZED_BOTH);
      }catch(Exception e){}
   }
   
   public void saveBounds(String k, boolean force){
         
      // persist bounds only while the frame is in its normal state
      boolean normal = true;
      settings.setBoolean(k+keys[2],false);
      try{
         int state = this.getExtendedState();
         normal = (state == JFrame.NORMAL);
         if(state == JFrame.MAXIMIZED_BOTH) settings.setBoolean(k+keys[7],true);
      }catch(Exception e){}
      if(normal == true && (force || settings.getFlag(keys[5]))){
         Rectangle r = this.getBounds();
         settings.setRectangle(k,r);
      }
   }
   
   public void centerOnScreen(int width, int height){
      Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
      int x = 0;
      int y = 0;
      if(sd.width > width) x = (sd.width-width)/2;
      if(sd.height > height) y = (sd.height-height)/2;
      setBounds(x,y,width,height);
   }
   
   public void quit(){ closeWindow(); }

   public static JMenuItem createMenuItem(String key, ActionListener action){
      JMenuItem item = new JMenuItem(settings.getString(key,key));
      item.addActionListener(action);
      return item;      
   }   

   public static JMenuItem createMenuItem(String key, String command, ActionListener action){ return createMenuItemWithCommand(key,command,action); }

   public static JMenuItem createMenuItem(String key, String iconKey, String command, ActionListener action){ return createMenuItemWithIcon(key,iconKey,command,action); }

   public static JMenuItem createMenuItemWithCommand(String key, String command, ActionListener action){
      JMenuItem item = new JMenuItem(settings.getString(key,key));
      item.setActionCommand(command);
      item.addActionListener(action);
      return item;      
   }
   
   public static JMenuItem createMenuItemWithIcon(String key, String iconKey, String command, ActionListener action){
      if(!iconsEnabled) return createMenuItemWithCommand(key,command,action);
      JMenuItem item = new JMenuItem(settings.getString(key,key));
      item.setIcon(settings.getIcon(iconKey));
      item.setDisabledIcon(settings.getIcon(iconKey+keys[10]));
      item.setActionCommand(command);
      item.addActionListener(action);
      return item;      
   }
   
   protected static JCheckBoxMenuItem createCheckBoxMenuItem(String key, ActionListener action){
      JCheckBoxMenuItem item = new JCheckBoxMenuItem(settings.getString(key,key));
      item.addActionListener(action);
      return item;      
   }   

   protected static JCheckBoxMenuItem createCheckBoxMenuItemWithCommand(String key, String command, ActionListener action){
      JCheckBoxMenuItem item = new JCheckBoxMenuItem(settings.getString(key,key));
      item.setActionCommand(command);
      item.addActionListener(action);
      return item;      
   }


    public void closeWindow(){
       settings.save();
       this.removeWindowListener(windowListener);
       this.dispose();
   }
   
   public static void setStartupArgs(String[] args){
      startupArgs = args;
      
   }
   
   public static String[] getStartupArgs(){
      
      return startupArgs;
   }
   
   

   private static final String[] keys;
   
   // Decodes the string table used by this class
   static{
      String[] decoded = new String[12];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\n';
      int pos = -1;
      setStartupArgs((String[])null);
      outer:
      while(true){
         int seed = 124;
         pos++;
         String chunk = packed.substring(pos, pos + chunkLength);
         int mode = -1;
         while(true){
            int currentMode = mode;
            char[] chars = chunk.toCharArray();
            int length = chars.length;
            int index = 0;
            boolean checkEnd = length > 1;
            while(true){
               if(checkEnd){
                  if(length <= index){
                     String value = new String(chars).intern();
                     switch(currentMode){
                        case 0:
                           decoded[count++] = value;
                           if((pos += chunkLength) < packedLength){
                              chunkLength = packed.charAt(pos);
                              break;
                           }
                           break outer;
                        default:
                           decoded[count++] = value;
                           if((pos += chunkLength) < packedLength){
                              chunkLength = packed.charAt(pos);
                              continue outer;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u0002';
                           pos = -1;
                           break;
                     }
                     seed = 24;
                     pos++;
                     chunk = packed.substring(pos, pos + chunkLength);
                     mode = 0;
                     break;
                  }
                  checkEnd = false;
                  continue;
               }
               int mask;
               switch(index % 7){
                  case 0:
                     mask = 103;
                     break;
                  case 1:
                     mask = 113;
                     break;
                  case 2:
                     mask = 51;
                     break;
                  case 3:
                     mask = 86;
                     break;
                  case 4:
                     mask = 8;
                     break;
                  case 5:
                     mask = 12;
                     break;
                  default:
                     mask = 16;
                     break;
               }
               chars[index] = (char)(chars[index] ^ (seed ^ mask));
               index++;
               checkEnd = true;
            }
         }
      }
      keys = decoded;
   }

}
