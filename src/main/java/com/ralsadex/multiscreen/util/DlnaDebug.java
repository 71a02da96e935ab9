/*
 * Static logging front end that forwards debug, error, info and warning messages to one sink while
 * output is enabled. Constructing any subclass makes it the sink. on() enables output and falls
 * back to a console sink only when none exists. Messages are dropped while off. A sink created
 * after on() replaces the current one.
 */
package com.ralsadex.multiscreen.util;

public abstract class DlnaDebug
{
  private static boolean mIsEnable = false;
  private static DlnaDebug mDebug = null;

  public DlnaDebug() {
    // Each construction replaces the sink, so the most recently built subclass receives every
    // message.
    mDebug = this;
  }

  public static final void debugMessage(String tag, String message) {
    if (mIsEnable)
      mDebug.debug(tag, message);
  }

  public abstract void debug(String tag, String message);

  public static final void errorMessage(String tag, String message) {
    if (mIsEnable)
      mDebug.error(tag, message);
  }

  public abstract void error(String tag, String message);

  public static final void infoMessage(String tag, String message) {
    if (mIsEnable)
      mDebug.info(tag, message);
  }

  public abstract void info(String tag, String message);

  public static boolean isOn() {
    return mIsEnable;
  }

  public static final void off() {
    mIsEnable = false;
  }

  public static final void on() {
    mIsEnable = true;
    // Keeps a sink registered earlier instead of overwriting it.
    if (mDebug == null)
      mDebug = new DefaultDebug();
  }

  public static final void warningMessage(String tag, String message) {
    if (mIsEnable)
      mDebug.warning(tag, message);
  }

  public abstract void warning(String tag, String message);

  /**
   * Default debug mode for information output
   */
  static class DefaultDebug extends DlnaDebug {
    @Override
    public void debug(String tag, String msg) {
      System.out.println(tag+" "+msg);
    }

    @Override
    public void error(String tag, String msg) {
      System.out.println(tag+" "+msg);
    }

    @Override
    public void info(String tag, String msg) {
      System.out.println(tag+" "+msg);
    }

    @Override
    public void warning(String tag, String msg) {
      System.out.println(tag+" "+msg);
    }
  }
}
