/*
 * Draws a two-state device property as a pair of 3D buttons labelled with the property's state
 * names, and sends the other state when the user clicks the button not shown as current. The first
 * device reply, requested through the inherited getFirstValue, supplies the two names and starts
 * monitoring. Later replies map a state name to index 0 or 1 and repaint. Button geometry is
 * computed on the first paint after the names arrive, and mouse hits are judged against it.
 */
package adm;

import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;
import cdev.data.DataEntry;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class CToggleButton extends CCanvas implements MouseListener{
  private int w, h;
  private int b0X, b0Y, b1X, b1Y = 0;
  private boolean b0R, b1R;
  private int s0X, s0Y, s1X, s1Y = 0;
  
  private boolean firstTime = true;
  private boolean firstCall = true;
  private boolean gotTags = false;
  /**
   * Set by mousePressed only when the press lands on the button that is not the current state;
   * mouseReleased sends nothing unless it is set.
   */
  private boolean releaseArmed = false;
  private static int VAL_TAG = Data.convertKey("value");
  
  private Data tdata = new Data();
  private DeviceListener setListener = null;
  private Cursor defCur = new Cursor(Cursor.DEFAULT_CURSOR);
  private Cursor waitCur = new Cursor(Cursor.WAIT_CURSOR);
  
  /**
   * Placeholder names; mousePressed ignores clicks while either one remains, so no set is sent
   * before a reply supplies real names.
   */
  private String[] tags = {"not", "binary"};
  private byte stacking = COLUMN;
  /**
   * Index of the current state into tags, 0 or 1.
   */
  private byte value = 0;
 
 public CToggleButton(){
    super();
    addMouseListener(this);
  }

  public CToggleButton(String dName, String pName){
    this();
    setDeviceName(dName);
    setPropertyName(pName);
  }

  public void deviceChanged (DeviceEvent event){
    // The first reply after getFirstValue carries the state names; gotTags is set even when the
    // entry is not a string array, so paint then draws the placeholders.
    if(firstCall){
      try{
        DataEntry de = event.getData().getDataEntry("value");
	if(de.getValue() instanceof String[]){
          tags = de.stringArray();
          System.out.println("devCh:: current state = " + tags[0]);
	}else{
	  System.out.println("none binary type");
	}
        gotTags = true;
	startMonitor();
	firstCall = false;
      }catch(Exception e){ e.printStackTrace(); }
    }else{
      try {
        // parse the event data and update the widget
        String tagName = event.getData().getDataEntry("value").stringValue();
	value = getTagIndex(tagName);
      }catch(Exception e){
	 e.printStackTrace();
      }
      repaint();
    }
  }

  /**
   * A new name pair gives a new first reply, and the placeholder labels until it brings names.
   */
  protected synchronized void getFirstValue(){
    firstCall = true;
    tags = new String[] {"not", "binary"};
    super.getFirstValue();
  }

  private byte getPressedButton(int x, int y){
    byte buttonNumber = 0;
    // Uses w and h from initGraphics, which stay 0 until the first paint has run.
    if(stacking == ROW && y > h)
      buttonNumber = 1;
    if(stacking == COLUMN && x > w)
      buttonNumber = 1;
    return buttonNumber;
  }

  public byte getStacking(){ return stacking; }

  private byte getTagIndex(String tagName){
    byte index = 0;
    boolean found = false;
    // With tags {"OFF","ON"} and "ON", the match at index 1 sets found, the loop still increments
    // index to 2, and index - 1 gives 1.
    for(index = 0; index < tags.length && !found; index++){
      if(tags[index].equals(tagName))
        found = true;
    }
    // A name that is neither state's keeps the state shown.
    return found ? (byte)(index - 1) : value;
  }

  private void initGraphics(){
    Dimension rec = getSize();
    // all rectangle's identical
    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
    int s0W = fm.stringWidth(tags[0]);
    int s1W = fm.stringWidth(tags[1]);
    int fontH = fm.getHeight() - fm.getDescent();
    if(stacking == ROW){
      w = rec.width;
      h = rec.height/2;
      b1X = 0;
      b1Y = h;
      s0X = (w - s0W) / 2;
      // With h = 30 and a font height of 12, s0Y = 30 - 9 = 21, which centres the label
      // vertically.
      s0Y = h - (h - fontH)/2;
      s1X = (w - s1W) / 2;
      s1Y = h + s0Y;
    }else{
      w = rec.width/2;
      h = rec.height;
      b1X = w;
      b1Y = 0;
      s0X = (w - s0W) / 2;
      s0Y = h - (h - fontH)/2;
      // With a width of 100, w is 50, so a label 20 wide gets s0X = 15 and s1X = 65.
      s1X = w + (w - s1W) / 2;
      s1Y = s0Y;
    }
  }

  public void mouseClicked(MouseEvent me){}

  public void mouseEntered(MouseEvent me){}

  public void mouseExited(MouseEvent me){}

  public void mousePressed(MouseEvent me){
    releaseArmed = false;
    if(tags[0].equals("not") || tags[1].equals("binary"))
      return;
    int x = me.getX();
    int y = me.getY();
    byte pressButton = getPressedButton(x,y);
    // Pressing the button that already shows the current state arms nothing.
    if(pressButton != value) releaseArmed =true;
  }

  public void mouseReleased(MouseEvent me){
    if(!releaseArmed) return;
    if(setListener == null){
      setListener = new DeviceListener(){
          public void deviceChanged(DeviceEvent evt){
            if(evt.getError() == null){
              System.out.println("success to set value (" + value + ")");
	      // Once the device confirms the set, the shown state is the one sent, whether or not a
	      // monitor update brought it first.
	      value = Byte.parseByte(tdata.getDataEntry("value").stringValue());
              repaint();
            }
            else
              System.out.println("failed to set value");
            setCursor(defCur);
          }
        };
    }
    // XOR with 1 turns 0 into 1 and 1 into 0; the device receives this index as a string.
    byte val = (byte)(value ^ 1);
    tdata.insert(VAL_TAG, String.valueOf(val));
    try{ 
      // The wait cursor is set before the call; the listener or the catch below restores the
      // default.
      setCursor(waitCur);
      device.set(propertyName, tdata, setListener);
      device.getControlSystem().flush();
    }catch(Exception e){
      System.out.println("failed to send value (" + val + ")");
      setCursor(defCur);
    }
  }  

  public void paint(Graphics g){
    if(!gotTags) return;
    // Geometry is computed once and kept, so later size changes do not move the buttons or labels.
    if(firstTime){
      initGraphics();
      firstTime = false;
    }
    // fill3DRect draws raised when its last argument is true, so the current state's button is
    // drawn sunken and the other raised.
    if(value == 0){
      b0R = false;
      b1R = true;
    }else{
      b0R = true;
      b1R = false;
    }
    g.setColor(getBackground());
    g.fill3DRect(b0X, b0Y, w, h, b0R);
    g.fill3DRect(b1X, b1Y, w, h, b1R);
    g.setColor(getForeground());
    g.drawString(tags[0], s0X, s0Y);
    g.drawString(tags[1], s1X, s1Y);
  }

  public void setStacking(byte newStacking){ stacking = newStacking; }
}
