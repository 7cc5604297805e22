package com.cynedor.ui2;

import com.csvreader.CsvReader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.ReorderableListPanel;
import com.cynedor.ui.TitledFormPanel;

public class CustomFieldsPanel extends TitledFormPanel
  {
    private ReorderableListPanel listPanel;
    private ChangeTrackingCheckBox enabledBox;
    private static final String[] strings;

  
    public CustomFieldsPanel()
      {
        super(strings[3], strings[8]);

        String[] state = AppContext.getFlags();
        JPanel contentPanel=new JPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        contentPanel.setLayout(gridBagLayout);

        // GET CURRENT SETTINGS
        int row=0, col=0;
        Vector selectedItems=new Vector();
        int i=0;
        do{
            String  itemString=settings.getString(strings[9]+i);
            if(itemString==null&&state!=null)break;
            try {
    			CsvReader reader = CsvReader.parse(itemString);
    			reader.setDelimiter(';');
    			reader.readRecord();
    	        String code = reader.get(0);
    	        int id = Integer.parseInt(reader.get(1));
    	        boolean required = Boolean.parseBoolean(reader.get(2));
    			try{
    				reader.close();
    				// ids 28 to 37 take their name from the settings
    				if (id >= 28 && id <= 37)
    					code = settings.getString(strings[6]+ (id - 28));
    			}catch(Exception e){
    				throw e;
    			} 
    	        selectedItems.addElement(code+""+id+""+required);
    			
			} catch (Exception e) {
				e.printStackTrace();
			}
            i++;
        }while(state!=null);
        
        // CREATE LISTBOX
        listPanel=new ReorderableListPanel(
          strings[4], 
          selectedItems);
        listPanel.setActive(false);
        // LAYOUT GRIDDED PANEL
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=1;
        c.gridheight=1;
        c.fill=GridBagConstraints.VERTICAL;
        c.weightx=0;
        c.weighty=0;
        c.insets=new Insets(5,20,0,0);
        gridBagLayout.setConstraints(listPanel,c);
        contentPanel.add(listPanel);
        
        // OPTIONS
        enabledBox=new ChangeTrackingCheckBox(
          strings[0], 
          strings[1]);
        // LAYOUT GRIDDED PANEL
        row++;
        col=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=0;
        c.weighty=0;
        c.insets=new Insets(10,20,5,10);
        gridBagLayout.setConstraints(enabledBox,c);
        contentPanel.add(enabledBox);

        row++;
        col=0;
        LocalizedLabel vPadLabel=new LocalizedLabel();
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=GridBagConstraints.REMAINDER;
        c.fill=GridBagConstraints.BOTH;
        c.weightx=.1;
        c.weighty=.1;
        c.insets=new Insets(0,0,0,0);
        gridBagLayout.setConstraints(vPadLabel,c);
        contentPanel.add(vPadLabel);

        add(contentPanel,strings[7]);
      }

    @Override
    public String getValue2()
      {
        return strings[10];
      }

    @Override
    public boolean isComplete()
      {
        String[] state = AppContext.getFlags();
        if (!isReady()) return false;

        // SELECTED ITEMS
        Vector selectedItems=listPanel.getRawItems();
        int i=0, size=selectedItems.size();
        while (i<size) {
          String itemString=(String) selectedItems.elementAt(i);
          if (itemString.indexOf(strings[11])!=-1) {
            int colon=itemString.lastIndexOf("");
            if (colon==-1) break;
            selectedItems.setElementAt(itemString.substring(0, colon)+strings[12], i);
            if (state==null) break;
          }
          i++;
          if (state==null) break;
        }
        // SAVE ITEMS
        settings.setValue(strings[2],selectedItems);
        settings.setBoolean(strings[5],enabledBox.isSelected());
        return true;
      }
      
      static
      {
    	  // decodes the panel's strings
    	  String[] decoded = new String[13];
    	  int count = 0;
    	  String data = "";
    	  int dataLength = "".length();
    	  char chunkLength = '\u0016';
    	  int index = -1;
    	  int key = 21;
    	  boolean lastPart = false;
    	  while (true)
    	    {
    	      index++;
    	      char[] charArray = data.substring(index, index + chunkLength).toCharArray();
    	      int charArrayIndex = 0;
    	      do
    	        {
    	          int mask;
    	          switch (charArrayIndex % 7)
    	            {
    	              case 0:
    	                mask = 7;
    	                break;
    	              case 1:
    	                mask = 68;
    	                break;
    	              case 2:
    	                mask = 12;
    	                break;
    	              case 3:
    	                mask = 125;
    	                break;
    	              case 4:
    	                mask = 13;
    	                break;
    	              case 5:
    	                mask = 7;
    	                break;
    	              default:
    	                mask = 90;
    	                break;
    	            }
    	          charArray[charArrayIndex] = (char) (charArray[charArrayIndex] ^ (key ^ mask));
    	          charArrayIndex++;
    	        } while (charArrayIndex < charArray.length);
    	      decoded[count++] = new String(charArray).intern();
    	      if ((index += chunkLength) < dataLength)
    	        {
    	          chunkLength = data.charAt(index);
    	          continue;
    	        }
    	      if (lastPart) break;
    	      data = "";
    	      dataLength = "".length();
    	      chunkLength = '\u0004';
    	      index = -1;
    	      key = 119;
    	      lastPart = true;
    	    }
    	  strings = decoded;
      }
  }
