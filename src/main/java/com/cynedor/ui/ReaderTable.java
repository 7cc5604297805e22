package com.cynedor.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.cynedor.event.RowListener;
import com.cynedor.event.VetoEvent;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;

public class ReaderTable extends JTable 
{protected int pendingIndex;
protected boolean sortable,highlightRows;
protected boolean keyNavigable;
private String key;
private boolean persistColumns;
private Hashtable columnEditors,columnRenderers;
private Hashtable columnOptions;
protected Hashtable columnWidths;
protected Font rowFont;
protected boolean sorted;
protected boolean autoRedraw=true;
private Vector listeners;
private static Dimension screenSize;
private String[] labels;
protected HeaderRenderer headerRenderer;
protected static Settings translator;
private static Color linkColor,visitedColor;
public ReaderTable() 
{super();
//create an empty table since no table model was provided
initialize(); 
}
public ReaderTable(TableModel model)
{super(model); 
initialize();
}
private void initialize()
{TableColumn column;
int i;
columnEditors=new Hashtable(); 
columnRenderers=new Hashtable();
rowFont=null;
labels=new String[2];	
labels[0]=translator.translate(STRINGS[1]);
labels[1]=translator.translate(STRINGS[2]);
linkColor=new Color(0, 0, 238);
visitedColor=new Color(85, 26, 139);
keyNavigable=true; 
sortable=true;
highlightRows=false; 
setShowGrid(true);
try{setDefaultRenderer(Class.forName(STRINGS[0]),new ResultCellRenderer(this));}
catch(ClassNotFoundException cce){}
try{setDefaultEditor(Class.forName(STRINGS[3]),new ReaderCellEditor(this));}
catch(ClassNotFoundException cce){}
columnWidths=new Hashtable();
columnOptions=new Hashtable();
setTableHeader(new ColumnHeaderMenu(this,getTableHeader().getColumnModel()));
headerRenderer=new HeaderRenderer(this);
for(i=0;i<getModel().getColumnCount();i++)
{column=getColumnModel().getColumn(i);
column.setHeaderRenderer(headerRenderer);
}
//call the superclass directly so the null text is not translated
super.setToolTipText(null);
screenSize=Toolkit.getDefaultToolkit().getScreenSize();
listeners=new Vector(); 
persistColumns=false;
}
public void scrollToRow(int row,boolean center)
{JViewport viewPort=(JViewport)getParent();
Rectangle r=viewPort.getViewRect();
if(r.isEmpty()){r=getCellRect(row,0,true);
if(row>=2)r.y-=getRowHeight()*2;
scrollRectToVisible(r);
return;
}
int y=row*getRowHeight();
if(r.contains(r.x+1,y))return;
if(center)
{int center_row=r.height/2;
if (y < center_row)r.y = 0;
else r.y=y-center_row;
}
else r.y=y;
scrollRectToVisible(r); 
}
public void setToolTipText(String toolTipText)
{super.setToolTipText(translator.translate(toolTipText));
}
public Font getRowFont()
{return rowFont;
}
public void setRowFont(Font font)
{this.rowFont=font;
setFont(font);
//make room for padding on each side of the text
setRowHeight(getFontMetrics(font).getHeight()+2);
}
protected void selectMatchingRow(int column,String text)
{RowTableModel model=(RowTableModel)getModel();
int i=model.getRowCount();
if(i==0)
{Toolkit.getDefaultToolkit().beep();
return;
}
if (DateParser.isBlank(text))
{setRowSelectionInterval(0,0); 				
scrollToRow(0,false);
requestFocus();
return;
}
int modelIndex=convertColumnIndexToModel(column);
for(i=0;i<model.getRowCount();i++)
{Object value=model.getValueAt(i,modelIndex);
if(value==null)continue;
if(!(value instanceof String))continue;
String s=(String)value;
if(s.length()<text.length())continue;
if(s.substring(0,text.length()).equalsIgnoreCase(text))
{setRowSelectionInterval(i,i);
scrollToRow(i,false);
requestFocus();
return;
}
}
Toolkit.getDefaultToolkit().beep(); 
}
public void removeColumnAt(int index)
{TableColumn c=getColumnModel().getColumn(index);
getColumnModel().removeColumn(c);
}
public void insertColumn(int index,int modelIndex)
{TableColumn column=new TableColumn(modelIndex);
column.setHeaderRenderer(headerRenderer);
getColumnModel().addColumn(column);
if(index!=-1)getColumnModel().moveColumn(getColumnCount()-1,index+1);
}
public void setModel(TableModel model)
{super.setModel(model);
int i;
TableColumn c;
if(headerRenderer==null)return;
for(i=0;i<model.getColumnCount();i++)
{c=getColumnModel().getColumn(i);	
c.setHeaderRenderer(headerRenderer);
}
}
public void applyHeaderRenderer()
{this.headerRenderer.updateHeaders(this);	
}
public ReaderTable self()
{return this;
}
public long getColumnWidth(int column)
{int modelIndex=convertColumnIndexToModel(column);
Object o=columnWidths.get(new Integer(modelIndex));
if(o!=null)return((Long)o).longValue();
return 0;
}
public void setColumnWidth(int modelIndex,long width)
{columnWidths.put(new Integer(modelIndex),new Long(width));
}
public void setColumnWidthByCode(int column,String code)
{int i=translator.getInt(code,1);
if(i==1)i=32;
if(i==2)i=1024;
if(i==3)i=512;
setColumnWidth(column,i);	
}
public void setSortable(boolean b)
{sortable=b;
}
public void setSortingEnabled(boolean b)
{setSortable(b);
}
//! the flags of a model column (alignment, boolean, link...) are kept with its width
public void setColumnFlags(int modelIndex,long flags)
{setColumnWidth(modelIndex,flags);
}
public void setTableFont(Font font)
{setRowFont(font);
getTableHeader().setFont(font);
}
public void setAutoRedraw(boolean b)
{autoRedraw=b;
}
//! reload the rows from the model, then repaint unless auto redraw is off
public void refresh()
{if(getModel() instanceof AbstractTableModel)((AbstractTableModel)getModel()).fireTableDataChanged();
if(autoRedraw)
{revalidate();
repaint();
}
}
//! state: model column indexes in view order separated by commas, each optionally followed by ':' and a width
public void restoreColumns(String state)
{Settings.restoreColumns(state,this);
}
public boolean getHighlightRows()
{return highlightRows;
}
public void setHighlightRows(boolean b)
{highlightRows=b;
}
public void setKeyNavigable(boolean b)
{keyNavigable=b;
}
public int getColumnType(int index)
{return ((RowTableModel)getModel()).getColumnType(convertColumnIndexToModel(index));
}
public TableCellEditor getColumnEditor(int index)
{if(columnEditors==null)return null;
return (TableCellEditor)columnEditors.get(new Integer(index));
}
public void setColumnEditor(int index,TableCellEditor editor)
{columnEditors.put(new Integer(index),editor);
int view=convertColumnIndexToView(index);
if(view!=-1)getColumnModel().getColumn(view).setCellEditor(editor);
}
public TableCellRenderer getColumnRenderer(int index)
{if(columnRenderers==null)return null;
return (TableCellRenderer)columnRenderers.get(new Integer(index));
}
public void setColumnRenderer(int index,TableCellRenderer renderer)
{columnRenderers.put(new Integer(index),renderer);
int view=convertColumnIndexToView(index);
if(view!=-1)getColumnModel().getColumn(view).setCellRenderer(renderer);
}
public void addListener(RowListener cl)
{listeners.addElement(new WeakReference(cl));
}
//! returns true if and only if no listener has vetoed the event;
public boolean fireVetoableChange(CellEditorBase editor,Object object)
{int size=listeners.size();
if(size==0)return true;
VetoEvent event=new VetoEvent(this,object);
for(int i=0;i<size;i++)
{RowListener listener=(RowListener)((WeakReference)listeners.elementAt(i)).get();
if(listener==null)continue;
listener.checkChange(event);
if(!event.isAllowed())
{ControlledWorker controlledWorker=new EditWorker(this);
controlledWorker.setTag(editor);
controlledWorker.start();
return false;
}
}
return true;
}
public String getKey()
{return key;
}
public void setKey(String key)
{this.key=key;
}
public void register()
{if(key!=null)translator.saveTableLayout(key,this);
}
public void unregister()
{if(key!=null)translator.restoreTableLayout(key,this);
}
public boolean getPersistColumns()
{return persistColumns;
}
public void setPersistColumns(boolean b)
{this.persistColumns=b;
}
public void columnAdded(TableColumnModelEvent event)
{super.columnAdded(event);
int modelIndex=convertColumnIndexToModel(event.getToIndex());
TableCellEditor editor=getColumnEditor(modelIndex);
if(editor!=null)getColumnModel().getColumn(event.getToIndex()).setCellEditor(editor);
TableCellRenderer renderer=getColumnRenderer(modelIndex);
if(renderer!=null)getColumnModel().getColumn(event.getToIndex()).setCellRenderer(renderer);
if(persistColumns)register();
}
//! stop editing before the column move so it does not interfere with the cell editor
public void columnMoved(TableColumnModelEvent event)
{if(getEditingRow()!=-1)
{AbstractCellEditor editor=(AbstractCellEditor)getCellEditor(getEditingRow(),getEditingColumn());
if(editor!=null)editor.stopCellEditing();
}
super.columnMoved(event);
if(persistColumns)register();
}
public void columnRemoved(TableColumnModelEvent event)
{super.columnRemoved(event);
if(persistColumns)register();	
}
public void columnMarginChanged(ChangeEvent event)
{AbstractCellEditor editor;
if(getEditingRow()!=-1)
{editor=(AbstractCellEditor)getCellEditor(getEditingRow(),getEditingColumn());
if(editor!=null)editor.stopCellEditing();
}
super.columnMarginChanged(event);
if(persistColumns)register();
}
//! Tab moves editing to the next editable cell, Shift+Tab to the previous one, wrapping around the table
protected boolean processKeyBinding(KeyStroke ks,KeyEvent e,int condition,boolean pressed)
{if(e.getKeyCode()!=KeyEvent.VK_TAB)
return super.processKeyBinding(ks,e,condition,pressed);
if(pressed)return false;
if (isEditing())
{
int rowIndex = getEditingRow();
int rowCount = getRowCount();
int columnIndex = getEditingColumn();
int columnCount = getColumnCount();
RowTableModel model=(RowTableModel)getModel();	 
if (e.isShiftDown())
  {while (true)
	{if (--columnIndex < 0)
	{columnIndex = columnCount-1;
	rowIndex--;
	if (rowIndex < 0)
	  rowIndex = rowCount - 1;
	}
	//! if we are off the left side of the list, switch to the last column of the preceding row
	//! if we are off the top of the list, and shift key is down, switch to last row in the list
	if (model.isCellEditable(rowIndex,convertColumnIndexToModel(columnIndex)))
	  break;
	}
  } 
else
  { while (true)
	{if (++columnIndex >= columnCount)
	{columnIndex = 0;
	rowIndex++;
	if (rowIndex >= rowCount)
	  rowIndex = 0;
	}
	if (model.isCellEditable(rowIndex,convertColumnIndexToModel(columnIndex)))
	  break;
	//! if we are off the right side of the list, switch to the next row of the list
	//! if the next row is beyond the bottom of the list, jump to the top of the list 
	}
  }
  setRowSelectionInterval(rowIndex,rowIndex);
  editCellAt(rowIndex,columnIndex);
JViewport jv=(JViewport) this.getParent();
Rectangle r1=this.getCellRect(rowIndex,columnIndex,true);
Rectangle r2=jv.getViewRect();
if(r2.contains(r1))
{}
else
{if(r2.y>r1.y)
r2.y=r1.y;
if(r2.x>r1.x)
r2.x=r1.x;
if((r2.y+r2.height)<(r1.y+r1.height))
r2.y+=(r1.y+r1.height)-(r2.y+r2.height);
if((r2.x+r2.width)<(r1.x+r1.width))
r2.x+=(r1.x+r1.width)-(r2.x+r2.width);
jv.setViewPosition(r2.getLocation());
}
TableCellEditor editor = getCellEditor(rowIndex, getEditingColumn());
if (editor instanceof CellEditorBase) 
   ((CellEditorBase)editor).getEditorComponent().requestFocus();	   
  }
  else
//! if not editing anything in the grid, transfer focus out of the grid
  transferFocus();

return false;
}
static String[] getLabels(ReaderTable table)
{return table.labels;
}
static Color getVisitedColor()
{return visitedColor;
}
static Color getLinkColor()
{return linkColor;
}
static Hashtable getColumnOptions(ReaderTable table)
{return table.columnOptions;
}
static Dimension getScreenSize()
{return screenSize;
}
private static final String STRINGS[];
//decode the string table: two segments of length-prefixed chunks, each xored with a seed and a 7 entry mask
static
{String decoded[]=new String[4];
int count=0;
String data="";
int dataLength=data.length();
char chunkLength='\u0010';
int position=-1;
int seed=117;
boolean lastSegment=false;
while(true)
{position++;
char chars[]=data.substring(position,position+chunkLength).toCharArray();
int index=0;
do
{int mask;
switch(index%7)
{case 0:mask=79;break;
case 1:mask=12;break;
case 2:mask=113;break;
case 3:mask=107;break;
case 4:mask=28;break;
case 5:mask=54;break;
default:mask=10;break;
}
chars[index]=(char)(chars[index]^(seed^mask));
index++;
}
while(index<chars.length);
decoded[count++]=new String(chars).intern();
position+=chunkLength;
if(position<dataLength)
{chunkLength=data.charAt(position);
continue;
}
if(lastSegment)break;
data="";
dataLength=data.length();
chunkLength='\u000f';
position=-1;
seed=69;
lastSegment=true;
}
STRINGS=decoded;
translator=Settings.getInstance();
}}
