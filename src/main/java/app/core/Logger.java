package app.core;

/**
 * Static logger; the call-site fields are shared and overwritten by every logging call.
 */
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
  
	  private static String buildMessage(String paramString)
	  {
		  StringBuffer localStringBuffer = new StringBuffer();
		  localStringBuffer.append(methodName);
		  localStringBuffer.append("==(").append(fileName).append(":").append(lineNumber).append(")==");
		  localStringBuffer.append(paramString);
		  return localStringBuffer.toString();
	  }
  
	  // Remembers file, method and line of the logging call site
	  private static void captureCaller(StackTraceElement[] paramArrayOfStackTraceElement)
	  {
		  // The trace is built inside info, warn and the others, so element 0 is that method and
		  // element 1 its caller; adding another wrapper layer would shift this index.
		  fileName = paramArrayOfStackTraceElement[1].getFileName();
		  methodName = paramArrayOfStackTraceElement[1].getMethodName();
		  lineNumber = paramArrayOfStackTraceElement[1].getLineNumber();
	  }
  
	  /**
	   * Higher levels disable more: 3 turns off info only, 7 turns off everything, and 2 or lower
	   * enables all five.
	   */
	  public static void setLevel(int paramInt)
	  {
		  level = paramInt;
		  infoEnabled = 2 >= level;
		  warnEnabled = 3 >= level;
		  debugEnabled = 4 >= level;
		  errorEnabled = 5 >= level;
		  fatalEnabled = 6 >= level;
	  }
  
	  /**
	   * Level passed to write: 2 info, 3 warn, 4 debug, 5 error, 6 fatal, matching the setLevel
	   * thresholds.
	   */
	  public static void info(String paramString1, String paramString2)
	  {
		  StackTraceElement[] arrayOfStackTraceElement = new Throwable().getStackTrace();
		  captureCaller(arrayOfStackTraceElement);
		  write(paramString1, paramString2, 2);
	  }
  
	  public static void debug(String paramString1, String paramString2)
	  {
		  StackTraceElement[] arrayOfStackTraceElement = new Throwable().getStackTrace();
		  captureCaller(arrayOfStackTraceElement);
		  write(paramString1, paramString2, 4);
	  }
  
	  public static void warn(String paramString1, String paramString2)
	  {
		  StackTraceElement[] arrayOfStackTraceElement = new Throwable().getStackTrace();
		  captureCaller(arrayOfStackTraceElement);
		  write(paramString1, paramString2, 3);
	  }
  
	  public static void error(String paramString1, String paramString2)
	  {
		  StackTraceElement[] arrayOfStackTraceElement = new Throwable().getStackTrace();
		  captureCaller(arrayOfStackTraceElement);
		  write(paramString1, paramString2, 5);
	  }
  
	  public static void fatal(String paramString1, String paramString2)
	  {
		  StackTraceElement[] arrayOfStackTraceElement = new Throwable().getStackTrace();
		  captureCaller(arrayOfStackTraceElement);
		  write(paramString1, paramString2, 6);
	  }
  
	  public static void fatal(String paramString)
	  {
		  StackTraceElement[] arrayOfStackTraceElement = new Throwable().getStackTrace();
		  captureCaller(arrayOfStackTraceElement);
		  write("", paramString, 6);
	  }
  
	  public static void write(String paramString1, String paramString2, int paramInt)
	  {
    }
    
  }
