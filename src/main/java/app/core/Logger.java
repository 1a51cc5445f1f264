/*
 * Gives static logging methods, one per level, that each store the caller's file, method and line
 * in shared static fields. Each then passes the tag, message and a level number to write: info 2,
 * warn 3, debug 4, error 5, fatal 6. setLevel turns each per-level flag on or off by comparing it
 * with the chosen level. buildMessage joins the stored call site with a message, e.g.
 * onCreate==(Main.java:42)==started.
 */
package app.core;

public class Logger
  {
	  private static final String tagPrefix = "GLauncher_";
	  private static String fileName;
	  private static String methodName;
	  private static int lineNumber;
	  private static int level = 1;
	  private static boolean infoEnabled;
	  private static boolean warnEnabled;
	  private static boolean debugEnabled;
	  private static boolean errorEnabled;
	  private static boolean fatalEnabled;
	  
	  static
    {
		infoEnabled = true;
		warnEnabled = true;
		debugEnabled = true;
		errorEnabled = true;
		fatalEnabled = true;
    }
  
	  private static String buildMessage(String msg)
	  {
		  StringBuffer buffer = new StringBuffer();
		  buffer.append(methodName);
		  buffer.append("==(").append(fileName).append(":").append(lineNumber).append(")==");
		  buffer.append(msg);
		  return buffer.toString();
	  }
  
	  // Remembers file, method and line of the logging call site
	  private static void captureCaller(StackTraceElement[] stackTrace)
	  {
		  // Index 1 is used because index 0 is the logging method that created the Throwable, so
		  // index 1 is the code that called info, warn and the others.
		  fileName = stackTrace[1].getFileName();
		  methodName = stackTrace[1].getMethodName();
		  lineNumber = stackTrace[1].getLineNumber();
	  }
  
	  public static void setLevel(int newLevel)
	  {
		  // A category is enabled when its number is at least newLevel, so setLevel(4) leaves
		  // debug, error and fatal on and turns info and warn off.
		  level = newLevel;
		  infoEnabled = 2 >= level;
		  warnEnabled = 3 >= level;
		  debugEnabled = 4 >= level;
		  errorEnabled = 5 >= level;
		  fatalEnabled = 6 >= level;
	  }
  
	  public static void info(String tag, String msg)
	  {
		  captureCaller(new Throwable().getStackTrace());
		  write(tag, msg, 2);
	  }
  
	  public static void debug(String tag, String msg)
	  {
		  captureCaller(new Throwable().getStackTrace());
		  write(tag, msg, 4);
	  }
  
	  public static void warn(String tag, String msg)
	  {
		  captureCaller(new Throwable().getStackTrace());
		  write(tag, msg, 3);
	  }
  
	  public static void error(String tag, String msg)
	  {
		  captureCaller(new Throwable().getStackTrace());
		  write(tag, msg, 5);
	  }
  
	  public static void fatal(String tag, String msg)
	  {
		  captureCaller(new Throwable().getStackTrace());
		  write(tag, msg, 6);
	  }
  
	  public static void fatal(String msg)
	  {
		  captureCaller(new Throwable().getStackTrace());
		  write("", msg, 6);
	  }
  
	  public static void write(String tag, String msg, int logLevel)
	  {
    }
    
  }
