/*
 * Keeps a lazily created, process-wide singleton stack of weak references, so the stack itself
 * never keeps an activity alive. Callers push a reference, later remove that same reference
 * object, and can ask for the top activity.
 */
package com.jalrevio.erp.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 自己维护一个activity栈
 */
public class ActivityStack {

  private Stack<WeakReference<Activity>> activityStack;
  private static ActivityStack instance;

  private ActivityStack() {
  }

  /**
   * 单例模式
   */
  public static ActivityStack getInstance() {

    if (instance == null) {
      synchronized (ActivityStack.class) {
        if (instance == null) {
          instance = new ActivityStack();
        }
      }
    }

    return instance;
  }


  /**
   * The context must be an Activity or null, since any other Context fails the cast; null counts
   * as destroyed.
   */
  public static boolean isActivityDestroyed(Context context) {
    if (context == null) {
      return true;
    }
    return ((Activity) context).isDestroyed() || ((Activity) context).isFinishing();
  }

  /**
   * 入栈
   */
  public void push(WeakReference<Activity> task) {
    if (activityStack == null) {
      activityStack = new Stack<>();
    }
    activityStack.add(task);
  }

  /**
   * 获取栈顶Activity
   */
  public Activity top() {
    if (activityStack == null || activityStack.isEmpty()) {
      return null;
    }
    // A cleared reference returns null, just as an empty stack does, and the entry stays on the
    // stack.
    if (activityStack.lastElement().get() == null) {
      return null;
    } else {
      return activityStack.lastElement().get();
    }
  }

  /**
   * 移除指定的Activity
   */
  public void remove(WeakReference<Activity> task) {
    if (activityStack != null) {
      // WeakReference does not override equals, so this removes only the exact object that was
      // pushed, not another reference to the same activity.
      activityStack.remove(task);
    }
  }

}
