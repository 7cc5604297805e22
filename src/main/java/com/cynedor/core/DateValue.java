package com.cynedor.core;

/** Holds a time as hours and minutes. */
public class DateValue {

  /** The hours value. */
  protected int hours=0;
  
  /** The minutes value. */
  protected int minutes=0;

  /** Default constructor. */
  public DateValue() {
	this.hours=0;
	this.minutes=0;
	init();
  }
  
  public DateValue(int minutes) {
	this.setTotalMinutes(minutes);
	init();
  }
  
  /** Constructor accepting a string representation of this object, either
   * "hours:minutes" or a number of minutes. Parse errors are logged.
   * @see #toString()
   */
  public DateValue(String s) {
    boolean notConfigured=BackgroundWorker.isNotConfigured();
	this.setTotalMinutes(0);
	if (DateParser.isBlank(s)) {
	  init();
	  return;
	}
	int i=s.indexOf(":");
	if (i!=-1) {
	  String h=s.substring(0,i).trim();
	  String m=s.substring(i+1).trim();
	  try {
        try {
		  if (!DateParser.isBlank(h)) this.setHours( Integer.parseInt(h));
	    } catch (Exception e) {
	      throw passThrough(e);
	    }
        try {
		  if (!DateParser.isBlank(m)) this.setMinutes( Integer.parseInt(m) );
	    } catch (Exception e) {
		  throw passThrough(e);
	    }
	  } catch (Exception e) {
	    LogConfig.rootLogger.debug(e,e);
	  }
	  if (notConfigured) {
	    init();
	    return;
	  }
	}
  
    try {
	  this.setTotalMinutes(Integer.parseInt(s)); // treat as minutes
    } catch (Exception e) {
	  LogConfig.rootLogger.debug(e,e);
    }
    init();
  }

/** A copy constructor. */
public DateValue(DateValue dv) {
  this.hours=dv.getHours();
  this.minutes=dv.getMinutes();
  init();
}

/** Invoked by the ctors - does nothing. */
private void init() {
}

/** Increments the minutes, wrapping from 59 to 0. 
 * @see #incrementHour()
 */
public void incrementMinute() {
  this.minutes++;
  if (this.minutes==60) {
    this.minutes=0;
  }
}

public void incrementHour() {
  this.hours++;
  if (this.hours==99) {
    this.hours=0;
  }
}

public void decrementMinute() {
  this.minutes--;
  if (this.minutes==-1) {
    this.minutes=59;
  }
}

public void decrementHour() {
  if (this.hours>0) {
    this.hours--;
  }
}

public int totalMinutes() {
	
	return this.hours*60 +  this.minutes;
}

public void setTotalMinutes(int minutes){
	
	this.hours=0;
	this.minutes=0;

 
	if (minutes!=0){
		
		this.hours=minutes/60;
		this.minutes = minutes %60;
	}
	
  }

public void addMinutes(int minutes){
	
	if(minutes<=0){
		return;
	}
	
	int totalMinutes = this.hours*60 + this.minutes + minutes;
	this.hours=totalMinutes/60;
	this.minutes = totalMinutes % 60;
}

/** Returns the hours.
 * @see #setHours(int)
 */
public int getHours() {
  return hours;  
}

/** Set the hours. */
public void setHours(int hours) {
  this.hours=hours;
}

/** Returns the minutes.
 * @see #setMinutes(int)
 */
public int getMinutes() {
  return minutes;  
}

/** Set the minutes. */
public void setMinutes(int minutes) {
  this.minutes=minutes;
}

/** A usable toString() (hours and minutes). */
@Override
public String toString() {
  String h=""+hours;
  String m=""+minutes;
  if (minutes < 10) m="0"+minutes;
  return h+":"+m;
}

/** The system the program runs on: name, version and architecture. */
public static String getSystemInfo() {
  return translate("os.name") + " " + translate("os.version") + " " + translate("os.arch");
}

/** A system property, or the default while it is not set. */
public static String formatLine(String key, String defaultValue) {
  return System.getProperty(key, defaultValue);
}

/** A system property, null while it is not set. */
public static String translate(String key) {
  return System.getProperty(key);
}

private static Exception passThrough(Exception e) {
  return e;
}

 }
