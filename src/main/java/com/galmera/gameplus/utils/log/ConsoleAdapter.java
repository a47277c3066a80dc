/*
 * Log sink that forwards messages at or above a settable minimum priority to the Android log.
 */
package com.galmera.gameplus.utils.log;

public class ConsoleAdapter implements LogAdapter{
  private int level;

  public ConsoleAdapter(int level) {
    this.level = level;
  }

  @Override
  public void setLevel(int level) {
    this.level = level;
  }

  @Override
  public void log(int priority, String tag, String message) {
    if (message == null ) {
      return;
    }
    // E.g. with level 20, a priority-10 message is dropped and 30 goes to Log.w; a priority not
    // exactly 10, 20, 30, 40 or 50 writes nothing.
    if (priority < level) {
      return;
    }

    // 级别：10 debug, 20 info, 30 warn, 40 / 50 error
    if (priority == 10) {
      android.util.Log.d(tag, message);
    } else if (priority == 20) {
      android.util.Log.i(tag, message);
    } else if (priority == 30) {
      android.util.Log.w(tag, message);
    } else if (priority == 40) {
      android.util.Log.e(tag, message);
    } else if(priority == 50) {
      android.util.Log.e(tag, message);
    }
  }

}
