package adm;

import cdev.Device;
import cdev.DeviceContext;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

/** Cdev text field widget. The text filed shows the value of the controled
 *  device, the width of the text field should be wide enough to contain the
 *  value string. When the Cdev field is active(by clicking on it) <br>
 *  1. CR causes the field to send the string in the TextField to the
 *    device. <br>
 *  2. Losing focus releases the field, so it follows the values from
 *    the device again. <br>
 *  3. Without typing, the field gives up the focus after a timeout
 *    period.
 */
public class CTextField extends TextField implements CInterface, CConstants,
DeviceListener, FocusListener, KeyListener, ActionListener, Runnable{
  /**
   * Key for the "value" entry that setText and the set listener place in tdata before sending to
   * the device.
   */
  static final int VAL_TAG = Data.convertKey("value");
  static final String BLANK = "";
  /**
   * Marker for a limit or value not yet read from the device.
   */
  static final double BAD_VALUE = -11111;
  static final DeviceContext defContext = new DeviceContext();
  /**
   * Used only for the first get in getFirstValue, so that the first reply carries the six limit
   * entries; startMonitor then switches to defContext.
   */
  static final DeviceContext limitsContext;
  static final Color DEFAULT_WARNING_COLOR;
  static final Color DEFAULT_ALARM_COLOR;
  static final Color DEFAULT_FOREGROUND;
  /**
   * run sleeps in 1000 ms steps while counter <= 5000, so an idle field releases itself after
   * about six seconds (counter 0, 1000, ... 5000, then 6000 ends the loop).
   */
  static final int DEFAULT_TIMEOUT_PERIOD = 5000;
  static final int DEFAULT_SLEEP_TIME = 1000;

  private boolean active;
  private boolean eventLock = false;
  private boolean focusLock = true;
  /**
   * True while the next reply is the limits reply from getFirstValue rather than a monitored
   * value.
   */
  private boolean firstCall = true;
  private boolean gotLimits = false;
  
  private Color warningColor = DEFAULT_WARNING_COLOR;
  private Color alarmColor = DEFAULT_ALARM_COLOR;
  private Color fgColor = DEFAULT_FOREGROUND;
  private int colorMode = CLRMOD_STATIC;
  private String format = "%.3g";
  private double displayHi = BAD_VALUE;
  private double displayLo = BAD_VALUE;
  private double alarmHi = BAD_VALUE;
  private double alarmLo = BAD_VALUE;
  private double warningHi = BAD_VALUE;
  private double warningLo = BAD_VALUE;
  private double value = BAD_VALUE;
  private String valueString = null;

  /**determines the timeout period*/
  private Thread timer = null;
  /**
   * Milliseconds of idle time since focus was gained or a key was typed.
   */
  private int counter = 0;
 
  private Cursor defCur = new Cursor(Cursor.DEFAULT_CURSOR);
  private Cursor waitCur = new Cursor(Cursor.WAIT_CURSOR);
  private Data tdata = new Data();
  private Device device = null;
  private String deviceName =  null;
  private String propertyName = null;
  private String lastDeviceName = null;
  private String lastPropertyName = null;
  private DeviceListener setListener = null;

  static { 
    Data limitsContextData = new Data();
    limitsContextData.insert("displayHigh", 1);
    limitsContextData.insert("displayLow", 1);
    limitsContextData.insert("alarmHigh", 1);
    limitsContextData.insert("alarmLow", 1);
    limitsContextData.insert("warningHigh", 1);
    limitsContextData.insert("warningLow", 1);
    limitsContext = new DeviceContext(limitsContextData);
    DEFAULT_WARNING_COLOR = Color.yellow;
    DEFAULT_ALARM_COLOR   = Color.red;
    DEFAULT_FOREGROUND    = Color.black;
  }

  public CTextField(){
    super();
    setColumns(8);
    setForeground(fgColor);
    addFocusListener(this);
    addKeyListener(this);
    addActionListener(this);
  }
  
  public CTextField(String dName, String pName){
    this();
    setDeviceName(dName);
    setPropertyName(pName);
  }
  
  public void actionPerformed(ActionEvent evt){
    // Enter routes the typed text through the overridden setText, which sends it to the device
    // instead of only displaying it.
    setText(this.getText());  
  }
  
  public void deviceChanged(DeviceEvent evt){
    if(firstCall) {
      // Captured at the first reply so reSetText can restore the colour in use before any alarm
      // colouring.
      fgColor = getForeground();
      try{
        displayHi = evt.getData().getDataEntry("displayHigh").doubleValue();
        displayLo = evt.getData().getDataEntry("displayLow").doubleValue();
        // Stays true only if the display pair and both later pairs are read; any failure leaves it
        // false, which turns off alarm colouring.
        gotLimits = true;
      }catch(Exception e){
        gotLimits = false;
        System.out.println("Failed to get display range");
      }  
      
      try{
        alarmHi = evt.getData().getDataEntry("alarmHigh").doubleValue();
        alarmLo = evt.getData().getDataEntry("alarmLow").doubleValue();
      }catch(Exception e){
        gotLimits = false;
        System.out.println("Failed to get alarm range");
      }  

      try{
        warningHi = evt.getData().getDataEntry("warningHigh").doubleValue();
        warningLo = evt.getData().getDataEntry("warningLow").doubleValue();
      }catch(Exception e){
        gotLimits = false;
        System.out.println("Failed to get warining range");
      }
      firstCall = false;
      // Monitoring starts only after the limits reply, so value updates never reach the firstCall
      // branch.
      startMonitor();
    }else{
      // while the user is editing the field, we do not update it
      if(eventLock) return;
      // Rewriting the text moves the caret, so its position is restored afterwards.
      int pos = getCaretPosition();
      try{
        valueString = evt.getData().getDataEntry("value").stringValue();
        reSetText();
      }catch(Exception e){
        // super.setText only shows the text; this class's setText would send it to the device.
        super.setText(BLANK);
        System.out.println("CTextField:: failed to get the value");
      }
      try{setCaretPosition(pos);}
      catch(Exception e){}
    }
  }
  
  public void focusGained(FocusEvent evt){
    // if focusLock is unchecked the focus is free e.g. do nothing and return
    if(!focusLock) return;
    // Blocks monitor updates so they cannot overwrite typing, and lets setText send.
    eventLock = true;
    counter = 0;
    start();
  }
  
  public void focusLost(FocusEvent evt){
    if(!focusLock) return;
    eventLock = false;
    stop();
  }
  
  /**0 -- no color adjastment; <br> 1 -- color change with alarm limits*/
  public int getColorMode(){ return colorMode;}
  
  public String getDeviceName(){ return (deviceName == null ? BLANK : deviceName); }

  protected synchronized void getFirstValue(){
    try{
      if(deviceName == null || propertyName == null) return;
      if(!deviceName.equals(lastDeviceName)){
        device = new Device(deviceName);
        lastDeviceName = deviceName;
      }
      device.setContext(limitsContext);
      // The next reply is handled as the limits reply; set before the get, which it may outrun.
      firstCall = true;
      device.get(propertyName, this);
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  
  /**get the number format */
  public String getFormat(){ return format; }

  public String getPropertyName(){ return (propertyName == null ? BLANK : propertyName); }
  /**focusLock true -- text field keeps focus until cr on it.  <br>
   *  focusLock false -- lose focus when focus move away.
   */
  public boolean isFacusLock(){ return focusLock; }
  
  public void keyPressed(KeyEvent e){}
  
  public void keyReleased(KeyEvent e){}
    
  public void keyTyped(KeyEvent e){
    // Enter does not restart the timeout; every other typed key does.
    if(e.getKeyChar() != '\n')
      synchronized(this){ counter = 0; }
  }
    
  private void reSetText(){
    try{
      value = Double.valueOf(valueString).doubleValue();
      if(colorMode == CLRMOD_ALARM && gotLimits){
        // Comparisons are strict, so a value equal to a limit counts as inside it; with alarmHi
        // 10, a value of 10 keeps the normal colour.
        if((value - alarmHi) > 0 || (value - alarmLo) < 0)
          setForeground(alarmColor);
        else if((value - warningHi) > 0 || (value - warningLo) < 0)
          setForeground(warningColor);
        else
          setForeground(fgColor);
      }
      super.setText(CUtility.format(value, format));
    }catch(Exception e){
      // Shows the raw string when it is not numeric or formatting fails.
      super.setText(valueString);
    }
  }

  public void run(){
    try{
      while(counter <= DEFAULT_TIMEOUT_PERIOD){
        Thread.sleep(DEFAULT_SLEEP_TIME);
        // Under the lock, so a reset by keyTyped is not lost.
        synchronized(this){ counter += DEFAULT_SLEEP_TIME; }
      }
    }catch(InterruptedException e){
      // Interrupted by stop(), whose caller releases the field itself.
      return;
    }
    // Moving focus to the parent triggers focusLost, which stops the timer.
    eventLock = false;
    // move focus away
    getParent().requestFocus();
  }
    
  /**0 -- no color adjastment; <br> 1 -- color change with alarm limits*/
  public void setColorMode(int newColorMode){
    colorMode = newColorMode;
  }
  
  public synchronized void setDeviceName(String newName){
    newName = CUtility.makeValidName(newName);
    // The monitor is restarted only when the name really changes.
    if(!CUtility.testNameMatch(deviceName, newName)){
      stopMonitor();
      deviceName = newName;
      getFirstValue();
    }
  }

  /**focusLock true -- text field keeps focus until cr on it */
  public void setFocusLock(boolean b){ focusLock = b; }
  
  /**set the value format. e.g. %.2f */
  public void setFormat(String aFormat){ format = aFormat; }

  public synchronized void setPropertyName(String newName){
    newName = CUtility.makeValidName(newName);
    if(!CUtility.testNameMatch(propertyName, newName)){
      stopMonitor();
      propertyName = newName;
      getFirstValue();
    }
  }
  
  /**
   * Overrides TextField.setText: the text is sent to the device, and what is shown comes from
   * monitor replies through super.setText. The listener is created once and reused for later
   * sends.
   */
  public void setText(String s){
    if(setListener == null){
      setListener = new DeviceListener(){
        public void deviceChanged(DeviceEvent evt){
          if(evt.getError() == null)
            System.out.println("success to send value");
          else{
            System.out.println("failed to send value");
            // On failure the last value from the device is shown again.
            reSetText();
          }
          stop(); // terminate the timeout counter 
          // Giving up focus ends the edit through focusLost.
          transferFocus();
          eventLock = false;
          setCursor(defCur);
        }
      };
    }
    
    // check if we should send the command to the device, e.g. we have the
    // focus contrl and the event has already been locked or we have no
    // focus control
    if(eventLock || !focusLock){
      // tdata is reused for every send; the "value" entry is overwritten each time.
      tdata.insert(VAL_TAG, s);
      try{
        device.set(propertyName, tdata, setListener);
        device.getControlSystem().flush();
        setCursor(waitCur);
      }catch(Exception e){
        System.out.println("failed to set value: " + e);
      }
    }
  }

  private void start(){
    // At most one timer thread runs at a time.
    if(timer == null){
      timer = new Thread(this);
      timer.start();
    }
  }
  
  protected void startMonitor(){
    try{
      // Dropping the old subscription first keeps one monitor per field.
      if(active) stopMonitor();
      if(deviceName ==  null || propertyName == null) return;
      if(!deviceName.equals(lastDeviceName)){
        device = new Device(deviceName);
        lastDeviceName = deviceName;
      }
      device.setContext(defContext);
      device.monitorOn(propertyName, this);
      lastPropertyName = propertyName;
      active = true;
    }catch(IOException e){
      active = false;
      e.printStackTrace();
    }
  }
  
  private void stop(){
    if(timer != null && timer.isAlive())  timer.interrupt();
    timer = null;
  }
  
  protected void stopMonitor(){
    if(active){
      try{
        // Cleared before monitorOff so the field counts as inactive even if monitorOff throws.
        active = false;
        device.monitorOff(propertyName, this);
      }catch(IOException e){
        e.printStackTrace();
      }
    }
  }
}
