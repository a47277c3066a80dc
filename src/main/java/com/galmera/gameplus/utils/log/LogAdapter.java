/*
 * Contract for log sinks: a changeable minimum level and a per-message priority.
 */
package com.galmera.gameplus.utils.log;

public interface LogAdapter {
  public void setLevel(int level);
  public void log(int priority, String tag, String message);
}
